/*
 * Builds the custom balloon shown for a tapped map marker, filling it with the name, distance,
 * phone and address of the Participante bound to that marker. The marker-to-Participante map comes
 * from the caller and is shared, not copied. getInfoWindow reads the user's location from the
 * GoogleMap for the distance, and it hides the phone row when there is no number.
 */
package com.RalraNex.a2012.ui.mapas;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.datos.DAO_DB;
import com.RalraNex.a2012.modelo.Participante;
import com.zalsaro.GPS;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.text.NumberFormat;
import java.util.Map;

public class CustomInfoWindowAdapterParticipante implements GoogleMap.InfoWindowAdapter {
	
	/**
	 * Limited to two fraction digits in the constructor; separators follow the default locale.
	 */
	NumberFormat nf = NumberFormat.getNumberInstance();
	
	DAO_DB db = RalraNexPinchos.getDAO_DB();
	private LayoutInflater li;
	/**
	 * Every marker this adapter serves must be a key here, or aux is null and filling the name
	 * throws.
	 */
	Map<Marker, Participante> markerMap;    
	GoogleMap map;
    public CustomInfoWindowAdapterParticipante(Context ctx, GoogleMap map, Map<Marker, Participante> marcas){
        li = LayoutInflater.from(ctx);
        markerMap = marcas;
        this.map = map;
        nf.setMaximumFractionDigits(2);
    } 
    
    /**
     * Unused while getInfoWindow returns a non-null view, because the map only falls back to
     * contents when the window is null.
     */
    @Override
    public View getInfoContents(Marker marcador) {
    	return null;
    }
    
    @Override
    public View getInfoWindow(Marker marca) {
        View v = li.inflate(R.layout.balloon_overlay, null); 
        Participante aux = markerMap.get(marca);

        TextView nombre = v.findViewById(R.id.ballon_item_nombre);
        TextView distancia = v.findViewById(R.id.ballon_item_distancia);
        TextView telefono = v.findViewById(R.id.ballon_item_telefono);
        TextView tvDireccion = v.findViewById(R.id.ballon_item_direccion);
                
        nombre.setText(aux.getNombre());
        // Shown only with the my-location layer on and a known fix; the value is divided by 1000
        // and rounded, e.g. 2750.0 becomes 2.75 kilometros.
        if (map.isMyLocationEnabled() && map.getMyLocation()!=null)
        	distancia.setText(String.valueOf(nf.format(GPS.distanciaEntreDosCoordenadas(aux.getLatitud(), aux.getLongitud(), map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())/1000))+" kilometros");
        else
        	distancia.setText("N.d.");
        // A null or empty phone removes the row with GONE, so the layout closes up and leaves no
        // blank line.
        if (TextUtils.isEmpty(aux.getTelefono()))
        	telefono.setVisibility(View.GONE);
        else
        	telefono.setText(aux.getTelefono());
        String direccion = String.format("%s, %s (%s)", aux.getDireccion(), aux.getPoblacion(), aux.getProvincia());
        tvDireccion.setText(direccion);
        
        return(v);
    }
}
