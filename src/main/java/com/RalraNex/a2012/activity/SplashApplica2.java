/*
 * Splash screen that shows up to two images whose URLs are kept in preferences, syncs the
 * database, and then opens MainActivity. onCreate stores the screen density and photo size in
 * static RalraNexPinchos fields and starts the Sincronizar task. A timing thread sends messages to
 * puente to flip the ViewFlipper and finally sets puedeFinalizar. A second thread polls until both
 * that flag and the server update report done, then launches MainActivity and finishes.
 */
package com.RalraNex.a2012.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.datos.CommunicationServer;
import com.zalsaro.Preferencias;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SplashApplica2 extends AppCompatActivity {

	/**
	 * Milliseconds each cached image stays on screen; TIMEOUT_TOT is how long the last child stays
	 * before finishing is allowed.
	 */
	private int TIMEOUT_PATR = 1500;
	private int TIMEOUT_TOT = 3000;
	ViewFlipper viewFlipper;
	ImageView imageSplash, imageSplash2;
	/**
	 * Volatile because the timing thread writes it and the polling thread reads it.
	 */
	volatile boolean puedeFinalizar = false;

	String urlSplash1;
	String urlSplash2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_applica2);
		
		// Recuperamos el ancho del display para calcular el tamaño de las fotos
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float density = getResources().getDisplayMetrics().density;

		RalraNexPinchos.density = density;
		// Both sizes come from the screen width, which gives a square in dp; a 1080 px wide screen
		// at density 3.0 yields 360 by 360.
		RalraNexPinchos.heightFoto = (int) ((displaymetrics.widthPixels) / density);
		RalraNexPinchos.widthFoto = (int) ((displaymetrics.widthPixels) / density);

		// Conseguir la referencia a los objetos de la interfaz de usuario
		imageSplash = findViewById(R.id.imagesplash);
		imageSplash2 = findViewById(R.id.imagesplash2);

		viewFlipper = findViewById(R.id.viewFlipper);

		urlSplash1 = Preferencias.GetAtributoString(this , getString(R.string.app_name), RalraNexPinchos.KEY_URL_SPLASH1);
		urlSplash2 = Preferencias.GetAtributoString(this , getString(R.string.app_name), RalraNexPinchos.KEY_URL_SPLASH2);

		// A cached image is displayed at once; otherwise it is only requested through loadImage
		// with no listener, so this call does not show it.
		File f = (TextUtils.isEmpty(urlSplash1)) ? null : ImageLoader.getInstance().getDiscCache().get(urlSplash1);
		if ((f!=null) && (f.exists()))
		{
			ImageLoader.getInstance().displayImage(urlSplash1	,imageSplash);
		}
		else
		{
			ImageLoader.getInstance().loadImage(urlSplash1, RalraNexPinchos.optionsImagenEstructura, null);
		}

		File f2 = (TextUtils.isEmpty(urlSplash2)) ? null : ImageLoader.getInstance().getDiscCache().get(urlSplash2);
		if ((f2!=null) && (f2.exists()))
		{
			ImageLoader.getInstance().displayImage(urlSplash2	,imageSplash2);
		}
		else
		{
			ImageLoader.getInstance().loadImage(urlSplash2, RalraNexPinchos.optionsImagenEstructura, null);
		}


		// Sincronizar los datos con la base de datos
		new Sincronizar().execute();

		// Sequence with both images cached: child 0 for 1500 ms, child 1 for 1500 ms, then child 2
		// for 3000 ms, 6000 ms in all. With only the first cached it takes 4500 ms. If the first
		// is missing it is 3000 ms on child 2, even when the second is cached.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// Si no tenemos las imágenes al llegar a este punto, no las visualizamos.
					File f = ImageLoader.getInstance().getDiscCache().get(urlSplash1);
					File f2 = ImageLoader.getInstance().getDiscCache().get(urlSplash2);
					if ((f != null) && (f.exists())) {
						puente.sendEmptyMessage(0);
						Thread.sleep(TIMEOUT_PATR);
						if ((f2 != null) && (f2.exists())) {
							puente.sendEmptyMessage(1);
							Thread.sleep(TIMEOUT_PATR);
						}
						puente.sendEmptyMessage(2);
						Thread.sleep(TIMEOUT_TOT);
						puedeFinalizar = true;
					}
					else
					{
						puente.sendEmptyMessage(2);
						Thread.sleep(TIMEOUT_TOT);
						puedeFinalizar = true;
					}
				} catch (Exception e) {
				}
			}
		});
		t.start();


		Thread tFinalizar = new Thread(new Runnable() {
			public void run() {
				// Checks every 500 ms; both the timed sequence and the communication's update must
				// be finished before leaving.
				while ((!puedeFinalizar) ||
						(!RalraNexPinchos.getCommunication().isActualizacionCompletada())) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
				Intent intent = new Intent(SplashApplica2.this, MainActivity.class);
				startActivity(intent);
				finish(); // Se finaliza la activity
			}
		});
		tFinalizar.start();

	}
	
	class Sincronizar extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
            CommunicationServer.getInstance(getApplicationContext()).SincronizarBaseDatos();
			return null;
		}

	}


	/**
	 * Created during activity construction on the main thread, so the view changes run on the UI
	 * thread. A what of 0 or 1 picks that child; any other value shows child 2.
	 */
	private Handler puente = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0)
			{
				viewFlipper.setDisplayedChild(0);
			} else if (msg.what == 1)
			{
				viewFlipper.setDisplayedChild(1);
			} else {
				viewFlipper.setDisplayedChild(2);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Empty body: back presses are ignored, so the splash cannot be dismissed early.
	 */
	@Override
	public void onBackPressed() {
	}
	

}
