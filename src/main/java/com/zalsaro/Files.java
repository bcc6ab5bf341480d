package com.zalsaro;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Files {

	/***
	 * Devuelve el contenido completo del fichero. Si no se puede leer, se devuelve null.
	 * @param file El fichero a leer.
	 */
	public static byte[] convertFileToByteArray(File file){
		byte[] datos = null;
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[8192];
			int nb = is.read(buffer, 0, 8192);
			while (nb > 0) {
				baos.write(buffer, 0, nb);
				nb = is.read(buffer, 0, 8192);
			}
			datos = baos.toByteArray();
		}
		catch (IOException e) {
			Log.e("com.zalsaro", "Error al leer el fichero: "+e.getMessage());
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
					Log.e("com.zalsaro", e.toString());
				}
			}
		}
		return datos;
	}

}
