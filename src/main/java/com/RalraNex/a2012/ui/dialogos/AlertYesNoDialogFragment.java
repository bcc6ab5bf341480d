/*
 * Builds a confirmation alert whose two buttons report back through an optional
 * OnClickYesNoListener. newInstance puts the title and message in the argument bundle. The
 * listener sits in a field and must be set before a button is pressed. As in the other dialog
 * fragments here, versions before Lollipop tint the title divider and title text with the primary
 * color.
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
 * Confirmation dialog. The positive button, labelled with the votar string, calls onClickYes and
 * the negative one calls onClickNo.
 */
public class AlertYesNoDialogFragment extends DialogFragment {
	/**
	 * This may stay null; each button checks it, so without a listener the buttons only close the
	 * dialog.
	 */
	private OnClickYesNoListener onClickYesNoListener;
	
	public void setOnClickYesNoListener(OnClickYesNoListener onClickYesNo)
	{
		onClickYesNoListener = onClickYesNo;
	}
	
	public static AlertYesNoDialogFragment newInstance(String title, String contenido){
		AlertYesNoDialogFragment fragment = new AlertYesNoDialogFragment();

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
		AlertDialog alert = new AlertDialog.Builder(getActivity()).setMessage(contenido).setTitle(titulo).setPositiveButton(getString(R.string.votar), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onClickYesNoListener!=null)
					onClickYesNoListener.onClickYes();
				
			}
		}).setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onClickYesNoListener!=null)
					onClickYesNoListener.onClickNo();
				
			}
		}).setCancelable(true).create();
		alert.show();


        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alert.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.primary));
            int textViewId = alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = alert.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(R.color.primary));
        }
		return alert;
	}
	
	/**
	 * Each button press delivers exactly one of these two calls, never both.
	 */
	public interface OnClickYesNoListener
	{
		public void onClickYes();
		public void onClickNo();
	}

}
