/*
 * Builds the custom balloon the map shows when a marker is tapped, filling it with the name,
 * distance, phone and address of the Padrino bound to that marker. The caller owns the
 * marker-to-Padrino map and shares it by reference; getInfoWindow looks the marker up there and
 * reads the user's location from the GoogleMap to work out the distance.
 */
package com.RalraNex.a2012.ui.mapas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.datos.DAO_DB;
import com.RalraNex.a2012.modelo.Padrino;
import com.zalsaro.GPS;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.text.NumberFormat;
import java.util.Map;

public class CustomInfoWindowAdapterPadrino implements GoogleMap.InfoWindowAdapter {
	/**
	 * The constructor caps this at two decimals, and the default locale chooses the decimal
	 * separator.
	 */
	NumberFormat nf = NumberFormat.getNumberInstance();
	DAO_DB db = RalraNexPinchos.getDAO_DB();
	private LayoutInflater li;
	/**
	 * Kept by reference, so markers the caller adds later are still found; every marker served
	 * here must be a key, otherwise aux is null and the first setText throws.
	 */
	Map<Marker, Padrino> markerMap;    
	GoogleMap map;
    public CustomInfoWindowAdapterPadrino(Context ctx, GoogleMap map, Map<Marker, Padrino> marcas){
        li = LayoutInflater.from(ctx);
        markerMap = marcas;
        this.map = map;
        nf.setMaximumFractionDigits(2);
    } 
    
    /**
     * Not reached while getInfoWindow returns a view, since the map asks for contents only when
     * the window is null.
     */
    @Override
    public View getInfoContents(Marker marcador) {
    	return null;
    }
    
    @Override
    public View getInfoWindow(Marker marca) {
        View v = li.inflate(R.layout.balloon_overlay, null); 
        Padrino aux = markerMap.get(marca);

        TextView nombre = v.findViewById(R.id.ballon_item_nombre);
        TextView distancia = v.findViewById(R.id.ballon_item_distancia);
        TextView telefono = v.findViewById(R.id.ballon_item_telefono);
        TextView tvDireccion = v.findViewById(R.id.ballon_item_direccion);
                
        nombre.setText(aux.getNombre());
        // Distance needs the my-location layer on and a fix; the GPS result is divided by 1000,
        // e.g. 1534.6 gives 1.5346, shown as 1.53 km.
        if (map.isMyLocationEnabled() && map.getMyLocation()!=null)
        	distancia.setText(String.valueOf(nf.format(GPS.distanciaEntreDosCoordenadas(aux.getLatitud(), aux.getLongitud(), map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())/1000))+" km");
        else
        	distancia.setText("N.d.");
        telefono.setText(aux.getTelefono());
        // The address reads as direccion, localidad (provincia).
        String direccion = String.format("%s, %s (%s)", aux.getDireccion(), aux.getLocalidad(), aux.getProvincia());
        tvDireccion.setText(direccion);
        
        return(v);
    }
}
