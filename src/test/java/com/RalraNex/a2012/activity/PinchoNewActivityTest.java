/*
 * Tests of the pincho screen, reached by tapping a row of the Pinchos tab as a user would, cover
 * its fields, the favourite toggle, the contact buttons, voting and sharing. The static helpers at
 * the end are also used by the padrino, registration and map-related tests: abrirPincho taps a row
 * and follows it, dialogo finds a dialog fragment by tag and checks it is showing, and
 * comprobarBotones taps buttons and checks the intents they start. Data is set through
 * Preparacion.sql on local tables and read back through the RalraNexPinchos DAO. Votes finish on
 * their own thread, so tests poll with hasta. In the background cases the AsyncTask is held
 * through ShadowPausedAsyncTask.overrideExecutor and run while the screen is stopped.
 */
package com.RalraNex.a2012.activity;

import static com.RalraNex.a2012.Preparacion.siguiente;
import static com.RalraNex.a2012.Preparacion.sql;
import static com.RalraNex.a2012.Preparacion.vaciar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.Preparacion;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.datos.DAO_DB;
import com.RalraNex.a2012.modelo.Pincho;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The pincho screen, opened from the Pinchos tab as the user does. */
@RunWith(RobolectricTestRunner.class)
public class PinchoNewActivityTest {

	/**
	 * Name matched exactly against list rows; the tests treat it as pincho ID 1 in the database.
	 */
	static final String CROQUETA = "Croqueta de jamón ibérico";

	@Test
	public void fichaFavoritoYBotones() throws Exception {
		MainActivity main = Arranque.arrancar();
		DAO_DB db = RalraNexPinchos.getDAO_DB();
		// Clears pincho 1's favourite flag, so the first tap must add it.
		sql("UPDATE Propuestas SET Favorito = 0 WHERE ID = 1");
		PinchoNewActivity p = abrirPincho(main, CROQUETA);
		assertEquals(CROQUETA, texto(p, R.id.textView_Pincho_Nombre));
		assertEquals("Taberna La Espiga", texto(p, R.id.participante_nombre));
		assertEquals("Calle Correos 5, Valladolid (Valladolid)", texto(p, R.id.participante_direccion));
		assertEquals("Bodegas Valdelosa", texto(p, R.id.padrino_nombre));

		// A tap stores the favourite in the database at once and shows the "added" toast.
		p.findViewById(R.id.imageView_favorito).performClick();
		assertTrue(db.getPincho(1).isFavorito());
		assertEquals(p.getString(R.string.mes_agregado), ShadowToast.getTextOfLatestToast());
		// Reopened so the icon is read back from the stored flag; a second tap clears the flag and
		// turns the icon off again.
		p = abrirPincho(main, CROQUETA);
		assertEquals(R.drawable.opcion_favorito, icono(p.findViewById(R.id.imageView_favorito)));
		p.findViewById(R.id.imageView_favorito).performClick();
		assertFalse(db.getPincho(1).isFavorito());
		assertEquals(R.drawable.opcion_nofavorito, icono(p.findViewById(R.id.imageView_favorito)));

		// Ten buttons, participant first and then padrino, paired by index with the URIs in
		// destinos.
		int[] botones = {R.id.imageView_Participante_Telefono, R.id.imageView_Participante_Web, R.id.imageView_Participante_Facebook,
				R.id.imageView_Participante_Twitter, R.id.imageView_Participante_Mapa, R.id.imageView_Padrino_Telefono,
				R.id.imageView_Padrino_Web, R.id.imageView_Padrino_Facebook, R.id.imageView_Padrino_Twitter, R.id.imageView_Padrino_Mapa};
		String[] destinos = {"tel:983201101", "http://tabernalaespiga.example/", "https://www.facebook.com/TabernaLaEspigaEjemplo",
				"https://twitter.com/LaEspigaEjemplo", "google.navigation:q=41.6517,-4.7268", "tel:983102030", "http://bodegasvaldelosa.example/",
				"https://www.facebook.com/BodegasValdelosaEjemplo", "https://twitter.com/ValdelosaEjemplo", "google.navigation:q=41.661,-4.718"};
		comprobarBotones(p, botones, destinos);

		// "Más info" must open the "Descripcion" dialog with the full stored description.
		p.findViewById(R.id.textView_masinfo).performClick();
		assertEquals(db.getPincho(1).getDescripcion(), mensaje(p, "Descripcion"));
	}

