package com.RalraNex.a2012.modelo;

import com.RalraNex.a2012.datos.CommunicationServer;

/**
 * One contest entry (a row of Propuestas). puntuacion is its vote count; favorito and apuesta
 * say whether the user marked it as favourite or voted for it.
 */
public class Pincho {

	private int identificador;
	private String nombre;
	private String descripcion;
	private String foto;
	private boolean favorito;
	private boolean apuesta;
	private int puntuacion;

	public int getIdentificador() {
		return identificador;
	}

	public void setIdentificador(int identificador) {
		this.identificador = identificador;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	public boolean isApuesta() {
		return apuesta;
	}

	public void setApuesta(boolean apuesta) {
		this.apuesta = apuesta;
	}

	public int getPuntuacion() {
		return puntuacion;
	}

	public void setPuntuacion(int puntuacion) {
		this.puntuacion = puntuacion;
	}

	/**
	 * Server URL of the thumbnail, built from the pincho's identifier.
	 */
	public String getThumbnail() {
		return String.format(CommunicationServer.urlThumbnail, identificador);
	}
}
