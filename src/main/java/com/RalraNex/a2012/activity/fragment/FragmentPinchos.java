/*
 * Shows the stored pinchos either as a list or as a photo grid inside a ViewSwitcher, and lets the
 * user search, open a pincho's detail screen, or pull to refresh the ranking from the server.
 * onCreateView finds the views and builds two adapters over one shared ArrayList, so both views
 * show the same objects. Tapping an item stores its identifier in the static idPinchoActualizar
 * before opening the detail activity. The next onResume then copies score, favourite and bet flags
 * from the database into the in-memory objects and notifies both adapters. A pull runs Actualizar,
 * which replaces the list and both adapters only when the server call succeeds.
 */
package com.RalraNex.a2012.activity.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.activity.NavegadorWeb;
import com.RalraNex.a2012.activity.PinchoNewActivity;
import com.RalraNex.a2012.datos.CommunicationServer;
import com.RalraNex.a2012.modelo.Apuesta;
import com.RalraNex.a2012.modelo.Pincho;
import com.RalraNex.a2012.ui.AdapterFotos;
import com.RalraNex.a2012.ui.AdapterPinchos;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentPinchos#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentPinchos extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Static, so the value outlives this fragment's pause while the detail activity runs. -1 means
     * nothing is pending; any other value makes the next onResume resync the list once.
     */
    public static int idPinchoActualizar = -1;
    /**
     * Starts as Lista, so the first screen and the menu toggle both show the list mode; the
     * options menu flips it to Mosaico and back.
     */
    private Modo modo = Modo.Lista;
    int mNum;
    ListView listView;
    ViewSwitcher viewSwitcher1;
    GridView gridViewEnlaces;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout swipeRefreshLayout_grid;
    Actualizar actualizar;
    ArrayList<Pincho> pinchos;
    LinearLayout ll_Focusable;

    public static FragmentPinchos newInstance() {
        FragmentPinchos f = new FragmentPinchos();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    public FragmentPinchos() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance puts no "num" key in the bundle, so getInt falls back to 0 here; only a null
        // arguments bundle yields 1.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The database list is read on every resume but used only when an update is pending.
        ArrayList<Pincho> pinchosTemp = RalraNexPinchos.getDAO_DB().getPinchos();
        if (idPinchoActualizar != -1) {
            Apuesta pinchoApuesta = RalraNexPinchos.getDAO_DB().getApuesta();
            // Matches by identifier and edits the existing objects in place rather than swapping
            // the list, so both adapters, which hold those same objects, only need a notify to
            // show the change.
            for (int i = 0; i < pinchos.size(); i++) {
                for (int j = 0; j < pinchosTemp.size(); j++) {
                    if (pinchos.get(i).getIdentificador() == pinchosTemp.get(j).getIdentificador()) {
                        Pincho p = pinchosTemp.get(j);
                        pinchos.get(i).setPuntuacion(p.getPuntuacion());
                        pinchos.get(i).setFavorito(p.isFavorito());
                        // Only the pincho whose id equals the stored bet's foreign key is flagged.
                        // With a bet on id 7, pincho 7 gets true and every other matched pincho
                        // false; with no bet (null), all are cleared.
                        if (pinchoApuesta != null && pinchoApuesta.getFK_Pincho() == pinchos.get(i).getIdentificador()) {
                            pinchos.get(i).setApuesta(true);
                        } else
                            pinchos.get(i).setApuesta(false);
                    }
                }
            }
            adapterFotos.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            // Reset, so later resumes, such as returning from another app, skip the resync.
            idPinchoActualizar = -1;
        }

        // Reapplies the current mode, since a freshly inflated switcher starts on its first child.
        cambiarPantalla();

        if (ll_Focusable != null)
            ll_Focusable.requestFocus();
        RalraNexPinchos.getInstance().trackScreenView("Pinchos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_pinchos, null, false);
        // Order matters: views must be found before establecerValores sets adapters on them and
        // before establecerEventos attaches listeners.
        findViews(v);
        establecerValores();
        establecerEventos();

        return v;
    }

    private void findViews(View v) {
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout_grid = v.findViewById(R.id.swipeRefreshLayout_grid);
        listView = v.findViewById(R.id.listView_Pinchos);
        viewSwitcher1 = v.findViewById(R.id.viewSwitcher1);
        gridViewEnlaces = v.findViewById(R.id.gridView_enlaces);
        ll_Focusable = v.findViewById(R.id.ll_Focusable);
    }

    private void establecerValores() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pinchos");

        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
        // called.
        setHasOptionsMenu(true);
        actualizarAdapter();
    }

    private void establecerEventos() {
        listView.setOnItemClickListener(this);
        gridViewEnlaces.setOnItemClickListener(this);
        // Both layouts start the same task and pass both layouts, so the spinner shows whichever
        // view is visible. Each pull creates a new task and overwrites actualizar, so onDetach can
        // cancel only the latest one.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        actualizar = new Actualizar(swipeRefreshLayout, swipeRefreshLayout_grid);
                        actualizar.execute();
                    }
                }
        );

        swipeRefreshLayout_grid.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        actualizar = new Actualizar(swipeRefreshLayout, swipeRefreshLayout_grid);
                        actualizar.execute();
                    }
                }
        );
    }

    AdapterPinchos adapter;
    AdapterFotos adapterFotos;

    private void actualizarAdapter() {
        // Both adapters wrap this same list instance, so an in-place edit shows up in both views.
        pinchos = RalraNexPinchos.getDAO_DB().getPinchos();
        adapter = new AdapterPinchos(getActivity(), R.layout.item_pincho, pinchos);
        adapterFotos = new AdapterFotos(getActivity(), R.layout.item_foto2, pinchos, RalraNexPinchos.widthFoto, RalraNexPinchos.heightFoto);

        listView.setAdapter(adapter);

        gridViewEnlaces.setAdapter(adapterFotos);
    }

    private void cambiarPantalla() {
        // Lista shows child 0 and Mosaico child 1, following the child order in the layout.
        if (modo.equals(Modo.Lista)) {
            viewSwitcher1.setDisplayedChild(0);
        } else {
            viewSwitcher1.setDisplayedChild(1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a task still running
        // when the fragment detaches does not rebind its views.
        if (actualizar != null)
            actualizar.cancel(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_pinchos, menu);
        // Assumes the list/photos toggle sits at index 1 of menu_pinchos; the id check skips
        // relabelling if another item is there.
        MenuItem item = menu.getItem(1);
        if (item.getItemId() == R.id.action_ver_fotos || item.getItemId() == R.id.action_ver_lista) {
            if (modo.equals(Modo.Lista)) {
                item.setTitle(getString(R.string.menu_ver_fotos));
                item.setIcon(R.drawable.ic_camera_white_36dp);
            } else {
                item.setTitle(getString(R.string.menu_ver_lista));
                item.setIcon(R.drawable.ic_format_list_bulleted_white_36dp);
            }
        }

        // Item 2 is shown only when the communication object reports that winners exist.
        if (menu.size() > 1) {
            if (RalraNexPinchos.getCommunication().hayGanadores())
                menu.getItem(2).setVisible(true);
            else
                menu.getItem(2).setVisible(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The listener is set again each time the menu is prepared. Every keystroke, including
        // clearing the text, filters both adapters with the same string, which keeps the list and
        // grid in step.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Buscar por nombre...");
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                adapterFotos.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                adapterFotos.getFilter().filter(newText);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_ver_ganadores:
                Intent intentWeb = new Intent(getActivity(), NavegadorWeb.class);
                intentWeb.putExtra("url", getString(R.string.url_ganadores));
                intentWeb.putExtra("title", getString(R.string.label_ganadores));
                startActivity(intentWeb);
                break;
            case R.id.action_ver_fotos:
                // One menu id serves both states, and the title and icon name the mode a tap would
                // switch to. In Lista it reads "ver fotos"; a tap switches to Mosaico and relabels
                // the item "ver lista".
                if (modo.equals(Modo.Mosaico)) {
                    item.setTitle(getString(R.string.menu_ver_fotos));
                    item.setIcon(R.drawable.ic_camera_white_36dp);
                    modo = Modo.Lista;
                    cambiarPantalla();
                } else {
                    item.setTitle(getString(R.string.menu_ver_lista));
                    item.setIcon(R.drawable.ic_format_list_bulleted_white_36dp);
                    modo = Modo.Mosaico;
                    cambiarPantalla();
                }
                break;
            default:
                // Ids this fragment does not handle go to the superclass, whose result is
                // returned.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PinchoNewActivity.class);
        // The list adapter resolves the position for clicks from either view. This relies on both
        // adapters holding the same items in the same order.
        intent.putExtra(PinchoNewActivity.PINCHO_ID, adapter.getItem(position).getIdentificador());
        startActivity(intent);

        // Set right after starting the detail activity, so the value is in place when the user
        // returns and onResume runs.
        idPinchoActualizar = adapter.getItem(position).getIdentificador();
    }

    /**
     * When a message arrives, it reattaches whatever adapters the fields currently hold and turns
     * on fast scrolling for the list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);

            gridViewEnlaces.setAdapter(adapterFotos);
        }
    };

    // Refreshes the ranking from the server and rebuilds both adapters
    class Actualizar extends AsyncTask<Void, Void, Boolean> {
        /**
         * Weak references, so a running task does not keep the layouts alive after their views are
         * gone.
         */
        WeakReference<SwipeRefreshLayout> wSwipeRefresh, wSwipeRefreshGrid;
        /** The refreshed list, read off the UI thread; the fields take it in onPostExecute. */
        ArrayList<Pincho> pinchosNuevos;

        Actualizar(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout swipeRefreshLayoutGrid) {
            this.wSwipeRefresh = new WeakReference<>(swipeRefreshLayout);
            this.wSwipeRefreshGrid = new WeakReference<>(swipeRefreshLayoutGrid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (wSwipeRefresh.get() != null)
                wSwipeRefresh.get().setRefreshing(true);

            if (wSwipeRefreshGrid.get() != null)
                wSwipeRefreshGrid.get().setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a worker thread; the list is reread only if the ranking call reports
            // success.
            boolean resultado = CommunicationServer.getInstance(getActivity()).ActualizarRanking();
            if (resultado) {
                // The list is read off the UI thread; the fields and adapters change only in
                // onPostExecute, so until then taps and searches go through the adapters the
                // views show. On failure the fields are left unchanged.
                pinchosNuevos = RalraNexPinchos.getDAO_DB().getPinchos();
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            super.onPostExecute(resultado);

            // The spinners stop on both success and failure.
            if (wSwipeRefresh.get() != null)
                wSwipeRefresh.get().setRefreshing(false);
            if (wSwipeRefreshGrid.get() != null)
                wSwipeRefreshGrid.get().setRefreshing(false);

            if (resultado) {
                pinchos = pinchosNuevos;
                adapter = new AdapterPinchos(getActivity(), R.layout.item_pincho, pinchos);
                adapterFotos = new AdapterFotos(getActivity(), R.layout.item_foto2, pinchos, RalraNexPinchos.widthFoto, RalraNexPinchos.heightFoto);
            }
            // Runs even after a failed refresh, rebinding the old adapters. The null checks cover
            // views that were never created.
            if (listView != null)
                listView.setAdapter(adapter);
            if (gridViewEnlaces != null)
                gridViewEnlaces.setAdapter(adapterFotos);
        }
    }

    private enum Modo {
        Lista, Mosaico
    }
}
