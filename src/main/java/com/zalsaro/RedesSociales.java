package com.zalsaro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * Sharing helpers aimed at specific apps by package name; each falls back to that app's store page
 * when the app is missing.
 */
public class RedesSociales {

	public static enum Aplicaciones { Whatsapp, Twitter, Facebook }
	
	/**
	 * Store pages opened when the matching app cannot take the share intent.
	 */
	private static String URL_PLAYGOOGLE_WHATSAPP="https://play.google.com/store/apps/details?id=com.whatsapp";
	private static String URL_PLAYGOOGLE_FACEBOOK="https://play.google.com/store/apps/details?id=com.facebook.katana";
	private static String URL_PLAYGOOGLE_TWITTER="https://play.google.com/store/apps/details?id=com.twitter.android";

	
	
	/**
	 * uri is a package name; NameNotFoundException is the only sign that the package is absent.
	 */
	private static boolean appInstalledOrNot(Context ctx, String uri) {
		PackageManager packageManager = ctx.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} 
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}
	
	/**
	 * Permite saber si una aplicación se encuentra instalada o no, ya sea RedesSociales o no
	 * @param ctx Contexto de la aplicación
	 * @param aplicacion la aplicación a comprobar
	 * @return true si está instalada, false Si no está instalada
	 */
	public static boolean isAppInstalada(Context ctx, Aplicaciones aplicacion) {
		if (aplicacion.equals(Aplicaciones.Whatsapp)) { return appInstalledOrNot(ctx, "com.whatsapp"); }
		if (aplicacion.equals(Aplicaciones.Twitter)) { return appInstalledOrNot(ctx, "com.twitter.android"); }
		if (aplicacion.equals(Aplicaciones.Facebook)) { return appInstalledOrNot(ctx, "com.facebook.katana"); }
		
		// Unreachable for the current enum values; it is kept as the answer for any value added
		// later.
		return false;
	}
	
	/**
	 * Compartir un mensaje mediante Whatsapp
	 * @param context Contexto de la aplicación
	 * @param title
	 * @param linkmessage
	 */
	public static void CompartirWhatsapp(Context context,String title, String linkmessage){
		Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
		// setPackage sends the intent only to this app, so ActivityNotFoundException below means
		// it is not installed or cannot take text/plain.
		whatsappIntent.setPackage("com.whatsapp");
		whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		if (linkmessage != null) {
			whatsappIntent.putExtra(Intent.EXTRA_TEXT, linkmessage);
		}
		whatsappIntent.setType("text/plain");
			try {
				context.startActivity(whatsappIntent);
			} catch (android.content.ActivityNotFoundException ex) {
				// The store page opens without an error toast because showErrorInToast is false;
				// the toast below reports the failure instead.
				Telefono.VerPaginaWeb(context,URL_PLAYGOOGLE_WHATSAPP, false);

				Toast.makeText(context,"Whatsapp have not been installed.",Toast.LENGTH_SHORT).show();
			}
	}

	/**
	 * Publish a comment on facebook profile
	 * @param context Contexto de la aplicación
	 * @param title Titulo de la publicación
	 * @param link
	 */
	public static void CompartirFacebook(Context context,String title, String link){
		Intent facebookIntent = new Intent(Intent.ACTION_SEND);
		facebookIntent.setType("text/plain");
		facebookIntent.setPackage("com.facebook.katana");
		facebookIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		// link is put in even when null, unlike CompartirWhatsapp, which skips a null message.
		facebookIntent.putExtra(Intent.EXTRA_TEXT, link);
		try {
			context.startActivity(facebookIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			Telefono.VerPaginaWeb(context,URL_PLAYGOOGLE_FACEBOOK, false);
			Toast.makeText(context, "Facebook have not been installed.",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Publish a comment on twitter profile
	 * @param context contexto de la aplicación
	 * @param message mensaje de la publicación
	 * @param file el fichero a adjuntar (puede ser nulo)
	 */
	public static void CompartirTwitter(Context context,String message, File file)
	{
		Intent twitterIntent = new Intent(Intent.ACTION_SEND);
		twitterIntent.putExtra(Intent.EXTRA_TEXT, message);
		if( file != null ) {
			// The file is attached as a file: URI while the type stays text/plain.
			twitterIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		twitterIntent.setType("text/plain");
		twitterIntent.setPackage("com.twitter.android");
		try	
		{
			context.startActivity(twitterIntent);
		}
		catch(android.content.ActivityNotFoundException ex)
		{
			Telefono.VerPaginaWeb(context,URL_PLAYGOOGLE_TWITTER, false);
			Toast.makeText(context, "Twitter have not been installed.",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Publish comment in other app like Facebook, whatsapp, etc.
	 * @param ctx Contexto de la aplicación
	 * @param texto Texto del mensaje
	 * @param uri Fichero (si hay)
	 * @return true si se completo realizar la acción
	 */
	public static boolean CompartirOtros(Context ctx, String texto, Uri uri) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, texto);
		if( uri != null ) {
			share.putExtra(Intent.EXTRA_STREAM, uri);
		}
		share.setType("text/plain");

		PackageManager pm = ctx.getPackageManager();
		// Resolving first means an empty match returns false instead of letting startActivity
		// throw.
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

		if(activityList.isEmpty()) {
			return false;
		} else {
			// Always shows the chooser, even when only one app matches.
			ctx.startActivity(Intent.createChooser(share, "Select"));
			return true;
		}
	}
	
}
