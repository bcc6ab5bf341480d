/*
 * Shows the detail screen for one contest entry, its participant and that participant's padrino.
 * onCreate reads the entry id from the intent, findViews binds every widget field,
 * establecerValores loads participante and padrino from the DAO and fills texts, icons and the
 * main click handlers, and establecerEventos wires the call, web and map buttons. That order is
 * required, because the later steps read fields set by the earlier ones. Voting goes through a
 * yes/no dialog and then the Apostar task, which sends the vote off the UI thread and, on success,
 * runs establecerValores again to redraw the screen.
 */
package com.RalraNex.a2012.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.activity.fragment.FragmentPinchos;
import com.RalraNex.a2012.datos.DAO_DB;
import com.RalraNex.a2012.modelo.ActionConfirmation;
import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.ui.AutoResizeTextView;
import com.RalraNex.a2012.ui.CreadorDialogos;
import com.RalraNex.a2012.ui.dialogos.AlertDialogFragment;
import com.RalraNex.a2012.ui.dialogos.AlertProgressFragment;
import com.RalraNex.a2012.ui.dialogos.AlertYesNoDialogFragment;
import com.zalsaro.GPS;
import com.zalsaro.Telefono;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PinchoNewActivity extends AppCompatActivity {
    /**
     * Extra key under which the caller must put the entry id as an int; if the key is missing,
     * Bundle.getInt returns 0 and that id is used for the lookups.
     */
    public static final String PINCHO_ID = "Id";
    /**
     * One id is the key for both lookups in establecerValores: getParticipante and
     * getPadrinoParticipante.
     */
    int _idParticipante;
    /**
     * Reloaded each time establecerValores runs. The click listeners read these fields when
     * clicked, so after a refresh they see the new objects.
     */
    Padrino padrino;
    Participante participante;

    ActionBar actionBar;

    ImageView imageView_compartir;
    ImageView iPinchoFoto;

    ImageView imageView_favorito;
    ImageView imageView_votar;
    TextView tv_numvotos;
    AutoResizeTextView textView_Pincho_Nombre;
    TextView textView_masinfo;

    TextView tv_participante_nombre;
    TextView tv_participante_direccion;
    TextView tv_participante_descripcion;

    ImageButton imageView_Participante_Mapa;
    ImageButton imageView_Participante_Telefono;
    ImageButton imageView_Participante_Web;
    ImageButton imageView_Participante_Facebook;
    ImageButton imageView_Participante_Twitter;

    TextView chef;
    TextView tv_padrino_nombre;
    TextView tv_padrino_direccion;
    TextView tv_padrino_descripcion;

    ImageButton imageView_Padrino_Mapa;
    ImageButton imageView_Padrino_Telefono;
    ImageButton imageView_Padrino_Web;
    ImageButton imageView_Padrino_Facebook;
    ImageButton imageView_Padrino_Twitter;

    CollapsingToolbarLayout collapsingToolbar;
    FloatingActionButton votar;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // coger datos enviados
        Bundle extras = getIntent().getExtras();
        // Read before setContentView so the id is ready when establecerValores runs a few lines
        // below.
        _idParticipante = extras.getInt(PINCHO_ID);

        setContentView(R.layout.activity_pincho);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // findViews must run before establecerValores and establecerEventos, which use the widget
        // fields without null checks. establecerEventos in turn needs participante and padrino,
        // which establecerValores loads.
        findViews();
        establecerValores();
        establecerEventos();
    }

    protected void findViews() {
        // Taken after setSupportActionBar has run in onCreate; before that call
        // getSupportActionBar would not return this toolbar's bar.
        actionBar = getSupportActionBar();
        iPinchoFoto = findViewById(R.id.iPinchoFoto);
        tv_numvotos = findViewById(R.id.numvotos);
        textView_masinfo = findViewById(R.id.textView_masinfo);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        textView_Pincho_Nombre = findViewById(R.id.textView_Pincho_Nombre);

        tv_participante_nombre = findViewById(R.id.participante_nombre);
        tv_participante_direccion = findViewById(R.id.participante_direccion);
        tv_participante_descripcion = findViewById(R.id.participante_descripcion);

        tv_padrino_nombre = findViewById(R.id.padrino_nombre);
        tv_padrino_direccion = findViewById(R.id.padrino_direccion);
        tv_padrino_descripcion = findViewById(R.id.padrino_descripcion);

        imageView_favorito = findViewById(R.id.imageView_favorito);
        imageView_compartir = findViewById(R.id.imageView_compartir);
        imageView_votar = findViewById(R.id.imageView_votar);
        votar = findViewById(R.id.fab);

        imageView_Participante_Facebook = findViewById(R.id.imageView_Participante_Facebook);
        imageView_Participante_Twitter = findViewById(R.id.imageView_Participante_Twitter);
        imageView_Participante_Mapa = findViewById(R.id.imageView_Participante_Mapa);
        imageView_Participante_Telefono = findViewById(R.id.imageView_Participante_Telefono);
        imageView_Participante_Web = findViewById(R.id.imageView_Participante_Web);

        chef = findViewById(R.id.textView_Chef);

        imageView_Padrino_Facebook = findViewById(R.id.imageView_Padrino_Facebook);
        imageView_Padrino_Twitter = findViewById(R.id.imageView_Padrino_Twitter);
        imageView_Padrino_Mapa = findViewById(R.id.imageView_Padrino_Mapa);
        imageView_Padrino_Telefono = findViewById(R.id.imageView_Padrino_Telefono);
        imageView_Padrino_Web = findViewById(R.id.imageView_Padrino_Web);

    }

    protected void establecerValores() {
        // The flags are combined with bitwise OR, so home, up arrow and title are all enabled in
        // one call.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        DAO_DB db = RalraNexPinchos.getDAO_DB();
        participante = db.getParticipante(_idParticipante);
        // The padrino is looked up by the participant's id, not by an id of its own.
        padrino = db.getPadrinoParticipante(_idParticipante);

        // Builds the vote label from the pincho's score, e.g. a score of 12 gives "12 votos". This
        // runs again after a successful vote, which is how the count on screen changes.
        tv_numvotos.setText(String.format("%d votos", participante.getPincho().getPuntuacion()));
        chef.setText(participante.getChef());
        // Loads the photo into the header view through the shared ImageLoader with the gallery
        // display options; the view fills in when the load finishes.
        ImageLoader.getInstance().displayImage(participante.getPincho().getFoto(), iPinchoFoto, RalraNexPinchos.optionsGallery);
        iPinchoFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PinchoNewActivity.this, VerFoto.class);
                // Passes VerFoto the disk-cache entry for the photo URL (what getDiscCache().get
                // returns), not the URL itself, so the viewer works from the image already loaded
                // above.
                intent.putExtra("url", ImageLoader.getInstance().getDiscCache().get(participante.getPincho().getFoto()));

                startActivity(intent);
            }
        });

        // Both titles are blanked so the pincho name shows only in textView_Pincho_Nombre and not
        // again in the collapsing bar.
        actionBar.setTitle("");
        collapsingToolbar.setTitle("");
        textView_Pincho_Nombre.setText(participante.getPincho().getNombre());
        tv_participante_nombre.setText(participante.getNombre());
        // Joins address, town and province, e.g. "Calle A 1", "Town", "Province" gives "Calle A 1,
        // Town (Province)".
        String textParticipanteDirecion = String.format("%s, %s (%s)", participante.getDireccion(), participante.getPoblacion(), participante.getProvincia());
        tv_participante_direccion.setText(textParticipanteDirecion);
        tv_participante_descripcion.setText(participante.getDescripcion());
        // Red icon means the value exists and grey means it is null or empty (TextUtils.isEmpty
        // covers both). establecerEventos uses the same test, so grey buttons get no click
        // handler.
        if (!TextUtils.isEmpty(participante.getTelefono()))
            imageView_Participante_Telefono.setImageResource(R.drawable.ic_phone_red_36dp);
        else
            imageView_Participante_Telefono.setImageResource(R.drawable.ic_phone_grey600_36dp);
        if (!TextUtils.isEmpty(participante.getUrlWeb()))
            imageView_Participante_Web.setImageResource(R.drawable.ic_web_red_36dp);
        else
            imageView_Participante_Web.setImageResource(R.drawable.ic_web_grey600_36dp);
        if (!TextUtils.isEmpty(participante.getUrlFacebook()))
            imageView_Participante_Facebook.setImageResource(R.drawable.ic_facebook_red_36dp);
        else
            imageView_Participante_Facebook.setImageResource(R.drawable.ic_facebook_grey600_36dp);
        if (!TextUtils.isEmpty(participante.getUrlTwitter()))
            imageView_Participante_Twitter.setImageResource(R.drawable.ic_twitter_red_36dp);
        else
            imageView_Participante_Twitter.setImageResource(R.drawable.ic_twitter_grey600_36dp);

        tv_padrino_nombre.setText(padrino.getNombre());
        // The padrino address has only street and locality, with no province in brackets.
        String textPadrinoDireccion = String.format("%s, %s", padrino.getDireccion(), padrino.getLocalidad());
        tv_padrino_direccion.setText(textPadrinoDireccion);
        // Unlike the participant's plain description, the padrino description is read as HTML, so
        // its tags render as formatting.
        tv_padrino_descripcion.setText(Html.fromHtml(padrino.getDescripcion()));
        if (!TextUtils.isEmpty(padrino.getTelefono()))
            imageView_Padrino_Telefono.setImageResource(R.drawable.ic_phone_red_36dp);
        else
            imageView_Padrino_Telefono.setImageResource(R.drawable.ic_phone_grey600_36dp);
        if (!TextUtils.isEmpty(padrino.getUrlWeb()))
            imageView_Padrino_Web.setImageResource(R.drawable.ic_web_red_36dp);
        else
            imageView_Padrino_Web.setImageResource(R.drawable.ic_web_grey600_36dp);
        if (!TextUtils.isEmpty(padrino.getUrlFacebook()))
            imageView_Padrino_Facebook.setImageResource(R.drawable.ic_facebook_red_36dp);
        else
            imageView_Padrino_Facebook.setImageResource(R.drawable.ic_facebook_grey600_36dp);
        if (!TextUtils.isEmpty(padrino.getUrlTwitter()))
            imageView_Padrino_Twitter.setImageResource(R.drawable.ic_twitter_red_36dp);
        else
            imageView_Padrino_Twitter.setImageResource(R.drawable.ic_twitter_grey600_36dp);


        // Sets the starting favourite icon from the stored flag; the listener below keeps it in
        // step afterwards.
        if (participante.getPincho().isFavorito())
            imageView_favorito.setImageResource(R.drawable.opcion_favorito);
        else
            imageView_favorito.setImageResource(R.drawable.opcion_nofavorito);

        imageView_favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches do the same thing: write the negated flag to the database, then
                // mirror it on the in-memory pincho so the next click reads the new state. Only
                // the toast text and the icon differ.
                if (participante.getPincho().isFavorito()) {
                    RalraNexPinchos.getDAO_DB().configurarFavorito(participante.getPincho().getIdentificador(), !participante.getPincho().isFavorito());
                    participante.getPincho().setFavorito(!participante.getPincho().isFavorito());
                    Toast.makeText(PinchoNewActivity.this, getString(R.string.mes_desagregado), Toast.LENGTH_SHORT).show();
                    imageView_favorito.setImageResource(R.drawable.opcion_nofavorito);
                } else {
                    RalraNexPinchos.getDAO_DB().configurarFavorito(participante.getPincho().getIdentificador(), !participante.getPincho().isFavorito());
                    participante.getPincho().setFavorito(!participante.getPincho().isFavorito());
                    Toast.makeText(PinchoNewActivity.this, getString(R.string.mes_agregado), Toast.LENGTH_SHORT).show();
                    imageView_favorito.setImageResource(R.drawable.opcion_favorito);
                }
            }
        });
        // The small vote icon and the floating button (set up further down) run the same flow.
        imageView_votar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored user there is no vote. The dialog's Yes opens RegistrarActivity
                // and No only closes it.
                if (RalraNexPinchos.getDAO_DB().getUsuario() == null) {
                    AlertYesNoDialogFragment alertYesNoDialogFragment = AlertYesNoDialogFragment.newInstance("Registrar", getString((R.string.mes_NoRegistrado)));
                    alertYesNoDialogFragment.setOnClickYesNoListener(new AlertYesNoDialogFragment.OnClickYesNoListener() {
                        @Override
                        public void onClickYes() {
                            Intent intent = new Intent(PinchoNewActivity.this, RegistrarActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                    alertYesNoDialogFragment.show(getSupportFragmentManager(), "Registrar");
                } else {
                    // apuesta is true when a previous vote (propuesta) is already stored. It only
                    // chooses which message the dialog shows, and both messages are filled with
                    // the pincho name.
                    boolean apuesta = DAO_DB.getInstance(PinchoNewActivity.this).getPropuesta() != null;

                    AlertYesNoDialogFragment adf = AlertYesNoDialogFragment.newInstance("Votar",
                            !apuesta ? String.format(getString(R.string.label_pincho_votar_texto), participante.getPincho().getNombre()) : String.format(getString(R.string.label_pincho_votar_texto_votado), participante.getPincho().getNombre()));
                    adf.setOnClickYesNoListener(new AlertYesNoDialogFragment.OnClickYesNoListener() {
                        @Override
                        public void onClickYes() {
                            // A new Apostar is made on each Yes, because an AsyncTask instance can
                            // run only once.
                            new Apostar().execute();
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                    adf.show(getSupportFragmentManager(), "Votar");

                }
            }
        });
        imageView_compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the share dialog from the loaded participante and shows it with the tag
                // "Compartir pincho".
                CreadorDialogos.CrearDialogoCompartirPincho(PinchoNewActivity.this, participante)
                        .show(getSupportFragmentManager(), "Compartir pincho");
            }
        });

        // Same register-or-vote flow as imageView_votar above, started from the floating action
        // button.
        votar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RalraNexPinchos.getDAO_DB().getUsuario() == null) {
                    AlertYesNoDialogFragment alertYesNoDialogFragment = AlertYesNoDialogFragment.newInstance("Registrar", getString((R.string.mes_NoRegistrado)));
                    alertYesNoDialogFragment.setOnClickYesNoListener(new AlertYesNoDialogFragment.OnClickYesNoListener() {
                        @Override
                        public void onClickYes() {
                            Intent intent = new Intent(PinchoNewActivity.this, RegistrarActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                    alertYesNoDialogFragment.show(getSupportFragmentManager(), "Registrar");
                } else {
                    boolean apuesta = DAO_DB.getInstance(PinchoNewActivity.this).getPropuesta() != null;

                    AlertYesNoDialogFragment adf = AlertYesNoDialogFragment.newInstance("Votar",
                            !apuesta ? String.format(getString(R.string.label_pincho_votar_texto), participante.getPincho().getNombre()) : String.format(getString(R.string.label_pincho_votar_texto_votado), participante.getPincho().getNombre()));
                    adf.setOnClickYesNoListener(new AlertYesNoDialogFragment.OnClickYesNoListener() {
                        @Override
                        public void onClickYes() {
                            new Apostar().execute();
                        }

                        @Override
                        public void onClickNo() {
                        }
                    });
                    adf.show(getSupportFragmentManager(), "Votar");

                }
            }
        });
        // The "more info" link exists only when the pincho has a description. GONE also removes
        // the link's space from the layout, and the dialog shows that same description.
        if (!TextUtils.isEmpty(participante.getPincho().getDescripcion())) {
            textView_masinfo.setVisibility(View.VISIBLE);
            textView_masinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogFragment adf = AlertDialogFragment.newInstance("Descripción", participante.getPincho().getDescripcion());
                    adf.show(getSupportFragmentManager(), "Descripcion");
                }
            });
        } else
            textView_masinfo.setVisibility(View.GONE);
    }

    /**
     * Attaches the action handlers. The phone, web, Facebook and Twitter buttons get a handler
     * only when their value is non-empty, matching the grey icons set in establecerValores. The
     * two map buttons always get one.
     */
    public void establecerEventos() {
        if (!TextUtils.isEmpty(participante.getTelefono()))
            imageView_Participante_Telefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is trimmed before it goes to Telefono.call, so surrounding spaces
                    // in the stored value are dropped.
                    Telefono.call(PinchoNewActivity.this, participante.getTelefono().trim(), false);
                }
            });

        // Mapa con GPS
        imageView_Participante_Mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the participant's stored latitude and longitude to GPS.NavegarA. No check
                // is made on the values first.
                GPS.NavegarA(PinchoNewActivity.this, participante.getLatitud(), participante.getLongitud());
            }
        });

        if (!TextUtils.isEmpty(participante.getUrlWeb()))
            imageView_Participante_Web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The web, Facebook and Twitter buttons all go through Telefono.VerPaginaWeb
                    // with the stored URL as it is.
                    Telefono.VerPaginaWeb(PinchoNewActivity.this, participante.getUrlWeb(), false);
                }
            });

        if (!TextUtils.isEmpty(participante.getUrlFacebook()))
            imageView_Participante_Facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Telefono.VerPaginaWeb(PinchoNewActivity.this, participante.getUrlFacebook(), false);
                }
            });
        if (!TextUtils.isEmpty(participante.getUrlTwitter()))
            imageView_Participante_Twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Telefono.VerPaginaWeb(PinchoNewActivity.this, participante.getUrlTwitter(), false);
                }
            });

        // Mapa con GPS
        imageView_Padrino_Mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the participant map button, but using the padrino's coordinates.
                GPS.NavegarA(PinchoNewActivity.this, padrino.getLatitud(), padrino.getLongitud());
            }
        });
        if (!TextUtils.isEmpty(padrino.getTelefono()))
            imageView_Padrino_Telefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Telefono.call(PinchoNewActivity.this, padrino.getTelefono().trim(), false);
                }
            });

        if (!TextUtils.isEmpty(padrino.getUrlWeb()))
            imageView_Padrino_Web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Telefono.VerPaginaWeb(PinchoNewActivity.this, padrino.getUrlWeb(), false);
                }
            });
        if (!TextUtils.isEmpty(padrino.getUrlFacebook()))
            imageView_Padrino_Facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Telefono.VerPaginaWeb(PinchoNewActivity.this, padrino.getUrlFacebook(), false);
                }
            });
        if (!TextUtils.isEmpty(padrino.getUrlTwitter()))
            imageView_Padrino_Twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Telefono.VerPaginaWeb(PinchoNewActivity.this, padrino.getUrlTwitter(), false);
                }
            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home closes this screen and returns to whatever started it. Items this switch does
        // not handle return false so the framework can handle them.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_favorito:
                return true;
        }
        return false;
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

    /**
     * Runs one vote. onPreExecute shows a progress dialog on the UI thread, doInBackground does
     * the checks and network calls, and onPostExecute dismisses the dialog and reports the result.
     */
    class Apostar extends AsyncTask<Void, Void, ActionConfirmation> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute; the task does not use it
         * anywhere else.
         */
        AlertProgressFragment pd;

        protected void onPreExecute() {
            super.onPreExecute();
            //muestra el dialog de espere por favor.
            pd = CreadorDialogos.CrearProgressDialog(PinchoNewActivity.this, getString(R.string.mes_RealizandoVoto), getString(R.string.mes_espere));
            pd.show(getSupportFragmentManager(), "votando");
        }

        @Override
        protected ActionConfirmation doInBackground(Void... params) {
            ActionConfirmation confirmation;
            // When offline, a failure confirmation carrying the connection-error text is built and
            // no network call is made.
            if (!Telefono.isOnline(getApplicationContext()))
                confirmation = ActionConfirmation.CreateFailureConfirmation(getString(R.string.mes_ErrorOnline));
            else {

                // 1º miro si no existe el usuario
                if (RalraNexPinchos.getDAO_DB().getUsuario() == null) {
                    // Registration is checked again here, because the user stored in the database
                    // can be gone by the time the task runs.
                    confirmation = ActionConfirmation.CreateFailureConfirmation(getString(R.string.mes_NoRegistrado));
                } else {
                    // 2º se envian al Ws
                    confirmation = RalraNexPinchos.getCommunication().apostar(
                            RalraNexPinchos.getDAO_DB().getUsuario().getGuid(),
                            participante.getPincho().getIdentificador());
                    // 3º se actualiza el ranking
                    RalraNexPinchos.getCommunication().ActualizarRanking();
                }
            }

            // Every path sets confirmation, either to a local failure or to the result returned by
            // apostar. The ranking refresh runs after any apostar call, whatever the vote result,
            // and its own result is ignored.
            return confirmation;
        }

        protected void onPostExecute(ActionConfirmation result) {
            // dismissAllowingStateLoss does not throw if the activity saved its state while the
            // task was running.
            pd.dismissAllowingStateLoss();

            // On success the server's message is shown as a toast, and establecerValores reloads
            // participante and padrino from the database to redraw the screen, including the vote
            // count. It also sets the click listeners again.
            if (result.isCorrecto()) {
                // El voto fue satisfactorio
                String texto = result.getMensaje();
                // Se muestra un toast
                Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_SHORT).show();
                // refrescar la vista
                establecerValores();
            } else {
                // El voto no fue satisfactorio
                String texto = result.getMensaje();
                // On failure the confirmation's message is shown in an alert with no title.
                AlertDialogFragment alert = CreadorDialogos.CrearAlertDialog(PinchoNewActivity.this, null, texto);
                // Like the dismiss above, the alert may come after the state was saved.
                getSupportFragmentManager().beginTransaction().add(alert, "Aviso").commitAllowingStateLoss();
            }
            // Stores this pincho's id in the static FragmentPinchos.idPinchoActualizar after every
            // vote attempt, success or failure, for that fragment to read.
            FragmentPinchos.idPinchoActualizar = participante.getPincho().getIdentificador();
        }
    }

}
