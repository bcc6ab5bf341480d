/*
 * Venue bean whose identity, name, address, phone, town and position are fixed by the constructor,
 * since they have no setters. The descriptive text, the image and social URLs and the pincho are
 * filled in later through setters.
 */
package com.RalraNex.a2012.modelo;

/**
 * A participating venue. Its pincho, when loaded, carries the same identifier.
 */
public class Participante {

	/**
	 * Set only from the constructor's id argument; getIdentificador is its only accessor.
	 */
	private int identificador;
	private String nombre;
	private String chef;
	private String direccion;
	private String telefono;
	private String poblacion;
	private String provincia;
	/**
	 * Fixed at construction; the share-text test passes 0, 0 where only the name matters.
	 */
	private double latitud;
	private double longitud;
	private String descripcion;
	private String urlImagen;
	private String urlFacebook;
	private String urlTwitter;
	private String urlWeb;
	/**
	 * Null until setPincho is called; the object passed in is stored as it is.
	 */
	private Pincho pincho;

	/**
	 * Takes chef, which also has a setter, and the eight values that have none. descripcion, the
	 * URLs and pincho stay null until set.
	 */
	public Participante(int id, String nombre, String chef, String direccion, String telefono, String poblacion, String provincia, double latitud, double longitud) {
		this.identificador = id;
		this.nombre = nombre;
		this.chef = chef;
		this.direccion = direccion;
		this.telefono = telefono;
		this.poblacion = poblacion;
		this.provincia = provincia;
		this.latitud = latitud;
		this.longitud = longitud;
	}

	public int getIdentificador() {
		return identificador;
	}

	public String getNombre() {
		return nombre;
	}

	public String getChef() {
		return chef;
	}

	public void setChef(String chef) {
		this.chef = chef;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getPoblacion() {
		return poblacion;
	}

	public String getProvincia() {
		return provincia;
	}

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getUrlImagen() {
		return urlImagen;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}

	public String getUrlFacebook() {
		return urlFacebook;
	}

	public void setUrlFacebook(String urlFacebook) {
		this.urlFacebook = urlFacebook;
	}

	public String getUrlTwitter() {
		return urlTwitter;
	}

	public void setUrlTwitter(String urlTwitter) {
		this.urlTwitter = urlTwitter;
	}

	public String getUrlWeb() {
		return urlWeb;
	}

	public void setUrlWeb(String urlWeb) {
		this.urlWeb = urlWeb;
	}

	public Pincho getPincho() {
		return pincho;
	}

	public void setPincho(Pincho pincho) {
		this.pincho = pincho;
	}
}
