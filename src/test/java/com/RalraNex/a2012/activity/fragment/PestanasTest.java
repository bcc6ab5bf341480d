/*
 * Three tests each start the app with a sync pending, then drive one tab of MainActivity, fetched
 * by index 0, 1 or 2 through Arranque.fragmento. They seed votes and favourites with SQL, read
 * each adapter's pinchos through ids, and take the intents each tap starts from
 * Preparacion.siguiente after a Preparacion.vaciar. Replacing ShadowPausedAsyncTask's executor
 * holds back background tasks, so a refresh can be run at a chosen moment: after the screen is
 * destroyed, or on its own thread while the list is tapped. FragmentInicio's static flags are set
 * before the activity they affect is built.
 */
package com.RalraNex.a2012.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.Preparacion;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.activity.ListaOtros;
import com.RalraNex.a2012.activity.ListaVideos;
import com.RalraNex.a2012.activity.MainActivity;
import com.RalraNex.a2012.activity.NavegadorWeb;
import com.RalraNex.a2012.activity.PinchoNewActivity;
import com.RalraNex.a2012.activity.VideoActivity;
import com.RalraNex.a2012.modelo.Pincho;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Inicio, Pinchos and Extras tabs of MainActivity, after the app's own start and sync. */
@RunWith(RobolectricTestRunner.class)
public class PestanasTest {

	/**
	 * The web and document extras are asserted as this base plus a path.
	 */
	private static final String SERVIDOR = "http://concurso.example/RalraNexPinchos2015/";

	@Test
	public void inicio() throws Exception {
		// The static flag is set before the start, so the start shows the new-version notice.
		FragmentInicio.mostrarAvisoNuevaVersion = true;
		Preparacion.sincronizacionPendiente();
		Arranque.arrancar();
		//The server has a newer app version: the notice
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		// Only the start of the message is compared, not its full text.
		assertTrue(shadowOf(aviso).getMessage().toString().startsWith("Hay una nueva versión"));

		//Vote 4 (server and local), favourites 1 and 2, local votes 6:7 1:5 2:3
		Preparacion.votar(4);
		// The first statement clears every vote and favourite, so only the rows set after it
		// count. Local votes are 6 with 7, 1 with 5 and 2 with 3.
		Preparacion.sql("UPDATE Propuestas SET Apuestas = 0, Favorito = 0", "UPDATE Propuestas SET Favorito = 1 WHERE ID IN (1, 2)",
				"UPDATE Propuestas SET Apuestas = 7 WHERE ID = 6", "UPDATE Propuestas SET Apuestas = 5 WHERE ID = 1",
				"UPDATE Propuestas SET Apuestas = 3 WHERE ID = 2");
		//A new main screen whose first resume does not fetch the ranking yet
		FragmentInicio.actualizar = false;
		// setup drives create, start and resume. With actualizar false, this first resume keeps
		// the local votes.
		ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
		Arranque.esperar(0);
		View inicio = Arranque.fragmento(controlador.get(), 0).getView();
		AdapterView<?> favoritos = inicio.findViewById(R.id.Gallery02), valorados = inicio.findViewById(R.id.gallery1);
		// The voted pincho 4 comes first among the favourites, ahead of the favourites 1 and 2.
		// The rated gallery follows the local counts 7, 5 and 3.
		assertEquals(List.of(4, 1, 2), ids(favoritos.getAdapter()));
		assertEquals(List.of(6, 1, 2), ids(valorados.getAdapter()));

		Preparacion.vaciar();
		// Position 0 of the favourites is pincho 4, so that is the Id expected in the intent.
		favoritos.performItemClick(null, 0, 0);
		Intent pincho = Preparacion.siguiente();
		assertEquals(PinchoNewActivity.class.getName(), pincho.getComponent().getClassName());
		assertEquals(4, pincho.getIntExtra("Id", -1));

		inicio.findViewById(R.id.tv_Patrocinadores).performClick();
		Intent web = Preparacion.siguiente();
		assertEquals(NavegadorWeb.class.getName(), web.getComponent().getClassName());
		assertEquals(SERVIDOR + "patrocinadores.html", web.getStringExtra("url"));
		assertEquals("Patrocinadores", web.getStringExtra("title"));

		//A later resume takes the server's ranking: only 4 has a vote
		controlador.pause().resume();
		// The server's ranking has one vote, on 4. Pinchos left with no votes drop out of the
		// rated gallery, leaving a single item.
		Preparacion.esperarHasta(() -> ids(valorados.getAdapter()).equals(List.of(4)));
		assertEquals(List.of(4), ids(valorados.getAdapter()));

		//The ranking of a resume arrives after the screen has closed: nothing to redraw
		List<Runnable> retenidas = new ArrayList<Runnable>();
		// Each task that is started is only queued in retenidas, so the ranking fetched by the
		// next resume does not run yet.
		ShadowPausedAsyncTask.overrideExecutor(retenidas::add);
		controlador.pause().resume();
		// The default executor is restored before teardown, so later tasks are not held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The screen is destroyed before the held tasks run, so their result arrives at a closed
		// screen. The test passes if running them throws nothing.
		controlador.pause().stop().destroy();
		for (Runnable r : retenidas)
			r.run();
		Arranque.esperar(0);
	}

