/*
 * Static HTTP helpers built on the Apache HttpClient that send form, multipart, JSON or raw-file
 * requests, or plain GETs, and hand back the response as a stream, a string or a file on disk. The
 * *Server methods build and execute the request and return the open response stream, or null on
 * failure; the *String and *File methods read that stream to its end in 8192-byte chunks, close
 * it, then decode the bytes or write them out. Each call creates its own DefaultHttpClient with a
 * 10-second connect timeout, and the form, multipart and GET variants also set a 10-second read
 * timeout. Failures are logged under the "com.zalsaro" tag and come back as null.
 */
package com.zalsaro;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Comunicaciones {
	/**
	 * Sends a form-encoded POST and reads the whole body into memory; a null stream from
	 * PostServer throws inside the try, so a failed request also returns null.
	 */
	public static String PostString(String link, HashMap<String, Object> parametrosSimples){
		InputStream is = Comunicaciones.PostServer(link, parametrosSimples);
		String respuesta=null;

	    try {
	 	    byte[] buffer = new byte[8192];
	 	    int nb = 0; 
	 	    // read returns -1 at end of stream, which ends the loop below.
	 	    nb = is.read(buffer, 0, 8192);

	 	    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	 	    while (nb > 0) { 
	 	      baos.write(buffer, 0, nb);
	 	      nb = is.read(buffer, 0, 8192);
	 	    }

	 	    is.close();
	 	   
	 	    // ISO-8859-1 maps each byte to exactly one char, so decoding never fails, but
	 	    // multi-byte UTF-8 text arrives as two or more chars per character.
	 	    respuesta = new String(baos.toByteArray(), "ISO-8859-1");
	    } 
	    catch (Exception e) { 
	    	Log.e("com.zalsaro", e.toString());
	    }
	    
		return respuesta;
	}
	
	/**
	 * Same reading as the form variant, but the request goes out as multipart with optional file
	 * parts.
	 */
	public static String PostString(String link, HashMap<String, Object> parametrosSimples, HashMap<String, String> ficheros){
		InputStream is = Comunicaciones.PostServer(link, parametrosSimples, ficheros);
		String respuesta=null;

	    try {
	 	    byte[] buffer = new byte[8192];
	 	    int nb = 0; 
	 	    nb = is.read(buffer, 0, 8192);

	 	    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	 	    while (nb > 0) { 
	 	      baos.write(buffer, 0, nb);
	 	      nb = is.read(buffer, 0, 8192);
	 	    }

	 	    is.close();
	 	   
	 	    respuesta = new String(baos.toByteArray(), "ISO-8859-1");
	    } 
	    catch (Exception e) { 
	    	Log.e("com.zalsaro", e.toString());
	    }
	    
		return respuesta;
	}
	
	/**
	 * Unlike the POST readers, this decodes the body as UTF-8.
	 */
	public static String GetString(String link){
		InputStream is = Comunicaciones.GetServer(link);
		String respuesta=null;							

	    try {
	 	    byte[] buffer = new byte[8192];
	 	    int nb = 0; 
	 	    nb = is.read(buffer, 0, 8192);

	 	    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	 	    while (nb > 0) { 
	 	      baos.write(buffer, 0, nb);
	 	      nb = is.read(buffer, 0, 8192);
	 	    }

	 	    is.close();
	 	   
	 	    respuesta = new String(baos.toByteArray(), "UTF-8");
	    } 
	    catch (Exception e) {
	    	Log.e("com.zalsaro", e.toString());
	    }
	    
		return respuesta;
	}
	
	/**
	 * Every map value is sent through toString, so a null value throws before the request is made.
	 * HashMap order decides the field order, which is unspecified.
	 */
	public static InputStream PostServer(String link, HashMap<String, Object> parametrosSimples){
		HttpParams httpparams = new BasicHttpParams();
		InputStream isr=null;
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpparams, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpparams, timeoutSocket);
		
		HttpClient httpClient = new DefaultHttpClient(httpparams);
		HttpPost postRequest = new HttpPost(link);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		if (parametrosSimples!=null){
			for (Map.Entry<String, Object> entry : parametrosSimples.entrySet()){
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
			}
		}
	    try {
	        UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
	        postRequest.setEntity(reqEntity);
	        HttpResponse response = httpClient.execute(postRequest);
	        
	        // The stream is returned open; the caller must read it and close it, or the connection
	        // stays in use.
	        isr=response.getEntity().getContent();
	    } 
	    catch (ClientProtocolException e) {
	        Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	    } 
	    catch (IOException e) {
	        Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	    }
	    catch (Exception e){ 
	    	Log.e("com.zalsaro", "Error en respuesta: "+e.getMessage());
	        e.printStackTrace();
	    }

	    return isr;
	}
	
	/**
	 * The ficheros map goes from part name to local file path. Text parts use the platform default
	 * charset, and each file is loaded fully into memory before sending.
	 */
	public static InputStream PostServer(String link, HashMap<String, Object> parametrosSimples, HashMap<String, String> ficheros){
		HttpParams httpparams = new BasicHttpParams();
		InputStream isr=null;
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpparams, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpparams, timeoutSocket);
		
		HttpClient httpClient = new DefaultHttpClient(httpparams);
		HttpPost postRequest = new HttpPost(link);
		
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.defaultCharset());
		
		if (parametrosSimples!=null){
			for (Map.Entry<String, Object> entry : parametrosSimples.entrySet()){
				try {
					reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue().toString(), Charset.defaultCharset()));
				} 
				catch (UnsupportedEncodingException e) {
					Log.e("com.zalsaro", "Error al convertir el par\ufffdmetro");
					e.printStackTrace();
				}
			}
		}
		
		if (ficheros!=null){
			for (Map.Entry<String, String> entry : ficheros.entrySet()){
				File file = new File(entry.getValue());
				byte[] data = Files.convertFileToByteArray(file);
				
				// The file's base name, not its full path, is sent as the part's filename.
				ByteArrayBody bab = new ByteArrayBody(data,file.getName());
				reqEntity.addPart(entry.getKey(), bab);
			}
		}

		postRequest.setEntity(reqEntity);

		HttpResponse response;
		
		// A failed execute returns null at once; only the later getContent failure falls through
		// to return the still-null isr.
		try {
			response = httpClient.execute(postRequest);
		} 
		catch (ClientProtocolException e) {
	    	Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return null;
		} 
		catch (IOException e) {
	        Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return null;
		}

	    try {
	    	isr=response.getEntity().getContent();
	    } 
	    catch (Exception e){ 
	    	Log.e("com.zalsaro", "Error en respuesta: "+e.getMessage());
	        e.printStackTrace();
	    }

	    return isr;
	}
	
	/**
	 * Any exception, including a bad URL, is logged and turned into null.
	 */
	public static InputStream GetServer(String link){
		HttpParams httpparams = new BasicHttpParams();
		InputStream isr=null;
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpparams, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpparams, timeoutSocket);
		
		HttpClient httpClient = new DefaultHttpClient(httpparams);
		HttpGet getRequest = new HttpGet(link);
		
		try {
	        HttpResponse respuesta = httpClient.execute(getRequest);
	        isr = respuesta.getEntity().getContent();
		}
		catch(Exception e) {
			Log.e("com.zalsaro", "Error al recibir la respuesta: "+e.getMessage());
			isr=null;
		}
	 		
		return isr;
	}

	/**
	 * Downloads the GET response into path, appending or overwriting as asked. It returns the File
	 * whenever the path exists afterwards, so a write that fails partway still returns the partly
	 * written file.
	 */
	public static File GetFile(String link, String path, boolean append){
		InputStream isr = GetServer(link);
		File archivo=null;

		// A failed request returns null without creating or touching the file.
		if (isr==null)
			archivo=null;
		else{
		    try {
		    	
		    	byte[] buffer = new byte[8192];
		    	int nb = 0; 
		    	FileOutputStream fous = new FileOutputStream(path, append);
		    	nb = isr.read(buffer, 0, 8192);
		    	
		    	while (nb > 0) { 
		    		fous.write(buffer, 0, nb);
		    		buffer = new byte[8192];
		    		nb = isr.read(buffer, 0, 8192);
		    	}
		    	
		    	isr.close();
		    	fous.close();
		    } 
		    catch (Exception e) {
		    	Log.e("com.zalsaro", "Error al convertir el archivo");
		    }
		    
		    archivo = new File(path);
		    
		    if (!archivo.exists())
		    	archivo=null;
	    }
		
		return archivo;
	}
	
	/**
	 * Posts only the simple parameters as multipart, since no file map is passed, and saves the
	 * response body the same way GetFile does.
	 */
	public static File PostFile(String link, String path, boolean append, HashMap<String, Object> parametrosSimples){
		InputStream isr = PostServer(link, parametrosSimples, null);
		File archivo=null;

		if (isr == null){
			archivo=null;
		}
		else{
			try {
				byte[] buffer = new byte[8192];
				int nb = 0;
				FileOutputStream fous= new FileOutputStream(path, append);
				
				nb = isr.read(buffer, 0, 8192);
				
				while (nb > 0) { 
					fous.write(buffer, 0, nb);
					buffer = new byte[8192];
					nb = isr.read(buffer, 0, 8192);
				}
				isr.close();
				fous.close();
				
			} 
			catch (Exception e) { 
				Log.e("com.zalsaro", "Error al convertir el archivo");
			}
			
			archivo = new File(path);
			
			if (!archivo.exists())
				archivo=null;
        }
		
		return archivo;
	}
	
	/**
	 * Sends the JSON text as a UTF-8 body with content type text/json. Only the connect timeout is
	 * set, so reading uses the client's default socket timeout.
	 */
	public static InputStream JSONPostServer(String link, JSONObject parametros){
		InputStream isr=null;
		
		StringEntity se=null;
	    try {
	    	se = new StringEntity(parametros.toString(), "UTF-8");
	    	se.setContentType("text/json;charset=UTF-8");
		} 
	    catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// isr is still null here, so this reports failure as null.
			return isr;
		}
	    
	    HttpParams httpparams = new BasicHttpParams();
	    int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpparams, timeoutConnection);
		HttpClient httpClient = new DefaultHttpClient(httpparams);
		HttpPost postRequest = new HttpPost(link);

		postRequest.setEntity(se);
		HttpResponse response;
		try {
			response = httpClient.execute(postRequest);
		} 
		catch (ClientProtocolException e) {
			Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return isr;
		} 
		catch (IOException e) {
			Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return isr;
		}
		
	    try {
	    	isr = response.getEntity().getContent();
	    }
	    catch (Exception e){ 
	    	Log.e("com.zalsaro", "Error en respuesta: "+e.getMessage());
	        e.printStackTrace();
	    }
	    
		return isr;

	}
	
	/**
	 * Same request as the JSONObject variant, with a JSON array as the body.
	 */
	public static InputStream JSONPostServer(String link, JSONArray parametros){
		InputStream isr=null;
		
		StringEntity se=null;
	    try {
	    	se = new StringEntity(parametros.toString(), "UTF-8");
	    	se.setContentType("text/json;charset=UTF-8");
		} 
	    catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return isr;
		}
	    
	    HttpParams httpparams = new BasicHttpParams();
	    int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpparams, timeoutConnection);
		HttpClient httpClient = new DefaultHttpClient(httpparams);
		HttpPost postRequest = new HttpPost(link);

		postRequest.setEntity(se);
		HttpResponse response;
		try {
			response = httpClient.execute(postRequest);
		} 
		catch (ClientProtocolException e) {
			Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return isr;
		} 
		catch (IOException e) {
			Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return isr;
		}
		
	    try {
	    	isr = response.getEntity().getContent();
	    }
	    catch (Exception e){ 
	    	Log.e("com.zalsaro", "Error en respuesta: "+e.getMessage());
	        e.printStackTrace();
	    }
	    
		return isr;

	}

	/**
	 * An unknown encoding name makes the String constructor throw, which is caught, so the result
	 * is null.
	 */
	public static String JSONPostString(String link, JSONObject parametros, String encoding){
		InputStream is = Comunicaciones.JSONPostServer(link, parametros);
		String respuesta=null;

	    try {
	 	    byte[] buffer = new byte[8192];
	 	    int nb = 0; 
	 	    nb = is.read(buffer, 0, 8192);

	 	    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	 	    while (nb > 0) { 
	 	      baos.write(buffer, 0, nb);
	 	      nb = is.read(buffer, 0, 8192);
	 	    }

	 	    is.close();
	 	   
	 	    respuesta = new String(baos.toByteArray(), encoding);
	    } 
	    catch (Exception e) { 
	    	Log.e("com.zalsaro", e.toString());
	    }
	    
		return respuesta;
	}
	
	public static String JSONPostString(String link, JSONArray parametros, String encoding){
		InputStream is = Comunicaciones.JSONPostServer(link, parametros);
		String respuesta=null;

	    try {
	 	    byte[] buffer = new byte[8192];
	 	    int nb = 0; 
	 	    nb = is.read(buffer, 0, 8192);

	 	    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	 	    while (nb > 0) { 
	 	      baos.write(buffer, 0, nb);
	 	      nb = is.read(buffer, 0, 8192);
	 	    }

	 	    is.close();
	 	   
	 	    respuesta = new String(baos.toByteArray(), encoding);
	    } 
	    catch (Exception e) { 
	    	Log.e("com.zalsaro", e.toString());
	    }
	    
		return respuesta;
	}
	
	/**
	 * Falls back to ISO-8859-1, matching the form POST readers.
	 */
	public static String JSONPostString(String link, JSONObject parametros){
		return JSONPostString(link,parametros,"ISO-8859-1");
	}
	
	public static String JSONPostString(String link, JSONArray parametros){
		return JSONPostString(link,parametros,"ISO-8859-1");
	}
	
	/**
	 * Streams the raw file as a chunked body, so no Content-Length is sent. The later
	 * setContentType replaces the type given to the constructor, so the header carries the second
	 * value. Only the connect timeout is set.
	 */
	public static String UploadFile(String link, File file){
		String respuesta=null;
		FileEntity fe = new FileEntity(file, "image/jpeg");
	    fe.setContentType("binary/octect-stream");
	    fe.setChunked(true);
		
	    HttpParams httpparams = new BasicHttpParams();
	    int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpparams, timeoutConnection);
		HttpClient httpClient = new DefaultHttpClient(httpparams);
		HttpPost postRequest = new HttpPost(link);

		postRequest.setEntity(fe);
		HttpResponse response;
		try {
			response = httpClient.execute(postRequest);
		} 
		catch (ClientProtocolException e) {
			Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return null;
		} 
		catch (IOException e) {
			Log.e("com.zalsaro", e.toString());
	        e.printStackTrace();
	        return null;
		}

	    try {
	 	    InputStream is = response.getEntity().getContent();
	 	    byte[] buffer = new byte[8192];
	 	    int nb = 0; 
	 	    nb = is.read(buffer, 0, 8192);

	 	    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	 	    while (nb > 0) { 
	 	      baos.write(buffer, 0, nb);
	 	      nb = is.read(buffer, 0, 8192);
	 	    }

	 	    is.close();
	 	   
	 	    // Each response byte becomes one char, the same as in PostString.
	 	    respuesta = new String(baos.toByteArray(), "ISO-8859-1");
	    } 
	    catch (Exception e) { 
	    	Log.e("com.zalsaro", e.toString());
	    }

		return respuesta;
	}
	
	/**
	 * Encodes the text as UTF-8 bytes and reads those bytes back as ISO-8859-1 chars. ASCII passes
	 * through unchanged, while "ñ" becomes the two bytes C3 B1 and so the two chars "Ã±". A null
	 * argument throws.
	 */
	public static String convertToUTF8(String cadena){
		String toReturn = null;
		try {
			toReturn = new String(cadena.getBytes("UTF-8"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
		}
		
		return toReturn;
	}
}
