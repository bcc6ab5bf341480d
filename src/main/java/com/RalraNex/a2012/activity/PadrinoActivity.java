package com.RalraNex.a2012.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.ui.AdapterParticipantes;
import com.RalraNex.a2012.ui.AutoResizeTextView;
import com.RalraNex.a2012.ui.CreadorDialogos;
import com.RalraNex.a2012.ui.dialogos.AlertDialogFragment;
import com.zalsaro.GPS;
import com.zalsaro.Telefono;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
* PadrinoActivity
* Actividad que muestra los datos de un padrino y la lista de sus pinchos.
*/
public class PadrinoActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

	ImageView imageView_Padrino_Foto;
	ViewSwitcher vs;
	ListView listView_Pinchos; 
	TextView tvNombre; 
	TextView tvDescripcion;
	TextView tvDireccion;
	TextView tvTelefono;
	ImageView iMapa;
	ImageView iTelefono;
	ImageView iWeb;
	ImageView iTwitter;
	ImageView iFacebook;
    LinearLayout linear_Telefono;

    ActionBar actionBar; // Un ActionBar es una barra en la parte superior de tu app
    // que ofrece a los usuarios una interacción consistente
    int idPadrino;
    public static final String ID_PADRINO = "idPadrino";
    Padrino padrino; 
    PinchosAdapter pinchosAdapter;
    AdapterParticipantes participantesAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_padrino);

        Bundle b=getIntent().getExtras(); // Leemos los datos que nos pasan a la actividad
        // When the extra is absent, idPadrino keeps its field default of 0 and that id is what
        // gets looked up. Callers must put it as an int under ID_PADRINO.
        if(b.containsKey(ID_PADRINO)) // Si el padre nos ha pasado el id del padrino
        	idPadrino=b.getInt(ID_PADRINO); // Nos lo guardamos para utilizarlo cuando hagan falta los datos de este


		// The toolbar must be installed before any getSupportActionBar call. findViews and
		// establecerValores both read the action bar, so they come after this.
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Con esto conseguimos que aparezca el botón de retroceso en el actionBar
        
        findViews(); // Buscamos las vistas
        // This runs after findViews because it uses every view field that findViews assigns.
        establecerValores(); // Preparamos las vistas
        
        
    }
    
    /*
    * findViews
    * Método que busca todas las vistas existentes en el layout de esta actividad y las asigna a las referencias de esta clase
    */
    protected void findViews() {
        actionBar=getSupportActionBar();
        imageView_Padrino_Foto=findViewById(R.id.imageView_Padrino_Foto);
        vs = findViewById(R.id.viewSwitcher1); 
        iMapa=findViewById(R.id.imageView_PadrinoMapa);
        iTelefono=findViewById(R.id.imageView_PadrinoTelefono);
        iWeb=findViewById(R.id.imageView_PadrinoWeb);
        iTwitter=findViewById(R.id.imageView_PadrinoTwitter);
        iFacebook=findViewById(R.id.imageView_PadrinoFacebook);
        tvNombre=findViewById(R.id.textView_Nombre);
        tvDescripcion=findViewById(R.id.textView_Descripcion);
        tvDireccion=findViewById(R.id.textView_Direccion);
        tvTelefono=findViewById(R.id.textView_Telefono);
        listView_Pinchos=findViewById(R.id.listView_Pinchos);
				 
		
	}
    
    /*
    * establecerValores
    * Aquí añadiremos, entre otras cosas, los Listener que detectaran los eventos que se produzcan 
    * sobre las vistas (click, cambio de valor, desplegar lista...).
    */
    protected void establecerValores() {
        actionBar.setTitle(getString(R.string.label_padrino));
        // This replaces all display flags with exactly these three rather than adding to the
        // current ones.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        padrino=RalraNexPinchos.getDAO_DB().getPadrino(idPadrino);
        pinchosAdapter=new PinchosAdapter(this,0,padrino.getParticipantes());
        participantesAdapter=new AdapterParticipantes(this, 0, padrino.getParticipantes());
        listView_Pinchos.setAdapter(pinchosAdapter);
        listView_Pinchos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	/*
        	 * Al pulsar sobre un pincho en la lista, este nos manda a ver los datos del pincho
        	 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the current padrino's participant list, so
				// that list must keep the same order as the one handed to the adapter.
				Intent intent=new Intent(PadrinoActivity.this, PinchoNewActivity.class); // Creamos el Intent con el que llamaremos a la actividad
																				// con la vista de un pincho
				intent.putExtra(PinchoNewActivity.PINCHO_ID, padrino.getParticipantes().get(position).getPincho().getIdentificador()); 
																						// Le pasamos el parámetro con el id del pincho 
																					   // cuya vista queremos abrir
				startActivity(intent);
			}
		});
        // Actualizamos el valor de nuestro padrino
        padrino=RalraNexPinchos.getDAO_DB().getPadrino(idPadrino);
        
        tvNombre.setText(padrino.getNombre());
        // A null address or phone is concatenated as the text "null" after the label.
        tvDireccion.setText(getString(R.string.label_direccion)+" "+padrino.getDireccion());
        tvTelefono.setText(getString(R.string.label_Telefono)+": "+padrino.getTelefono());
        if(padrino.getDescripcion()!=null && padrino.getDescripcion().length()>0) {
        	// Only the text from the last "<p>" onward is shown. For example, "<p>a</p><p>b</p>"
        	// displays just "b".
        	if(padrino.getDescripcion().contains("<p>"))
            	tvDescripcion.setText(Html.fromHtml(padrino.getDescripcion().substring(padrino.getDescripcion().lastIndexOf("<p>"))));
        	else
        		tvDescripcion.setText(Html.fromHtml(padrino.getDescripcion()));
        
	        // The tap listener exists only when there is a description. Otherwise the view is
	        // hidden below.
	        tvDescripcion.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialogFragment ad;
					// This repeats the same "<p>" cut as the label. toString drops the HTML
					// styling, so the dialog shows plain text.
					if(padrino.getDescripcion().contains("<p>"))
						ad=CreadorDialogos.CrearAlertDialog(PadrinoActivity.this, getString(R.string.label_Descripcion), 
	            		Html.fromHtml(padrino.getDescripcion().substring(padrino.getDescripcion().lastIndexOf("<p>"))).toString());
					else
						ad=CreadorDialogos.CrearAlertDialog(PadrinoActivity.this, getString(R.string.label_Descripcion), 
								Html.fromHtml(padrino.getDescripcion()).toString());
					ad.show(getSupportFragmentManager(), "Aviso");
				}
			});
        } else {
        	tvDescripcion.setVisibility(View.GONE);
        }
        
        // The map listener is always set, whatever the coordinates hold.
        iMapa.setOnClickListener(new View.OnClickListener() {
        	/*
        	 * Al pulsar sobre la imagen del mapa, se navega hasta la posición del padrino
        	 */
			@Override
			public void onClick(View v) {
				GPS.NavegarA(PadrinoActivity.this, padrino.getLatitud(), padrino.getLongitud());				
			}
		});
        

        // A null or empty phone gets the grey icon and no listener from this code, so tapping it
        // does nothing. The web, Facebook and Twitter blocks below follow the same rule.
        if(padrino.getTelefono()!=null && !padrino.getTelefono().equals("")) {
	        iTelefono.setOnClickListener(new View.OnClickListener() {
	        	/*
	        	 * Al hacer click sobre la imagen del teléfono se llama al número de teléfono
	        	 */
				@Override
				public void onClick(View v) {
					Telefono.call(PadrinoActivity.this, padrino.getTelefono(), false);
				}
				
			});
	        iTelefono.setImageResource(R.drawable.ic_phone_red_36dp);
        } else {
        	iTelefono.setImageResource(R.drawable.ic_phone_grey600_36dp);
        }
        if(padrino.getUrlWeb()!=null && !padrino.getUrlWeb().equals("")) {
	        iWeb.setOnClickListener(new View.OnClickListener() {
	        	/*
	        	 * Al pulsar sobre la imagen que aparece como ventana, este muestra la página web del padrino
	        	 */
				
				@Override
				public void onClick(View v) {
					Telefono.VerPaginaWeb(PadrinoActivity.this, padrino.getUrlWeb(), false);
					
				}
			});
	        iWeb.setImageResource(R.drawable.ic_web_red_36dp);
        } else {
        	iWeb.setImageResource(R.drawable.ic_web_grey600_36dp);
        }
        if(padrino.getUrlFacebook()!=null && !padrino.getUrlFacebook().equals("")) {
	        iFacebook.setOnClickListener(new View.OnClickListener() {
	        	/*
	        	 * Al hacer click sobre la imagen de Facebook se envía a la página del padrino en 
	        	 * la red social
	        	 */
				
				@Override
				public void onClick(View v) {
					Telefono.VerPaginaWeb(PadrinoActivity.this, padrino.getUrlFacebook(), false);					
				}
			});
	        iFacebook.setImageResource(R.drawable.ic_facebook_red_36dp);
        } else {
        	iFacebook.setImageResource(R.drawable.ic_facebook_grey600_36dp);
        }
        if(padrino.getUrlTwitter()!=null && !padrino.getUrlTwitter().equals("")) {
	        iTwitter.setOnClickListener(new View.OnClickListener() {
	        	/*
	        	 * Al hacer click sobre la imagen de Twitter se nos abre la página del padrino 
	        	 * en la red social
	        	 */
				
				@Override
				public void onClick(View v) {
					Telefono.VerPaginaWeb(PadrinoActivity.this, padrino.getUrlTwitter(), false);
					
				}
			});
	        iTwitter.setImageResource(R.drawable.ic_twitter_red_36dp);
        } else {
        	iTwitter.setImageResource(R.drawable.ic_twitter_grey600_36dp);
        }
        
        // The photo loads asynchronously with the shared gallery options, so the view can stay
        // empty until the download finishes.
        ImageLoader.getInstance().displayImage(padrino.getUrl_foto(), imageView_Padrino_Foto, // Descargamos la foto del padrino en la vista
                RalraNexPinchos.optionsGallery);
        
        
	}
    
    /*
     * Método que cambia a la siguiente vista del ViewSwitcher
     */
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// This ignores checkedId and only flips to the other child. The visible child therefore
    	// depends on how many check changes have happened, not on which button is checked.
    	vs.showNext();
	}
    
    /*
     * Método que establece las opciones del ActionBar
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno;
		switch (item.getItemId()){ // Depende del elemento del actionBar al que se haya llamado hacemos unas cosas u otras
			case android.R.id.home:
				// Home closes this activity, returning to whatever started it, rather than opening
				// a parent screen.
				finish();
				retorno = true;
				break;
			default: // Si no tenemos que hacer nada, devolvemos false
				// Returning false leaves the item for other handlers to process.
				retorno=false;
				break;
		}
		return retorno;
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

//##################################### CLASE AUXILIAR ################################################################
//#####################################################################################################################
	
	/*
	 * Clase que nos va a ayudar a mostrar la lista de pinchos de los participantes
	 */
	class PinchosAdapter extends ArrayAdapter<Participante> {

		/**
		 * Passing 0 as the resource id works because getView never uses the base class's default
		 * row layout.
		 */
		public PinchosAdapter(Context context, int textViewResourceId,
				List<Participante> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView; // La vista que vamos a devolver
			// Creamos las variables con las que referenciaremos los elementos de la vista
			AutoResizeTextView tvPincho;
			AutoResizeTextView tvParticipante;
			TextView textView_provincia;
			ImageView iFavorito;
			ImageView iFoto;
			ImageView iApuesta;
			// Rows are recycled, so every field below must be set on each call. Otherwise a reused
			// row would keep the previous participant's data.
			Participante aux=getItem(position); // Cogemos el que hay que añadir a la vista
								// Vemos si la view esta vacía
			if( v==null) { // Si está vacia la rellenamos del inflate
				v=LayoutInflater.from(PadrinoActivity.this).inflate(R.layout.item_pincho_padrino, null); // Creamos la vista de la fila
			}
			// Buscamos las referencias de los elementos dentro de la fila
			tvPincho=v.findViewById(R.id.pincho_item_nombre_pincho);
			tvParticipante=v.findViewById(R.id.pincho_item_participante);
			textView_provincia=v.findViewById(R.id.textView_provincia);
			iFavorito=v.findViewById(R.id.imageView_favorito);
			iFoto=v.findViewById(R.id.imageView1);	
			iApuesta=v.findViewById(R.id.imageView_Apuesta);
			// Aquí ya se rellenan los datos del pincho			
			tvPincho.setText(aux.getPincho().getNombre());
			tvParticipante.setText(aux.getNombre());
			textView_provincia.setText(aux.getProvincia());
			// Both visibility branches are needed because a recycled row may arrive with this icon
			// shown or hidden.
			if(aux.getPincho().isFavorito())
				iFavorito.setVisibility(View.VISIBLE);
			else
				iFavorito.setVisibility(View.GONE);
			if(aux.getPincho().isApuesta())
				iApuesta.setVisibility(View.VISIBLE);
			else
				iApuesta.setVisibility(View.GONE);
			// The thumbnail is requested on every bind, so a recycled row is pointed at this
			// item's image.
			ImageLoader.getInstance().displayImage(aux.getPincho().getThumbnail(), iFoto, // Descargamos la foto del pincho en la vista
	                RalraNexPinchos.optionsImagenEstructura);
			
			return v;
		}
		 
		
	}
	
	/*
	 * Clase que nos va a ayudar a mostrar la lista de participantes
	 */
	class ParticipantesAdapter extends ArrayAdapter<Participante>{

		/**
		 * Passing 0 as the resource id works here too, since getView inflates item_participante
		 * itself.
		 */
		public ParticipantesAdapter(Context context, int textViewResourceId,
				List<Participante> participantes) {
			super(context, textViewResourceId, participantes);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView; // La vista que vamos a devolver
			Participante aux=getItem(position); // Cogemos el que hay que añadir a la vista
								// Vemos si la view esta vacía
			if( v==null) { // Si está vacia la rellenamos del inflate
				v=LayoutInflater.from(PadrinoActivity.this).inflate(R.layout.item_participante, null); // Creamos la vista de la fila
			}
			// Buscamos las referencias de los elementos dentro de la fila
			ImageView iFoto;
			TextView tvNombre;
			TextView tvProvincia;
			iFoto=v.findViewById(R.id.imageView1);
			tvNombre=v.findViewById(R.id.participante_item_nombre);
			tvProvincia=v.findViewById(R.id.participante_item_provincia);
			// Aquí ya se rellenan los datos del participante			
			tvNombre.setText(aux.getNombre());
			tvProvincia.setText(aux.getProvincia());
			// The image shown for each participant is loaded from getUrlWeb, using the gallery
			// options.
			ImageLoader.getInstance().displayImage(aux.getUrlWeb(), iFoto, // Descargamos la foto del participante en la vista
	                RalraNexPinchos.optionsGallery);
			return v;
		}
	}
	
}
