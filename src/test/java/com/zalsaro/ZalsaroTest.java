/*
 * Tests the com.zalsaro helpers against Robolectric shadows and real sockets.
 * comunicacionesGetYPostMultipart answers GETs through ServidorConcurso and checks that an
 * unreachable address gives null. It then runs a local HttpServer that records the Content-Type
 * and body of a multipart POST. The other tests cover per-file preferences, connectivity and the
 * intents Telefono starts, Calendario's date text, GPS distance, listeners and navigation, and
 * RedesSociales when no app can take a share. Started intents are read one at a time through
 * getNextStartedActivity.
 */
package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import concurso.ServidorConcurso;

/** The com.zalsaro calls the app makes, and the multipart POST through Files. */
@RunWith(RobolectricTestRunner.class)
public class ZalsaroTest {

	@Test
	public void comunicacionesGetYPostMultipart() throws Exception {
		// The concurso.example GETs below are answered once ServidorConcurso has started.
		ServidorConcurso.arrancar();
		String servicio = "http://concurso.example/RalraNexPinchos2015/Servicio.svc/";
		assertEquals("true", Comunicaciones.GetString(servicio + "necesitoActualizar/0"));
		assertEquals("false", Comunicaciones.GetString(servicio + "hayganadores"));
		// Nothing listens on port 1 of the loopback address, so the connection fails and GetString
		// returns null instead of throwing.
		assertNull(Comunicaciones.GetString("http://127.0.0.1:1/"));

		AtomicReference<String> tipo = new AtomicReference<String>(), cuerpo = new AtomicReference<String>();
		// Port 0 lets the system pick a free port, which is read back from getAddress when the URL
		// is built.
		HttpServer escucha = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler runs on the server's thread. It stores the header and body in
		// AtomicReferences, which the test thread reads after PostString returns.
		escucha.createContext("/subir", ex -> {
			tipo.set(ex.getRequestHeaders().getFirst("Content-Type"));
			// ISO-8859-1 maps each byte to exactly one char, so the string holds the received
			// bytes one to one and can be searched for the file's content.
			cuerpo.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			byte[] respuesta = "recibido".getBytes(StandardCharsets.ISO_8859_1);
			// The exact response length is declared before the body is written.
			ex.sendResponseHeaders(200, respuesta.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(respuesta);
			}
		});
		escucha.start();
		try {
			// The content mixes a zero byte and bytes above 0x7F with letters, so any text
			// conversion of the file part would change it and fail the last check.
			byte[] datos = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, (byte) 0x80, 'f', 'i', 'n'};
			// A fresh temporary directory lets the file be named exactly foto.jpg, the filename
			// the part header must carry.
			File foto = new File(java.nio.file.Files.createTempDirectory("zalsaro").toFile(), "foto.jpg");
			java.nio.file.Files.write(foto.toPath(), datos);
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("nombre", "Taberna La Espiga");
			HashMap<String, String> ficheros = new HashMap<String, String>();
			ficheros.put("foto", foto.getPath());
			// Plain fields go in parametros and files go in ficheros, keyed by field name with the
			// file path as the value.
			assertEquals("recibido", Comunicaciones.PostString("http://127.0.0.1:" + escucha.getAddress().getPort() + "/subir", parametros, ficheros));
			assertTrue(tipo.get(), tipo.get().startsWith("multipart/form-data; boundary="));
			String c = cuerpo.get();
			assertTrue(c, c.contains("name=\"nombre\"") && c.contains("Taberna La Espiga"));
			assertTrue(c, c.contains("name=\"foto\"; filename=\"foto.jpg\""));
			// The whole byte sequence must appear unchanged in the body.
			assertTrue(c.contains(new String(datos, StandardCharsets.ISO_8859_1)));
		} finally {
			// stop(0) sits in finally, so the port is released even when an assertion fails.
			escucha.stop(0);
		}
	}

	@Test
	public void preferenciasYTelefono() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String nombre = app.getString(com.RalraNex.a2012.R.string.app_name);
		// The same key is written to two preference files, to show they do not overwrite each
		// other.
		Preferencias.SetAtributo(app, "otro", "CLAVE_PRUEBA", "otro valor");
		Preferencias.SetAtributo(app, nombre, "CLAVE_PRUEBA", "valor");
		assertEquals("valor", Preferencias.GetAtributoString(app, nombre, "CLAVE_PRUEBA"));
		// A key that was never written reads as null, not as an empty string.
		assertNull(Preferencias.GetAtributoString(app, nombre, "CLAVE_AUSENTE"));
		//Each file keeps its own values
		assertEquals("otro valor", Preferencias.GetAtributoString(app, "otro", "CLAVE_PRUEBA"));

		assertTrue(Telefono.isOnline(app));
		// With no active network info, isOnline reports offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Telefono.isOnline(app));

		// The spaces are dropped from the number, which becomes a tel: URI for ACTION_DIAL.
		Telefono.call(app, "983 20 11 01", false);
		Intent llamada = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, llamada.getAction());
		assertEquals("tel:983201101", llamada.getDataString());
		Telefono.VerPaginaWeb(app, "bodegasvaldelosa.example/", false);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://bodegasvaldelosa.example/", web.getDataString());
		Telefono.VerPaginaWeb(app, "https://twitter.com/ValdelosaEjemplo", false);
		assertEquals("https://twitter.com/ValdelosaEjemplo", shadowOf(app).getNextStartedActivity().getDataString());

		//A text message without image goes as an SMS
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without an image, the message goes out as an SMS intent, identified by its MIME type.
		Telefono.EnviarSMS(activity, "983201101", "Me voy de pinchos", null);
		assertEquals("vnd.android-dir/mms-sms", shadowOf(activity).getNextStartedActivity().getType());
		//No app for web links on the device: the error toast, no crash
		shadowOf(app).checkActivities(true);
		Telefono.VerPaginaWeb(app, "bodegasvaldelosa.example/", true);
		assertEquals("Error: El formato de la url no es adecuado.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fechaConHora() {
		// Spanish month name and 24-hour time: 15:30 stays 15:30.
		assertEquals("5 Marzo 2015 a las 15:30", Calendario.ConvertirDateToString2(new GregorianCalendar(2015, Calendar.MARCH, 5, 15, 30)));
	}

	@Test
	public void gpsYCompartir() throws Exception {
		float[] metros = new float[1];
		// The platform's own distanceBetween serves as the reference, within 0.01 metres.
		Location.distanceBetween(41.6523, -4.7245, 41.6610, -4.7180, metros);
		assertEquals(metros[0], GPS.distanciaEntreDosCoordenadas(41.6523, -4.7245, 41.6610, -4.7180), 0.01f);
		//Two continuous searches in a row, then a stop: no listener stays registered
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager ubicacion = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Each continuous search registers its own listener, so two calls leave two, and pararGPS
		// must remove both.
		GPS.buscarPosicionActual(app, true);
		GPS.buscarPosicionActual(app, true);
		assertEquals(2, ubicacion.getLocationUpdateListeners().size());
		GPS.pararGPS();
		assertTrue(ubicacion.getLocationUpdateListeners().isEmpty());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The coordinates go into a navigation URI as q=latitude,longitude.
		GPS.NavegarA(activity, 41.661, -4.718);
		Intent navegar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navegar.getAction());
		assertEquals("google.navigation:q=41.661,-4.718", navegar.getDataString());

		//No Whatsapp on the device: the share falls back to its store page, through a browser
		String tienda = "https://play.google.com/store/apps/details?id=com.whatsapp";
		// Only the store page's VIEW intent gets a resolving activity, so under
		// checkActivities(true) it alone can start.
		ResolveInfo navegador = new ResolveInfo();
		navegador.activityInfo = new ActivityInfo();
		navegador.activityInfo.packageName = "com.navegador";
		navegador.activityInfo.name = "com.navegador.Navegador";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(tienda)), navegador);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The share falls back to the store page and shows the not-installed toast.
		RedesSociales.CompartirWhatsapp(activity, "Concurso", "Me voy de pinchos");
		assertEquals(tienda, shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
		//With no app to share with, the chooser is not offered
		assertFalse(RedesSociales.CompartirOtros(activity, "Me voy de pinchos", null));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
