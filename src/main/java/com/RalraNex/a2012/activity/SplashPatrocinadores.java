/*
 * Timed sponsor splash. onCreate stores density and square photo size in static RalraNexPinchos
 * fields. A background thread then sends three messages to hLanzador, 1500 ms apart, stepping the
 * ViewAnimator through its children and finally opening SplashApplica2.
 */
package com.RalraNex.a2012.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ViewAnimator;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;

public class SplashPatrocinadores extends AppCompatActivity {

	/**
	 * Used for each of the three waits, so SplashApplica2 opens about 4500 ms after start.
	 */
	private int TIMEOUT = 1500;
	private ViewAnimator viewAnimator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Recuperamos el ancho del display para calcular el tamaño de las fotos
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float density = getResources().getDisplayMetrics().density;
		
		RalraNexPinchos.density = density;
		RalraNexPinchos.heightFoto = (int) ((displaymetrics.widthPixels) / density);
		RalraNexPinchos.widthFoto = (int) ((displaymetrics.widthPixels) / density);
		
		// The layout must be set before findViewById can find the animator.
		setContentView(R.layout.activity_splash_patrocinadores);
		viewAnimator=this.findViewById(R.id.viewSwitcher1);
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(TIMEOUT);
					hLanzador.sendEmptyMessage(0);
					Thread.sleep(TIMEOUT);
					hLanzador.sendEmptyMessage(1);
					Thread.sleep(TIMEOUT);
					hLanzador.sendEmptyMessage(2);
				} catch (Exception e) {
				}
			}
		});
		t.start();
	}
	
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Message 0 shows child 1, and 1 shows child 2. Any other value starts SplashApplica2 and
	 * closes this screen; child 0 is visible during the first wait.
	 */
	private Handler hLanzador= new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==0) viewAnimator.setDisplayedChild(1);
			else if (msg.what==1) viewAnimator.setDisplayedChild(2);
			else {
				Intent intent = new Intent(SplashPatrocinadores.this, SplashApplica2.class );
				startActivity(intent);
				finish(); // Se finaliza la activity
			}
		}
	};

	
}
