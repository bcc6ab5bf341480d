package com.RalraNex.a2012.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.ui.list.StringMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The fast-scroll sections of AdapterParticipantes (padrino screen) and the StringMatcher rules they use. */
@RunWith(RobolectricTestRunner.class)
public class ReglasListaTest {

	@Test
	public void seccionesParticipantes() {
		ArrayList<Participante> lista = new ArrayList<Participante>();
		for (String nombre : new String[] {"Zascandil", "7 Vinos", "Bar El Farolillo", "Dámaso"})
			lista.add(new Participante(lista.size() + 1, nombre, "", "", "", "", "", 0, 0));
		AdapterParticipantes adapter = new AdapterParticipantes(Robolectric.buildActivity(Activity.class).setup().get(), 0, lista);

		Object[] secciones = adapter.getSections();
		assertEquals(27, secciones.length);
		assertArrayEquals(new Object[] {"#", "A", "B", "C", "D"}, Arrays.copyOf(secciones, 5));
		assertEquals("Z", secciones[26]);

		String abc = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		assertEquals(1, adapter.getPositionForSection(0));  // "#": the name starting with a digit
		assertEquals(2, adapter.getPositionForSection(abc.indexOf('B')));
		assertEquals(2, adapter.getPositionForSection(abc.indexOf('C')));  // no C: falls back to B
		assertEquals(3, adapter.getPositionForSection(abc.indexOf('D')));
		assertEquals(3, adapter.getPositionForSection(abc.indexOf('Y')));  // back to D, the nearest earlier one
		assertEquals(1, adapter.getPositionForSection(abc.indexOf('A')));  // no A: falls back to "#"
		assertEquals(0, adapter.getPositionForSection(abc.indexOf('Z')));
	}

	@Test
	public void stringMatcher() {
		assertTrue(StringMatcher.match("Bar", ""));
		assertFalse(StringMatcher.match("Ba", "Bar"));
		assertFalse(StringMatcher.match(null, "B"));
		assertFalse(StringMatcher.match("Bar", null));
		assertTrue(StringMatcher.match("Bar", "Bar"));
		//Leading characters that differ are skipped, then the keyword must follow in one unbroken run
		assertTrue(StringMatcher.match("xab", "ab"));
		assertFalse(StringMatcher.match("axb", "ab"));
		//No retry after a broken run
		assertFalse(StringMatcher.match("aab", "ab"));
		assertFalse(StringMatcher.match("b", "B"));
	}
}
