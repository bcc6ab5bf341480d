package com.RalraNex.a2012.datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.modelo.Pincho;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local database rules the sync and the lists rest on. Each test leaves version 2 recorded, so the
 * next sync (server version 3) rebuilds the contest data.
 */
@RunWith(RobolectricTestRunner.class)
public class DAO_DBTest {

	private final DAO_DB db = RalraNexPinchos.getDAO_DB();

	@Test
	public void actualizarBaseDatos() throws Exception {
		db.getVersion();
		db.actualizarBaseDatos(2, new ArrayList<String>(List.of(
				"DELETE FROM Propuestas",
				"INSERT INTO Propuestas (ID, Nombre, Favorito, Apuestas, FK_Participante) VALUES (1, 'Uno', 0, 0, 1)",
				"INSERT INTO TablaQueNoExiste VALUES (1)",
				"INSERT INTO Propuestas (ID, Nombre, Favorito, Apuestas, FK_Participante)\r\n\tVALUES (2, 'Dos', 0, 0, 2)")));
		assertEquals(List.of(2, 1), ids(db.getPinchos()));
		assertEquals(2, db.getVersion());

		//An update that is the first call on a new instance
		Field instancia = DAO_DB.class.getDeclaredField("adaptadorBd");
		instancia.setAccessible(true);
		instancia.set(null, null);
		DAO_DB nueva = DAO_DB.getInstance(RuntimeEnvironment.getApplication());
		nueva.actualizarBaseDatos(2, new ArrayList<String>(List.of("DELETE FROM Propuestas",
				"INSERT INTO Propuestas (ID, Nombre, Favorito, Apuestas, FK_Participante) VALUES (3, 'Tres', 0, 0, 3)")));
		assertEquals(List.of(3), ids(nueva.getPinchos()));
		assertEquals(2, nueva.getVersion());
	}

	@Test
	public void busquedasYListas() {
		ArrayList<String> sql = new ArrayList<String>(List.of("DELETE FROM Propuestas"));
		//12 pinchos, ID n with n votes except 3 with none; 9 and 11 tie at 11 votes; favourites 2, 7, 10
		for (int id = 1; id <= 12; id++)
			sql.add("INSERT INTO Propuestas (ID, Nombre, Favorito, Apuestas, FK_Participante) VALUES (" + id + ", '"
					+ (id == 5 ? "Croqueta de setas" : id == 11 ? "croqueta de jamón" : "Tosta " + (char) ('A' + id)) + "', "
					+ (id == 2 || id == 7 || id == 10 ? 1 : 0) + ", " + (id == 3 ? 0 : id == 9 ? 11 : id) + ", " + id + ")");
		db.getVersion();
		db.actualizarBaseDatos(2, sql);

		assertEquals(List.of(12, 11, 9, 10, 8, 7, 6, 5, 4, 2, 1, 3), ids(db.getPinchos()));
		assertEquals(List.of(11, 5), ids(db.getPinchosBuscar("CROQUETA")));
		assertEquals(List.of(11, 5), ids(db.getPinchosBuscar("croq")));
		assertEquals(List.of(5), ids(db.getPinchosBuscar("de SETAS")));
		//Top 10 by votes (the tie's order is unspecified there): 1 is cut off
		ArrayList<Integer> votos = new ArrayList<Integer>();
		for (Pincho p : db.getPinchosValorados())
			votos.add(p.getPuntuacion());
		assertEquals(List.of(12, 11, 11, 10, 8, 7, 6, 5, 4, 2), votos);
		assertEquals(List.of(10, 7, 2), ids(db.getPinchosFavoritos()));

		assertTrue(db.Apostar(7));
		assertTrue(db.Apostar(4));
		assertEquals(4, db.getApuesta().getFK_Pincho());
		assertEquals(4, db.getPropuesta().getIdentificador());
		for (Pincho p : db.getPinchos())
			assertEquals(p.getIdentificador() == 4, p.isApuesta());

		//Pinchos without votes never enter the top list
		db.actualizarBaseDatos(2, new ArrayList<String>(List.of("UPDATE Propuestas SET Apuestas = 0 WHERE ID > 2")));
		assertEquals(List.of(2, 1), ids(db.getPinchosValorados()));
	}

	private static List<Integer> ids(List<Pincho> pinchos) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Pincho p : pinchos)
			ids.add(p.getIdentificador());
		return ids;
	}
}
