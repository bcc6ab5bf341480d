/*
 * Tests of the launch path. The sponsor splash steps through its ViewAnimator children on a timer
 * and then starts the data splash. The data splash opens MainActivity only after its sync task has
 * run, and then finishes. Preparacion sets up a server, permissions and a pending sync before each
 * test. In the second test the sync AsyncTask is held through ShadowPausedAsyncTask, to show that
 * the timed sequence alone does not move on.
 */
package com.RalraNex.a2012.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.ViewAnimator;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.Preparacion;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.RalraNexPinchos;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The sponsor splash, then the data splash that opens MainActivity only once the sync is done. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void lanzamiento() throws Exception {
		Preparacion.servidorYPermisos();
		Preparacion.sincronizacionPendiente();
		SplashPatrocinadores patrocinadores = Robolectric.buildActivity(SplashPatrocinadores.class).setup().get();
		ViewAnimator pasos = patrocinadores.findViewById(R.id.viewSwitcher1);
		assertEquals(0, pasos.getDisplayedChild());
		// After 2200 ms the first step has passed, and 1500 ms later the second.
		Arranque.esperar(2200);
		assertEquals(1, pasos.getDisplayedChild());
		Arranque.esperar(1500);
		assertEquals(2, pasos.getDisplayedChild());
		Activity datos = Arranque.seguir(patrocinadores, SplashApplica2.class);
		assertTrue(patrocinadores.isFinishing());
		MainActivity main = (MainActivity) Arranque.seguir(datos, MainActivity.class);
		assertTrue(datos.isFinishing());
		// By the time the main screen opens, the sync must be finished, and the screen shows its
		// three tabs.
		assertTrue(RalraNexPinchos.getCommunication().isActualizacionCompletada());
		assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
	}

	/** The timed sequence ends (at most 1.5 + 1.5 + 3 s) while the sync is held: no MainActivity until it has run. */
	@Test
	public void esperaLaSincronizacion() throws Exception {
		Preparacion.servidorYPermisos();
		Preparacion.sincronizacionPendiente();
		List<Runnable> retenidas = new ArrayList<Runnable>();
		// The sync task is added to the list instead of running.
		ShadowPausedAsyncTask.overrideExecutor(retenidas::add);
		Activity datos = Robolectric.buildActivity(SplashApplica2.class).setup().get();
		Preparacion.vaciar();
		// 70 waits of 100 ms, 7 s, outlast the 6 s the timed sequence can take at most; no
		// activity may start during that time.
		for (int i = 0; i < 70; i++) {
			Arranque.esperar(100);
			assertNull(Preparacion.siguiente());
		}
		// Exactly one task was held, the sync.
		assertEquals(1, retenidas.size());
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held sync runs on a separate thread, and the data splash must then start
		// MainActivity and finish.
		new Thread(retenidas.get(0)).start();
		Arranque.seguir(datos, MainActivity.class);
		assertTrue(datos.isFinishing());
	}
}
