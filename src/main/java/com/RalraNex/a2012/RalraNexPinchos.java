/*
 * Sets up process-wide state when the application starts and hands it out through static
 * accessors: the database and server-communication singletons, the analytics tracker, the image
 * loader with two display presets, and default splash URLs in the preferences. onCreate has to run
 * before any getter is used, because getInstance, getDAO_DB and getCommunication only return the
 * static fields it fills. The three getMensaje methods build share texts from a template stored in
 * preferences under the app name, falling back to a string resource when none is stored. Each then
 * shortens long names, fills the template and appends the share URL from getUrlShare.
 */
package com.RalraNex.a2012;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.RalraNex.a2012.datos.CommunicationServer;
import com.RalraNex.a2012.datos.DAO_DB;
import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.modelo.Pincho;
import com.zalsaro.Preferencias;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class RalraNexPinchos extends Application {
	
	public static final String TAG = RalraNexPinchos.class.getSimpleName();
	/**
	 * Set in onCreate, so it is null until the framework has created the Application.
	 */
	private static RalraNexPinchos mInstance;
    private static DAO_DB db;
    private static CommunicationServer communication;
 
    public static int widthFoto;
    public static int heightFoto;
    public static double density;
    
    /**
     * Preference keys for texts and URLs. Every read and write in this class uses the preference
     * group named after the app_name string.
     */
    public static final String KEY_MENSAJEPINCHO="MENSAJEPINCHO";
	public static final String KEY_MENSAJEPADRINO="MENSAJEPADRINO";
	public static final String KEY_MENSAJE_PARTICIPANTE="MENSAJEPARTICIPANTE";
	public static final String KEY_URLSHARE="URLSHARE";
	public static final String KEY_URL_SPLASH1="URL_SPLASH1";
	public static final String KEY_URL_SPLASH2="URL_SPLASH2";

	
	
	
	/**
	 * Preset for structural images. The loading drawable shows while fetching, and the launcher
	 * icon shows for empty or failed URIs. Images are cached in memory and on disk and are shown
	 * with a zero-length fade.
	 */
	public static DisplayImageOptions optionsImagenEstructura = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.loading)
    .showImageForEmptyUri(R.drawable.ic_launcher)
    .showImageOnFail(R.drawable.ic_launcher)
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .displayer(new FadeInBitmapDisplayer(0))
    .build();
	
	/**
	 * Preset for gallery images. The loading drawable stands in for all three placeholder cases,
	 * images are cached on disk but not in memory, and they fade in over 150 ms.
	 */
	public static DisplayImageOptions optionsGallery = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.loading)
    .cacheOnDisc(true)
    .showImageForEmptyUri(R.drawable.loading)
    .showImageOnFail(R.drawable.loading)
    .displayer(new FadeInBitmapDisplayer(150))
    .build();
	

	
	
	@Override
	public void onCreate() {
	        super.onCreate();
	        // Both singletons are built from the application context so that the static getters
	        // below can serve every activity.
	        db = DAO_DB.getInstance(this);
	        communication = CommunicationServer.getInstance(this);
	        mInstance = this;
       
	        // AnalyticsTracker is initialized before its getInstance is called. The APP tracker is
	        // then requested once at startup, ahead of the first screen view.
	        AnalyticsTracker.initialize(this);
			// Optionally, set the tracker target to APP or GLOBAL_TRACKER
			AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP);
			
	        // Create global configuration and initialize ImageLoader with this
	        // configuration
	        initImageLoader(getApplicationContext());
	        
	        // Each splash URL is seeded from resources only when the stored value is empty, so a
	        // value stored later is not overwritten on the next start.
	        if (TextUtils.isEmpty(Preferencias.GetAtributoString(this, this.getString(R.string.app_name), KEY_URL_SPLASH1)))
	        {
	        	Preferencias.SetAtributo(this, this.getString(R.string.app_name), KEY_URL_SPLASH1,this.getString(R.string.url_splash));
	        }
	        if (TextUtils.isEmpty(Preferencias.GetAtributoString(this, this.getString(R.string.app_name), KEY_URL_SPLASH2)))
	        {
	        	Preferencias.SetAtributo(this, this.getString(R.string.app_name), KEY_URL_SPLASH2,this.getString(R.string.url_splash2));
	        }

	    }
	 
	    public static synchronized RalraNexPinchos getInstance() {
	        return mInstance;
	    }
	    
	    /**
	     * Synchronized on this Application instance. Each call asks AnalyticsTracker for the APP
	     * tracker again instead of caching it.
	     */
	    synchronized public  Tracker getGoogleAnalyticsTracker() {
			return AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP);
		}
	    
		public void trackScreenView(String screenName) {
			Tracker t = getGoogleAnalyticsTracker();

			// Set screen name.
			t.setScreenName(screenName);

			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());

			// Sends queued hits now instead of waiting for the periodic dispatch.
			GoogleAnalytics.getInstance(this).dispatchLocalHits();
		}
	    
	    /**
	     * Loader threads run two levels below normal priority, tasks are processed first-in
	     * first-out, and disk cache files are named by the MD5 of the image URI.
	     */
	    public static void initImageLoader(Context context) {
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.FIFO)
	                .build();
	        ImageLoader.getInstance().init(config);
	    }
	    
	    public static DAO_DB getDAO_DB()
	    {
	    	return db;
	    }
	    
	    public static CommunicationServer getCommunication()
	    {
	    	return communication;
	    }
	    
	    public static String getMensajePincho(Context ctx, Pincho pincho, Participante participante)

	    {
	    	// Uses the stored template when one exists, otherwise the bundled resource. Only null
	    	// triggers the fallback, so an empty stored string is used as is.
	    	String cadena="";
	    	if (Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_MENSAJEPINCHO) != null)
	    		cadena=Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_MENSAJEPINCHO);
	    	else 
	    		cadena=ctx.getString(R.string.mensaje_pincho);
	    	
	    	// Turns each %@ placeholder into %s so String.format can fill it. The first two
	    	// placeholders get the pincho and participante names; a third placeholder would throw
	    	// MissingFormatArgumentException.
	    	cadena=cadena.replace("%@", "%s");
	    	String textoPincho = "";
			// Names longer than 17 characters keep their first 16 plus "...". For example, a
			// 20-character name becomes 19 characters, while a name of exactly 17 is kept whole.
			if (pincho.getNombre().length() > 17)
				textoPincho = pincho.getNombre().substring(0, 16) + "...";
			else
				textoPincho = pincho.getNombre();
			
			String textoParticipante = "";
			if (participante.getNombre().length() > 17)
				textoParticipante = participante.getNombre().substring(0, 16) + "...";
			else
				textoParticipante = participante.getNombre();
	    
	    	
			String texto=String.format(cadena, textoPincho,textoParticipante);
	
	    	// The share URL is appended after a space whatever the template contains.
	    	return texto + " " + getUrlShare(ctx) ;
	    }
	    
	    public static String getMensajePadrino(Context ctx, Padrino padrino)

	    {
	    	String cadena="";
	    	if (Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_MENSAJEPADRINO) != null)
	    		cadena=Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_MENSAJEPADRINO);
	    	else 
	    		cadena=ctx.getString(R.string.mensaje_padrino);
	    	
	    	// Same placeholder conversion; here only one name argument is passed to String.format.
	    	cadena=cadena.replace("%@", "%s");

	    
	    	String textoPadrino = "";
			if (padrino.getNombre().length() > 17)
				textoPadrino = padrino.getNombre().substring(0, 16) + "...";
			else
				textoPadrino = padrino.getNombre();
	    
	    	
			String texto=String.format(cadena, textoPadrino);
	
	    	return texto+ " " + getUrlShare(ctx) ;
	    }
	    
	    public static String getMensajeParticipante(Context ctx, Participante participante)

	    {
	    	String cadena="";
	    	if (Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_MENSAJE_PARTICIPANTE) != null)
	    		cadena=Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_MENSAJE_PARTICIPANTE);
	    	else 
	    		cadena=ctx.getString(R.string.mensaje_participante);
	    	
	    	// One placeholder is filled with the participant name, shortened by the same 17/16
	    	// rule as the other messages.
	    	cadena=cadena.replace("%@", "%s");

	    
	    	String textoParticipante = "";
			if (participante.getNombre().length() > 17)
				textoParticipante = participante.getNombre().substring(0, 16) + "...";
			else
				textoParticipante = participante.getNombre();
	    
	    	
			String texto=String.format(cadena, textoParticipante);
	
	    	return texto+ " " + getUrlShare(ctx) ;
	    }
	    
	    public static String getUrlShare(Context ctx)
	    {
	    	String url ="";
	    	// Returns the stored share URL when one exists, else the url_share resource. Every
	    	// share message ends with this value.
	    	if (Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_URLSHARE) != null)
	    		url=Preferencias.GetAtributoString(ctx, ctx.getString(R.string.app_name), KEY_URLSHARE);
	    	else 
	    		url=ctx.getString(R.string.url_share);
	    	return url;
	    }
}
