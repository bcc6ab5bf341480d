/*
 * Checks the three share texts that RalraNexPinchos builds. The first pass uses server templates
 * stored in the preferences file named by app_name; the second removes those keys so the built-in
 * string resources and url_share apply. Names of up to 17 characters are kept whole. Longer ones
 * keep their first 16 characters plus "...", and the share URL follows after a space.
 */
package com.RalraNex.a2012;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.modelo.Pincho;
import com.zalsaro.Preferencias;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share texts: the server's %@ templates (stored by the sync) or the built-in ones, names cut, the share URL appended. */
@RunWith(RobolectricTestRunner.class)
public class MensajesCompartirTest {

	@Test
	public void mensajes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String fichero = app.getString(R.string.app_name);
		Pincho pincho = new Pincho();
		pincho.setNombre("Croqueta de jamón ibérico");
		//17 characters: kept whole
		Participante participante = new Participante(1, "Taberna La Espiga", "", "", "", "", "", 0, 0);
		Padrino padrino = new Padrino();
		padrino.setNombre("Panadería Hermanos Ayuso");

		// In each template, %@ is filled in order: for the pincho message, the pincho's name first
		// and then the participant's.
		Preferencias.SetAtributo(app, fichero, RalraNexPinchos.KEY_URLSHARE, "http://concurso.example/c/");
		Preferencias.SetAtributo(app, fichero, RalraNexPinchos.KEY_MENSAJEPINCHO, "Pruebo %@ de %@.");
		Preferencias.SetAtributo(app, fichero, RalraNexPinchos.KEY_MENSAJEPADRINO, "%@ apadrina.");
		Preferencias.SetAtributo(app, fichero, RalraNexPinchos.KEY_MENSAJE_PARTICIPANTE, "Voy a %@.");
		// "Croqueta de jamón ibérico" has 25 characters, so it becomes "Croqueta de jamó..." (16
		// characters plus "...").
		assertEquals("Pruebo Croqueta de jamó... de Taberna La Espiga. http://concurso.example/c/",
				RalraNexPinchos.getMensajePincho(app, pincho, participante));
		assertEquals("Panadería Herman... apadrina. http://concurso.example/c/", RalraNexPinchos.getMensajePadrino(app, padrino));
		// At 18 characters this name becomes "Taberna La Espig...", and the template's own period
		// then follows the ellipsis.
		participante = new Participante(1, "Taberna La Espigas", "", "", "", "", "", 0, 0);
		assertEquals("Voy a Taberna La Espig.... http://concurso.example/c/", RalraNexPinchos.getMensajeParticipante(app, participante));

		//Nothing stored (the sync never ran): the built-in templates and URL
		Field f = Preferencias.class.getDeclaredField("preferencias");
		// Preferencias keeps its SharedPreferences in a private static field, which is reached by
		// reflection so the stored keys can be removed.
		f.setAccessible(true);
		((SharedPreferences) f.get(null)).edit().remove(RalraNexPinchos.KEY_URLSHARE).remove(RalraNexPinchos.KEY_MENSAJEPINCHO)
				.remove(RalraNexPinchos.KEY_MENSAJEPADRINO).commit();
		// The participant built just above is the 18-character one, so the built-in pincho text
		// shows it cut.
		assertEquals(app.getString(R.string.mensaje_pincho, "Croqueta de jamó...", "Taberna La Espig...") + " " + app.getString(R.string.url_share),
				RalraNexPinchos.getMensajePincho(app, pincho, participante));
		assertEquals(app.getString(R.string.mensaje_padrino, "Panadería Herman...") + " " + app.getString(R.string.url_share),
				RalraNexPinchos.getMensajePadrino(app, padrino));
	}
}
