// Stand-in for Google Maps (no real map drawing): play-services-maps as served lacks SupportMapFragment.getMap() and needs the Google Play services app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move to target at the given zoom.
 */
public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
