/*
 * Grid adapter for Pincho items that can be narrowed by name. It keeps two lists: original, a copy
 * of every item given to the constructor, and objects, the items now shown. getCount, getItem and
 * so getView read only objects, while the Filter reads original and replaces objects when results
 * arrive. Cells show a thumbnail, score, name and a favourite marker.
 */
package com.RalraNex.a2012.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Pincho;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterFotos extends ArrayAdapter<Pincho> {

	/**
	 * Full data set, not changed after construction; each filter pass starts from it, so clearing
	 * the text brings every item back.
	 */
	private ArrayList<Pincho> original;
	private ArrayList<Pincho> objects;
	int width, height;

	public AdapterFotos(Activity activity, int textViewResourceId,
			ArrayList<Pincho> pinchos, int width, int height) {
		// The layout is always item_foto2; the textViewResourceId argument is not used.
		super(activity, R.layout.item_foto2, pinchos);
		this.width = width;
		this.height = height;
		original = new ArrayList<Pincho>();
		objects = new ArrayList<Pincho>();

		original.addAll(pinchos);
		objects.addAll(pinchos);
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
		View vi = convertView;
		Pincho pincho = getItem(position);

		if (convertView == null) {
			vi = LayoutInflater.from(getContext()).inflate(
					R.layout.item_foto2,
					null);
		}

		ImageView iv = vi.findViewById(R.id.imageView_Foto);
		ImageView iF = vi.findViewById(R.id.imageView_Favorito);
		TextView tvn = vi.findViewById(R.id.textView1);

		// Square cell: half of the available width minus borders, scaled by density
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// E.g. widthFoto 300 and density 1.5: (300 - 26) / 2 = 137, times 1.5 is 205.5, cast down
		// to 205.
		lp.width = (int) (((RalraNexPinchos.widthFoto) - 26) / 2 * RalraNexPinchos.density);
		lp.height = (int) (((RalraNexPinchos.widthFoto) - 26) / 2 * RalraNexPinchos.density);

		// Both branches are needed so a reused cell drops a marker left from another item.
		if (pincho.isFavorito()) {
			iF.setVisibility(View.VISIBLE);
		} else {
			iF.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(pincho.getThumbnail(), iv,
				RalraNexPinchos.optionsGallery);
		TextView tv = vi.findViewById(R.id.textView_Puntuacion);
		tv.setText(String.valueOf(pincho.getPuntuacion()));

		tvn.setText(pincho.getNombre());

		return vi;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				ArrayList<Pincho> tempList = new ArrayList<Pincho>();
				// constraint is the text to filter against.
				// original is the data set to filter from
				// A null constraint (a reset) keeps every item, as an empty one does.
				if (constraint == null) constraint = "";
				if (constraint != null && original != null) {
					int length = original.size();
					int i = 0;
					while (i < length) {
						Pincho item = original.get(i);						
						// Case-insensitive substring test, e.g. "tor" keeps "Tortilla" but not
						// "Croqueta"; every name must be non-null, as toLowerCase is called on it.
						if (item.getNombre().toLowerCase().contains(constraint.toString().toLowerCase()) || TextUtils.isEmpty(constraint)) {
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
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread after performFiltering finishes on a worker thread;
				// replacing the list reference here is what makes getCount and getItem see the new
				// result.
				objects = (ArrayList<Pincho>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}
		};

	}
}
