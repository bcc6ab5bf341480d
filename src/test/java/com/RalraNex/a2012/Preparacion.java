package com.RalraNex.a2012;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.RalraNex.a2012.datos.CommunicationServer;
import com.RalraNex.a2012.datos.DAO_DB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import concurso.ServidorConcurso;

/**
 * Setup steps the tests share, beside Arranque: the server and permissions without the launch, the
 * "sync done" flag reset, local SQL through the app's DAO, a registered vote, the started-intent queue.
 */
public class Preparacion {

	/** The server stand-in and the manifest's permissions (the device id needs READ_PHONE_STATE). */
	public static void servidorYPermisos() throws Exception {
		ServidorConcurso.arrancar();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** An earlier test may have left CommunicationServer's static flag set: the splash would not wait for this run's sync. */
	public static void sincronizacionPendiente() throws Exception {
		Field f = CommunicationServer.class.getDeclaredField("actualizadaBaseDatos");
		f.setAccessible(true);
		f.setBoolean(null, false);
	}

	/** Runs SQL on the local database through the app's DAO, keeping its version. */
	public static void sql(String... sentencias) {
		DAO_DB db = RalraNexPinchos.getDAO_DB();
		db.actualizarBaseDatos(db.getVersion(), new ArrayList<String>(Arrays.asList(sentencias)));
	}

	/** Registers the device and votes the pincho, on the server and locally: the server's ranking has 1 vote there, 0 elsewhere. */
	public static void votar(int idPincho) {
		CommunicationServer com = RalraNexPinchos.getCommunication();
		assertTrue(com.registrar("983000111", "").isCorrecto());
		assertTrue(com.apostar(RalraNexPinchos.getDAO_DB().getUsuario().getGuid(), idPincho).isCorrecto());
	}

	public static Intent siguiente() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void vaciar() {
		while (siguiente() != null);
	}

	/** Lets time pass (up to 15 s) until the condition holds. */
	public static void esperarHasta(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 15000;
		while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin)
			Arranque.esperar(100);
	}
}
