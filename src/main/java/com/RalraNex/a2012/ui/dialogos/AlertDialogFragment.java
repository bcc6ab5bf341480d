/*
 * Builds an AlertDialog from the "title" and "contenido" arguments, with the accept button wired
 * to whatever listener was set on this instance. The arguments are set by newInstance, so the text
 * is read back from them when the dialog is built. On versions before Lollipop, a dialog with a
 * title also gets its title divider and title text tinted with the primary colour.
 */
package com.RalraNex.a2012.ui.dialogos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.RalraNex.a2012.R;

/**
 * Message dialog with a single accept button, which calls the listener when one is set. The title
 * may be null.
 */
public class AlertDialogFragment extends DialogFragment {
	/**
	 * Kept only on this instance, not in the arguments. Without it the button just closes the
	 * dialog.
	 */
	DialogInterface.OnClickListener onClick;

	/**
	 * Must run before onCreateDialog, since the builder takes the listener at that moment; a later
	 * call does not reach the button.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener oc){
		onClick = oc;
	}

	public static AlertDialogFragment newInstance(String title, String contenido){
		AlertDialogFragment fragment = new AlertDialogFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("contenido", contenido);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String titulo = getArguments().getString("title");
		String contenido = getArguments().getString("contenido");
		AlertDialog alert = new AlertDialog.Builder(getActivity()).setMessage(contenido).setTitle(titulo).setPositiveButton(getString(R.string.aceptar), onClick).setCancelable(true).create();
		// Shown here so the dialog's views exist before findViewById looks up the title divider
		// and title below.
		alert.show();

        if(titulo != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            // The platform ids are looked up by name at run time.
            int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alert.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.primary));
            int textViewId = alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = alert.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(R.color.primary));
        }
		return alert;
	}

}
