/*
 * Handles the app's exchanges with its contest web service through one lazily created shared
 * instance. Each endpoint URL is a common base plus a path, and the string fetched through
 * Comunicaciones.GetString is parsed as JSON or a boolean. The results go into the local DAO_DB,
 * into Preferencias, or back to the caller. SincronizarBaseDatos is the main pass: it asks whether
 * the local schema version is outdated and applies the server's statements if so, then refreshes
 * the ranking, share messages, winners flag, splash URLs, app version info and user record, in
 * that order. Its outcome is read later through hayGanadores, ultimaVersion and
 * isActualizacionCompletada, while the public fetchers can be called on their own and return null,
 * -1, false or a failure confirmation instead of throwing.
 */
package com.RalraNex.a2012.datos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.ActionConfirmation;
import com.RalraNex.a2012.modelo.FicheroMultimedia;
import com.RalraNex.a2012.modelo.FicheroMultimedia.TipoArchivo;
import com.RalraNex.a2012.modelo.Version;
import com.zalsaro.Comunicaciones;
import com.zalsaro.Preferencias;
import com.zalsaro.Telefono;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta clase sirve para gestionar toda la comunicacion con el servidor de la aplicación.
 *
 */
public class CommunicationServer {
	/**
	 * Base of every endpoint below. Static fields initialise in textual order, so this must stay
	 * declared before the URLs built from it.
	 */
	private static String servidor = "http://concurso.example/RalraNexPinchos2015/Servicio.svc/";
	//SERVICIOS
	private static String urlApostar = servidor + "apostar/";
	/**
	 * The local database version number is appended, and the reply body is read as a boolean.
	 */
	private static String urlVersion = servidor + "necesitoActualizar/"; 
	/**
	 * The local version is appended, and the reply is a JSON object with "NumeroVersion" and a
	 * "Consulta" array of statements.
	 */
	private static String urlActualizaciones = servidor + "actualizaciones/"; 
	/**
	 * Followed either by a single pincho id or by the literal "ALL" for the whole ranking.
	 */
	private static String urlRanking = servidor + "ranking/";
	private static String urlReceta = servidor + "RecetaAndroid/";
	private static String urlGetUsuario = servidor + "usuario/";
	/**
	 * The installed versionCode is appended after this fixed path.
	 */
	private static String urlNuevaVersion = servidor + "compruebaVersionApp/1/";
	private static String urlMensajesShare = servidor + "MensajesShare";
	private static String urlRegistrar = servidor + "registrar/";
	/**
	 * Followed by a TipoArchivo ordinal, so reordering that enum changes which list the server is
	 * asked for.
	 */
	private static String urlDocumentos = servidor + "multimedia/";
	private static String urlGanadores = servidor + "hayganadores";
	private static String urlSplash = servidor + "splash";
	private static String urlVideosServidor = servidor + "listadoVideos";

	/**
	 * External JSON video feed; convertJSONToVideos expects its feed.entry layout.
	 */
	private static String urlVideos = "https://gdata.youtube.com/feeds/api/videos?author=CanalEjemplo&alt=json";
	/**
	 * Format pattern with one %d placeholder to be filled with a number.
	 */
	public static final String urlThumbnail = "http://concurso.example/RalraNexPinchos2015/imgs/thumbnails/tnP%d.jpg";

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CommunicationServer instance;
	private DAO_DB db;
	/**
	 * Set on each sync from getGanadores; false until the first sync runs.
	 */
	private boolean mostrarGanadores;
	/**
	 * Static and only ever set to true, either at the end of a sync or at once when offline, so
	 * anyone polling isActualizacionCompletada stops waiting even without network.
	 */
	private static boolean actualizadaBaseDatos;
	private Context ctx;
	/**
	 * Null before the first sync, or when the version request fails.
	 */
	private Version version;
	
	
	/**
	 * The database comes from the application-wide accessor, and the context is kept for strings,
	 * connectivity checks and preferences.
	 */
	private CommunicationServer(Context ctx){
		this.db = RalraNexPinchos.getDAO_DB();
		this.ctx = ctx;
	}
	
	
	/**
	 * Se encarga de proporcionar una única instancia del objeto CommunicationServer
	 * @param ctx Es el contexto necesario para la comunicación con el servidor 
	 * @return Devuelve una instancia del objeto CommunicationServer
	 */
	public static CommunicationServer getInstance(Context ctx){
		// Once the instance exists, the ctx passed by later callers is ignored and the first
		// caller's context is kept.
		if(instance == null)
			instance = new CommunicationServer(ctx);
		return instance;
	}
	
