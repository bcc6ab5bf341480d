/*
 * Shows a list of FicheroMultimedia items, one row per item, with an icon loaded asynchronously by
 * the shared ImageLoader and the item's name. Rows reuse a recycled view when the list offers one
 * and otherwise inflate item_otro. The layout id given to the constructor goes to ArrayAdapter,
 * but getView inflates item_otro regardless of it.
 */
package com.RalraNex.a2012.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.FicheroMultimedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterDocumentos extends ArrayAdapter<FicheroMultimedia> {

	public AdapterDocumentos(Activity activity, int textViewResourceId, ArrayList<FicheroMultimedia> ficheros) {
		super(activity, textViewResourceId, ficheros);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		FicheroMultimedia fichero = getItem(position);

		// Only a fresh row is inflated; a recycled one is rebound, so every view in it must be set
		// below.
		if (convertView == null) {
			vi = LayoutInflater.from(getContext()).inflate(R.layout.item_otro,  null);			   
		}
		
		ImageView iv = vi.findViewById(R.id.imageView_FotoOtro);		
		// The image shown comes from URLImagenTipo, not from the file URL.
		ImageLoader.getInstance().displayImage(fichero.getURLImagenTipo(), iv, RalraNexPinchos.optionsGallery);
        TextView tv = vi.findViewById(R.id.textView_NombreOtro);
        tv.setText(fichero.getNombre());
        
		return vi;
	}

}