	@Test
	public void votarRegistrado() throws Exception {
		MainActivity main = Arranque.arrancar();
		// Registers a user with the server, so voting goes past the registration check.
		RalraNexPinchos.getCommunication().registrar("983000111", "email");
		// The list goes by votes: its last pincho has none (the server has one user, so one vote at most).
		ListView lista = lista(main);
		// The last row of a list ordered by votes; the pincho id is kept to check the stored vote
		// later.
		PinchoNewActivity p = abrirPincho(main, lista.getCount() - 1);
		int id = p.getIntent().getIntExtra(PinchoNewActivity.PINCHO_ID, 0);
		assertEquals("0 votos", texto(p, R.id.numvotos));
		p.findViewById(R.id.fab).performClick();
		// The floating vote button asks for confirmation in the "Votar" dialog, whose message
		// contains the pincho's name.
		AlertDialog votar = dialogo(p, "Votar");
		assertTrue(shadowOf(votar).getMessage().toString().contains(texto(p, R.id.textView_Pincho_Nombre)));
		votar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final PinchoNewActivity ficha = p;
		// The vote finishes on its own thread: wait until the count label reads "1 votos".
		hasta(() -> "1 votos".equals(texto(ficha, R.id.numvotos)));
		assertEquals(p.getString(R.string.mes_VotoCorrecto), ShadowToast.getTextOfLatestToast());
		// The vote is also stored locally, pointing at this pincho.
		assertEquals(id, RalraNexPinchos.getDAO_DB().getApuesta().getFK_Pincho());
	}

	@Test
	public void votoRechazado() throws Exception {
		MainActivity main = Arranque.arrancar();
		RalraNexPinchos.getCommunication().registrar("983000111", "email");
		// Removes earlier local votes, so the later null check of getApuesta means this flow
		// stored none.
		sql("DELETE FROM ApuestaUsuario");
		PinchoNewActivity p = abrirPincho(main, CROQUETA);
		// The user is gone when the vote runs: failure without going to the server.
		p.findViewById(R.id.imageView_votar).performClick();
		AlertDialog votar = dialogo(p, "Votar");
		// The user is deleted after the dialog shows but before confirming, so the user check
		// inside the vote finds nothing.
		sql("DELETE FROM Usuario");
		votar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final PinchoNewActivity ficha = p;
		hasta(() -> ficha.getSupportFragmentManager().findFragmentByTag("Aviso") != null);
		assertEquals(p.getString(R.string.mes_NoRegistrado), mensaje(p, "Aviso"));
		((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("Aviso")).dismiss();
		// A GUID the server does not know: its message is shown and no local vote is stored.
		RalraNexPinchos.getDAO_DB().Registrar("guid-desconocido", "983000111", "email", "imei");
		p.findViewById(R.id.imageView_votar).performClick();
		dialogo(p, "Votar").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		hasta(() -> ficha.getSupportFragmentManager().findFragmentByTag("Aviso") != null);
		assertEquals("Usuario no registrado", mensaje(p, "Aviso"));
		// The server's refusal must leave no local vote.
		assertNull(RalraNexPinchos.getDAO_DB().getApuesta());
		// The same failure while the screen is in the background: back does not cancel the progress
		// dialog, and the alert waits for the screen's return.
		ActivityController<PinchoNewActivity> c = Robolectric.buildActivity(PinchoNewActivity.class, p.getIntent()).setup();
		PinchoNewActivity q = c.get();
		List<Runnable> retenidas = new ArrayList<Runnable>();
		// Every AsyncTask started now is added to the list instead of running, so the vote is held
		// until the screen is stopped.
		ShadowPausedAsyncTask.overrideExecutor(retenidas::add);
		q.findViewById(R.id.imageView_votar).performClick();
		dialogo(q, "Votar").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Arranque.esperar(0);
		// The "votando" progress dialog must ignore back and stay up while the vote is pending.
		Dialog progreso = ((DialogFragment) q.getSupportFragmentManager().findFragmentByTag("votando")).getDialog();
		progreso.onBackPressed();
		assertTrue(progreso.isShowing());
		// After onSaveInstanceState a normal fragment commit is no longer allowed, so the result
		// must wait until the screen comes back.
		c.pause().saveInstanceState(new Bundle()).stop();
		// The default executor is restored before the held task runs.
		ShadowPausedAsyncTask.overrideExecutor(null);
		retenidas.get(0).run();
		Arranque.esperar(0);
		c.start().resume();
		assertEquals("Usuario no registrado", mensaje(q, "Aviso"));
		// Removes the user registered with the unknown GUID above.
		sql("DELETE FROM Usuario");
	}

	@Test
	public void compartir() throws Exception {
		MainActivity main = Arranque.arrancar();
		PinchoNewActivity p = abrirPincho(main, CROQUETA);
		// A device with some app that takes text shares (for "other apps"); Facebook, Twitter and Whatsapp get theirs by package.
		ResolveInfo otra = new ResolveInfo();
		otra.activityInfo = new ActivityInfo();
		otra.activityInfo.packageName = "com.ejemplo.compartir";
		otra.activityInfo.name = "com.ejemplo.compartir.Compartir";
		shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), otra);
		// The server's template (share.pincho) with the names cut to 16 characters plus "..." when longer than 17.
		String mensaje = "Estoy probando el pincho Croqueta de jamó... de Taberna La Espiga en el Concurso de Pinchos de Valladolid."
				+ " http://concurso.example/RalraNexPinchos2015/";
		// Items 0 to 2 must send to a fixed package; item 3 (null) must wrap the ACTION_SEND in an
		// ACTION_CHOOSER's EXTRA_INTENT.
		String[] paquetes = {"com.facebook.katana", "com.twitter.android", "com.whatsapp", null};
		for (int i = 0; i < paquetes.length; i++) {
			vaciar();
			p.findViewById(R.id.imageView_compartir).performClick();
			AlertDialog d = dialogo(p, "Compartir pincho");
			assertEquals(4, shadowOf(d).getItems().length);
			shadowOf(d).clickOnItem(i);
			Intent enviado = siguiente();
			if (paquetes[i] == null) {
				assertEquals(Intent.ACTION_CHOOSER, enviado.getAction());
				enviado = enviado.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			assertEquals(Intent.ACTION_SEND, enviado.getAction());
			assertEquals(paquetes[i], enviado.getPackage());
			// The text may arrive as EXTRA_TEXT or as EXTRA_SUBJECT; either one passes.
			assertTrue(Arrays.asList(enviado.getStringExtra(Intent.EXTRA_TEXT), enviado.getStringExtra(Intent.EXTRA_SUBJECT)).contains(mensaje));
		}
	}

