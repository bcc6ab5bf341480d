/*
 * Shows the home tab. It fills two galleries from the local database: favourites, with the stored
 * bet moved to the front, and rated pinchos. A tap on a gallery item opens the detail screen of
 * that pincho's participant. The static actualizar flag makes the first resume reload only local
 * data. Every later resume also starts an Actualizar task, which downloads the ranking in the
 * background and then calls establecerValores again on the main thread. A second static flag
 * limits the new-version check to one per process, and onDetach cancels the latest download.
 */
package com.RalraNex.a2012.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.activity.NavegadorWeb;
import com.RalraNex.a2012.activity.PinchoNewActivity;
import com.RalraNex.a2012.datos.DAO_DB;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.modelo.Pincho;
import com.RalraNex.a2012.modelo.Version;
import com.RalraNex.a2012.ui.AdapterFavoritos;
import com.RalraNex.a2012.ui.CreadorDialogos;
import com.RalraNex.a2012.ui.dialogos.AlertDialogFragment;
import com.zalsaro.Telefono;

import java.util.ArrayList;

public class FragmentInicio extends Fragment implements android.view.View.OnClickListener{
    /**
     * Both flags are static, so all instances share them and they outlive fragment recreation,
     * resetting only when the process restarts.
     */
    static boolean mostrarAvisoNuevaVersion = true;
    static boolean actualizar = false;
	int mNum;
	ActionBar ab;
	Pincho apuesta;
	ArrayList<Pincho> pinchosFavoritos;
	ArrayList<Pincho> pinchosValorados;

	Gallery galleryFavoritos;
	Gallery galleryValorados;
    DAO_DB db;
	public static FragmentInicio newInstance() {
		FragmentInicio f = new FragmentInicio();

		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
        super.onResume();
        // On the first resume the local data is reloaded and the flag is set, so only later
        // resumes download the ranking. Each new task replaces the stored reference, so onDetach
        // can cancel only the most recent one.
        if(actualizar)
        {
    		establecerValores();
            descargaRanking = new Actualizar();
            descargaRanking.execute();
        }
        else
        {
    		establecerValores();
            actualizar = true;
        }
        RalraNexPinchos.getInstance().trackScreenView("Inicio");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A cancelled AsyncTask skips onPostExecute, which needs the activity.
		if (descargaRanking != null)
			descargaRanking.cancel(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_fragment_inicio, container, false);
		findViews(v);
		establecerValores();
		establecerEventos();
		return v;
	}

	TextView tv_Patrocinadores;
	CardView card_favoritos;
	private void findViews(View v) {
		galleryFavoritos = v.findViewById(R.id.Gallery02);
		galleryValorados = v.findViewById(R.id.gallery1);
		tv_Patrocinadores = v.findViewById(R.id.tv_Patrocinadores);
		card_favoritos = v.findViewById(R.id.card_favoritos);
		content_gallery1 = v.findViewById(R.id.content_gallery1);
		content_gallery2 = v.findViewById(R.id.content_gallery2);
	}

	LinearLayout content_gallery1;
	LinearLayout content_gallery2;

