/*
 * Votes for pincho 6 on the server, empties four local tables with version 0 recorded, and blanks
 * six preferences. It then starts the app with a sync pending. The checks afterwards prove that
 * the sync alone rebuilt this state: database version 3, the row counts, a ranking with the single
 * vote, each preference's expected value, the server's winners and version answers, and a local
 * user with a phone number and a guid.
 */
package com.RalraNex.a2012.datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.Preparacion;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.modelo.Pincho;
import com.RalraNex.a2012.modelo.Version;
import com.zalsaro.Preferencias;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync the data splash runs fills the local database and the preferences from the server. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {

	private static final String SERVIDOR = "http://concurso.example/RalraNexPinchos2015/";

	@Test
	public void sincronizar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String fichero = app.getString(R.string.app_name);
		DAO_DB db = RalraNexPinchos.getDAO_DB();
		Preparacion.servidorYPermisos();
		// The vote is cast before the sync, so the ranking the sync downloads holds exactly one
		// vote, on 6.
		Preparacion.votar(6);
		//Local database emptied and out of date, no local user, preferences blank
		db.actualizarBaseDatos(0, new ArrayList<String>(List.of("DELETE FROM Usuario",
				"DELETE FROM Propuestas", "DELETE FROM Participantes", "DELETE FROM Padrinos")));
		// No user exists now, so any user found after the start was created by the sync.
		assertNull(db.getUsuario());
		String[][] preferencias = {{"URLSHARE", SERVIDOR},
				{"MENSAJEPINCHO", "Estoy probando el pincho %@ de %@ en el Concurso de Pinchos de Valladolid."},
				{"MENSAJEPADRINO", "%@ apadrina el Concurso de Pinchos de Valladolid."}, {"MENSAJEPARTICIPANTE", "Esta noche me voy de pinchos a %@."},
				{"URL_SPLASH1", SERVIDOR + "imgs/splash/cartel2015-1.jpg"}, {"URL_SPLASH2", SERVIDOR + "imgs/splash/cartel2015-2.jpg"}};
		// Each key is set to an empty string, so the later match against p[1] can only pass if the
		// sync wrote the value.
		for (String[] p : preferencias)
			Preferencias.SetAtributo(app, fichero, p[0], "");
		Preparacion.sincronizacionPendiente();

		Arranque.arrancar();

		// The update above left version 0 recorded; the sync moves it to 3.
		assertEquals(3, db.getVersion());
		assertEquals(7, db.getPinchos().size());
		assertEquals(7, db.getParticipantes().size());
		assertEquals(4, db.getPadrinos().size());
		//Ranking: the device's vote is the server's only one
		for (Pincho p : db.getPinchos())
			assertEquals(p.getIdentificador() == 6 ? 1 : 0, p.getPuntuacion());
		for (String[] p : preferencias)
			assertEquals(p[1], Preferencias.GetAtributoString(app, fichero, p[0]));
		CommunicationServer com = RalraNexPinchos.getCommunication();
		// The server reports no winners, and reports a newer app version with its download address
		// and message.
		assertFalse(com.hayGanadores());
		Version version = com.ultimaVersion();
		assertTrue(version.isExisteVersion());
		assertEquals(SERVIDOR + "descargas/RalraNexPinchos.apk", version.getUrlDescarga());
		assertTrue(version.getMensaje().startsWith("Hay una nueva versión"));
		assertEquals("983000111", db.getUsuario().getTelefono());
		assertFalse(db.getUsuario().getGuid().isEmpty());
	}
}
