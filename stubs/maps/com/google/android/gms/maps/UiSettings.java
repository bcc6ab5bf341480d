// Stand-in for Google Maps (no real map drawing): play-services-maps as served lacks SupportMapFragment.getMap() and needs the Google Play services app.
package com.google.android.gms.maps;

/**
 * Only keeps the two settings the app changes.
 */
public class UiSettings {

	private boolean zoomControlsEnabled;
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
