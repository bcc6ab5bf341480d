/*
 * Shows the list of documents fetched from the server, titled with the agenda label, and opens a
 * tapped document's URL as a web page. onCreate wires the toolbar, looks up the views, then starts
 * a single CargarDocumentos task. That task fetches into the shared documentos field on a worker
 * thread, then fills the list on the UI thread. The load runs once per creation of the activity,
 * so coming back to the screen does not refresh it.
 */
package com.RalraNex.a2012.activity;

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
import com.RalraNex.a2012.ui.AdapterDocumentos;
import com.zalsaro.Telefono;

import java.util.ArrayList;

public class ListaOtros extends AppCompatActivity implements AdapterView.OnItemClickListener {

	TextView textView_Mensaje;
	ProgressBar progressBar;
	ViewSwitcher viewSwitcher;
	ListView listView;
	/**
	 * Taken from the application in establecerValores, which runs before the task that uses it is
	 * started.
	 */
	CommunicationServer communication;
	ArrayList<FicheroMultimedia> documentos;
	AdapterDocumentos adapter;
	ActionBar ab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otros);
		

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Shows the up arrow; pressing it reaches the android.R.id.home case in
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// findViews has to run first, because establecerValores uses ab, which findViews sets.
		findViews();
		establecerValores();

		new CargarDocumentos().execute();

	}
	
	

	private void findViews() {

		ab = getSupportActionBar();

		textView_Mensaje = findViewById(R.id.textView_Mensaje);
		progressBar = findViewById(R.id.progressBar);
		viewSwitcher = findViewById(R.id.ViewSwitcher1);
		listView = findViewById(R.id.listView_Otros);

	}

	private void establecerValores() {
		communication = RalraNexPinchos.getCommunication();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		ab.setTitle(getString(R.string.label_Agenda));

	}

	class CargarDocumentos extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {


			super.onPreExecute();
			// Only shows a warning; the fetch still runs when offline, and its result decides what
			// is shown.
			if (!Telefono.isOnline(ListaOtros.this)) {
				Toast.makeText(ListaOtros.this, getString(R.string.mes_ErrorOnline), Toast.LENGTH_LONG).show();

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// documentos is written here on the worker thread and later read on the UI thread in
			// onProgressUpdate and onItemClick.
			documentos = communication.getListadoDocumentos();
			// Hands control to onProgressUpdate on the UI thread, so the list is filled there and
			// not in onPostExecute.
			publishProgress();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

			// A null or empty result leaves the switcher on its current child, shows the
			// no-documents message and hides the progress bar.
			if (documentos != null && documentos.size() > 0) 
			{
				viewSwitcher.setDisplayedChild(1);
				adapter = new AdapterDocumentos(ListaOtros.this,R.layout.item_video, documentos);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(ListaOtros.this);
			} else 
			{				
				textView_Mensaje.setText(getString(R.string.mes_NoDocumentos));
				progressBar.setVisibility(View.GONE);
			}

		}
	}

	
	/**
	 * Reachable only after a non-empty list has been shown, since the listener is attached only in
	 * that branch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes documentos directly. This holds because the adapter was built from this
		// same list.
		Telefono.VerPaginaWeb(this, documentos.get(position).getURL(), false);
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

	@Override
	protected void onResume() {
		super.onResume();
	}

}