	@Test
	public void pinchos() throws Exception {
		Preparacion.sincronizacionPendiente();
		Arranque.arrancar();
		Preparacion.votar(4);
		// Apuestas = ID gives pincho n exactly n votes, so the list is ordered 7 down to 1.
		Preparacion.sql("UPDATE Propuestas SET Apuestas = ID");
		FragmentInicio.actualizar = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Arranque.esperar(0);
		((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
		Arranque.esperar(0);
		View pinchos = Arranque.fragmento(main, 1).getView();
		ListView lista = pinchos.findViewById(R.id.listView_Pinchos);
		assertEquals(List.of(7, 6, 5, 4, 3, 2, 1), ids(lista.getAdapter()));

		//Photo grid and back, from the menu; no winners on the server: their item hidden
		Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
		ViewSwitcher vista = pinchos.findViewById(R.id.viewSwitcher1);
		// The same menu action toggles the ViewSwitcher: the first call shows child 1 (the photo
		// grid), the second goes back to child 0.
		assertTrue(menu.performIdentifierAction(R.id.action_ver_fotos, 0));
		assertEquals(1, vista.getDisplayedChild());
		assertTrue(menu.performIdentifierAction(R.id.action_ver_fotos, 0));
		assertEquals(0, vista.getDisplayedChild());
		// The server reports no winners, so the winners item is hidden.
		assertFalse(menu.findItem(R.id.action_ver_ganadores).isVisible());

		SearchView buscar = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// The filter runs asynchronously, hence the wait for a count of 2 before checking the ids.
		buscar.setQuery("LECHAZO", false);
		Preparacion.esperarHasta(() -> lista.getAdapter().getCount() == 2);
		assertEquals(List.of(7, 2), ids(lista.getAdapter()));
		//A reset of the filter (null constraint) brings back every pincho, in the list and the grid
		GridView rejilla = pinchos.findViewById(R.id.gridView_enlaces);
		((Filterable) lista.getAdapter()).getFilter().filter(null);
		((Filterable) rejilla.getAdapter()).getFilter().filter(null);
		// Both adapters are polled, because each filter finishes on its own.
		Preparacion.esperarHasta(() -> lista.getAdapter().getCount() == 7 && rejilla.getAdapter().getCount() == 7);
		assertEquals(List.of(7, 6, 5, 4, 3, 2, 1), ids(rejilla.getAdapter()));
		// Lowercase finds the same two pinchos as uppercase, so the search ignores case.
		buscar.setQuery("lechazo", false);
		Preparacion.esperarHasta(() -> lista.getAdapter().getCount() == 2);
		assertEquals(List.of(7, 2), ids(lista.getAdapter()));

		//Pull to refresh: the server's ranking (1 vote on 4) replaces the local votes; ties by name.
		//A tap while it runs opens the pincho the list shows.
		SwipeRefreshLayout tirar = pinchos.findViewById(R.id.swipeRefreshLayout);
		// SwipeRefreshLayout keeps its listener in the private field mListener. It is read by
		// reflection so onRefresh can be called directly, as a swipe would.
		Field oyente = SwipeRefreshLayout.class.getDeclaredField("mListener");
		oyente.setAccessible(true);
		List<Runnable> retenidas = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(retenidas::add);
		((SwipeRefreshLayout.OnRefreshListener) oyente.get(tirar)).onRefresh();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held refresh runs on its own thread and is joined, so its download is done before
		// the tap. The tap still finds pincho 7 at position 0, so the list keeps the local order
		// until the result is applied on the main thread.
		Thread descarga = new Thread(retenidas.get(0));
		descarga.start();
		descarga.join();
		Preparacion.vaciar();
		lista.performItemClick(null, 0, 0);
		assertEquals(7, Preparacion.siguiente().getIntExtra("Id", -1));
		// The refresh indicator turning off marks the moment the server's ranking has been applied
		// to the list.
		Preparacion.esperarHasta(() -> !tirar.isRefreshing());
		// Pincho 4, with one vote, leads; the others, all at zero, follow by name.
		assertEquals(List.of(4, 6, 1, 2, 5, 7, 3), ids(lista.getAdapter()));
		assertEquals(1, ((Pincho) lista.getAdapter().getItem(0)).getPuntuacion());

		Preparacion.vaciar();
		// After the refresh, position 1 is pincho 6.
		lista.performItemClick(null, 1, 0);
		Intent pincho = Preparacion.siguiente();
		assertEquals(PinchoNewActivity.class.getName(), pincho.getComponent().getClassName());
		assertEquals(6, pincho.getIntExtra("Id", -1));
	}

	@Test
	public void extras() throws Exception {
		Preparacion.sincronizacionPendiente();
		// Index 2 is the Extras tab.
		View extras = Arranque.fragmento(Arranque.arrancar(), 2).getView();
		Preparacion.vaciar();
		extras.findViewById(R.id.imageButton_Fotos).performClick();
		Intent fotos = Preparacion.siguiente();
		assertEquals(NavegadorWeb.class.getName(), fotos.getComponent().getClassName());
		assertEquals(SERVIDOR + "fotos.html", fotos.getStringExtra("url"));

		//Documentos: the server's documents (type PDF); a tap views its URL
		extras.findViewById(R.id.linearLayout_Documentos).performClick();
		ListaOtros otros = (ListaOtros) Arranque.abrir(Preparacion.siguiente());
		ListView documentos = otros.findViewById(R.id.listView_Otros);
		// The list's adapter is only set once the server's data has loaded, so it is polled until
		// non-null.
		Preparacion.esperarHasta(() -> documentos.getAdapter() != null);
		assertEquals(1, documentos.getAdapter().getCount());
		Preparacion.vaciar();
		documentos.performItemClick(null, 0, 0);
		Intent documento = Preparacion.siguiente();
		assertEquals(Intent.ACTION_VIEW, documento.getAction());
		assertEquals(SERVIDOR + "docs/bases.pdf", documento.getDataString());

		//Videos: TipoVideo 2 plays in VideoActivity, TipoVideo 1 opens the browser
		extras.findViewById(R.id.imageButton_Videos).performClick();
		ListaVideos listaVideos = (ListaVideos) Arranque.abrir(Preparacion.siguiente());
		ListView videos = listaVideos.findViewById(R.id.listView_Videos);
		Preparacion.esperarHasta(() -> videos.getAdapter() != null);
		assertEquals(2, videos.getAdapter().getCount());
		Preparacion.vaciar();
		// Position 1 is the TipoVideo 2 entry, which plays inside the app; position 0 is the
		// TipoVideo 1 entry, which opens the browser.
		videos.performItemClick(null, 1, 1);
		Intent video = Preparacion.siguiente();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(SERVIDOR + "videos/presentacion.mp4", video.getStringExtra(VideoActivity.URL_VIDEO));
		videos.performItemClick(null, 0, 0);
		Intent navegador = Preparacion.siguiente();
		assertEquals(Intent.ACTION_VIEW, navegador.getAction());
		assertEquals(SERVIDOR + "videos/gala2014.html", navegador.getDataString());
	}

	/**
	 * A null adapter yields an empty list, because the loop condition checks it, so the polling
	 * lambdas can call ids before an adapter is set. Every item is cast to Pincho.
	 */
	private static List<Integer> ids(Adapter adapter) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			ids.add(((Pincho) adapter.getItem(i)).getIdentificador());
		return ids;
	}
}