	AdapterFavoritos adapterFavoritos;
	AdapterFavoritos adapterValorados;
	/**
	 * Each call runs fresh database queries and builds new lists and adapters. This lets both
	 * onResume and the finished download task call it again.
	 */
	private void establecerValores() {
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Inicio");

        // The DAO is fetched once and reused on every later refresh.
        if(db== null)
            db = RalraNexPinchos.getDAO_DB();

		setHasOptionsMenu(true);
		pinchosFavoritos = db.getPinchosFavoritos();
		pinchosValorados = db.getPinchosValorados();
		apuesta = db.getPropuesta();
    	
    	// The photo width is turned into a pixel offset. For example, widthFoto 126 and density
    	// 2.0 give (126-26)/2 = 50, times 2 = 100 px.
    	int anchoFoto = (int) ((RalraNexPinchos.widthFoto-26)/2 * RalraNexPinchos.density);

    	DisplayMetrics displaymetrics = new DisplayMetrics();
    	this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	
    	// Screens taller than 1300 px get a left padding of -anchoFoto. Other screens are shifted
    	// a further 20 dp; at density 2.0 that is 40 px, for a total of -140 px in the example
    	// above.
    	if(displaymetrics.heightPixels > 1300)
    	{
    		content_gallery1.setPadding(- anchoFoto, 0, 0, 0);
    		content_gallery2.setPadding(- anchoFoto, 0, 0, 0);
    	}
    	else
    	{
    		content_gallery1.setPadding(- anchoFoto - (int) (RalraNexPinchos.density *20.0), 0, 0, 0);
    		content_gallery2.setPadding(- anchoFoto - (int) (RalraNexPinchos.density *20.0), 0, 0, 0);
    	}
		
		// When no pinchos are rated, the rated gallery is left with whatever adapter and listener
		// it had before.
		if(pinchosValorados.size() > 0)
		{
			adapterValorados = new AdapterFavoritos(getActivity(), -1, pinchosValorados);
        	galleryValorados.setAdapter(adapterValorados);
        	galleryValorados.setOnItemClickListener(new ClickValorados());
		}

        // The first favourite whose identifier matches the bet is removed, and the bet is then
        // inserted at index 0. The bet therefore shows once, in first place, whether or not it was
        // already a favourite.
        if(apuesta != null)
        {
            for(int i=0; i < pinchosFavoritos.size(); i++) {
                if (pinchosFavoritos.get(i).getIdentificador() == apuesta.getIdentificador()) {
                    pinchosFavoritos.remove(i);
                    break;
                }
            }
            pinchosFavoritos.add(0, apuesta);
        }
        // The check comes after the bet is added, so a stored bet alone keeps the favourites card
        // visible.
        if(pinchosFavoritos.size() == 0)
        {
        	card_favoritos.setVisibility(LinearLayout.GONE);
        	galleryFavoritos.setVisibility(LinearLayout.GONE);
        }else{
        	card_favoritos.setVisibility(LinearLayout.VISIBLE);
        	galleryFavoritos.setVisibility(LinearLayout.VISIBLE);
        }
        adapterFavoritos = new AdapterFavoritos(getActivity(), -1, pinchosFavoritos);
        galleryFavoritos.setAdapter(adapterFavoritos);
        galleryFavoritos.setOnItemClickListener(new ClickFavorito());
        // The flag is cleared before the check, so later refreshes skip it even when no new
        // version was found.
        if(mostrarAvisoNuevaVersion)
        {
            mostrarAvisoNuevaVersion = false;
            MostrarAvisoNuevaVersion();
        }
	}

    private void MostrarAvisoNuevaVersion() {
        final Version version = RalraNexPinchos.getCommunication().ultimaVersion();
        // The dialog appears only when a version object exists and reports a newer release;
        // accepting it opens that version's download URL.
        if(version != null && version.isExisteVersion())
        {
            DialogInterface.OnClickListener onClickAceptar = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Telefono.VerPaginaWeb(getActivity(), version .getUrlDescarga(), false);
                }
            };

            AlertDialogFragment ad = CreadorDialogos.CrearAlertDialog(
                    getActivity(), "Nueva versión",  version.getMensaje(),
                    onClickAceptar);
            // Showing the dialog through the child fragment manager ties it to this fragment
            // rather than to the activity.
            ad.show(getChildFragmentManager(), "Aviso nueva version");
        }

    }
	
	private class ClickFavorito implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the list the adapter was built from, so position 0 may be the bet. The
			// activity receives the participant's identifier, not the pincho's.
			Pincho p = pinchosFavoritos.get(position);
			Participante pa = db.getParticipantePincho(p.getIdentificador());
			Intent intent = new Intent(getActivity(), PinchoNewActivity.class);
            intent.putExtra(PinchoNewActivity.PINCHO_ID, pa.getIdentificador()); 
            startActivity(intent);
		}		
	}
	
	private class ClickValorados implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes pinchosValorados as it was when the rated adapter was last built,
			// and the participant's identifier is what gets passed on.
			Pincho p = pinchosValorados.get(position);
			Participante pa = db.getParticipantePincho(p.getIdentificador());
			Intent intent = new Intent(getActivity(), PinchoNewActivity.class);
            intent.putExtra(PinchoNewActivity.PINCHO_ID, pa.getIdentificador()); 
            startActivity(intent);
		}		
	}

	/**
	 * Only the sponsors label is wired here; the gallery item listeners are set in
	 * establecerValores each time it rebuilds the adapters.
	 */
	private void establecerEventos() {
		tv_Patrocinadores.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v.equals(tv_Patrocinadores))
		{
			Intent intent = new Intent(getActivity(), NavegadorWeb.class);
			intent.putExtra("title", getString(R.string.label_patrocinadores));
			intent.putExtra("url", getString(R.string.url_patrocinadores));
			startActivity(intent);
		}
	}
	
	/** The ranking download of the latest resume. */
	Actualizar descargaRanking;

	/**
	 * The ranking download runs off the main thread. onPostExecute runs on the main thread and
	 * re-reads the database to rebuild both galleries, whatever the Boolean result is.
	 */
	class Actualizar extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			return RalraNexPinchos.getCommunication().ActualizarRanking();
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
            establecerValores();
		}
	}
}
