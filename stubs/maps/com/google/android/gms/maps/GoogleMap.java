// Stand-in for Google Maps (no real map drawing): play-services-maps as served lacks SupportMapFragment.getMap() and needs the Google Play services app.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the markers, listeners and settings it is given. getMarkers, getInfoWindow and
 * clickInfoWindow are not in Google's API: they let a run read the markers back, get a marker's
 * info window from the adapter and click it, as a user would on a real map.
 */
public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final Context contexto;
	private final List<Marker> marcadores = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private boolean myLocationEnabled;
	private CameraUpdate camara;

	GoogleMap(Context contexto) {
		this.contexto = contexto;
	}

	public Marker addMarker(MarkerOptions opciones) {
		Marker marcador = new Marker(opciones);
		marcadores.add(marcador);
		return marcador;
	}

	public void clear() {
		marcadores.clear();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * The device's last known position, from GPS and else from the network, while my-location is
	 * enabled; null otherwise, or when there is none or the permission is missing.
	 */
	public Location getMyLocation() {
		if (!myLocationEnabled)
			return null;
		try {
			LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
			Location posicion = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (posicion == null)
				posicion = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			return posicion;
		}
		catch (SecurityException e) {
			return null;
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Only remembers the requested camera; nothing is drawn.
	 */
	public void animateCamera(CameraUpdate update) {
		camara = update;
	}

	/**
	 * The markers added since the last clear, in the order they were added.
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(marcadores);
	}

	/**
	 * The view the adapter gives for the marker's info window: getInfoWindow, else
	 * getInfoContents. Null without an adapter.
	 */
	public View getInfoWindow(Marker marker) {
		if (infoWindowAdapter == null)
			return null;
		View v = infoWindowAdapter.getInfoWindow(marker);
		if (v == null)
			v = infoWindowAdapter.getInfoContents(marker);
		return v;
	}

	/**
	 * Clicks the marker's info window: calls the listener, if one is set.
	 */
	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null)
			onInfoWindowClickListener.onInfoWindowClick(marker);
	}
}
