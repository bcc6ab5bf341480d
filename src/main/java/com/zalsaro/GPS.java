package com.zalsaro;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.text.NumberFormat;
import java.util.Date;

/**
 * Location helper built entirely on static state, so every caller shares one last fix, one pair of
 * listeners and one pair of managers.
 */
public class GPS {

	public static enum Medios  { Coche, Pie, SinAutopistas, SinPeajes, TransportePublico };
	public static enum MediosNavigation { Driving, Biking, Walking };
	static final int REFRESH=3000;

	
	/* Variables */
	static boolean localizado=false;
	/**
	 * Last fix from whichever provider reported most recently; GPS and network listeners both
	 * overwrite it.
	 */
	static Location posicion;
	static Date ultimaLocalizacionFecha;
	/**
	 * Only one listener per provider is kept; pararGPS removes exactly these two.
	 */
	static LocationListener locListenerGPS=null; 
	static LocationListener locListenerNetwork=null;
	static LocationManager lmGPS = null;
	static LocationManager lmNetwork = null;
	/**
	 * Permite saber si hay alguna conexión (gps o network)
	 * @param ctx el contexto de la aplicación
	 * @return verdadero si hay, falso si no.
	 */
    public static boolean IsAvailableLocation(Context ctx) {
    	// Network counts as available only with a live connection (see
    	// IsAvailableNetworkLocation), so GPS alone can make this true offline.
    	return (IsAvailableGPSLocation(ctx) || IsAvailableNetworkLocation(ctx));
    }
	