	// ---- Steps shared with the other screens' tests ----

	/** Pinchos tab list of the main screen. */
	static ListView lista(MainActivity main) {
		// Page index 1 of the main screen holds the Pinchos tab.
		return Arranque.fragmento(main, 1).getView().findViewById(R.id.listView_Pinchos);
	}

	/** Taps the pincho of that name in the Pinchos tab list and follows it to its screen. */
	static PinchoNewActivity abrirPincho(MainActivity main, String nombre) throws Exception {
		ListView lista = lista(main);
		// Opens the first row with that exact name and fails with the name if no row matches.
		for (int i = 0; i < lista.getCount(); i++)
			if (((Pincho) lista.getItemAtPosition(i)).getNombre().equals(nombre))
				return abrirPincho(main, i);
		throw new AssertionError("No está en la lista: " + nombre);
	}

	static PinchoNewActivity abrirPincho(MainActivity main, int posicion) throws Exception {
		ListView lista = lista(main);
		vaciar();
		// The row view comes from the adapter, so the click carries a real view, its position and
		// its item id.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getItemIdAtPosition(posicion));
		return (PinchoNewActivity) Arranque.seguir(main, PinchoNewActivity.class);
	}

	/** Taps each button and checks it starts the dialer (tel:) or a view of the expected URI. */
	static void comprobarBotones(AppCompatActivity a, int[] botones, String[] destinos) {
		// The two arrays must have the same length and are paired by index; a "tel:" target must
		// open the dialer, anything else ACTION_VIEW.
		for (int i = 0; i < botones.length; i++) {
			vaciar();
			a.findViewById(botones[i]).performClick();
			Intent intent = siguiente();
			assertEquals(destinos[i], intent.getDataString());
			assertEquals(destinos[i].startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, intent.getAction());
		}
	}

	static String texto(AppCompatActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icono(View imagen) {
		// The resource id the ImageView's drawable was created from, compared with R.drawable ids.
		return shadowOf(((ImageView) imagen).getDrawable()).getCreatedFromResId();
	}

	/** The AlertDialog of the dialog fragment shown under that tag. */
	static AlertDialog dialogo(AppCompatActivity a, String tag) throws InterruptedException {
		Arranque.esperar(0);
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		// Fails with the tag's name when no such fragment exists or its dialog is not showing.
		assertTrue("No se muestra el diálogo " + tag, f != null && f.getDialog().isShowing());
		return (AlertDialog) f.getDialog();
	}

	static String mensaje(AppCompatActivity a, String tag) throws InterruptedException {
		return shadowOf(dialogo(a, tag)).getMessage().toString();
	}

	/** Lets time pass until the condition holds (the app's tasks run on real threads). */
	static void hasta(BooleanSupplier condicion) throws InterruptedException {
		// The final assert turns a timeout of the wait into a failure with a message.
		Preparacion.esperarHasta(condicion);
		assertTrue("Pasó el tiempo de espera", condicion.getAsBoolean());
	}
}
