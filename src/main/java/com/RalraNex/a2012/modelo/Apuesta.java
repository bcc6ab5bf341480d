/*
 * Holds one integer, FK_Pincho, with a plain getter and setter.
 */
package com.RalraNex.a2012.modelo;

public class Apuesta {

	int FK_Pincho;


	public int getFK_Pincho() {
		return FK_Pincho;
	}


	public void setFK_Pincho(int fkPincho) {
		FK_Pincho = fkPincho;
	}
	
	
}
