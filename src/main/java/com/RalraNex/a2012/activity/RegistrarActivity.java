/*
 * Registers the user's phone number with the server, or shows it read-only when a user is already
 * stored. onCreate gets the shared communication object and the DAO, sets up the toolbar, then
 * finds the views and fills them. A click on the register button checks the number's length and
 * the network, then runs Registrando. Registrando shows a progress dialog, calls
 * communication.registrar off the UI thread, and then either toasts and closes or shows the
 * server's message in an alert.
 */
package com.RalraNex.a2012.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.datos.CommunicationServer;
import com.RalraNex.a2012.datos.DAO_DB;
import com.RalraNex.a2012.modelo.ActionConfirmation;
import com.RalraNex.a2012.modelo.Usuario;
import com.RalraNex.a2012.ui.CreadorDialogos;
import com.RalraNex.a2012.ui.dialogos.AlertDialogFragment;
import com.RalraNex.a2012.ui.dialogos.AlertProgressFragment;
import com.zalsaro.Telefono;

public class RegistrarActivity extends AppCompatActivity {
	
	
	ActionBar action;
	
	EditText editText_Telefono;
	Button button_Registrar;
	TextView textView_Texto;
	
    	
	DAO_DB db;
	CommunicationServer communication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrar);
		
		// Registrando reads this field from its background thread, so it must be set before any
		// click can start the task.
		communication= RalraNexPinchos.getCommunication();
		db= DAO_DB.getInstance(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
		// findViews must run first: establecerValores uses action and the three widgets, which
		// stay null until findViews assigns them.
		findViews();
		establecerValores();
	}

	
	protected void findViews()
	{
		action = getSupportActionBar();
		editText_Telefono = findViewById(R.id.editText1);
		button_Registrar = findViewById(R.id.button1);
		textView_Texto = findViewById(R.id.textView1);
	}
	
	
	protected void establecerValores()
	{
		action.setTitle(getString(R.string.label_registrar));
		action.setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP
				|ActionBar.DISPLAY_SHOW_HOME
				|ActionBar.DISPLAY_SHOW_TITLE);
		// A null user means no phone is registered yet, so the form stays editable and the button
		// visible.
		Usuario usuario= db.getUsuario();
		if (usuario!=null)
		{
			editText_Telefono.setText(usuario.getTelefono());
			editText_Telefono.setEnabled(false);
			button_Registrar.setVisibility(View.GONE);
			textView_Texto.setText(getString(R.string.texto_registrado));
		}
		
	}
	
	 /**
	  * Only button_Registrar is handled; any other view passed in does nothing.
	  */
	 public void onClick(View view) {
		if (view.equals(button_Registrar))
		{	
			// The length is measured after trimming, so " 12345678 " counts as 8 and is rejected,
			// while any 9 or more characters pass. The content is not checked.
			if (editText_Telefono.getText().toString().trim().length()<9) Toast.makeText(this, getString(R.string.mes_errorTelefono), Toast.LENGTH_SHORT).show();
			else
			{
				if (Telefono.isOnline(this)) // Comprobación antes de realizar una consulta de la aplicación
				{
					// The same trimmed text becomes the task's only parameter, read back as
					// params[0].
					new Registrando().execute(editText_Telefono.getText().toString().trim());
				}
				else
				Toast.makeText(RegistrarActivity.this, getString(R.string.mes_ErrorOnline), Toast.LENGTH_LONG).show();



			}
		}
		
	} 


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The up arrow simply closes this screen rather than navigating to a parent.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * As an inner class it reaches the activity's communication field and fragment manager. The pd
	 * field carries the dialog from onPreExecute to onPostExecute.
	 */
	class Registrando extends AsyncTask<String, Void, ActionConfirmation> {

		AlertProgressFragment pd; // Progress dialog

		@Override
		protected void onPreExecute() {
			// Lanzamos la ventana de progreso antes de comenzar el registro.
			pd = CreadorDialogos.CrearProgressDialog(RegistrarActivity.this, getString(R.string.mes_RealizandoRegistro), getString(R.string.mes_espere));
			pd.show(getSupportFragmentManager(), "Loading");
		}

		@Override
		protected ActionConfirmation doInBackground(String... params) {
			// The second argument is always the literal "email"; the returned confirmation goes
			// straight to onPostExecute.
			return communication.registrar(params[0], "email");

		}

		@Override
		protected void onPostExecute(final ActionConfirmation result) {
			// Una vez finalizado el registro quitamos la ventana de progreso.
			// Allowing state loss: the task may end after the screen has saved its state.
			pd.dismissAllowingStateLoss();
			// Si ha ido bien se avisa y se cierra; si no, se muestra el error en un cuadro de dialogo.
			String titulo = "Registro";
			String texto = result.getMensaje();
			if (result.isCorrecto())
			{
				Toast.makeText(RegistrarActivity.this, texto, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				AlertDialogFragment ad = CreadorDialogos.CrearAlertDialog(RegistrarActivity.this, titulo, texto);
				// Committing while allowing state loss lets the error dialog be added even if the
				// activity has already saved its state.
				getSupportFragmentManager().beginTransaction().add(ad, "Aviso").commitAllowingStateLoss();
			}
		}


	}


	@Override
	protected void onResume() {
		super.onResume();


	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}



}
