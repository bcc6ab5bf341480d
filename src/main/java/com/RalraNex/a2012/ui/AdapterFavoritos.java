/*
 * Shows Pincho items as square cells with photo, name, score and a marker when isApuesta is true.
 * Each getView call sizes the cell from the global widthFoto and density values in
 * RalraNexPinchos, so those must be set before the list is drawn.
 */
package com.RalraNex.a2012.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Pincho;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterFavoritos extends ArrayAdapter<Pincho> {

	public AdapterFavoritos(Context context, int resource, List<Pincho> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		Pincho pincho = getItem(position);

		if (convertView == null) {
			vi = LayoutInflater.from(getContext()).inflate(
					R.layout.item_foto,
					null);
		}
		TextView puntuacion = vi.findViewById(R.id.textView_Puntuacion);
        
		ImageView foto = vi.findViewById(R.id.imageView_Foto);
		ImageView apuesta = vi.findViewById(R.id.imageView_Apuesta);
		RelativeLayout rl = vi
				.findViewById(R.id.relativeLayout_Foto);
		TextView tv = vi.findViewById(R.id.textView_Nombre);
		
		// A null name clears whatever text a recycled cell already showed.
		if (pincho.getNombre()!=null){
			tv.setText(pincho.getNombre());						
		}else{
			tv.setText("");
		}

		// Loading is asynchronous; the ImageLoader replaces whatever a recycled ImageView was
		// showing with this item's photo.
		ImageLoader.getInstance().displayImage(pincho.getFoto(), foto,
				RalraNexPinchos.optionsGallery);

		// Square cell: half of the available width minus borders, scaled by density
		ViewGroup.LayoutParams lp = rl.getLayoutParams();
		// E.g. widthFoto 400 and density 2: (400 - 26) / 2 = 187, times 2 gives 374 pixels for
		// each side.
		lp.width = (int) (((RalraNexPinchos.widthFoto) - 26) / 2 * RalraNexPinchos.density);
		lp.height = (int) (((RalraNexPinchos.widthFoto) - 26) / 2 * RalraNexPinchos.density);
		rl.setLayoutParams(lp);
		
		// Both branches set visibility, so a reused cell never keeps the marker of the item it
		// showed before.
		if (pincho.isApuesta()){
			apuesta.setVisibility(View.VISIBLE);
		}else{
			apuesta.setVisibility(View.GONE);
		}
		
		puntuacion.setText(String.valueOf(pincho.getPuntuacion()));
		
		return vi;
	}

}
