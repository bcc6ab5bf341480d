/*
 * Two tests reach screens through the buttons of the main screen's Extras tab, page index 2. The
 * photos button opens a NavegadorWeb that must load a fixed photos page, show the title "Fotos"
 * and finish on the toolbar's home item. The videos button opens a list, and the row whose URL
 * matches a known video must open VideoActivity playing that URL. Activities already queued at
 * startup are drained before each tap, so Arranque.seguir follows the intent that tap starts.
 */
package com.RalraNex.a2012.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.RalraNex.a2012.Arranque;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.FicheroMultimedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The web screen and the video screen, opened from the Extras tab. */
@RunWith(RobolectricTestRunner.class)
public class NavegadorVideoTest {

	@Test
	public void fotosEnNavegadorWeb() throws Exception {
		MainActivity main = Arranque.arrancar();
		Fragment extras = Arranque.fragmento(main, 2);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		extras.getView().findViewById(R.id.imageButton_Fotos).performClick();
		NavegadorWeb web = (NavegadorWeb) Arranque.seguir(main, NavegadorWeb.class);
		WebView webView = web.findViewById(R.id.webView);
		assertEquals("http://concurso.example/RalraNexPinchos2015/fotos.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("Fotos", web.getSupportActionBar().getTitle());
		// The action bar's home item must finish the web screen.
		shadowOf(web).clickMenuItem(android.R.id.home);
		assertTrue(web.isFinishing());
	}

	@Test
	public void videoDeLaListaEnVideoActivity() throws Exception {
		String url = "http://concurso.example/RalraNexPinchos2015/videos/presentacion.mp4";
		MainActivity main = Arranque.arrancar();
		Fragment extras = Arranque.fragmento(main, 2);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		extras.getView().findViewById(R.id.imageButton_Videos).performClick();
		ListaVideos lista = (ListaVideos) Arranque.seguir(main, ListaVideos.class);
		ListView listView = lista.findViewById(R.id.listView_Videos);
		// The list's adapter is not set at once: poll up to 100 times with 100 ms waits, about 10
		// s in all.
		for (int i = 0; i < 100 && listView.getAdapter() == null; i++)
			Arranque.esperar(100);
		// pos ends at the last row whose URL matches, or -1 when none does, which the next assert
		// rejects.
		int pos = -1;
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
			if (((FicheroMultimedia) listView.getAdapter().getItem(i)).getURL().equals(url))
				pos = i;
		assertTrue(pos >= 0);
		listView.performItemClick(null, pos, pos);
		VideoActivity video = (VideoActivity) Arranque.seguir(lista, VideoActivity.class);
		ShadowVideoView videoView = shadowOf((VideoView) video.findViewById(R.id.videoView));
		assertEquals(url, videoView.getVideoURIString());
		// START means start() was called on the VideoView once the URI was set.
		assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
	}
}
