/*
 * Shows the video list fetched from the server and opens each entry either in VideoActivity or as
 * a web page. onCreate takes the communication object and sets up the toolbar and views. Each
 * onResume starts a new CargaVideos task, so the list is fetched again every time the screen comes
 * back into view. The task resets the screen to its loading state and fetches on a worker thread.
 * In onPostExecute it then shows either the list or a no-videos message.
 */
package com.RalraNex.a2012.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.datos.CommunicationServer;
import com.RalraNex.a2012.modelo.FicheroMultimedia;
import com.RalraNex.a2012.ui.AdapterVideos;
import com.zalsaro.Telefono;

import java.util.ArrayList;

public class ListaVideos extends AppCompatActivity implements AdapterView.OnItemClickListener {

	TextView textView_Mensaje;
	ProgressBar progressBar;
	ViewSwitcher viewSwitcher1;
	ListView listView;
	CommunicationServer communication;
	ArrayList<FicheroMultimedia> videos;
	AdapterVideos adapter;
	ActionBar ab;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);
		// Assigned here, before onResume, because the task started in onResume uses it.
		communication = RalraNexPinchos.getCommunication();
		

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		findViews();
		establecerValores();

	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including the first one after onCreate. Each finished task
		// replaces the adapter and the videos field.
		new CargaVideos().execute();
		
	}

	private void findViews() {

		ab = getSupportActionBar();

		textView_Mensaje = findViewById(R.id.textView_Mensaje);
		progressBar = findViewById(R.id.progressBar);
		viewSwitcher1 = findViewById(R.id.viewSwitcher1);
		listView = findViewById(R.id.listView_Videos);
		

	}

	private void establecerValores() {

		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		ab.setTitle(getString(R.string.label_videos));

	}

	class CargaVideos extends AsyncTask<Void, Void, ArrayList<FicheroMultimedia>> {
		@Override
		protected void onPreExecute()
		{

			// Resets to child 0 with the progress bar visible, so a reload after an earlier
			// failure shows the loading state again instead of the old message.
			progressBar.setVisibility(View.VISIBLE);
			viewSwitcher1.setDisplayedChild(0);
			
			// Only shows a warning; the fetch is still attempted.
			if (!Telefono.isOnline(ListaVideos.this)) {
				Toast.makeText(ListaVideos.this, getString(R.string.mes_ErrorOnline), Toast.LENGTH_LONG).show();

			}
		}
		@Override
		protected ArrayList<FicheroMultimedia> doInBackground(Void... params) {
			
			return communication.getListadoVideosServidor();
		}
		@Override
		protected void onPostExecute(ArrayList<FicheroMultimedia> result) {
			// Only null counts as failure. An empty list still switches to child 1 and sets an
			// adapter with no rows.
			if (result != null ) 
			{
				// onItemClick indexes this field, so it is set from the same list that the adapter
				// is built from.
				videos = result;
				viewSwitcher1.setDisplayedChild(1);
				adapter = new AdapterVideos(ListaVideos.this,R.layout.item_video,videos);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(ListaVideos.this);
			}
			else 
			{				
				// On failure the switcher stays on child 0, with the progress bar hidden and the
				// no-videos text shown.
				textView_Mensaje.setText(getString(R.string.mes_NoVideos));
				progressBar.setVisibility(View.GONE);
			
			}
			
		}
	}
	/**
	 * Entries whose subtype equals SubTipoVideo.Video play in VideoActivity, with their URL under
	 * the URL_VIDEO extra. Every other subtype opens its URL as a web page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		//Carga Vídeo
		if (videos.get(position).getSubtipo().equals(FicheroMultimedia.SubTipoVideo.Video))
		{
			Intent  intent = new Intent(this, VideoActivity.class);
			intent.putExtra(VideoActivity.URL_VIDEO, videos.get(position).getURL());
			startActivity(intent);
		}
		else
			Telefono.VerPaginaWeb(this, videos.get(position).getURL(), false);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for any item other than home, so the framework can handle it.
		boolean consumed = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			consumed = false;
		}
		return consumed;

	}

	@Override
	public void onStart() 
	{
		super.onStart();

	}

	@Override
	public void onStop()
	{
		super.onStop();
	
	}

}