	/**
	 * Permite saber si la localización por GPS está disponible
	 * @param ctx el contexto de la aplicación
	 * @return verdadero si está disponible, falso si no.
	 */
	public static boolean IsAvailableGPSLocation(Context ctx) {
		if(lmGPS==null) lmGPS=(LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		// Validaciones
        return lmGPS.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Permite saber si la localización por redes está disponible
	 * @param ctx el contexto de la aplicación
	 * @return verdadero si está disponible, falso si no.
	 */
	public static boolean IsAvailableNetworkLocation(Context ctx) {
		if(lmNetwork==null) lmNetwork=(LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		// Validaciones
        return (lmNetwork.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && Telefono.isOnline(ctx));
	}

	
	/**
	 * Busca la posición actual mediante el proveedor de redes y el GPS.
	 * @param ctx el contexto de la aplicación
	 * @param actualizarContinuo updates the info within the defined period continuously
	 */
	public static void buscarPosicionActual(Context ctx, boolean actualizarContinuo) {	
		// Both providers are started; whichever answers first sets posicion, and later fixes from
		// either one replace it.
		GPS.buscarPosicionActualNetworkProvider(ctx, actualizarContinuo);
		GPS.buscarPosicionActualGPSProvider(ctx, actualizarContinuo);
	}
	
	/**
	 * Buscar la posición del teléfono mediante el GPS.
	 * 
	 * @param ctx el contexto de la aplicación
	 * @param actualizarContinuo updates the info within the defined period continuously 
	 */
	public static void buscarPosicionActualGPSProvider(Context ctx, boolean actualizarContinuo) {
		if(lmGPS==null) lmGPS=(LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);	
		// A search already running gives way to this one, so pararGPS can remove it.
		if(locListenerGPS!=null) lmGPS.removeUpdates(locListenerGPS);
		
		if(actualizarContinuo) { // Si es continuo
			locListenerGPS = new LocationListener() {

				public void onStatusChanged(String provider, int status, Bundle extras) {}
				public void onProviderEnabled(String provider) {}
				public void onProviderDisabled(String provider) {}
		
				public void onLocationChanged(Location location) {

					posicion=location;
					localizado=true;
					ultimaLocalizacionFecha= new Date();
					Log.d("Applica2 GPS", "Localizado en: "+ posicion.toString() + " a las " + ultimaLocalizacionFecha.toString());
				}
			};
		}
		else { // Si no es continuo
			locListenerGPS = new LocationListener() {

				public void onStatusChanged(String provider, int status, Bundle extras) {}
				public void onProviderEnabled(String provider) {	}
				public void onProviderDisabled(String provider) { }
				
				public void onLocationChanged(Location location) {
					
					// Stopping here ends both providers, so in single-shot mode the first fix from
					// either source finishes the search.
					pararGPS(); // No estoy en modo continuo, así que paro el GPS.
					posicion=location;
					localizado=true;
					ultimaLocalizacionFecha= new Date();
					Log.d("Applica2 GPS", "Localizado en: "+ posicion.toString() + " a las " + ultimaLocalizacionFecha.toString());
				}
			};
		}
        // Updates are asked for at most every REFRESH (3000 ms), with a minimum distance of 0 so
        // no movement is needed between fixes.
        Log.d("Applica2 GPS", "Empezando b\u00fasqueda de posici\u00f3n mediante GPS");
        // Any failure to register is ignored here, and no fallback provider is tried, unlike the
        // network path.
        try {
        	lmGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, REFRESH, 0, locListenerGPS);
		} catch (Exception _ex) {
		}
	}
	
	
	/**
	 * Buscar la posición actual del teléfono móvil mediante el proveedor de redes wifi movil.
	 * 
	 * @param ctx el contexto de la aplicación
	 * @param actualizarContinuo updates the info within the defined period continuously 
	 */
	public static void buscarPosicionActualNetworkProvider(Context ctx, boolean actualizarContinuo) {
		buscarPosicionActualNetworkProvider(ctx, actualizarContinuo, REFRESH);
	}
	
	/**
	 * Buscar la posición actual del teléfono móvil mediante el proveedor de redes wifi movil.
	 * 
	 * @param ctx el contexto de la aplicación
	 * @param actualizarContinuo updates the info within the defined period continuously 
	 * @param refresh the period to wait for update the location (in milliseconds)
	 */
	public static void buscarPosicionActualNetworkProvider(Context ctx, boolean actualizarContinuo, int refresh) {
		// The manager is fetched lazily because pararGPS sets it back to null after stopping.
		if(lmNetwork==null) lmNetwork=(LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		// A search already running gives way to this one, so pararGPS can remove it.
		if(locListenerNetwork!=null) lmNetwork.removeUpdates(locListenerNetwork);
		
		if(actualizarContinuo) { // Si es continuo
			locListenerNetwork = new LocationListener() {

				public void onStatusChanged(String provider, int status, Bundle extras) {}
				public void onProviderEnabled(String provider) {	}
				public void onProviderDisabled(String provider) { }
		
				public void onLocationChanged(Location location) {
					posicion=location;
					if(!actualizarContinuo) pararGPS(); // No estoy en modo continuo, así que paro el GPS.
					localizado=true;
					ultimaLocalizacionFecha= new Date();
					Log.d("Applica2 GPS", "Localizado en: "+ posicion.toString() + " a las " + ultimaLocalizacionFecha.toString());
				}
			};
		}
		else { // Si no es continuo
			locListenerNetwork = new LocationListener() {

				public void onStatusChanged(String provider, int status, Bundle extras) {}
				public void onProviderEnabled(String provider) {	}
				public void onProviderDisabled(String provider) { }

				public void onLocationChanged(Location location) {
					
					pararGPS(); // No estoy en modo continuo, así que paro el GPS.
					posicion=location;
					localizado=true;
					ultimaLocalizacionFecha= new Date();
					Log.d("Applica2 GPS", "Localizado en: "+ posicion.toString() + " a las " + ultimaLocalizacionFecha.toString());
				}
			};
		}
        Log.d("Applica2 GPS", "Empezando b\u00fasqueda de posici\u00f3n mediante Redes");
        
        try {
			// Here refresh is the minimum time between updates in milliseconds; 0 means as often
			// as the provider can.
			lmNetwork.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, refresh, 0, locListenerNetwork);
		} catch (Exception _ex) {
			// Seleccionar el mejor proveedor
			Criteria criteria=new Criteria();
			// On failure, fall back to the enabled provider that best matches medium accuracy;
			// getBestProvider returns null when none is enabled, and then nothing is registered.
			criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
			String bestProvider = lmNetwork.getBestProvider(criteria, true);
			// Solicitar localización en cada procedimiento
			if(bestProvider!=null){
				lmNetwork.requestLocationUpdates(bestProvider, refresh, 0, locListenerNetwork);
			}
		}
	}
	
	/**
	 * Permite conseguir la latitud actual del dispositivo.
	 */
	public static double getLatitud(){ if(estaLocalizado()) return posicion.getLatitude();else return 0;}
	
	/**
	 * Permite conseguir la longitud actual del dispositivo.
	 */
	public static double getLongitud(){ if(estaLocalizado()) return posicion.getLongitude();else return 0;}
	
	/**
	 * Permite conseguir la posición actual del dispositivo.
	 */
	public static Location getPosicion(){ if(estaLocalizado()) return posicion;else return null;}
	
	/**
	 * Permite parar todas las peticiones de los GPS activos.
	 */
	public static void pararGPS() {
		// Managers and listeners are nulled so a later search builds fresh ones; a second call
		// with nothing registered does nothing.
		if (lmNetwork != null && locListenerNetwork!=null) {
			Log.d("Applica2 GPS", "Localizaci\u00f3n por Wifi detenida."); 
			lmNetwork.removeUpdates(locListenerNetwork);
			lmNetwork=null;
			locListenerNetwork=null;
		}
		if (lmGPS != null && locListenerGPS!=null) {
			Log.d("Applica2 GPS", "Localizaci\u00f3n por GPS detenida.");
			lmGPS.removeUpdates(locListenerGPS);
			lmGPS=null;
			locListenerGPS=null;
		}
	}
	
	/**
	 * Indica si ya se ha obtenido alguna posición.
	 */
	public static boolean estaLocalizado() { return GPS.localizado; }
	
	/**
	 * Returns the approximate distance in meters between the two given coordinates. 
	 * Distance is defined using the WGS84 ellipsoid. 
	 * @param lat1 de la posición inicial
	 * @param lng1 de la posición inicial
	 * @param lat2 de la posición final
	 * @param lng2 de la posición final
	 * @return distance in meters between the two geoposition passed in
	 */
	public static float distanciaEntreDosCoordenadas(double lat1, double lng1, double lat2, double lng2) {
		// The provider names are only labels; distanceTo uses the coordinates alone.
		Location locationA = new Location("point A");
		locationA.setLatitude(lat1);
		locationA.setLongitude(lng1);
     
		Location locationB = new Location("point B");
		locationB.setLatitude(lat2);
		locationB.setLongitude(lng2);

		return locationA.distanceTo(locationB);
	}
	
	/**
	 * Creates a string of the distance with the correct suffix: metres or km, as necessary.
	 *
	 * @param distance the distance, expressed in metres.
	 * @return String of the distance (and correct suffix)
	 */
	public static String formatearDistancia(float distance) {

		String distString;
		NumberFormat nf = NumberFormat.getNumberInstance();

		// Below 1000 m the default locale format is used, which keeps up to three decimals, e.g.
		// 999.5 gives "999.5 m".
		if(distance < 1000){
			distString = nf.format(distance) + " m";
		}
		else if(distance > 1000){
			// Above 1000 m at most one decimal is shown, e.g. 1534 gives "1.5 km", with the
			// locale's decimal separator.
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(1);
			distString = nf.format(distance / 1000) + " km";
		}
		else{ // Exactamente 1000 metros
			distString = nf.format(distance / 1000) + " km";
		}
		return distString;
	}
	
	/**
	 * Se abre la aplicación de google maps y se muestra la ruta en el medio seleccionado.
	 * @param ctx El contexto de la aplicación.
	 * @param lat_orig lat origen.
	 * @param lng_orig lng origen.
	 * @param lat_dest lat destino
	 * @param lng_dest lng destino
	 * @param medios	El medio por el que viajaremos de origen a destino.
	 */
	
	public static void irA(Context ctx, double lat_orig, double lng_orig, double lat_dest, double lng_dest, Medios medios) {
		// Coordinates are appended with Double.toString, so they always use a dot as the decimal
		// separator whatever the locale.
		StringBuilder url = new StringBuilder("http://maps.google.com/maps?");
		
		url.append("saddr=");
		url.append(lat_orig);
		url.append(",");
		url.append(lng_orig);
		url.append("&daddr=");
		url.append(lat_dest);
		url.append(",");
		url.append(lng_dest);

		// dirflg picks the route mode: d driving, w walking, h avoid highways, t avoid tolls, r
		// public transport.
		switch (medios) {
		case Coche: url.append("&dirflg=d"); break;
		case Pie: url.append("&dirflg=w"); break;
		case SinAutopistas: url.append("&dirflg=h"); break;
		case SinPeajes: url.append("&dirflg=t"); break;
		case TransportePublico: url.append("&dirflg=r"); break;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url.toString()));
		// NEW_TASK lets this be started from a non-Activity context such as a service or the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * Inicia la navegación en google maps hasta una posición determinada
	 * @param context El contexto de la aplicación
	 * @param latitud La latitud a donde queremos navegar
	 * @param longitud La longitud a donde queremos navegar
	 */
	public static void NavegarA(Context context, double latitud, double longitud) {
		// No NEW_TASK flag is added here, so the context passed in should be an Activity.
		Intent navigation = new Intent( Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitud + "," + longitud) );
		context.startActivity(navigation);
	}
	
	public static void NavegarA(Context context, double latitud, double longitud, MediosNavigation medio) {
		// With no matching value mode stays empty and the navigation app picks its own default.
		String mode = "";
		if (medio.equals(MediosNavigation.Walking)) {
			mode = "&mode=w";
		}
		if (medio.equals(MediosNavigation.Driving)) {
			mode = "&mode=d";
		}
		if (medio.equals(MediosNavigation.Biking)) {
			mode = "&mode=b";
		}
		Intent navigation = new Intent( Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitud + "," + longitud + mode) );
		context.startActivity(navigation);
	}
	
}
