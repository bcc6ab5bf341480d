/*
 * Mutable bean for a padrino. Every field starts at its Java default (null, 0, 0.0 or false) and
 * changes only through its setter, which stores the value with no check or conversion. Callers
 * therefore fill it field by field and read it back through the matching getters.
 */
package com.RalraNex.a2012.modelo;

import java.util.ArrayList;

/**
 * A padrino and, when loaded by id, its participants. imagen and url_foto come from the same column.
 */
public class Padrino {

	/**
	 * Stays 0 until setId is called.
	 */
	private int id;
	private String nombre;
	private String direccion;
	private String telefono;
	private String urlWeb;
	private String imagen;
	private String descripcion;
	private String localidad;
	private String provincia;
	/**
	 * latitud and longitud stay 0.0 when never set, so this class alone cannot tell a zero pair
	 * from a missing position.
	 */
	private double latitud;
	private double longitud;
	private String url_foto;
	private String urlFacebook;
	private String urlTwitter;
	private boolean solidario;
	/**
	 * Null until setParticipantes runs. The setter keeps the caller's list object and the getter
	 * returns that same object, so changes made through either reference are seen here.
	 */
	private ArrayList<Participante> participantes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getUrlWeb() {
		return urlWeb;
	}

	public void setUrlWeb(String urlWeb) {
		this.urlWeb = urlWeb;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getUrl_foto() {
		return url_foto;
	}

	public void setUrl_foto(String url_foto) {
		this.url_foto = url_foto;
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

	public void setSolidario(boolean solidario) {
		this.solidario = solidario;
	}

	/**
	 * May return null, for instance when the padrino was not loaded by id.
	 */
	public ArrayList<Participante> getParticipantes() {
		return participantes;
	}

	public void setParticipantes(ArrayList<Participante> participantes) {
		this.participantes = participantes;
	}
}
