/*
 * Shows a titled list of choices with a cancel button and reports taps on the choices to a
 * listener set from outside. newInstance stores the title and choices in the argument bundle, and
 * onCreateDialog reads them back. The listener is kept only in a field and is handed to the
 * builder in onCreateDialog, so setOnClickListener must run before the dialog is created. On
 * versions before Lollipop the title divider and title text are tinted with the primary color.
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

import java.util.ArrayList;

public class AlertListDialogFragment extends DialogFragment {
	DialogInterface.OnClickListener onClick;

	public void setOnClickListener(DialogInterface.OnClickListener oc){
		onClick = oc;
	}
	
	public static AlertListDialogFragment newInstance(String title, ArrayList<String> opciones){
		AlertListDialogFragment fragment = new AlertListDialogFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArrayList("opciones", opciones);
		
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
			
		String title = getArguments().getString("title");
		ArrayList<String> listOpciones = getArguments().getStringArrayList("opciones");

        // The array keeps the list's order, so the item positions reported to onClick match the
        // indexes of the list passed in.
        CharSequence[] opciones = listOpciones.toArray(new CharSequence[listOpciones.size()]);
		
		AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle(title).setItems(opciones, onClick).setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						AlertListDialogFragment.this.dismiss();
					}
				}).create();
		ad.show();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            int dividerId = ad.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = ad.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.primary));
            int textViewId = ad.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = ad.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(R.color.primary));
        }
		return ad;
	}

}
