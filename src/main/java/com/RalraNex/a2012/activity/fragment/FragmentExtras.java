/*
 * Shows the extras tab: it inflates its layout, sets the action bar title, records a screen view
 * on each resume, and sends taps to other activities. The fragment is the click listener for all
 * six tappable views. onClick tells them apart by comparing the clicked view with the fields that
 * findViews fills. findViews must therefore run before establecerEventos, or the listeners would
 * be set on null fields.
 */
package com.RalraNex.a2012.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.activity.ListaOtros;
import com.RalraNex.a2012.activity.ListaVideos;
import com.RalraNex.a2012.activity.NavegadorWeb;

public class FragmentExtras extends Fragment implements android.view.View.OnClickListener {
    int mNum;
    ActionBar ab;

    public static FragmentExtras newInstance() {
        FragmentExtras f = new FragmentExtras();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always attaches an empty Bundle, so getArguments() is not null here and
        // getInt("num") returns Bundle's default of 0. The fallback of 1 applies only when a
        // fragment was built without arguments.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent; the fragment manager attaches the returned view
		// to its container.
		View v = inflater.inflate(R.layout.activity_fragment_extras, null);
		findViews(v);
		establecerValores();
		establecerEventos();
		
		return v;
	}
    ImageButton iFotos, iOtros, iVideos;
    LinearLayout llDocumentos, llFotos, llVideos;
	private void findViews(View v) {
		iFotos = v.findViewById(R.id.imageButton_Fotos);
		iOtros = v.findViewById(R.id.imageButton_Otros);
		iVideos = v.findViewById(R.id.imageButton_Videos);
		llVideos = v.findViewById(R.id.linearLayout_Videos);
		llFotos = v.findViewById(R.id.linearLayout_Fotos);
		llDocumentos = v.findViewById(R.id.linearLayout_Documentos);
	}

	/**
	 * The host activity must be an AppCompatActivity with a support action bar, because the cast
	 * and getSupportActionBar() are used without checks.
	 */
	private void establecerValores() {
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title_pestana_extras));
	}

  	@Override
	public void onResume() {
		super.onResume();
        RalraNexPinchos.getInstance().trackScreenView("Extras");

	}
  	
	private void establecerEventos() {
		iFotos.setOnClickListener(this);
		iOtros.setOnClickListener(this);
		iVideos.setOnClickListener(this);
		llVideos.setOnClickListener(this);
		llFotos.setOnClickListener(this);
		llDocumentos.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each image button and layout row pair leads to one destination, and the documents row
		// pairs with the iOtros button. The checks are separate ifs, but the six fields are
		// distinct views, so one tap starts at most one activity.
		if(view.equals(llFotos) || view.equals(iFotos))
		{
			Intent intent = new Intent(getActivity(), NavegadorWeb.class);
			// NavegadorWeb receives the page to load and its title as the "url" and "title"
			// extras.
			intent.putExtra("url", getString(R.string.url_fotos));
			intent.putExtra("title", getString(R.string.label_Fotos));
			startActivity(intent);
		}
		if(view.equals(llDocumentos) || view.equals(iOtros))
		{
			Intent intent = new Intent(getActivity(),  ListaOtros.class);
			startActivity(intent);
		}
		if(view.equals(llVideos) || view.equals(iVideos))
		{
			Intent intent = new Intent(getActivity(),  ListaVideos.class);
			startActivity(intent);
		}
	}
}