	/**
	 * Sincroniza los datos de la base de datos con los del servidor y 
	 * actualiza todas las variables de la aplicación. 
	 */
	public void SincronizarBaseDatos(){
		
		// Offline: the sync is marked complete without fetching anything, so the locally stored
		// data stays as it was.
		if (!Telefono.isOnline(ctx)){
			//TODO: Establecer algún tipo de mensaje al usuario para informarle de que no se puede acceder.
			Log.i(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
			actualizadaBaseDatos = true;
			return;
		}
		
		// The local schema version is sent to the server, and its answer decides whether the
		// statements are fetched.
		int version = db.getVersion();
		boolean actualizar = CheckVersion(ctx,version);
			
		if (actualizar){	
			Log.d(ctx.getString(R.string.app_name), "Tenemos que actualizar los datos.");
			Log.d(ctx.getString(R.string.app_name), "Inicio de la solicitud de datos.");
			// Null when the request or the parsing failed, in which case the local database is
			// left untouched.
			VersionBD vbd = ActualizarBaseDatos(ctx, version);
			Log.d(ctx.getString(R.string.app_name), "Fin de solicitud de datos.");
			if (vbd!=null){
				// This local variable shadows the db field and comes from DAO_DB.getInstance(ctx).
				DAO_DB db = DAO_DB.getInstance(ctx);
				Log.d(ctx.getString(R.string.app_name), "Inicio de la actualización");
				// Runs the statements and stores the new version number, which the next
				// CheckVersion call will send.
				db.actualizarBaseDatos(vbd.getVersionBD(), vbd.getSentencias());
				Log.d(ctx.getString(R.string.app_name), "Fin de la actualización");				
			}
		}else{
			Log.d(ctx.getString(R.string.app_name), "No necesita actualizar la versión.");
		}
		
		//Actualizamos el ranking
		Log.d(ctx.getString(R.string.app_name), "Inicio de la actualizacion del ranking.");
		// The ranking is refreshed whether or not a schema update happened, and its boolean result
		// is ignored.
		ActualizarRanking();
		Log.d(ctx.getString(R.string.app_name), "Fin de la actualizacion del ranking.");
		
		//Obtenemos los mensajes de compartir
		getListadoMensajesShare();
		
		//Obtenemos los ganadores
		if(getGanadores()){
			mostrarGanadores = true;
			Log.d(ctx.getString(R.string.app_name), "Hay ganadores.");
		}
		else{
			mostrarGanadores = false;
			Log.d(ctx.getString(R.string.app_name), "No hay ganadores.");
		}

		// The ActionConfirmation is only used for logging; a failure does not stop the remaining
		// steps.
		if(actualizarUrlSplash().isCorrecto())
			Log.d(ctx.getString(R.string.app_name), "Urls de splash actualizadas correctamente");
		else
			Log.d(ctx.getString(R.string.app_name), "Error al actualizar");
		
		//Obtenemos la última versión
		this.version = getUltimaVersion(ctx);
		
		//Obtenemos los datos del usuario
		getUsuario();
		
		// Set only after every step above has returned.
		actualizadaBaseDatos = true;
	}
	
	
	public boolean hayGanadores(){
		return mostrarGanadores;
	}
	
	public Version ultimaVersion(){
		return this.version;
	}
	
	public boolean isActualizacionCompletada(){
		return actualizadaBaseDatos;
	}
	
	/**
	 * A null response, or any body other than "true", yields false, so no schema update is
	 * attempted.
	 */
	private boolean CheckVersion(Context ctx, int version){
		boolean actualizar = false;

		//Obtener la consulta y hacer el proceso.

		String responseversion = Comunicaciones.GetString(urlVersion + version);

		if (responseversion!=null){

			try{
				Log.d(ctx.getString(R.string.app_name), "Versión de base de datos: " + version);
				// Boolean.parseBoolean does not throw: it returns true only for "true" in any
				// letter case. For example, "True" gives true, while "1" or "yes" give false.
				actualizar = Boolean.parseBoolean(responseversion);
			}catch (Exception e) {
				Log.d(ctx.getString(R.string.app_name), "Error al procesar la respuesta del servidor.");
			}

		}else{
			Log.d(ctx.getString(R.string.app_name), "Error al recibir resputa del servidor.");
		}

		return actualizar;
	}

	/**
	 * Returns null both on a missing response and on any parse failure, so the caller only has to
	 * check for null.
	 */
	private VersionBD ActualizarBaseDatos(Context ctx, int version){

		VersionBD vbd = null;

		String respuesta = Comunicaciones.GetString(urlActualizaciones +version);

		if (respuesta!=null){

			try
			{
				vbd = convertJSONToVersionBD(respuesta);
			}
			catch (Exception e)
			{
				Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta de las actualizaciones.");
			}

		}else{
			Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
		}

		return vbd;
	}

	/**
	 * Asks for the IMAGEN list. Returns null when offline, on a null response or on any parse
	 * failure; an empty server array gives an empty list.
	 */
	public ArrayList<FicheroMultimedia> getListadoImagenes(){

		// The enum ordinal is sent as the path segment the server uses to pick the file type.
		final String TIPO = String.valueOf(TipoArchivo.IMAGEN.ordinal());

		String respuesta = Comunicaciones.GetString(urlDocumentos + TIPO);

		ArrayList<FicheroMultimedia> ficheros = null;

		if(!Telefono.isOnline(ctx))
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		else {
			
			if (respuesta!=null)
			{

				try
				{
					ficheros = convertJSONToFicheroMultimedia(respuesta, FicheroMultimedia.TipoArchivo.IMAGEN);
				}
				catch (Exception e)
				{
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta del ranking del pincho.");
				}

			}
			else
				Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
		}
		return ficheros;
	}
	
	/**
	 * Sends the installed versionCode, or 1 if the package lookup throws. Returns null when there
	 * is no response or the JSON cannot be parsed.
	 */
	private Version getUltimaVersion(Context ctx){
		int versionNumber = 1;
		try {
			// Flags 0 request only the basic package info, which is enough for versionCode.
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionNumber = pinfo.versionCode;    
		}
		catch (Exception e){
		}
		
		String resultado = Comunicaciones.GetString(urlNuevaVersion + String.valueOf(versionNumber));
		Version version = null;
		if(resultado!=null){
			try{
				JSONObject jObject = new JSONObject(resultado);
				version= new Version();
				// A missing key throws here or below after version has already been created, so
				// the returned object keeps only the fields set before that key.
				version.setExisteVersion(jObject.getBoolean("ExisteVersion"));
				version.setMensaje(jObject.getString("Mensaje"));
				version.setUrlDescarga(jObject.getString("URLDescarga"));
			}catch (Exception e) {
				//No necesitamos hacer nada
			}
		}
		return version;
	}

	

	/**
	 * Same flow as getListadoImagenes, using the PDF ordinal.
	 */
	public ArrayList<FicheroMultimedia> getListadoDocumentos(){
		final String TIPO = String.valueOf(TipoArchivo.PDF.ordinal());

		String respuesta = Comunicaciones.GetString(urlDocumentos + TIPO);

		ArrayList<FicheroMultimedia> ficheros = null;

		if(!Telefono.isOnline(ctx))
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		else {
			
			if (respuesta!=null)
			{

				try
				{
					ficheros = convertJSONToFicheroMultimedia(respuesta, TipoArchivo.PDF);
				}
				catch (Exception e)
				{
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta del ranking del pincho.");
				}

			}
			else
				Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
		}
		return ficheros;
	}

	
	/**
	 * Each entry of the server's list becomes a VIDEO FicheroMultimedia carrying its title, link,
	 * image, video type and description.
	 */
	public ArrayList<FicheroMultimedia> getListadoVideosServidor(){
		
		
		String respuesta = Comunicaciones.GetString(urlVideosServidor);

		ArrayList<FicheroMultimedia> ficheros = null;

		if(!Telefono.isOnline(ctx))
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		else {
			if (respuesta!=null)
			{

				try
				{
					ficheros = convertJSONToVideosServidor(respuesta);
				}
				catch (Exception e)
				{
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta del ranking del pincho.");
				}

			}
			else
				Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
		}
		return ficheros;
	}
		
	/**
	 * Reads the external feed; the result is null offline, on a null response or if any entry is
	 * malformed.
	 */
	public ArrayList<FicheroMultimedia> getListadoVideos(){
		
		
		String respuesta = Comunicaciones.GetString(urlVideos);

		ArrayList<FicheroMultimedia> ficheros = null;

		if(!Telefono.isOnline(ctx))
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		else {
			if (respuesta!=null)
			{

				try
				{
					ficheros = convertJSONToVideos(respuesta);
				}
				catch (Exception e)
				{
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta del ranking del pincho.");
				}

			}
			else
				Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
		}
		return ficheros;
	}
	
	
	/**
	 * Stores the share URL and the three messages at positions 0, 1 and 2 of "Mensaje" in
	 * preferences under the app name. Any failure is ignored, and the values stored earlier stay
	 * in place.
	 */
	private void getListadoMensajesShare(){
		String resultado = Comunicaciones.GetString(urlMensajesShare);

		if(resultado!=null){
			try
			{
				JSONObject jObject = new JSONObject(resultado);
				JSONArray jArray = jObject.getJSONArray("Mensaje");
				
				// The URL is written before the array indices are read, so an array shorter than
				// three still updates the URL and any earlier messages before the exception stops
				// the rest.
				Preferencias.SetAtributo(ctx, ctx.getString(R.string.app_name), RalraNexPinchos.KEY_URLSHARE, jObject.getString("URL"));
				Preferencias.SetAtributo(ctx, ctx.getString(R.string.app_name), RalraNexPinchos.KEY_MENSAJEPINCHO, jArray.getString(0));
				Preferencias.SetAtributo(ctx, ctx.getString(R.string.app_name), RalraNexPinchos.KEY_MENSAJEPADRINO, jArray.getString(1));
				Preferencias.SetAtributo(ctx, ctx.getString(R.string.app_name), RalraNexPinchos.KEY_MENSAJE_PARTICIPANTE, jArray.getString(2));
				
			}catch (Exception e) {
				//No necesitamos hacer nada
			}
		}
	}

	
	/**
	 * Returns false when offline, on a null response, or for any body other than "true".
	 */
	private boolean getGanadores(){
		boolean ganadores = false;
		if(!Telefono.isOnline(ctx))
		{
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		}else{

			String respuesta = Comunicaciones.GetString(urlGanadores);

			if (respuesta!=null){

				try
				{
					ganadores = Boolean.parseBoolean(respuesta);
				}catch (Exception e){
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta de los ganadores.");
				}

			}else{
				Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
			}
		}
		return ganadores;
	}

	/**
	 * Returns the raw response text without parsing it; null when offline or when nothing is
	 * received.
	 */
	public String getReceta(int idPincho){
		String respuesta;
		if(!Telefono.isOnline(ctx)){
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
			return null;
		}
		respuesta = Comunicaciones.GetString(urlReceta + idPincho);
		
		if (respuesta == null) {
			Log.d(ctx.getString(R.string.app_name), "Error al recibir la receta.");
			return null;
		}
		return respuesta;
	}

	/**
	 * Identifies the device by its IMEI, or by its serial id when the IMEI is null. If the server
	 * returns a record, its GUID and phone are saved locally, and any failure leaves the local
	 * data unchanged.
	 */
	private void getUsuario(){

		String guid;
		String tfn;
		String email;
		String imei;

		if(Telefono.getImei(ctx) != null)
			imei = Telefono.getImei(ctx);
		else 
			imei = Telefono.getSerialId(ctx);

		if (!Telefono.isOnline(ctx)){
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		}else{
			String respuesta = Comunicaciones.GetString(urlGetUsuario + imei);
			
			if (respuesta!=null){
				try{
					JSONObject jObject = new JSONObject(respuesta);

					guid = jObject.getString("GUID");
					tfn = jObject.getString("Telefono");
					
					// The response carries no email, so an empty string is stored.
					email = "";
					db.Registrar(guid, tfn, email, imei);
				}catch (Exception e) {
					//No necesitamos hacer nada
				}
			}
		}
	}
	
	/**
	 * Expects a JSON array whose first two elements are the splash URLs, and stores both in
	 * preferences. Any response that is not such an array ends in a failure confirmation, with
	 * nothing stored.
	 */
	private ActionConfirmation actualizarUrlSplash(){
		
		ActionConfirmation ac;
		String urlSplash1;
		String urlSplash2;
		String respuesta;
		
		if(!Telefono.isOnline(ctx)){
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
			ac = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_ErrorOnline));
		
		}else{
		
			respuesta = Comunicaciones.GetString(urlSplash);
			
			try{
				JSONArray jsonArray = new JSONArray(respuesta);
				urlSplash1 = jsonArray.getString(0);
				urlSplash2 = jsonArray.getString(1);
				
				// Both values are read before either is written, so a one-element array stores
				// neither.
				Preferencias.SetAtributo(ctx, ctx.getString(R.string.app_name), RalraNexPinchos.KEY_URL_SPLASH1, urlSplash1);
				Preferencias.SetAtributo(ctx, ctx.getString(R.string.app_name), RalraNexPinchos.KEY_URL_SPLASH2, urlSplash2);
					
				ac = ActionConfirmation.CreateSuccessConfirmation("OK");
				
			}catch (Exception e) {
				ac= ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_VotoFallido));
			}
		}
		
		return ac;
	}
	
	/**
	 * Sends the IMEI (or serial id), the fixed type "1", the phone and the email as path segments.
	 * Success needs a non-empty GUID and a status of 0 or more; then the user is saved locally,
	 * and otherwise the server's mensaje is returned as the failure.
	 */
	public ActionConfirmation registrar(String telefono, String email){

		String tipo = "1";
		String imei;
		
		ActionConfirmation ac;
		
		if(Telefono.getImei(ctx) != null)
			imei = Telefono.getImei(ctx);
		else 
			imei = Telefono.getSerialId(ctx);

		if (!Telefono.isOnline(ctx)){
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
			ac = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_ErrorOnline));
		}else{
					
			// Uri.encode escapes every character except letters, digits and "_-!.~'()*", so a "/"
			// inside a value cannot split the path. For example, "+34 600" becomes "%2B34%20600".
			String respuesta = 
					Comunicaciones.GetString(urlRegistrar + imei + "/" + tipo + "/" + Uri.encode(telefono) + "/" + Uri.encode(email));

			if (respuesta!=null){
				try{
					JSONObject jsonObject = new JSONObject(respuesta);

					// Quote characters are removed, so a Value of "abc" wrapped in quotes is
					// stored as abc.
					String guid = jsonObject.getString("Value").replace("\"", "");
					String mensaje = jsonObject.getString("mensaje");
					
					// TextUtils.isEmpty is true for both null and "".
					if(!TextUtils.isEmpty(guid) && jsonObject.getInt("status") >= 0){
						db.Registrar(guid, telefono, email, imei);
						ac = ActionConfirmation.CreateSuccessConfirmation(ctx.getString(R.string.mes_RegistroCorrecto));
					}else{
						ac = ActionConfirmation.CreateFailureConfirmation(mensaje);
					}
					
				}catch (Exception e){
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta del registro.");
					ac = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_RegistroFallido));
				}
			}else{
				Log.d(ctx.getString(R.string.app_name), "Error al recibir los datos del registro.");
				ac = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_RegistroFallido));
			}
		}

		return ac;
	}

	/**
	 * The server is asked first, and the bet is recorded locally only when its status is 0 or
	 * more. If the local write returns false, the result is a failure even though the server
	 * accepted the bet. Any exception, including a malformed response, gives the generic
	 * vote-failed message.
	 */
	public ActionConfirmation apostar(String guid, int idPropuesta) {
		
		ActionConfirmation ac;
	
		String respuesta;
		
		if (!Telefono.isOnline(ctx)){
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
			ac = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_ErrorOnline));
			
		}else{
			
			respuesta = Comunicaciones.GetString(urlApostar + guid + "/" + String.valueOf(idPropuesta));
			
			try
			{
				JSONObject jsonObject = new JSONObject(respuesta);
				String mensaje = jsonObject.getString("mensaje");
				int codigo = jsonObject.getInt("status");
				if(jsonObject == null)
					ac = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_VotoFallido));
				else if(codigo<0)
					ac = ActionConfirmation.CreateFailureConfirmation(mensaje);
				else{
					// Runs only after the server has accepted the bet.
					boolean votado = db.Apostar(idPropuesta);
					if(votado)
						ac = ActionConfirmation.CreateSuccessConfirmation(ctx.getString(R.string.mes_VotoCorrecto));
					else
						ac = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_VotoFallido));
				}
			}catch (Exception e) {
				ac= ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.mes_VotoFallido));
			}
		}
		return ac;
	}

	/**
	 * Returns the bet count for one pincho, or -1 when offline, when there is no response or when
	 * parsing fails.
	 */
	public int ActualizarRankingPincho(int idPincho){

		int apuestas = -1;

		String respuesta = Comunicaciones.GetString(urlRanking +idPincho);
		
		if(!Telefono.isOnline(ctx))
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		else {
			if (respuesta!=null)
			{

				try
				{
					apuestas = convertJSONToApuestasPinchos(respuesta);
				}
				catch (Exception e)
				{
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta del ranking del pincho.");
				}

			}
			else
				Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
		}
		return apuestas;
	}

	/**
	 * Returns true only after the parsed ranking has been handed to the database; false when
	 * offline, when there is no response or when an exception is caught.
	 */
	public boolean ActualizarRanking(){
		boolean correcto = false;

		String respuesta = Comunicaciones.GetString(urlRanking +"ALL");

		if(!Telefono.isOnline(ctx))
			Log.d(ctx.getString(R.string.app_name), ctx.getString(R.string.mes_ErrorOnline));
		else {
			if (respuesta!=null)
			{

				try
				{
					int[][] rankingsPinchos = convertJSONToRankingsPinchos(respuesta);
					db.setPuntuacionesPincho(rankingsPinchos);
					correcto = true;
				}
				catch (Exception e)
				{
					Log.d(ctx.getString(R.string.app_name), "Error al recibir la respuesta del ranking del pincho.");
				}

			}
			else
				Log.d(ctx.getString(R.string.app_name), "Error al actualizar los datos.");
		}
		return correcto;
	}

	/**
	 * Reads "Apuestas" from the first element of the array. For example, [{"Apuestas":"12"}] gives
	 * 12, and any missing piece or non-numeric text gives -1.
	 */
	private int convertJSONToApuestasPinchos(String response)
	{
		int apuestas;
		String apostes;
		
		try 
		{
			JSONArray jarray = new JSONArray(response);
			JSONObject obj = jarray.getJSONObject(0);

			apostes = obj.getString("Apuestas");

			apuestas = Integer.valueOf(apostes);
		} 
		catch (Exception e) {
			Log.d(ctx.getString(R.string.app_name), "Error al recibir número de apuestas: " + e.toString());
			apuestas = -1;
		}
		return apuestas;
	}

	/**
	 * Builds one row per entry, with the bets in column 0 and IDPropuesta in column 1. For
	 * example, [{"Apuestas":"5","IDPropuesta":"3"}] gives {{5,3}}. A single bad entry makes the
	 * whole result null.
	 */
	private int[][] convertJSONToRankingsPinchos(String response)
	{
		int[][] rankings;
		String apostes;
		String idpincho;
		
		try 
		{
			JSONObject objeto;

			JSONArray jarray = new JSONArray(response);

			// Sized from the array length, so row i matches entry i in server order.
			rankings = new int[jarray.length()][2];
			for (int i = 0; i < rankings.length; i++) {
				objeto = jarray.getJSONObject(i);

				apostes = objeto.getString("Apuestas");
				idpincho = objeto.getString("IDPropuesta");
				rankings[i][0] = Integer.valueOf(apostes);
				rankings[i][1] = Integer.valueOf(idpincho);
			}
		} 
		catch (Exception e) {
			//TODO: Notificar al usuario
			Log.d(ctx.getString(R.string.app_name), "Error al recibir ranking de apuestas: " + e.toString());
			rankings = null;
		}
		return rankings;
	}

	/**
	 * Every element of "Consulta" is turned into a string and added in server order, together with
	 * "NumeroVersion". If either key is missing, or any element fails, the result is null.
	 */
	private VersionBD convertJSONToVersionBD(String response)
	{
		VersionBD vbd = new VersionBD();
		ArrayList<String> sentencias = new ArrayList<String>();
		JSONObject objeto;

		JSONArray respuesta;
		
		int version;
		try 
		{
			objeto = new JSONObject(response);
			respuesta = objeto.getJSONArray("Consulta");
			version = objeto.getInt("NumeroVersion");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		
		String sentencia;
		if (respuesta!=null)
		{
			for (int i = 0; i < respuesta.length(); i++)
			{
				try 
				{
					// Calling toString on a non-string element gives its JSON text.
					sentencia = respuesta.get(i).toString();
					sentencias.add(sentencia);
				} 
				catch (Exception e) {
					//TODO: Recojer el error
					Log.d(ctx.getString(R.string.app_name), e.getMessage());
					return null;
				}
			}
		}

		vbd.setVersionBD(version);
		vbd.setSentencias(sentencias);

		return vbd;
	}

	/**
	 * Each entry needs Nombre, Url and a nested Tipo.UrlImagenTipo. One bad entry discards the
	 * whole list and returns null instead of skipping that entry.
	 */
	private ArrayList<FicheroMultimedia> convertJSONToFicheroMultimedia(String response, TipoArchivo tipo)
	{
		ArrayList<FicheroMultimedia> ficheros = new ArrayList<FicheroMultimedia>();
		JSONObject objeto;
		JSONArray respuesta;

		try {
			respuesta = new JSONArray(response);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		
		if (respuesta!=null)
		{
			for (int i = 0; i < respuesta.length(); i++)
			{
				try 
				{

					objeto = respuesta.getJSONObject(i);
					String nombre = objeto.getString("Nombre");
					String url = objeto.getString("Url");
					String urltipo = objeto.getJSONObject("Tipo").getString("UrlImagenTipo");
					
					ficheros.add(new FicheroMultimedia(tipo, nombre, url, urltipo));
				
				} 
				catch (Exception e) {
					//TODO: Recojer el error
					Log.d(ctx.getString(R.string.app_name), e.getMessage());
					return null;
				}
			}
		}

		return ficheros;
	}
	
	/**
	 * All or nothing: any JSONException, including a missing key or a non-integer TipoVideo, makes
	 * the whole result null.
	 */
	private ArrayList<FicheroMultimedia> convertJSONToVideosServidor(String response)
	{
		ArrayList<FicheroMultimedia> ficheros = new ArrayList<FicheroMultimedia>();
		try {

			JSONArray lista = new JSONArray(response);
			
			for(int i=0; i<lista.length();i++){
				JSONObject jObject = lista.getJSONObject(i);

				String descripcion = jObject.getString("Descripcion");
				String imagen = jObject.getString("Imagen");
				String link = jObject.getString("Link");
				int tipoVideo = jObject.getInt("TipoVideo");
				String titulo = jObject.getString("Titulo");
			
				ficheros.add(new FicheroMultimedia(FicheroMultimedia.TipoArchivo.VIDEO, titulo, link, imagen, tipoVideo, descripcion));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ficheros = null;
		}
		
		
		return ficheros;
	}
	
	/**
	 * Follows feed.entry, and for each entry takes the title text, the first link's href and the
	 * first thumbnail's url. Any malformed entry makes the whole result null.
	 */
	private ArrayList<FicheroMultimedia> convertJSONToVideos(String response)
	{
		ArrayList<FicheroMultimedia> ficheros = new ArrayList<FicheroMultimedia>();
		JSONObject objeto;
		JSONObject title;
		JSONArray link;
		JSONArray media$thumbnail;
		JSONArray respuesta;

		try {
			objeto = new JSONObject(response);
			respuesta = objeto.getJSONObject("feed").getJSONArray("entry");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		
		if (respuesta!=null)
		{
			for (int i = 0; i < respuesta.length(); i++)
			{
				try 
				{

					objeto = respuesta.getJSONObject(i);
												
					title = objeto.getJSONObject("title");
					link = objeto.getJSONArray("link");
					media$thumbnail = objeto.getJSONObject("media$group").getJSONArray("media$thumbnail");
				
					// In this feed layout the title text sits under the key "$t".
					String titulo = title.getString("$t");
					String url = link.getJSONObject(0).getString("href");
					String urltipo = media$thumbnail.getJSONObject(0).getString("url");
					
					ficheros.add(new FicheroMultimedia(FicheroMultimedia.TipoArchivo.VIDEO, titulo, url, urltipo));
				
				} 
				catch (Exception e) {
					//TODO: Recojer el error
					Log.d(ctx.getString(R.string.app_name), e.getMessage());
					return null;
				}
			}
		}

		return ficheros;
	}

	/**
	 * Carries the target version number and the ordered statements from convertJSONToVersionBD to
	 * db.actualizarBaseDatos. As a non-static inner class, each instance is tied to a
	 * CommunicationServer.
	 */
	class VersionBD
	{
		int versionBD;
		ArrayList<String> sentencias;

		public ArrayList<String> getSentencias()
		{
			return sentencias;
		}

		public void setSentencias(ArrayList<String> sentencias)
		{
			this.sentencias = sentencias;
		}

		public int getVersionBD() {
			return versionBD;
		}

		public void setVersionBD(int versionBD) {
			this.versionBD = versionBD;
		}	

	}
}
