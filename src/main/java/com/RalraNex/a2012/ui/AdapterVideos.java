/*
 * Lists FicheroMultimedia videos, one row per item with a thumbnail, name and description,
 * inflating item_video only when no recycled row is offered. The layout id passed to the
 * constructor goes to ArrayAdapter, but getView inflates item_video regardless of it.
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

public class AdapterVideos extends ArrayAdapter<FicheroMultimedia> {

	public AdapterVideos(Activity activity, int textViewResourceId,
			ArrayList<FicheroMultimedia> videos) {
		super(activity, textViewResourceId, videos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		FicheroMultimedia video = getItem(position);

		if (convertView == null) {
			vi = LayoutInflater.from(getContext())
					.inflate(R.layout.item_video, null);
		}

		ImageView iv = vi.findViewById(R.id.imageView_FotoVideo);
		// The thumbnail comes from URLImagenTipo, not from the video URL.
		ImageLoader.getInstance().displayImage(
				video.getURLImagenTipo(),
				iv,
				RalraNexPinchos.optionsGallery);

		TextView tv = vi.findViewById(R.id.textView_NombreVideo);
		// Name and description are set on every bind, so a reused row shows only this item's text.
		tv.setText(video.getNombre());

		TextView textView_DescripcionVideo = vi
				.findViewById(R.id.textView_DescripcionVideo);
		textView_DescripcionVideo.setText(video.getDescripcion());

		return vi;
	}

}
