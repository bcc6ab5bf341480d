/*
 * Builds the app's dialog fragments without showing them, so the caller must show the returned
 * fragment. Plain alerts and the progress dialog come straight from the fragment factories. Each
 * of the three share dialogs lists the same four targets and wires a click listener to
 * RedesSociales. Each share dialog prepares its message text and looks up the participant's pincho
 * photo in the ImageLoader disk cache once, when the dialog is created, and the listener reuses
 * them on every click.
 */
package com.RalraNex.a2012.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.RalraNex.a2012.RalraNexPinchos;
import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.ui.dialogos.AlertDialogFragment;
import com.RalraNex.a2012.ui.dialogos.AlertListDialogFragment;
import com.RalraNex.a2012.ui.dialogos.AlertProgressFragment;
import com.zalsaro.RedesSociales;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class CreadorDialogos {

	/**
	 * Works like the overload without a listener, but also passes onClickAceptar to the fragment
	 * through setOnClickListener before returning it.
	 */
	public static AlertDialogFragment CrearAlertDialog(Context ctx, String titulo, String contenido, DialogInterface.OnClickListener onClickAceptar){

		AlertDialogFragment adf = AlertDialogFragment.newInstance(titulo, contenido);
		adf.setOnClickListener(onClickAceptar);
		return adf;

	}

	public static AlertDialogFragment CrearAlertDialog(Context ctx, String titulo, String contenido){

		return AlertDialogFragment.newInstance(titulo, contenido);

	}
	public static AlertProgressFragment CrearProgressDialog(Context ctx, String titulo, String contenido){

		return AlertProgressFragment.newInstance(titulo, contenido);

	}
	public static AlertListDialogFragment CrearDialogoCompartirPincho(final Context ctx, final Participante participante){


		// The list order must match the switch below: position 0 calls Facebook, 1 Twitter, 2
		// Whatsapp and 3 the localized other option, so reordering or inserting here shifts every
		// target.
		ArrayList<String> opciones = new ArrayList<String>();
		opciones.add("Facebook");
		opciones.add("Twitter");
		opciones.add("Whatsapp");
		opciones.add(ctx.getString(R.string.other));



		// The text is built once here and captured by the listener, so every click shares the same
		// string.
		final String texto = RalraNexPinchos.getMensajePincho(ctx,participante.getPincho(),participante);


		// The cache entry is looked up by the photo value. Twitter gets this File directly and the
		// other option gets it wrapped as a file Uri, while Facebook and Whatsapp receive null.
		final File file = ImageLoader.getInstance().getDiscCache().get(participante.getPincho().getFoto());
		final Uri uri = Uri.fromFile(file);

		DialogInterface.OnClickListener oc = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the position of the tapped item in opciones; any other value matches no
				// case and does nothing.
				switch (which) {
					case 0: // facebook
						RedesSociales.CompartirFacebook(ctx, texto, null);
						break;
					case 1: // twitter
						RedesSociales.CompartirTwitter(ctx, texto, file);
						break;
					case 2: // whatsapp
						RedesSociales.CompartirWhatsapp(ctx, texto, null);
						break;
					case 3: // otros
						RedesSociales.CompartirOtros(ctx, texto, uri);
						break;
				}
			}
		};

		AlertListDialogFragment adf = AlertListDialogFragment.newInstance(ctx.getString(R.string.compartir), opciones);
		adf.setOnClickListener(oc);

		return adf;
	}

	public static AlertListDialogFragment CrearDialogoCompartirPadrino(final Context ctx, final Participante participante, final Padrino padrino){


		ArrayList<String> opciones = new ArrayList<String>();
		opciones.add("Facebook");
		opciones.add("Twitter");
		opciones.add("Whatsapp");
		opciones.add(ctx.getString(R.string.other));



		// Only the message comes from the padrino; the image attached below is still the
		// participant's pincho photo, as in the other share dialogs.
		final String texto = RalraNexPinchos.getMensajePadrino(ctx, padrino);

		final File file = ImageLoader.getInstance().getDiscCache().get(participante.getPincho().getFoto());
		final Uri uri = Uri.fromFile(file);

		DialogInterface.OnClickListener oc = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
					case 0: // facebook
						RedesSociales.CompartirFacebook(ctx, texto,null);
						break;
					case 1: // twitter
						RedesSociales.CompartirTwitter(ctx, texto,file);
						break;
					case 2: // whatsapp
						RedesSociales.CompartirWhatsapp(ctx, texto,null);
						break;
					case 3: // otros
						RedesSociales.CompartirOtros(ctx, texto,uri);
						break;
				}
			}
		};

		AlertListDialogFragment adf = AlertListDialogFragment.newInstance(ctx.getString(R.string.compartir), opciones);
		adf.setOnClickListener(oc);

		return adf;
	}


	public static AlertListDialogFragment CrearDialogoCompartirParticipante(final Context ctx, final Participante participante){


		ArrayList<String> opciones = new ArrayList<String>();
		opciones.add("Facebook");
		opciones.add("Twitter");
		opciones.add("Whatsapp");
		opciones.add(ctx.getString(R.string.other));



		final String texto = RalraNexPinchos.getMensajeParticipante(ctx,participante);

		final File file = ImageLoader.getInstance().getDiscCache().get(participante.getPincho().getFoto());
		final Uri uri = Uri.fromFile(file);

		DialogInterface.OnClickListener oc = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
					case 0: // facebook
						RedesSociales.CompartirFacebook(ctx, texto, null);
						break;
					case 1: // twitter
						RedesSociales.CompartirTwitter(ctx, texto, file);
						break;
					case 2: // whatsapp
						RedesSociales.CompartirWhatsapp(ctx, texto, null);
						break;
					case 3: // otros
						RedesSociales.CompartirOtros(ctx, texto, uri);
						break;
				}
			}
		};

		AlertListDialogFragment adf = AlertListDialogFragment.newInstance(ctx.getString(R.string.compartir), opciones);
		adf.setOnClickListener(oc);

		return adf;
	}

}
