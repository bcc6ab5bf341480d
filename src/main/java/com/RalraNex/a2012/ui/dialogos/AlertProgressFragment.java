/*
 * Shows a progress spinner with the message from the arguments, and the user cannot close it, so
 * the code that shows it must dismiss it itself. Before Lollipop it tints the title divider and
 * title text with the primary color, finding those platform views by resource name.
 */
package com.RalraNex.a2012.ui.dialogos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.RalraNex.a2012.R;

public class AlertProgressFragment extends DialogFragment {

	public static AlertProgressFragment newInstance(String title, String contenido){
		AlertProgressFragment fragment = new AlertProgressFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("contenido", contenido);
		
		
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getArguments().getString("title");
		String contenido = getArguments().getString("contenido");



		ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(contenido);
		pd.setCancelable(false);
		// The fragment's own flag is applied to the dialog after this, so it must say the same.
		setCancelable(false);
		// show() comes before the view lookups below because the dialog's content views are
		// installed when it is first shown.
		pd.show();


        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            // The name already includes its package, so getIdentifier needs no separate type or
            // package argument.
            int dividerId = pd.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = pd.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.primary));
            int textViewId = pd.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = pd.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(R.color.primary));
        }
		return pd;
	}

}
