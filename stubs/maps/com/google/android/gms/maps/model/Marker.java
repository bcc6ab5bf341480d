// Stand-in for Google Maps (no real map drawing): play-services-maps as served lacks SupportMapFragment.getMap() and needs the Google Play services app.
package com.google.android.gms.maps.model;

/**
 * A marker on the map. It keeps Object's identity equals and hashCode, so each marker is a
 * distinct map key, as the app's marker maps need.
 */
public final class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;

	/**
	 * Public only so GoogleMap, in another package, can build it from the options it was given.
	 */
	public Marker(MarkerOptions opciones) {
		this.position = opciones.position;
		this.title = opciones.title;
		this.snippet = opciones.snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}
}
