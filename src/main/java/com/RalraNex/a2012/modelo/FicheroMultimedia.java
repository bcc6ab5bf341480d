/*
 * Describes one media item: its kind, name, URL, a separate URL for the image shown with it, a
 * description and an optional video subtype. Both constructors end in the six-argument one, which
 * turns an integer code into the subtype.
 */
package com.RalraNex.a2012.modelo;

public class FicheroMultimedia{

	private TipoArchivo Tipo;
	private String Nombre;
	private String URL;
	private String URLImagenTipo;
	private String Descripcion;
	private SubTipoVideo Subtipo;
	
	
	public enum TipoArchivo {
		NONE,
		PDF,
		IMAGEN,
		OTRO,
		VIDEO
	}
	public enum SubTipoVideo {
		VideoHtml,
		Video
	}
	
	
	public TipoArchivo getTipo() {
		return Tipo;
	}

	public void setTipo(TipoArchivo tipo) {
		this.Tipo = tipo;
	}

	public String getNombre() {
		return Nombre;
	}

	public void setNombre(String nombre) {
		this.Nombre = nombre;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String url) {
		this.URL = url;
	}

	/**
	 * Passes subtype -1 and an empty description, so items built this way get a null subtype.
	 */
	public FicheroMultimedia(TipoArchivo tipo, String nombre, String url,String urltipo) {
		this(tipo, nombre, url,urltipo,-1,"");
	}

	public FicheroMultimedia(TipoArchivo tipo, String nombre, String url,String urltipo,int subtipo,String descripcion) {
		
		this.Tipo = tipo;
		this.Nombre = nombre;
		this.URL = url;
		this.URLImagenTipo =urltipo;
		this.Descripcion = descripcion;
		
		// Code 1 gives VideoHtml and 2 gives Video; any other value, such as the -1 from the short
		// constructor, leaves Subtipo null.
		switch (subtipo) {
		case 1:
			Subtipo = SubTipoVideo.VideoHtml;
			break;
		case 2:
			Subtipo = SubTipoVideo.Video;
			break;
		default:
			Subtipo = null;
			break;
		}
	}

	public String getURLImagenTipo() {
		return URLImagenTipo;
	}

	public void setURLImagenTipo(String urlImagenTipo) {
		URLImagenTipo = urlImagenTipo;
	}

	public SubTipoVideo getSubtipo() {
		return Subtipo;
	}

	public void setSubtipo(SubTipoVideo subtipo) {
		this.Subtipo = subtipo;
	}

	public String getDescripcion() {
		return Descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.Descripcion = descripcion;
	}

	
}
