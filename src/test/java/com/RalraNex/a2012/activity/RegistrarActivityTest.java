/*
 * Tests of the registration screen, reached the way a user without an account reaches it: the
 * local user is deleted, the pincho screen's vote button offers to register, and "yes" is pressed.
 * A good number is sent to the server, the screen closes with a toast and a user with a GUID is
 * stored. Reopening then shows the number locked and no button. Refusals come from three places: a
 * local length check, no active network, and the server's message. The last one is also checked
 * with the screen stopped, by holding the AsyncTask through ShadowPausedAsyncTask and running it
 * before the screen resumes.
 */
package com.RalraNex.a2012.activity;

import static com.RalraNex.a2012.activity.PinchoNewActivityTest.abrirPincho;
import static com.RalraNex.a2012.activity.PinchoNewActivityTest.dialogo;
import static com.RalraNex.a2012.activity.PinchoNewActivityTest.hasta;
import static com.RalraNex.a2012.activity.PinchoNewActivityTest.mensaje;
import static com.RalraNex.a2012.Preparacion.sql;
import static com.RalraNex.a2012.Preparacion.vaciar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.modelo.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Registering the phone, reached from the vote offer of the pincho screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrarActivityTest {

	@Test
	public void registrarDesdeLaOfertaDeVoto() throws Exception {
		RegistrarActivity r = abrirRegistro();
		((EditText) r.findViewById(R.id.editText1)).setText(" 983000111 ");
		r.findViewById(R.id.button1).performClick();
		// A successful registration finishes the screen once the server answers.
		hasta(r::isFinishing);
		assertEquals(r.getString(R.string.mes_RegistroCorrecto), ShadowToast.getTextOfLatestToast());
		Usuario usuario = RalraNexPinchos.getDAO_DB().getUsuario();
		assertEquals("983000111", usuario.getTelefono());
		// The GUID must not be empty after a successful registration.
		assertFalse(usuario.getGuid().isEmpty());

		// Reopened with a user stored: the field shows the phone, cannot be edited, and the button
		// is gone.
		r = (RegistrarActivity) Arranque.abrir(new Intent(RuntimeEnvironment.getApplication(), RegistrarActivity.class));
		EditText telefono = r.findViewById(R.id.editText1);
		assertEquals("983000111", telefono.getText().toString());
		assertFalse(telefono.isEnabled());
		assertEquals(View.GONE, r.findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void erroresDeRegistro() throws Exception {
		RegistrarActivity r = abrirRegistro();
		EditText telefono = r.findViewById(R.id.editText1);
		// 8 characters once trimmed: refused here, nothing is sent.
		telefono.setText(" 98300011 ");
		r.findViewById(R.id.button1).performClick();
		Arranque.esperar(500);
		assertEquals(r.getString(R.string.mes_errorTelefono), ShadowToast.getTextOfLatestToast());
		// No "Loading" fragment means no request was started.
		assertNull(r.getSupportFragmentManager().findFragmentByTag("Loading"));

		ConnectivityManager cm = (ConnectivityManager) r.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored; a null active network must give the
		// offline message without sending anything.
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		telefono.setText("983000111");
		r.findViewById(R.id.button1).performClick();
		Arranque.esperar(500);
		assertEquals(r.getString(R.string.mes_ErrorOnline), ShadowToast.getTextOfLatestToast());
		assertNull(r.getSupportFragmentManager().findFragmentByTag("Loading"));
		shadowOf(cm).setActiveNetworkInfo(red);

		// 9 characters but not all digits: the server refuses it and its message is shown.
		telefono.setText("98300011a");
		r.findViewById(R.id.button1).performClick();
		hasta(() -> r.getSupportFragmentManager().findFragmentByTag("Aviso") != null);
		assertEquals("Teléfono no válido", mensaje(r, "Aviso"));
		assertFalse(r.isFinishing());
		// A refusal must leave the screen open and no user stored.
		assertNull(RalraNexPinchos.getDAO_DB().getUsuario());

		// The same refusal while the screen is in the background: the alert waits for its return.
		ActivityController<RegistrarActivity> c = Robolectric.buildActivity(RegistrarActivity.class, r.getIntent()).setup();
		List<Runnable> retenidas = new ArrayList<Runnable>();
		// The registration task is held in the list and run only after the screen has been paused,
		// saved and stopped; the "Aviso" dialog must then show once it resumes.
		ShadowPausedAsyncTask.overrideExecutor(retenidas::add);
		((EditText) c.get().findViewById(R.id.editText1)).setText("98300011a");
		c.get().findViewById(R.id.button1).performClick();
		c.pause().saveInstanceState(new Bundle()).stop();
		ShadowPausedAsyncTask.overrideExecutor(null);
		retenidas.get(0).run();
		Arranque.esperar(0);
		c.start().resume();
		assertEquals("Teléfono no válido", mensaje(c.get(), "Aviso"));
	}

	/** No local user, then the pincho screen's vote button, its offer to register and "yes". */
	static RegistrarActivity abrirRegistro() throws Exception {
		MainActivity main = Arranque.arrancar();
		// With no local user, the vote button offers registration instead of voting.
		sql("DELETE FROM Usuario");
		PinchoNewActivity p = abrirPincho(main, 0);
		p.findViewById(R.id.fab).performClick();
		AlertDialog oferta = dialogo(p, "Registrar");
		// The offer's message is the same "not registered" text the vote shows.
		assertEquals(p.getString(R.string.mes_NoRegistrado), mensaje(p, "Registrar"));
		vaciar();
		oferta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return (RegistrarActivity) Arranque.seguir(p, RegistrarActivity.class);
	}
}
