/*
 * Mutable holder for the registered user's guid, phone, email and imei, filled through setters.
 */
package com.RalraNex.a2012.modelo;

/**
 * The registered user, as stored in table Usuario.
 */
public class Usuario {

	/**
	 * The test setup reads it through getUsuario to send votes with apostar.
	 */
	private String guid;
	private String telefono;
	private String email;
	private String imei;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
