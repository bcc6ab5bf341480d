/*
 * Robolectric tests open the map screen from the main screen's toolbar menu, in participants mode
 * and in padrinos mode, and compare the markers on its GoogleMap with what the local DAO returns.
 * Each check goes through the same path: abrirMapa starts the app and follows the menu tap, mapa
 * reads the GoogleMap from the SupportMapFragment, titulos gives its sorted marker titles, and
 * cercanos gives the sorted names expected within a distance, using the same GPS helper the test
 * measures with. Info-window taps go through opcion, which checks the two-item options dialog and
 * returns the intent the chosen item starts. All tests share the RalraNexPinchos DAO and the
 * shadow application's queue of started activities.
 */
package com.RalraNex.a2012.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zalsaro.GPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The map from MainActivity's menu, in participants and padrinos mode, and its distance bar. */
@RunWith(RobolectricTestRunner.class)
public class MapaActivityTest {

	/**
	 * Distance in metres for each seek bar step, indexed by progress, so step n is n × 800 m;
	 * index 0 is never read, because progress 0 means "show all" and is checked by count instead.
	 */
	private static final int[] METROS = {0, 800, 1600, 2400, 3200, 4000};

	@Test
	public void mapaParticipantes() throws Exception {
		MapaActivity mapa = abrirMapa(R.id.action_mapa_participantes);
		GoogleMap map = mapa(mapa);
		// The non-empty check keeps participantes.get(0) below valid.
		ArrayList<Participante> participantes = RalraNexPinchos.getDAO_DB().getParticipantes();
		assertFalse(participantes.isEmpty());
		List<String> nombres = new ArrayList<String>();
		for (Participante p : participantes)
			nombres.add(p.getNombre());
		// Both lists are sorted, so the order in which markers were added does not matter; a
		// repeated name must appear the same number of times on both sides.
		Collections.sort(nombres);
		assertEquals(nombres, titulos(map));

		Participante p = participantes.get(0);
		Marker m = marcador(map, p.getNombre());
		View globo = map.getInfoWindow(m);
		assertEquals(p.getNombre(), texto(globo, R.id.ballon_item_nombre));
		float[] metros = new float[1];
		// Reference distance from the fixed start point to the participant, written in metres into
		// metros[0].
		Location.distanceBetween(Arranque.LATITUD, Arranque.LONGITUD, p.getLatitud(), p.getLongitud(), metros);
		String distancia = texto(globo, R.id.ballon_item_distancia);
		assertTrue(distancia, distancia.endsWith(" kilometros"));
		// The label is in kilometres in the default locale's number format, so NumberFormat parses
		// a decimal comma too; the 0.006 km tolerance covers a value rounded to two decimals,
		// whose error is at most 0.005.
		assertEquals(metros[0] / 1000, NumberFormat.getNumberInstance().parse(distancia.replace(" kilometros", "")).doubleValue(), 0.006);
		assertEquals(p.getTelefono(), texto(globo, R.id.ballon_item_telefono));
		// Expected address layout: "direccion, poblacion (provincia)".
		assertEquals(p.getDireccion() + ", " + p.getPoblacion() + " (" + p.getProvincia() + ")", texto(globo, R.id.ballon_item_direccion));

		// Option 0 must open the pincho screen with the participant's identifier under "Id"; the
		// -1 default makes a missing extra fail.
		Intent ficha = opcion(mapa, m, 0);
		assertEquals(PinchoNewActivity.class.getName(), ficha.getComponent().getClassName());
		assertEquals(p.getIdentificador(), ficha.getIntExtra("Id", -1));
		// Option 1 builds a navigation URI from the coordinates as Java prints the two doubles.
		Intent ir = opcion(mapa, m, 1);
		assertEquals(Intent.ACTION_VIEW, ir.getAction());
		assertEquals("google.navigation:q=" + p.getLatitud() + "," + p.getLongitud(), ir.getDataString());
	}

