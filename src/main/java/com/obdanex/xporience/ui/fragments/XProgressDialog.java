/*
 * Shows an indeterminate spinner with the message kept in its arguments; whether it can be
 * cancelled is left to the caller.
 */
package com.obdanex.xporience.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A progress dialog with a message. */
public class XProgressDialog extends DialogFragment {

	private static final String MSG = "msg";

	public static XProgressDialog getInstance(String msg) {
		XProgressDialog d = new XProgressDialog();
		Bundle b = new Bundle();
		b.putString(MSG, msg);
		d.setArguments(b);
		return d;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog d = new ProgressDialog(getActivity());
		// Read from the arguments so that a recreated dialog keeps its message.
		d.setMessage(getArguments().getString(MSG));
		d.setIndeterminate(true);
		return d;
	}
}
