/*
 * Card list adapter for Pincho items, searchable by name. original holds every item passed in and
 * objects the ones shown. The Filter builds a new list from original on a worker thread, and
 * publishResults swaps it into objects, which getCount, getItem and getView read. Each row shows
 * the pincho's name, its participant's name fetched through the DAO of RalraNexPinchos, the score,
 * the photo and the favourite and apuesta markers.
 */
package com.RalraNex.a2012.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Pincho;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterPinchos extends ArrayAdapter<Pincho> implements Filterable {

	private ArrayList<Pincho> original = new ArrayList<Pincho>();
	/**
	 * A separate list from the constructor argument and from the one handed to ArrayAdapter, so
	 * filtering only ever replaces this reference.
	 */
	private ArrayList<Pincho> objects;	
	
	public AdapterPinchos(Context context, int textViewResourceId, List<Pincho> objects) {
		super(context, textViewResourceId, objects);
		original.addAll(objects);
		this.objects = new ArrayList<Pincho>();
		this.objects.addAll(objects);
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Pincho getItem(int position) {
		return objects.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		View v = convertView;
		Pincho aux = getItem(position);
		
		if(v == null){
			v = LayoutInflater.from(getContext()).inflate(R.layout.item_pincho, null);
		}
		// Before Lollipop, CardView pads its content to keep it off the rounded corners; turning
		// that off lets the card's contents reach its edges on those versions.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		    CardView mCardView = v.findViewById(R.id.card);
		    mCardView.setPreventCornerOverlap(false);
		}
		AutoResizeTextView tvPincho = v.findViewById(R.id.pincho_item_nombre_pincho);
		TextView textView_puntos = v.findViewById(R.id.textView_puntos);
		TextView tvParticipante = v.findViewById(R.id.pincho_item_participante);
		ImageView iFavorito = v.findViewById(R.id.imageView_favorito);
		ImageView iFoto = v.findViewById(R.id.imageView1);
		ImageView iApuesta = v.findViewById(R.id.imageView_Apuesta);
		
		tvPincho.setText(aux.getNombre());
		// One DAO lookup per bound row, keyed by the pincho's identifier; getNombre is called
		// directly on the result, so each pincho needs a participant there.
		tvParticipante.setText(RalraNexPinchos.getDAO_DB().getParticipantePincho(aux.getIdentificador()).getNombre());
		
		// Both markers are set on every call so that reused card views do not keep state from an
		// earlier item.
		if(aux.isFavorito())
			iFavorito.setVisibility(View.VISIBLE);
		else
			iFavorito.setVisibility(View.GONE);

		if(aux.isApuesta())
			iApuesta.setVisibility(View.VISIBLE);
		else
			iApuesta.setVisibility(View.GONE);
		
		textView_puntos.setText(String.valueOf(getItem(position).getPuntuacion()));
		
		
		// This row uses optionsImagenEstructura, unlike the other adapters, which use
		// optionsGallery.
		ImageLoader.getInstance().displayImage(aux.getFoto(), iFoto, RalraNexPinchos.optionsImagenEstructura);
		
		return v;		
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				
				// objects is replaced, not cleared, so the list built by performFiltering becomes
				// the data read by getCount and getItem.
				objects = (ArrayList<Pincho>)results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }	
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
                ArrayList<Pincho> tempList=new ArrayList<Pincho>();
                // constraint is the text to filter against.
                // original is the data set to filter from
                // A null constraint (a reset) keeps every item, as an empty one does.
                if (constraint == null) constraint = "";
                if(constraint != null && original!=null) {
                    int length=original.size();
                    int i=0;
                    while(i<length){
                        Pincho item=original.get(i);
                        // Case-insensitive substring test, e.g. "tor" keeps "Tortilla" and drops
                        // "Croqueta".
                        if(item.getNombre().toLowerCase().contains(constraint.toString().toLowerCase()) || TextUtils.isEmpty(constraint)){
                            tempList.add(item);
                        }
                        i++;
                    }
                    // publishResults can only take FilterResults objects
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
			}
		};
	}
}