	@Test
	public void mapaPadrinosFiltraPorDistancia() throws Exception {
		MapaActivity mapa = abrirMapa(R.id.action_mapa_padrinos);
		GoogleMap map = mapa(mapa);
		ArrayList<Padrino> padrinos = RalraNexPinchos.getDAO_DB().getPadrinos();
		// With Float.MAX_VALUE as the limit every padrino passes, so at first the map must show
		// all of them.
		assertEquals(cercanos(padrinos, Arranque.LATITUD, Arranque.LONGITUD, Float.MAX_VALUE), titulos(map));
		//The data must put the padrinos at different distances, or the steps would not differ
		assertNotEquals(cercanos(padrinos, Arranque.LATITUD, Arranque.LONGITUD, 800).size(), padrinos.size());
		SeekBar barra = mapa.findViewById(R.id.seekBar_Distancia);
		// Steps 1 to 5 filter at 800 to 4000 m from the start point, strictly closer; the message
		// names the failing step.
		for (int paso = 1; paso <= 5; paso++) {
			barra.setProgress(paso);
			assertEquals("paso " + paso, cercanos(padrinos, Arranque.LATITUD, Arranque.LONGITUD, METROS[paso]), titulos(map));
		}

		// The first marker still drawn after step 5; its padrino is found by title, and the last
		// match wins if names repeat.
		Marker m = map.getMarkers().get(0);
		Padrino p = null;
		for (Padrino pad : padrinos)
			if (pad.getNombre().equals(m.getTitle()))
				p = pad;
		assertEquals(p.getNombre(), texto(map.getInfoWindow(m), R.id.ballon_item_nombre));
		Intent ficha = opcion(mapa, m, 0);
		assertEquals(PadrinoActivity.class.getName(), ficha.getComponent().getClassName());
		// The padrino screen gets the padrino's id under "idPadrino".
		assertEquals(p.getId(), ficha.getIntExtra("idPadrino", -1));
	}

	/** Strictly closer than the step's distance; step 0 redraws all; without a fix the bar warns instead of filtering. */
	@Test
	public void reglasFiltroDistancia() throws Exception {
		MapaActivity mapa = abrirMapa(R.id.action_mapa_padrinos);
		GoogleMap map = mapa(mapa);
		ArrayList<Padrino> padrinos = RalraNexPinchos.getDAO_DB().getPadrinos();
		SeekBar barra = mapa.findViewById(R.id.seekBar_Distancia);

		//A fix exactly 800 m south of a padrino (bisection on the latitude)
		Padrino borde = padrinos.get(0);
		// Bisection on the southward offset in degrees: menos always stays under 800 m and mas at
		// 800 m or more, so 0.02 must already reach 800 m. After 200 halvings the interval is
		// below double precision and mas is the smallest offset the helper puts at 800 m or
		// beyond.
		double menos = 0, mas = 0.02;
		for (int i = 0; i < 200; i++) {
			double medio = (menos + mas) / 2;
			if (distancia(borde, borde.getLatitud() - medio, borde.getLongitud()) < 800)
				menos = medio;
			else
				mas = medio;
		}
		double lat = borde.getLatitud() - mas, lng = borde.getLongitud();
		// Zero tolerance: the fix must be exactly 800 m away as a float, so it lands on the edge
		// of the strict "<" filter.
		assertEquals(800f, distancia(borde, lat, lng), 0f);
		// The fix is injected through the shadow LocationManager as a GPS reading at that point,
		// stamped with the current clock.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fijo = new Location(LocationManager.GPS_PROVIDER);
		fijo.setLatitude(lat);
		fijo.setLongitude(lng);
		fijo.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fijo);

