/*
 * Carries the outcome of an operation: a message, a success flag and an optional result value.
 * Instances come only from the four static factories, which fix the flag to true or false. The
 * one-argument forms leave the value null, and only the value can change afterwards, through
 * setValor.
 */
package com.RalraNex.a2012.modelo;

public class ActionConfirmation {

	private String mensaje;
	private boolean correcto;
	private Object valor;

	public Object getValor() {
		return valor;
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}

	public String getMensaje() {
		return mensaje;
	}

	public boolean isCorrecto() {
		return correcto;
	}

	private ActionConfirmation(String mensaje, boolean correcto, Object valor) {
		this.mensaje = mensaje;
		this.correcto = correcto;
		this.valor = valor;
	}

	public static ActionConfirmation CreateSuccessConfirmation(String mensaje) {
		return new ActionConfirmation(mensaje, true, null);
	}

	public static ActionConfirmation CreateSuccessConfirmation(String mensaje,Object valor) {
		return new ActionConfirmation(mensaje, true, valor);
	}
	
	public static ActionConfirmation CreateFailureConfirmation(String mensaje) {
		return new ActionConfirmation(mensaje, false, null);
	}

	public static ActionConfirmation CreateFailureConfirmation(String mensaje,Object valor) {
		return new ActionConfirmation(mensaje, false, valor);
	}
}
