package com.RalraNex.a2012.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.RalraNex.a2012.R;
import com.RalraNex.a2012.activity.fragment.FragmentExtras;
import com.RalraNex.a2012.activity.fragment.FragmentInicio;
import com.RalraNex.a2012.activity.fragment.FragmentPinchos;

/**
 * Main screen: the Inicio, Pinchos and Extras tabs, and the menu entries that open the
 * participants' and the padrinos' maps.
 */
public class MainActivity extends AppCompatActivity {

	Toolbar toolbar;
	TabLayout tabLayout;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		viewPager = findViewById(R.id.viewpager);
		viewPager.setAdapter(new PestanasAdapter(getSupportFragmentManager()));
		// All three tabs stay created, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(2);

		tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_mapa_participantes:
			abrirMapa(MapaActivity.MODO_PARTICIPANTE, item.getTitle().toString());
			return true;
		case R.id.action_mapa_padrinos:
			abrirMapa(MapaActivity.MODO_PADRINO, item.getTitle().toString());
			return true;
		}
		// Anything else is left for the fragments' own menu items.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * MapaActivity reads MODO as an int and PARAM_TITLE as a String.
	 */
	private void abrirMapa(int modo, String titulo) {
		Intent intent = new Intent(this, MapaActivity.class);
		intent.putExtra(MapaActivity.MODO, modo);
		intent.putExtra(MapaActivity.PARAM_TITLE, titulo);
		startActivity(intent);
	}

	/**
	 * Tab 0 is Inicio, 1 Pinchos and 2 Extras.
	 */
	class PestanasAdapter extends FragmentPagerAdapter {

		public PestanasAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return FragmentInicio.newInstance();
			case 1:
				return FragmentPinchos.newInstance();
			default:
				return FragmentExtras.newInstance();
			}
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.title_pestana_inicio);
			case 1:
				return getString(R.string.title_pestana_pinchos);
			default:
				return getString(R.string.title_pestana_extras);
			}
		}
	}
}
