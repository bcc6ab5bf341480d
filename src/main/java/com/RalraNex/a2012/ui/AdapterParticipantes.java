/*
 * List adapter for Participante rows with name, chef, province and photo, searchable by name and
 * indexed for fast scrolling by "#" and the letters A to Z. As in the other filtering adapters,
 * original keeps every participant and objects holds the shown ones. getCount, getItem, getView
 * and the section lookup all read objects, so after a filter, section positions refer to the
 * filtered list.
 */
package com.RalraNex.a2012.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.ui.list.StringMatcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterParticipantes extends ArrayAdapter<Participante> implements SectionIndexer, Filterable{
		
	/**
	 * One section per character: index 0 ("#") stands for names starting with a digit, index 1 for
	 * "A", and so on up to 26 for "Z".
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private ArrayList<Participante> original = new ArrayList<Participante>();
	private ArrayList<Participante> objects = new ArrayList<Participante>();
	
	public AdapterParticipantes(Activity activity, int textViewResourceId,ArrayList<Participante> participantes) {
		super(activity, R.layout.item_participante, participantes);
		
		original.addAll(participantes);
		objects.addAll(participantes);		
	}
	

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Participante getItem(int position) {
		return objects.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		View v = convertView;
		Participante aux = getItem(position);
		
		if(v == null){
			v = LayoutInflater.from(getContext()).inflate(R.layout.item_participante, null);
		}
		
		ImageView iFoto = v.findViewById(R.id.imageView1);
		
		TextView tvNombre = v.findViewById(R.id.participante_item_nombre);
		TextView tvChef = v.findViewById(R.id.participante_item_chef);
		TextView tvProvincia = v.findViewById(R.id.participante_item_provincia);
		
		tvNombre.setText(aux.getNombre());
		tvChef.setText(aux.getChef());
		tvProvincia.setText(aux.getProvincia());
		
		ImageLoader.getInstance().displayImage(aux.getUrlImagen(), iFoto, RalraNexPinchos.optionsGallery);
		
		return v;
	}

	@Override
	public int getPositionForSection(int section) {
		// Walk back from the requested section until a name starting with it is found;
		// section 0 ("#") matches names starting with a digit
		for(int i = section; i >= 0; i--) {
            for(int j = 0; j < getCount(); j++) {
                if(i == 0) {
                    for(int k = 0; k <= 9; k++) {
                        if(StringMatcher.match(String.valueOf(getItem(j).getNombre().charAt(0)), String.valueOf(k)))
                            return j;
                    }
                } else {
                    if(StringMatcher.match(String.valueOf(getItem(j).getNombre().charAt(0)), String.valueOf(mSections.charAt(i))))
                        return j;
                }
            }
        }
        return 0;
	}

	@Override
	public Object[] getSections() {
		// Labels are built from mSections in order, so label i is the character at index i, the
		// same index getPositionForSection receives.
		String[] sections = new String[mSections.length()];
		
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));	
		}
		
		return sections;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0, "#", whatever its name.
		return 0;
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
                ArrayList<Participante> tempList=new ArrayList<Participante>();
                // constraint is the text to filter against.
                // original is the data set to filter from
                // A null constraint (a reset) keeps every item, as an empty one does.
                if (constraint == null) constraint = "";
                if(constraint != null && original!=null) {
                    int length=original.size();
                    int i=0;
                    while(i<length){
                        Participante item=original.get(i);
                        // Case-insensitive substring match on the name, e.g. "mar" keeps both "El
                        // Mar" and "Marea".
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

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Called on the UI thread after the worker-thread filtering; swapping objects is
				// what changes the rows and the section lookup seen next.
				objects = (ArrayList<Participante>)results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }		
			}
		};
		
	}

}
