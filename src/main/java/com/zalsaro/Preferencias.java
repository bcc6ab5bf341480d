package com.zalsaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * A utility library to help with access shared prefrences
 */
public class Preferencias {

	/* Variables */
	static SharedPreferences preferencias;
	/** The file name preferencias was opened with. */
	static String nombre;
	
	  /**
	   * Devuelve el valor de la preferencia con el nombre especificado. Si no existe, 
	   * se devuelve null.
	   * @param ctx Contexto de la aplicación.
	   * @param name El nombre del fichero xml donde guardamos las propiedades.
	   * @param atributo El nombre de la propiedad a buscar (debe ser la propiedad tipo string).
	   * @return El valor de la configuración.
	   */

	public static String GetAtributoString(Context ctx, String name, String atributo){
	    // Si no hay ninguna instancia almacenada de preferencias
		if(preferencias==null || !name.equals(nombre)){
	    	// The instance is cached statically with its file name, and opened again for another name.
	    	nombre=name;
	    	preferencias=ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	    }
	    return preferencias.getString(atributo, null);
	}
	
	/**
	 * 	Devuelve los valores de la preferencia con el nombre especificado. Si no existe, 
	 * 	se devuelve una lista vacía (o null en versiones anteriores a Honeycomb).
	 * @param ctx Contexto de la aplicación.
	 * @param name Nombre del fichero xml donde se encuentra guardada la preferencia.
	 * @param atributo El nombre de la propiedad en el fichero xml.
	 * @return Conjunto de valores de la configuración.
	 */
	public static ArrayList<String> GetAtributosString(Context ctx, String name, String atributo){
		Set<String> conjunto = new HashSet<String>();
		ArrayList<String> valores = new ArrayList<String>();
	    // Si no hay ninguna instancia almacenada de preferencias
		if(preferencias==null || !name.equals(nombre)){
			nombre=name;
			preferencias=ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	    }
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, values are a native string set; a missing key returns the empty
			// default, so the result is an empty list, not null.
			conjunto=preferencias.getStringSet(atributo, conjunto);
		} else {
			// Before Honeycomb, values are stored as a JSON array string; a missing key or a
			// string that does not parse gives null.
			String temp = preferencias.getString(atributo, null);
			if (temp == null)
				return null;
			try {
				JSONArray jarray = new JSONArray(temp);
				for (int i = 0; i < jarray.length(); i++) {
					conjunto.add(jarray.getString(i));
				}
			}catch (Exception e) {
				return null;
			}
		}
		// Values go through a HashSet, so duplicates are dropped and the order is not kept.
		for(Object valor : conjunto.toArray())
			valores.add(valor.toString());
		return valores;
	}
	
	  /**
	   * Establece el valor de guardado en la configuración de preferencias especificada
	   * @param ctx Contexto de la aplicación.
	   * @param name El nombre del fichero de preferencias en donde guardemos la configuración.
	   * @param atributo El nombre del atributo con el que guardar el valor (debe ser la propiedad tipo string).
	   * @param valor El valor a guardar.
	   */
	public static void SetAtributo(Context ctx, String name, String atributo, String valor){
		// Si no hay ninguna instancia almacenada de preferencias
		if(preferencias==null || !name.equals(nombre)){
			nombre=name;
			preferencias=ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
		}	
		SharedPreferences.Editor editor;
	
		editor=preferencias.edit();
	    editor.putString(atributo, valor);
	    // commit writes synchronously and reports success, which is only logged; callers get no
	    // result back.
	    if(editor.commit()) Log.d(name, "Guardado el atributo "+atributo+" con valor: "+valor);
	    else Log.d(name, "Error al guardar el atributo "+atributo+" con valor: "+valor);
	}
	
	/**
	 * @param ctx El contexto de la aplicación.
	 * @param  name El nombre del fichero de preferencias en donde guardemos la configuración.
	 * @param atributo
	 * @param valores
	 */
	public static void SetAtributo(Context ctx, String name, String atributo, ArrayList<String> valores){
	    // Si no hay ninguna instancia almacenada de preferencias
		if(preferencias==null || !name.equals(nombre)){
	    	nombre=name;
	    	preferencias=ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	    }	
	    SharedPreferences.Editor editor;	
	    editor=preferencias.edit();
	    JSONArray jarray = new JSONArray();
		Set<String> conjunto = new HashSet<String>();
		// The storage format must match GetAtributosString for the same API level: a string set
		// here, a JSON array string below Honeycomb.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Duplicate entries in valores collapse into one in the set.
			for(String valor : valores)
				conjunto.add(valor);
			editor.putStringSet(atributo, conjunto);
		} else {
			for(String valor: valores)
				jarray.put(valor);
			editor.putString(atributo, jarray.toString());
		}
	    if(editor.commit()) Log.d(name, "Guardado el atributo "+atributo+" "+(Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.HONEYCOMB ? jarray.toString() : "valores multiples"));
	    else Log.d(name, "Error al guardar el atributo "+atributo+" "+(Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.HONEYCOMB ? jarray.toString() : "valores multiples"));
	}
	
}
