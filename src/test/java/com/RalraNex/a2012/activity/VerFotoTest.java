/*
 * Opens the croqueta pincho from a started main screen and waits until its photo is in the image
 * loader's disc cache. It then taps the photo and checks that the photo screen gets the cached
 * file's path and shows a drawable 64 pixels wide. A two-finger spread, built by evento, runs
 * through the view's touch dispatch. escala then reads the image matrix's X scale to check that
 * the photo grew by more than half.
 */
package com.RalraNex.a2012.activity;

import static com.RalraNex.a2012.activity.PinchoNewActivityTest.abrirPincho;
import static com.RalraNex.a2012.activity.PinchoNewActivityTest.hasta;
import static com.RalraNex.a2012.Preparacion.vaciar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.ui.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The photo screen, from a tap on the pincho's photo: the cached photo, zoomed with two fingers. */
@RunWith(RobolectricTestRunner.class)
public class VerFotoTest {

	@Test
	public void fotoYZoom() throws Exception {
		MainActivity main = Arranque.arrancar();
		PinchoNewActivity p = abrirPincho(main, PinchoNewActivityTest.CROQUETA);
		File cache = ImageLoader.getInstance().getDiscCache().get("http://concurso.example/RalraNexPinchos2015/imgs/fotos/P1.jpg");
		// The tap below only makes sense once the file is on disk, because the photo screen is
		// expected to receive its local path.
		hasta(cache::exists);
		vaciar();
		p.findViewById(R.id.iPinchoFoto).performClick();
		VerFoto foto = (VerFoto) Arranque.seguir(p, VerFoto.class);
		// The "url" extra carries the cached file's path on disk, not the web address the photo
		// came from.
		assertEquals(cache.getPath(), foto.getIntent().getExtras().get("url").toString());
		TouchImageView imagen = foto.findViewById(R.id.imageView_Pincho_Foto);
		assertEquals(64, imagen.getDrawable().getIntrinsicWidth());

		// The scale is recorded before the gesture, so the check compares against this view's
		// starting fit, whatever it was.
		float antes = escala(imagen);
		long t = SystemClock.uptimeMillis();
		// The first finger goes down alone at x = 160 - 100 = 60.
		imagen.dispatchTouchEvent(evento(t, MotionEvent.ACTION_DOWN, 100));
		// Pointer index 1, shifted into the action bits, marks the second finger as the one going
		// down: fingers at x 60 and 260, 200 pixels apart.
		imagen.dispatchTouchEvent(evento(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		// Ten moves widen the spread in steps of 10, from d = 110 to d = 200, so the gap grows
		// from 220 to 400 pixels.
		for (int d = 110; d <= 200; d += 10)
			imagen.dispatchTouchEvent(evento(t, MotionEvent.ACTION_MOVE, d));
		// The second finger lifts at the widest spread, which ends the pinch without another move.
		imagen.dispatchTouchEvent(evento(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		// The gap doubled from 200 to 400 pixels, but the check asks only for more than 1.5 times,
		// leaving room for how the view maps distance to scale.
		assertTrue("La imagen no se amplió: " + antes + " -> " + escala(imagen), escala(imagen) > antes * 1.5f);
	}

	private static float escala(TouchImageView imagen) {
		// getValues fills the 3x3 matrix row by row, so 9 floats are needed.
		float[] valores = new float[9];
		imagen.getImageMatrix().getValues(valores);
		return valores[Matrix.MSCALE_X];
	}

	/** Fingers at y=200, each separado pixels from x=160 (only the first for ACTION_DOWN). */
	private static MotionEvent evento(long inicio, int accion, int separado) {
		// Only ACTION_DOWN carries a single pointer; every other action in the gesture carries
		// both.
		int dedos = accion == MotionEvent.ACTION_DOWN ? 1 : 2;
		MotionEvent.PointerProperties[] propiedades = new MotionEvent.PointerProperties[dedos];
		MotionEvent.PointerCoords[] coordenadas = new MotionEvent.PointerCoords[dedos];
		for (int i = 0; i < dedos; i++) {
			propiedades[i] = new MotionEvent.PointerProperties();
			// Ids 0 and 1 match the pointer indices placed in the action bits, so the view can
			// follow each finger across events.
			propiedades[i].id = i;
			propiedades[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coordenadas[i] = new MotionEvent.PointerCoords();
			// The two fingers sit symmetrically around x = 160: with separado 100, the first is at
			// 60 and the second at 260.
			coordenadas[i].x = 160 + (i == 0 ? -separado : separado);
			coordenadas[i].y = 200;
			coordenadas[i].pressure = 1;
			coordenadas[i].size = 1;
		}
		// Every event shares the same down time inicio, so the view treats them as one gesture;
		// the event time is taken fresh for each event.
		return MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), accion, dedos, propiedades, coordenadas, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
