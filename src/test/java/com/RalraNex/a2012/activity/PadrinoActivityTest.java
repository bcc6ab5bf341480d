/*
 * One test opens the padrino screen directly with the "idPadrino" extra, as the map's "Ver ficha"
 * option builds it. It checks padrino 1's fields, the description dialog, the list of its
 * participants and where its contact buttons lead, then padrino 2's icons. It reuses
 * PinchoNewActivityTest's helpers; Preparacion.vaciar before a tap and siguiente after it read the
 * intent that tap started, and siguiente gives null when none was started.
 */
package com.RalraNex.a2012.activity;

import static com.RalraNex.a2012.activity.PinchoNewActivityTest.comprobarBotones;
import static com.RalraNex.a2012.activity.PinchoNewActivityTest.icono;
import static com.RalraNex.a2012.activity.PinchoNewActivityTest.mensaje;
import static com.RalraNex.a2012.Preparacion.siguiente;
import static com.RalraNex.a2012.activity.PinchoNewActivityTest.texto;
import static com.RalraNex.a2012.Preparacion.vaciar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Participante;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The padrino screen, opened with the intent the padrinos map builds for "Ver ficha". */
@RunWith(RobolectricTestRunner.class)
public class PadrinoActivityTest {

	@Test
	public void fichaPadrino() throws Exception {
		// Only starts the app and its data; the main screen it returns is not needed.
		Arranque.arrancar();
		PadrinoActivity a = abrirPadrino(1);
		assertEquals("Bodegas Valdelosa", texto(a, R.id.textView_Nombre));
		// The phone line is the label from resources, a colon and the number.
		assertEquals(a.getString(R.string.label_Telefono) + ": 983102030", texto(a, R.id.textView_Telefono));
		// Only the last paragraph of the description, on screen and in the dialog its tap opens.
		String ultimo = "Pone el rosado de la casa a todos los pinchos del concurso.";
		assertEquals(ultimo, texto(a, R.id.textView_Descripcion).trim());
		a.findViewById(R.id.textView_Descripcion).performClick();
		assertEquals(ultimo, mensaje(a, "Aviso").trim());

		ListView lista = a.findViewById(R.id.listView_Pinchos);
		assertEquals(2, lista.getCount());
		// Its participants' adapter, filter reset (null constraint): both stay.
		a.participantesAdapter.getFilter().filter(null);
		Arranque.esperar(200);
		assertEquals(2, a.participantesAdapter.getCount());
		// By participant name: Taberna D'Antaño (pincho 3) first.
		assertEquals("Tosta de morcilla y manzana", ((Participante) lista.getItemAtPosition(0)).getPincho().getNombre());
		vaciar();
		// Tapping row 0 must open the pincho screen of that participant's pincho.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, lista.getItemIdAtPosition(0));
		PinchoNewActivity pincho = (PinchoNewActivity) Arranque.seguir(a, PinchoNewActivity.class);
		assertEquals(3, pincho.getIntent().getIntExtra(PinchoNewActivity.PINCHO_ID, 0));
		assertEquals("Tosta de morcilla y manzana", texto(pincho, R.id.textView_Pincho_Nombre));

		// Five buttons paired by index with their targets: the phone one must open the dialer, the
		// other four a view of their URI.
		comprobarBotones(a, new int[] {R.id.imageView_PadrinoTelefono, R.id.imageView_PadrinoWeb, R.id.imageView_PadrinoFacebook,
				R.id.imageView_PadrinoTwitter, R.id.imageView_PadrinoMapa}, new String[] {"tel:983102030", "http://bodegasvaldelosa.example/",
				"https://www.facebook.com/BodegasValdelosaEjemplo", "https://twitter.com/ValdelosaEjemplo", "google.navigation:q=41.661,-4.718"});

		// Padrino 2 has no Twitter: grey icon and a tap does nothing.
		a = abrirPadrino(2);
		// Padrino 2 has Facebook, so its icon keeps the red drawable next to the grey Twitter one.
		assertEquals(R.drawable.ic_facebook_red_36dp, icono(a.findViewById(R.id.imageView_PadrinoFacebook)));
		assertEquals(R.drawable.ic_twitter_grey600_36dp, icono(a.findViewById(R.id.imageView_PadrinoTwitter)));
		vaciar();
		a.findViewById(R.id.imageView_PadrinoTwitter).performClick();
		assertNull(siguiente());
	}

	/** As MapaActivity's "Ver ficha" starts it. */
	static PadrinoActivity abrirPadrino(int id) throws Exception {
		// Starts the screen with only the "idPadrino" extra, as the map's option does.
		return (PadrinoActivity) Arranque.abrir(new Intent(RuntimeEnvironment.getApplication(), PadrinoActivity.class).putExtra("idPadrino", id));
	}
}
