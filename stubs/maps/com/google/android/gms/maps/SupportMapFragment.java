// Stand-in for Google Maps (no real map drawing): play-services-maps as served lacks SupportMapFragment.getMap() and needs the Google Play services app.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment holding one GoogleMap. Its view is an empty FrameLayout.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap mapa;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Creates the map with the fragment's activity on the first call and returns that same map
	 * afterwards.
	 */
	public GoogleMap getMap() {
		if (mapa == null)
			mapa = new GoogleMap(getActivity());
		return mapa;
	}
}
