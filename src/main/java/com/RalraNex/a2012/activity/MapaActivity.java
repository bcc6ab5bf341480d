/*
 * Shows search results as map markers, either padrinos (sponsors) or participants depending on the
 * MODO extra. onCreate reads the extras, then findViews, establecerValores and
 * establecerValoresMapa run in that order: views are bound, the matching list is loaded from the
 * DAO for the search text, then markers, info window adapter and camera are set. Two
 * marker-to-model maps link each Marker back to its object, so clicking an info window can open
 * the detail screen or start navigation. In padrino mode a seek bar re-filters the markers by
 * distance from the user's current location.
 */
package com.RalraNex.a2012.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.ui.CreadorDialogos;
import com.RalraNex.a2012.ui.dialogos.AlertDialogFragment;
import com.RalraNex.a2012.ui.dialogos.AlertListDialogFragment;
import com.RalraNex.a2012.ui.mapas.CustomInfoWindowAdapterPadrino;
import com.RalraNex.a2012.ui.mapas.CustomInfoWindowAdapterParticipante;
import com.zalsaro.GPS;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapaActivity extends AppCompatActivity 
									implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Key of the mode extra: 0 means padrinos, 1 means participants. An absent key leaves -1,
	 * which takes the non-padrino branches, so participants are loaded, but adjuntarMarcas adds
	 * none because it checks for MODO_PARTICIPANTE exactly.
	 */
	public static final String MODO = "MODO";
	public static final int MODO_PADRINO = 0;
	public static final int MODO_PARTICIPANTE = 1;

	/**
	 * Keys for the search text and the toolbar title; a missing key leaves the empty string.
	 */
	public static final String PARAM_BUSQUEDA = "Busqueda";
	public static final String PARAM_TITLE = "Title";
	
	GoogleMap map;
	ActionBar ab;

	LinearLayout ll_BusquedaCercania;
	SeekBar seekBar_Distancia;
	TextView textView_Distancia;

	ArrayList<Participante> participantes;
	ArrayList<Padrino> padrinos;

	/**
	 * Fallback camera targets when there is no location fix: the first pair at zoom 12 in padrino
	 * mode, the second pair at zoom 6 otherwise.
	 */
	private double latVal = 41.657010;
	private double lngVal = -4.722748;
	private double latMad = 40.2543770;
	private double lngMad = -3.812256;
	
	/**
	 * Filled as markers are added and read by the info window adapters and click listeners;
	 * whenever map.clear() removes markers, the matching map must be cleared too, or stale markers
	 * would stay as keys.
	 */
	Map<Marker, Participante> markerMapParticipante = new HashMap<Marker, Participante>();
	Map<Marker, Padrino> markerMapPadrino = new HashMap<Marker, Padrino>();


	int modo = -1;
	String busqueda = "";
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			
			// The value is unboxed from Object, so the extra must have been put as an int or the
			// cast throws ClassCastException.
			modo = b.containsKey(MODO) ? (int) b.get(MODO) : -1;
			busqueda = b.containsKey(PARAM_BUSQUEDA) ? b.getString(PARAM_BUSQUEDA) : "";
			title = b.containsKey(PARAM_TITLE) ? b.getString(PARAM_TITLE) : "";
	        
        }
		
		// The order matters: findViews needs the inflated layout, establecerValores uses ab and
		// ll_BusquedaCercania, and establecerValoresMapa needs map and the lists it assigns.
		setContentView(R.layout.activity_mapa);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		findViews();
		establecerValores();
		establecerValoresMapa();
	}

	private void findViews() {
		ab = getSupportActionBar();
		ll_BusquedaCercania = findViewById(R.id.ll_BusquedaCercania);
		seekBar_Distancia = findViewById(R.id.seekBar_Distancia);
		textView_Distancia = findViewById(R.id.textView_Distancia);
	}
	
	private void establecerValores() {
		// DISPLAY_HOME_AS_UP shows the back arrow, which onOptionsItemSelected handles through
		// android.R.id.home.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		ab.setTitle(title);
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		
		// Only one list is loaded per mode, so the other stays null; the distance panel is visible
		// only for padrinos.
		if (modo == MODO_PADRINO) {
			ll_BusquedaCercania.setVisibility(View.VISIBLE);
			padrinos = RalraNexPinchos.getDAO_DB().getPadrinosBuscar(busqueda);
		} else {
			ll_BusquedaCercania.setVisibility(View.GONE);
			participantes = RalraNexPinchos.getDAO_DB().getParticipantesBuscar(busqueda);
		}
		
		// Registered on every call, including the re-run from onProgressChanged at progress 0.
		seekBar_Distancia.setOnSeekBarChangeListener(this);		
	}
	
	private void establecerValoresMapa() {
		// getMyLocation below can still be null right after enabling the layer, in which case the
		// fixed fallback coordinates are used.
		map.setMyLocationEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		adjuntarMarcas();

		double lat, lng;
		float zoom;

		if (modo == MODO_PADRINO) {
			
			lat = latVal; lng = lngVal;
			zoom = 12.0f;
			map.setInfoWindowAdapter(new CustomInfoWindowAdapterPadrino(this, map, markerMapPadrino));

		
		} else {
			
			lat = latMad; lng = lngMad;
			zoom = 6.0f;
			map.setInfoWindowAdapter(new CustomInfoWindowAdapterParticipante(this, map, markerMapParticipante));
		
		}
		
		// Centre on the user's position when known, otherwise on the default location
		if (map.getMyLocation() != null)
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					map.getMyLocation().getLatitude(),
					map.getMyLocation().getLongitude()),
					zoom));
		else
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
		
	}

	private void adjuntarMarcas() {

		// Markers are added only when the mode matches and the list is non-empty; each uses the
		// same icon, with the name as title and the address as snippet.
		if (modo == MODO_PARTICIPANTE && participantes != null && participantes.size() > 0)
			for (Participante par : participantes) {
				Marker m = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
						.fromResource(R.drawable.wine_mapa)).position(
						new LatLng(par.getLatitud(), par.getLongitud())).title(par.getNombre())
						.snippet(par.getDireccion()));
				markerMapParticipante.put(m, par);
			}
		
		if (modo == MODO_PADRINO && padrinos != null && padrinos.size() > 0)
			for (Padrino pad : padrinos) {
				Marker m = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
						.fromResource(R.drawable.wine_mapa)).position(
						new LatLng(pad.getLatitud(), pad.getLongitud())).title(pad.getNombre())
						.snippet(pad.getDireccion()));
				markerMapPadrino.put(m, pad);
			}
		

		// Both listeners offer the same two-item list; the click index, not the text, picks the
		// action.
		if (modo == MODO_PADRINO) {
		
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(final Marker marca) {
					ArrayList<String> opciones = new ArrayList<String>();
					opciones.add("Ver ficha");
					opciones.add("Ir hasta allí");
					
					AlertListDialogFragment adf = AlertListDialogFragment.newInstance("Opciones", opciones);
					adf.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Position 0 ("Ver ficha") opens the detail screen; any other position
							// starts navigation to the marker's coordinates.
							if (which == 0) {
								final Intent intent = new Intent(MapaActivity.this, PadrinoActivity.class);
                           		// PadrinoActivity reads its ID_PADRINO extra, while the
                           		// participant path uses PINCHO_ID.
                           		intent.putExtra(PadrinoActivity.ID_PADRINO, markerMapPadrino.get(marca).getId());
                           		startActivity(intent);
							}
							else {
								// The marker is looked up in markerMapPadrino, so it must still be
								// present there when the dialog item is clicked.
								GPS.NavegarA(MapaActivity.this, markerMapPadrino.get(marca).getLatitud(), markerMapPadrino.get(marca).getLongitud());
							}
						}
					});
					adf.show(getSupportFragmentManager(), "Opciones");

					
				}
			});	

		} else {
			
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(final Marker marca) {
					ArrayList<String> opciones = new ArrayList<String>();
					opciones.add("Ver ficha");
					opciones.add("Ir hasta allí");
					
					AlertListDialogFragment adf = AlertListDialogFragment.newInstance("Opciones", opciones);
					adf.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							if (which == 0) {
								final Intent intent = new Intent(MapaActivity.this, PinchoNewActivity.class);
                           		// Participants are identified by getIdentificador rather than
                           		// getId.
                           		intent.putExtra(PinchoNewActivity.PINCHO_ID, markerMapParticipante.get(marca).getIdentificador());
                           		startActivity(intent);
							}
							else {
								GPS.NavegarA(MapaActivity.this, markerMapParticipante.get(marca).getLatitud(), markerMapParticipante.get(marca).getLongitud());
							}
						}
					});
					adf.show(getSupportFragmentManager(), "Opciones");
					
				}
			});	
			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_mapa, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the home arrow and the list action close the map and return to the previous screen;
		// only home reports the item as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_ver_lista:
			finish();
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Each seek bar step filters the markers by distance to the user's position
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Without the location layer and a fix, every progress change shows the alert instead.
		// Progress 1 to 5 filters by radius 800 × progress and zooms to 17 − progress: for
		// example, progress 3 gives 2400 at zoom 14.
		if (map.isMyLocationEnabled() && map.getMyLocation() != null)
		switch (progress) {
			case 0:
				textView_Distancia.setText(getString(R.string.mes_busc_mostrar_todos));
				// Progress 0 reloads padrinos from the DAO with the same search text, clears the
				// markers and their map, and re-adds every marker.
				establecerValores();
				map.clear();
				markerMapPadrino.clear();
				adjuntarMarcas();
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						map.getMyLocation().getLatitude(),
						map.getMyLocation().getLongitude()), 12.0f));
				break;
			case 1:
				textView_Distancia.setText(getString(R.string.mes_busc_mostrar_800));
				anadirEstablecimientos(800);
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						map.getMyLocation().getLatitude(),
						map.getMyLocation().getLongitude()), 16.0f));
				break;
			case 2:
				textView_Distancia.setText(getString(R.string.mes_busc_mostrar_1600));
				anadirEstablecimientos(1600);
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						map.getMyLocation().getLatitude(),
						map.getMyLocation().getLongitude()), 15.0f));
				break;
			case 3:
				textView_Distancia.setText(getString(R.string.mes_busc_mostrar_2400));
				anadirEstablecimientos(2400);
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						map.getMyLocation().getLatitude(),
						map.getMyLocation().getLongitude()), 14.0f));
				break;
			case 4:
				textView_Distancia.setText(getString(R.string.mes_busc_mostrar_3200));
				anadirEstablecimientos(3200);
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						map.getMyLocation().getLatitude(),
						map.getMyLocation().getLongitude()), 13.0f));
				break;
			case 5:
				textView_Distancia.setText(getString(R.string.mes_busc_mostrar_4000));
				anadirEstablecimientos(4000);
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						map.getMyLocation().getLatitude(),
						map.getMyLocation().getLongitude()), 12.0f));
				break;	
		} else {
			// This fires on each seek bar change while there is no fix, so dragging can show it
			// repeatedly.
			AlertDialogFragment ad = CreadorDialogos.CrearAlertDialog(this, getString(R.string.app_name), "Debes permitir obtener la posición GPS del dispositivo para poder usar esta funcionalidad. Cambia la opción desde el apartado de ajustes de tu dispotivo.");
			ad.show(getSupportFragmentManager(), "Aviso");
		}
	}

	/**
	 * Required by the listener interface; filtering happens in onProgressChanged, on each change,
	 * not when the touch starts or ends.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	
	}
	
	/**
	 * distancia is compared directly with the value from GPS.distanciaEntreDosCoordenadas and uses
	 * its unit; the test is strict, so a padrino at 900 is left out with 800 and shown with 1600.
	 */
	private void anadirEstablecimientos(int distancia) {
		
		// Every marker is removed first, so only padrinos inside the radius remain afterwards, and
		// markerMapPadrino is emptied to match.
		map.clear();
		markerMapPadrino.clear();
		
		for (Padrino padrino : padrinos)
			if (map.getMyLocation() != null && GPS.distanciaEntreDosCoordenadas(padrino.getLatitud(), padrino.getLongitud(),
					map.getMyLocation().getLatitude(),
					map.getMyLocation().getLongitude()) < distancia) 
			{
				
				Marker m = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
						.fromResource(R.drawable.wine_mapa)).position(
						new LatLng(padrino.getLatitud(), padrino.getLongitud())).title(padrino.getNombre())
						.snippet(padrino.getDireccion()));
				markerMapPadrino.put(m, padrino);
			}
	}
	
}
