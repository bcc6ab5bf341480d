/*
 * Stand-in for the contest web service at http://concurso.example/RalraNexPinchos2015/Servicio.svc/ (and the
 * images and pages of that host), which can't be had. It answers every path CommunicationServer builds from the
 * data file concurso/concurso.txt (a class path resource) and keeps the users and their votes in memory; the
 * images are plain placeholders made on the fly. It listens on port 80 of the address concurso.example resolves
 * to: 127.0.0.1 through the hosts file stubs/hosts (-Djdk.net.hosts.file). Only the JDK is used.
 */
package concurso;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ServidorConcurso {

	private static final String BASE = "/RalraNexPinchos2015/";
	private static final String SERVICIO = BASE + "Servicio.svc/";
	private static final String HOST = "http://concurso.example" + BASE;

	private static HttpServer servidor;

	//Datos del fichero: claves generales y registros por tipo (padrino, participante, documento, video)
	private static Map<String, String> general;
	private static Map<String, List<Map<String, String>>> registros;
	private static int version;

	//Estado en memoria: imei -> {guid, telefono, email}; guid -> id del pincho votado
	private static final Map<String, String[]> usuarios = new HashMap<String, String[]>();
	private static final Map<String, Integer> votos = new HashMap<String, Integer>();

	public static void main(String[] args) {
		arrancar();
	}

	public static synchronized void arrancar() {
		if (servidor != null)
			return;
		HttpServer nuevo;
		try {
			cargarDatos();
			nuevo = HttpServer.create(new InetSocketAddress(InetAddress.getByName("concurso.example"), 80), 0);
		} catch (BindException e) {
			//Otra copia de este servidor ya está atendiendo el puerto
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		nuevo.createContext("/", ServidorConcurso::atender);
		nuevo.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread hilo = new Thread(r, "ServidorConcurso");
			hilo.setDaemon(true);
			return hilo;
		}));
		nuevo.start();
		servidor = nuevo;
	}

	private static void cargarDatos() throws IOException {
		general = new LinkedHashMap<String, String>();
		registros = new HashMap<String, List<Map<String, String>>>();
		Map<String, String> actual = general;
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(
				ServidorConcurso.class.getResourceAsStream("/concurso/concurso.txt"), StandardCharsets.UTF_8))) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				linea = linea.strip();
				if (linea.isEmpty() || linea.startsWith("#"))
					continue;
				if (linea.startsWith("[")) {
					String[] cabecera = linea.substring(1, linea.length() - 1).split(" ");
					actual = new LinkedHashMap<String, String>();
					if (cabecera.length > 1)
						actual.put("id", cabecera[1]);
					registros.computeIfAbsent(cabecera[0], k -> new ArrayList<Map<String, String>>()).add(actual);
				} else {
					int igual = linea.indexOf('=');
					actual.put(linea.substring(0, igual).strip(), linea.substring(igual + 1).strip().replace("\\n", "\n"));
				}
			}
		}
		version = Integer.parseInt(general.get("version"));
	}

	private static List<Map<String, String>> lista(String tipo) {
		return registros.getOrDefault(tipo, new ArrayList<Map<String, String>>());
	}

	private static Map<String, String> participante(int id) {
		for (Map<String, String> p : lista("participante"))
			if (Integer.parseInt(p.get("id")) == id)
				return p;
		return null;
	}

	private static void atender(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		try {
			if (ruta.startsWith(BASE + "Servicio.svc"))
				servicio(ex, ruta.startsWith(SERVICIO) ? ruta.substring(SERVICIO.length()).split("/", -1) : new String[]{""});
			else if (ruta.startsWith(BASE + "imgs/") && (ruta.endsWith(".jpg") || ruta.endsWith(".png")))
				imagen(ex, ruta);
			else if (ruta.startsWith(BASE))
				responder(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>Concurso de Pinchos</title></head>"
						+ "<body><h1>Concurso de Pinchos de Valladolid 2015</h1></body></html>");
			else
				responder(ex, 404, "text/plain; charset=utf-8", "No encontrado");
		} catch (NumberFormatException e) {
			responder(ex, 404, "text/plain; charset=utf-8", "No encontrado");
		}
	}

	private static synchronized void servicio(HttpExchange ex, String[] s) throws IOException {
		String metodo = s[0];
		if (s.length == 2 && metodo.equals("necesitoActualizar")) {
			texto(ex, String.valueOf(Integer.parseInt(s[1]) < version));
		} else if (s.length == 2 && metodo.equals("actualizaciones")) {
			StringBuilder json = new StringBuilder("{\"NumeroVersion\":" + version + ",\"Consulta\":[");
			if (Integer.parseInt(s[1]) < version) {
				List<String> sentencias = sentenciasActualizacion();
				for (int i = 0; i < sentencias.size(); i++)
					json.append(i > 0 ? "," : "").append(cadena(sentencias.get(i)));
			}
			json(ex, json.append("]}").toString());
		} else if (s.length == 2 && metodo.equals("ranking")) {
			StringBuilder json = new StringBuilder("[");
			if (s[1].equals("ALL")) {
				for (Map<String, String> p : lista("participante"))
					json.append(json.length() > 1 ? "," : "").append("{\"Apuestas\":\"" + apuestas(Integer.parseInt(p.get("id")))
							+ "\",\"IDPropuesta\":\"" + p.get("id") + "\"}");
			} else {
				int id = Integer.parseInt(s[1]);
				if (participante(id) == null) {
					responder(ex, 404, "application/json; charset=utf-8", "null");
					return;
				}
				json.append("{\"Apuestas\":\"" + apuestas(id) + "\"}");
			}
			json(ex, json.append("]").toString());
		} else if (s.length == 2 && metodo.equals("RecetaAndroid")) {
			Map<String, String> p = participante(Integer.parseInt(s[1]));
			if (p == null)
				responder(ex, 404, "text/plain; charset=utf-8", "null");
			else
				texto(ex, p.getOrDefault("receta", ""));
		} else if (s.length == 2 && metodo.equals("usuario")) {
			String[] u = usuarios.get(s[1]);
			if (u == null)
				responder(ex, 404, "application/json; charset=utf-8", "null");
			else
				json(ex, "{\"GUID\":" + cadena(u[0]) + ",\"Telefono\":" + cadena(u[1]) + "}");
		} else if (s.length == 5 && metodo.equals("registrar")) {
			if (!s[3].matches("[0-9]{9,15}")) {
				json(ex, "{\"Value\":\"\\\"\\\"\",\"mensaje\":\"Teléfono no válido\",\"status\":-1}");
				return;
			}
			String[] u = usuarios.get(s[1]);
			String guid = u != null ? u[0] : UUID.randomUUID().toString();
			usuarios.put(s[1], new String[]{guid, s[3], s[4]});
			json(ex, "{\"Value\":" + cadena("\"" + guid + "\"") + ",\"mensaje\":\"Usuario registrado\",\"status\":0}");
		} else if (s.length == 3 && metodo.equals("apostar")) {
			boolean registrado = false;
			for (String[] u : usuarios.values())
				registrado |= u[0].equals(s[1]);
			if (!registrado)
				json(ex, "{\"mensaje\":\"Usuario no registrado\",\"status\":-1}");
			else if (!s[2].matches("[0-9]{1,9}") || participante(Integer.parseInt(s[2])) == null)
				json(ex, "{\"mensaje\":\"Pincho inexistente\",\"status\":-2}");
			else {
				votos.put(s[1], Integer.parseInt(s[2]));
				json(ex, "{\"mensaje\":\"Voto registrado\",\"status\":1}");
			}
		} else if (s.length == 2 && metodo.equals("multimedia")) {
			StringBuilder json = new StringBuilder("[");
			for (Map<String, String> d : lista("documento"))
				if (Integer.parseInt(d.get("tipo")) == Integer.parseInt(s[1]))
					json.append(json.length() > 1 ? "," : "").append("{\"Nombre\":" + cadena(d.get("nombre")) + ",\"Url\":" + cadena(d.get("url"))
							+ ",\"Tipo\":{\"UrlImagenTipo\":" + cadena(d.get("icono")) + "}}");
			json(ex, json.append("]").toString());
		} else if (s.length == 1 && metodo.equals("listadoVideos")) {
			StringBuilder json = new StringBuilder("[");
			for (Map<String, String> v : lista("video"))
				json.append(json.length() > 1 ? "," : "").append("{\"Descripcion\":" + cadena(v.get("descripcion")) + ",\"Imagen\":" + cadena(v.get("imagen"))
						+ ",\"Link\":" + cadena(v.get("link")) + ",\"TipoVideo\":" + Integer.parseInt(v.get("tipo")) + ",\"Titulo\":" + cadena(v.get("titulo")) + "}");
			json(ex, json.append("]").toString());
		} else if (s.length == 1 && metodo.equals("splash")) {
			json(ex, "[" + cadena(general.get("splash1")) + "," + cadena(general.get("splash2")) + "]");
		} else if (s.length == 1 && metodo.equals("MensajesShare")) {
			json(ex, "{\"URL\":" + cadena(general.get("share.url")) + ",\"Mensaje\":[" + cadena(general.get("share.pincho")) + ","
					+ cadena(general.get("share.padrino")) + "," + cadena(general.get("share.participante")) + "]}");
		} else if (s.length == 1 && metodo.equals("hayganadores")) {
			texto(ex, String.valueOf(Boolean.parseBoolean(general.get("ganadores"))));
		} else if (s.length == 3 && metodo.equals("compruebaVersionApp") && s[1].equals("1")) {
			boolean existe = Integer.parseInt(s[2]) < Integer.parseInt(general.get("app.version"));
			json(ex, "{\"ExisteVersion\":" + existe + ",\"Mensaje\":" + cadena(general.get("app.mensaje"))
					+ ",\"URLDescarga\":" + cadena(general.get("app.url")) + "}");
		} else {
			responder(ex, 404, "text/plain; charset=utf-8", "No encontrado");
		}
	}

	private static int apuestas(int idPincho) {
		int n = 0;
		for (int voto : votos.values())
			if (voto == idPincho)
				n++;
		return n;
	}

	/**
	 * Sentencias que llevan la base de datos de la app a la versión del fichero: borra los datos del concurso
	 * e inserta padrinos, participantes y sus pinchos (mismo ID que el participante).
	 */
	private static List<String> sentenciasActualizacion() {
		List<String> sql = new ArrayList<String>();
		sql.add("DELETE FROM Propuestas");
		sql.add("DELETE FROM Participantes");
		sql.add("DELETE FROM Padrinos");
		for (Map<String, String> p : lista("padrino")) {
			int id = Integer.parseInt(p.get("id"));
			sql.add("INSERT INTO Padrinos (ID, Nombre, Direccion, Telefono, urlweb, url_foto, Descripcion, Localidad, Provincia, Latitud, Longitud, "
					+ "urltwitter, urlfacebook, Solidario, FK_Premio) VALUES (" + id + ", " + sql(p, "nombre") + ", " + sql(p, "direccion") + ", "
					+ sql(p, "telefono") + ", " + sql(p, "web") + ", " + sql(HOST + "imgs/padrinos/" + id + ".jpg") + ", " + sql(p, "descripcion") + ", "
					+ sql(p, "localidad") + ", " + sql(p, "provincia") + ", " + Double.parseDouble(p.get("latitud")) + ", "
					+ Double.parseDouble(p.get("longitud")) + ", " + sql(p, "twitter") + ", " + sql(p, "facebook") + ", "
					+ Integer.parseInt(p.get("solidario")) + ", NULL)");
		}
		for (Map<String, String> p : lista("participante")) {
			int id = Integer.parseInt(p.get("id"));
			sql.add("INSERT INTO Participantes (ID, Nombre, Chef, Direccion, Telefono, Poblacion, Provincia, Longitud, Latitud, FK_Padrino, "
					+ "urlImagen, urltwitter, urlfacebook, Descripcion, urlweb) VALUES (" + id + ", " + sql(p, "nombre") + ", " + sql(p, "chef") + ", "
					+ sql(p, "direccion") + ", " + sql(p, "telefono") + ", " + sql(p, "poblacion") + ", " + sql(p, "provincia") + ", "
					+ Double.parseDouble(p.get("longitud")) + ", " + Double.parseDouble(p.get("latitud")) + ", " + Integer.parseInt(p.get("padrino")) + ", "
					+ sql(HOST + "imgs/participantes/" + id + ".jpg") + ", " + sql(p, "twitter") + ", " + sql(p, "facebook") + ", "
					+ sql(p, "descripcion") + ", " + sql(p, "web") + ")");
			sql.add("INSERT INTO Propuestas (ID, Nombre, Descripcion, Url_Foto, Favorito, Apuestas, FK_Participante) VALUES (" + id + ", "
					+ sql(p, "pincho") + ", " + sql(p, "pincho.descripcion") + ", " + sql(HOST + "imgs/fotos/P" + id + ".jpg") + ", 0, 0, " + id + ")");
		}
		return sql;
	}

	private static String sql(Map<String, String> registro, String clave) {
		return sql(registro.getOrDefault(clave, ""));
	}

	private static String sql(String valor) {
		return "'" + valor.replace("'", "''") + "'";
	}

	//Cadena JSON entre comillas
	private static String cadena(String valor) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : valor.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	//Imagen de relleno de 64x64 de un color por carpeta
	private static void imagen(HttpExchange ex, String ruta) throws IOException {
		String[] partes = ruta.split("/");
		String formato = ruta.endsWith(".png") ? "png" : "jpg";
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((partes[partes.length - 2].hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, formato, bytes);
		responder(ex, 200, formato.equals("png") ? "image/png" : "image/jpeg", bytes.toByteArray());
	}

	private static void json(HttpExchange ex, String cuerpo) throws IOException {
		responder(ex, 200, "application/json; charset=utf-8", cuerpo);
	}

	private static void texto(HttpExchange ex, String cuerpo) throws IOException {
		responder(ex, 200, "text/plain; charset=utf-8", cuerpo);
	}

	private static void responder(HttpExchange ex, int codigo, String tipo, String cuerpo) throws IOException {
		responder(ex, codigo, tipo, cuerpo.getBytes(StandardCharsets.UTF_8));
	}

	private static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}
}
