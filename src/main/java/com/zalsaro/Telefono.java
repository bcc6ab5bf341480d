package com.zalsaro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class Telefono {

	/**
	 * Open the phone wireless configuration
	 * @param ctx Contexto de la aplicación
	 */
	public static void OpenInternetConfiguration(Context ctx) {
		Intent intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS );
		ctx.startActivity(intent);
	}
	
	/**
	 * Open the phone configuration from GPS
	 * @param ctx Contexto de la aplicación
	 */
	public static void OpenGPSConfiguracion(Context ctx) {
		Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		ctx.startActivity(intent);
	}
	
	/**
	 * Permite saber si se encuentra usuario conectado a alguna red, sea el tipo que sea, el acceso a la misma para que pueda 
	 * usar el teléfono con conexión a internet
	 * @param ctx El contexto de la aplicación.
	 */
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, or, as the log says, when the state cannot be
		// read.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			Log.d("Error Applica2 Telefono", "No se ha podido conseguir el estado de la conexi\u00f3n. Revisar permisos.");
			return false;
		}
		// Connected is checked before available; any failing check gives false.
		if (!info.isConnected()) {
			Log.d("Error Applica2 Telefono", "No est\ufffd conectado.");
			return false;
		}
		if (!info.isAvailable()) {
			Log.d("Error Applica2 Telefono", "La red no est\ufffd disponible.");
			return false;
		};
		Log.d("Applica2 Telefono", "Tel\ufffdfono online!!");
		return true;
	}

	
	/**
	 * Se llama al número de teléfono definido
	 * @param ctx El contexto de la aplicación.
	 * @param telefono El número a llamar.
	 * @param showErrorInToast
	 */
	public static void call(Context ctx, String telefono, boolean showErrorInToast) {
		try{
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Spaces are removed, e.g. "612 34 56" becomes "tel:6123456"; telefono must not be
			// null, since that error is not caught.
			callIntent.setData(Uri.parse("tel:"+telefono.replace(" ", "")));
			ctx.startActivity(callIntent);
		}
		catch (ActivityNotFoundException ex) {
			Log.e("Error Applica2 Telefono", ex.getMessage());
			if(showErrorInToast)Toast.makeText(ctx,ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Permite conseguir el IMEI del teléfono móvil.
	 * @param ctx El contexto de la aplicación.
	 * @return El IMEI del teléfono.
	 */
	public static String getImei(Context ctx) {
		// Stays null when the telephony service is missing or the id is null or empty; callers
		// rely on null for the fallback.
		String imei=null;
		TelephonyManager tm=(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
	    if(tm==null){
	    	Log.d("Error Applica2 Telefono", "No se ha podido conseguir el estado del tel\u00e9fono. Revisar permisoso.");
	    }else{
	    	if(tm.getDeviceId()!=null && tm.getDeviceId().length()>0) imei=tm.getDeviceId();
	    }
	    return imei;
	}
	
	public static String getSerialId(Context ctx) {
		// Build.SERIAL exists only from API 9, so older versions get "", and a null serial also
		// gives "".
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
			if(Build.SERIAL!=null) return Build.SERIAL;
			else return "";
		}else{
			return "";
		}
	}
	
	public static String getIdentificadorDispositivo(Context ctx){
		// Uses the IMEI when there is one, otherwise the serial, so the result can be "" but is
		// never null.
		return getImei(ctx)!=null? getImei(ctx): getSerialId(ctx);
	}
	
	/**
	 * Permite conseguir la dirección ip del teléfono móvil.
	 * 
	 */
	public static String GetIP() {
		try {
			// Returns the first non-loopback address across all interfaces, which may be IPv6;
			// null when there is none or enumeration fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			Log.e("IP Address", ex.toString());
		}
		return null;
	}
	
	
	/**
	 * Permite mostrar la aplicación por defecto que permita ver la página web definida en url.
	 * @param ctx El contexto de la aplicación.
	 * @param url La url de la página web.
	 * @param showErrorInToast
	 */
	public static void VerPaginaWeb(Context ctx, String url, boolean showErrorInToast) {
		String uri=url;
		if(!uri.startsWith("http://") && !uri.startsWith("https://")) uri="http://"+uri;
		 try {
			Uri path = Uri.parse(uri);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, path);
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(browserIntent);
		} catch (NullPointerException | ActivityNotFoundException ex) {
			Log.d("Applica2 Telefono", "El formato de la url no es adecuado.");
			if(showErrorInToast)Toast.makeText(ctx,"Error: El formato de la url no es adecuado.", Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	 }
	
	/**
	 * Permite mostrar la aplicación por defecto que permita ver la foto seleccionada.
	 * @param ctx El contexto de la aplicación.
	 * @param path el path de la imagen
	 * @param showErrorInToast
	 */
	public static void VerFoto(Context ctx, String path, boolean showErrorInToast) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		try {
			File file = new File(path);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			ctx.startActivity(intent);
		} catch (Exception ex) {
			Log.d("Applica2 Telefono", "No se ha podido encontrar el fichero.");
			if(showErrorInToast)Toast.makeText(ctx,"Error: No se ha podido encontrar el fichero.", Toast.LENGTH_SHORT).show();
		}
	 }
	
	
	/**
	 * Permite abrir el galería de fotos o seleccionar una foto ... navegar.
	 * @param act La actividad de la aplicación.
	 */
	public static void VerFotos (Activity act) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The result arrives in the activity's onActivityResult with request code 10, which
		// callers must match.
		act.startActivityForResult(Intent.createChooser(intent,"Select Picture"), 10);
	}
	
	/**
	 * Envía un email a todos los contactos del array add.
	 * @param ctx El contexto donde está la aplicación.
	 * @param to Un array de todos los destinatarios.
	 * @param subject El asunto del email.
	 * @param emailText El texto del email.
	 */
	public static void EnviarEmail(Context ctx, String [] to, String subject, String emailText) {
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("text/html");
	    i.putExtra(Intent.EXTRA_EMAIL, to);
	    i.putExtra(Intent.EXTRA_SUBJECT, subject);
	    // The text is converted from HTML into styled text before it is put in the intent.
	    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailText));
	    try {
	        ctx.startActivity(Intent.createChooser(i, "Send mail..."));
	    } catch (android.content.ActivityNotFoundException ex) {
	        Log.d("Applica2 Telefono", "There are no email clients installed.");
	    }
	}
	
	/**
	 * Envía un SMS al número definido en el parametro destino con el contenido que se recibe en cuerpo. Si se recibe imagen se debe 
	 * especificar la uri de la imagen en el parametro imagen.
	 * @param ctx El contexto de la aplicación.
	 * @param destino El destino del SMS.
	 * @param cuerpo El cuerpo del SMS.
	 * @param imagen La imagen, si no hay ninguna debe estar a nulo.
	 */
	public static void EnviarSMS(Context ctx, String destino, String cuerpo, Uri imagen) {		
		 Intent smsIntent = new Intent(Intent.ACTION_SEND);
	     smsIntent.setType("vnd.android-dir/mms-sms");
	     if(imagen!=null) smsIntent.setType("image/png");
	     smsIntent.putExtra("address", destino);
	     smsIntent.putExtra("sms_body", cuerpo);
	    if(imagen!=null) smsIntent.putExtra(Intent.EXTRA_STREAM, imagen);
	    // Passes no chooser or NEW_TASK flag, and a failure to find a handler is not caught here.
	    ctx.startActivity(smsIntent); 
	}
	
	/**
	 * Permite compartir una imagen mediante android. Saldrá una ventana con la posibilidad de compartir en diferentes medios
	 * @param ctx El contexto de la aplicación donde se está.
	 * @param caption El asunto.
	 * @param body El cuerpo del mensaje.
	 * @param title El título del mensaje.
	 * @param imagen La uri de la imagen.
	 * 
	 */
	public static void shareImagen(Context ctx, String caption, String body, String title, Uri imagen) {
		Intent theIntent=new Intent(android.content.Intent.ACTION_SEND);
		theIntent.setType("image/*");

		theIntent.putExtra(android.content.Intent.EXTRA_STREAM, imagen);

		theIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, caption);
		theIntent.putExtra(android.content.Intent.EXTRA_TEXT, body); 

		ctx.startActivity(theIntent);
	}
	
	
}
