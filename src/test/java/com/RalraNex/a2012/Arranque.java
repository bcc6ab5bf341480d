package com.RalraNex.a2012;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ListView;

import com.RalraNex.a2012.activity.MainActivity;
import com.RalraNex.a2012.activity.SplashPatrocinadores;
import com.RalraNex.a2012.modelo.Pincho;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android and the user would, under Robolectric, with the contest server stand-in
 * running: the Application, the launcher activity, time passing on the main looper, each started
 * intent followed to its activity, the manifest's permissions granted and a location fix. Run alone
 * (mvn test -Dtest=Arranque) it prints what the main screen shows; the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	/** A fix in the centre of Valladolid, where the contest is. */
	public static final double LATITUD = 41.6523, LONGITUD = -4.7245;

	@Test
	public void arrancarYMostrar() throws Exception {
		MainActivity main = arrancar();
		TabLayout tabs = main.findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++)
			System.out.println("Pestaña: " + tabs.getTabAt(i).getText());
		Fragment inicio = fragmento(main, 0);
		imprimir("Inicio, favoritos", ((Gallery) inicio.getView().findViewById(R.id.Gallery02)).getAdapter());
		imprimir("Inicio, más votados", ((Gallery) inicio.getView().findViewById(R.id.gallery1)).getAdapter());
		imprimir("Pinchos", ((ListView) fragmento(main, 1).getView().findViewById(R.id.listView_Pinchos)).getAdapter());
	}

	/** Starts the server, the permissions, the fix and the launcher, and follows it to MainActivity. */
	public static MainActivity arrancar() throws Exception {
		Preparacion.servidorYPermisos();
		Application app = RuntimeEnvironment.getApplication();
		Location fijo = new Location(LocationManager.GPS_PROVIDER);
		fijo.setLatitude(LATITUD);
		fijo.setLongitude(LONGITUD);
		fijo.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fijo);
		return (MainActivity) seguir(Robolectric.buildActivity(SplashPatrocinadores.class).setup().get(), MainActivity.class);
	}

	/** Lets time pass on the main looper and opens each started activity until one of class hasta shows. */
	public static Activity seguir(Activity actual, Class<? extends Activity> hasta) throws Exception {
		long fin = System.currentTimeMillis() + 30000;
		while (!hasta.isInstance(actual) && System.currentTimeMillis() < fin) {
			esperar(100);
			Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (siguiente != null && siguiente.getComponent() != null)
				actual = abrir(siguiente);
		}
		if (!hasta.isInstance(actual))
			throw new AssertionError("No se abrió " + hasta.getSimpleName() + ", sigue " + actual);
		return actual;
	}

	/** Opens the activity an intent names, as Android does when it is started. */
	@SuppressWarnings("unchecked")
	public static Activity abrir(Intent intent) throws Exception {
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(clase, intent).setup().get();
		esperar(0);
		return a;
	}

	/** Real time for the app's threads, then the main looper runs what they posted. */
	public static void esperar(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The tab's fragment: 0 Inicio, 1 Pinchos, 2 Extras. */
	public static Fragment fragmento(AppCompatActivity main, int pestana) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f.getClass().getSimpleName().equals(new String[] {"FragmentInicio", "FragmentPinchos", "FragmentExtras"}[pestana]))
				return f;
		return null;
	}

	private static void imprimir(String titulo, Adapter adapter) {
		System.out.println(titulo + ":");
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Pincho p = (Pincho) adapter.getItem(i);
			System.out.println("  " + p.getNombre() + " - " + p.getPuntuacion() + " votos");
		}
	}
}
