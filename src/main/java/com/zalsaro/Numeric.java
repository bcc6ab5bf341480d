package com.zalsaro;

public class Numeric {

	/***
	 * Devuelve el numero redondeado a un número entero.
	 * @param numero El número a redondear.
	 */
	public static int Redondear(double numero) {
	   // Rounds half up through Math.round, e.g. 2.5 gives 3 and -2.5 gives -2.
	   return (int)Redondear(numero, 0);
	}

	/***
	 * Devuelve el n&uacute;mero redondeado a un n&uacute;mero con decimales.
	 * @param numero El n&uacute;mero a redondear
	 * @param decimales La cantidad de decimales del n&uacute;mero
	 */
	public static double Redondear(double numero, int decimales) {
	   // Scale, round and scale back: 1.26 with 1 decimal gives 12.6, then 13, then 1.3.
	   return Math.round(Math.pow(10, decimales)*numero)/Math.pow(10, decimales);
	}
	
}
