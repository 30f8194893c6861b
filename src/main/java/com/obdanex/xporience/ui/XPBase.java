package com.obdanex.xporience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.obdanex.xporience.ui.fragments.XPMessageDialog;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
import com.obdanex.xporience.utils.LocalStorage;

/**
 * Base of the app's screens: the shared store, toasts, the progress and message dialogs, and
 * the two ways of moving on to another screen.
 */
public class XPBase extends FragmentActivity {

	public static LocalStorage mStore;

	private XProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mStore = new LocalStorage(this);
		super.onCreate(savedInstanceState);
	}

	public void justToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String msg) {
		hideProgressDialog();
		mProgress = XProgressDialog.getInstance(msg);
		mProgress.setCancelable(false);
		mProgress.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	public void hideProgressDialog() {
		if (mProgress != null) {
			mProgress.dismissAllowingStateLoss();
			mProgress = null;
		}
	}

	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog.getInstance(type, title, msg).show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	/** Opens cls and closes this screen. */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		finish();
	}

	/** Opens cls and keeps this screen under it. */
	public void startActivityAndKeep(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
