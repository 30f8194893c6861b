/*
 * Builds a one-button message dialog from a title and text kept in its arguments and reports the
 * press to an optional listener.
 */
package com.obdanex.xporience.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A message with one button; ASK dialogs tell their listener when it is pressed. */
public class XPMessageDialog extends DialogFragment {

	public enum DIALOG_TYPE {
		ASK
	}

	public interface XPDialogListener {
		void onNeutralClick();
	}

	private XPDialogListener mListener;

	public static XPMessageDialog getInstance(DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog d = new XPMessageDialog();
		Bundle b = new Bundle();
		// The type is stored by name in the arguments; building the dialog does not read it.
		b.putString("type", type.name());
		b.putString("title", title);
		b.putString("msg", msg);
		d.setArguments(b);
		return d;
	}

	public void setXPDialogListener(XPDialogListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle b = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(b.getString("title"))
				.setMessage(b.getString("msg"))
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onNeutralClick();
						}
					}
				}).create();
	}
}
