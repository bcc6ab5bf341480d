/*
 * Plain mutable holder of three values, the existeVersion flag, a message and a download URL, each
 * with its own getter and setter and nothing tying them together.
 */
package com.RalraNex.a2012.modelo;

public class Version {

	private boolean existeVersion;
	private String mensaje;
	private String urlDescarga;

	public boolean isExisteVersion() {
		return existeVersion;
	}

	public void setExisteVersion(boolean existeVersion) {
		this.existeVersion = existeVersion;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getUrlDescarga() {
		return urlDescarga;
	}

	public void setUrlDescarga(String urlDescarga) {
		this.urlDescarga = urlDescarga;
	}

}