		// Step 1 is 800 m, so the padrino exactly 800 m away must drop out; the expected set is
		// now measured from the injected fix, not the start point.
		barra.setProgress(1);
		assertFalse(titulos(map).contains(borde.getNombre()));
		assertEquals(cercanos(padrinos, lat, lng, 800), titulos(map));
		// That same padrino is 800 m away, under step 5's 4000 m, so at least one marker must
		// remain.
		barra.setProgress(5);
		assertFalse(map.getMarkers().isEmpty());
		// Progress 0 redraws every padrino, whatever the distance.
		barra.setProgress(0);
		assertEquals(padrinos.size(), map.getMarkers().size());
		//Every marker drawn resolves to its padrino in the info window
		for (Marker m : map.getMarkers())
			assertEquals(m.getTitle(), texto(map.getInfoWindow(m), R.id.ballon_item_nombre));

		// With no last known fix, moving the bar must raise the "Aviso" dialog mentioning GPS and
		// leave every marker from step 0 in place.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		barra.setProgress(2);
		Arranque.esperar(0);
		DialogFragment aviso = (DialogFragment) mapa.getSupportFragmentManager().findFragmentByTag("Aviso");
		assertNotNull(aviso);
		assertTrue(shadowOf((AlertDialog) aviso.getDialog()).getMessage().toString().contains("GPS"));
		assertEquals(padrinos.size(), map.getMarkers().size());
	}

	/** Starts the app and opens the map from MainActivity's toolbar menu. */
	static MapaActivity abrirMapa(int idMenu) throws Exception {
		// The loop drains activities queued during startup, so the next started activity is the
		// one the menu tap produces.
		MainActivity main = Arranque.arrancar();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		// performIdentifierAction returns true only when the menu item was handled.
		assertTrue(toolbar.getMenu().performIdentifierAction(idMenu, 0));
		return (MapaActivity) Arranque.seguir(main, MapaActivity.class);
	}

	static GoogleMap mapa(MapaActivity mapa) {
		return ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Clicks the marker's info window, checks the options offered, picks one and gives the intent it starts. */
	static Intent opcion(MapaActivity mapa, Marker m, int cual) throws Exception {
		// Opens the "Opciones" dialog. Its items must be exactly "Ver ficha" and "Ir hasta allí"
		// in that order; cual is the position clicked. The result is null if no activity was
		// started.
		mapa(mapa).clickInfoWindow(m);
		Arranque.esperar(0);
		AlertDialog dialogo = (AlertDialog) ((DialogFragment) mapa.getSupportFragmentManager().findFragmentByTag("Opciones")).getDialog();
		ListAdapter opciones = dialogo.getListView().getAdapter();
		assertEquals(Arrays.asList("Ver ficha", "Ir hasta allí"), Arrays.asList(opciones.getItem(0).toString(), opciones.getItem(1).toString()));
		dialogo.getListView().performItemClick(null, cual, cual);
		Arranque.esperar(0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Distance in metres, as a float, from the padrino to the given point.
	 */
	static float distancia(Padrino p, double lat, double lng) {
		return GPS.distanciaEntreDosCoordenadas(p.getLatitud(), p.getLongitud(), lat, lng);
	}

	/**
	 * Names of padrinos strictly closer than metros, sorted so they compare directly with titulos.
	 */
	static List<String> cercanos(List<Padrino> padrinos, double lat, double lng, float metros) {
		List<String> nombres = new ArrayList<String>();
		for (Padrino p : padrinos)
			if (distancia(p, lat, lng) < metros)
				nombres.add(p.getNombre());
		Collections.sort(nombres);
		return nombres;
	}

	static List<String> titulos(GoogleMap map) {
		List<String> nombres = new ArrayList<String>();
		for (Marker m : map.getMarkers())
			nombres.add(m.getTitle());
		Collections.sort(nombres);
		return nombres;
	}

	/**
	 * First marker with exactly that title; an AssertionError names the missing title.
	 */
	static Marker marcador(GoogleMap map, String titulo) {
		for (Marker m : map.getMarkers())
			if (m.getTitle().equals(titulo))
				return m;
		throw new AssertionError("Sin marcador " + titulo);
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
