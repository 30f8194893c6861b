package com.obdanex.xporience.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.obdanex.xporience.utils.LocalStorage;

/**
 * Base of the app's fragments: the shared store, toasts, the progress dialog and swapping
 * fragments in a container.
 */
public class XPFragment extends Fragment {

	public LocalStorage mStore;

	private XProgressDialog mProgress;

	public XPFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mStore = new LocalStorage(context);
	}

	public void justToast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProgressDialog(String msg) {
		hideProgressDialog();
		mProgress = XProgressDialog.getInstance(msg);
		mProgress.setCancelable(false);
		mProgress.show(getFragmentManager(), "PROGRESS_D");
	}

	public void hideProgressDialog() {
		if (mProgress != null) {
			mProgress.dismissAllowingStateLoss();
			mProgress = null;
		}
	}

	/** Puts fragment in containerId of fm, on fm's back stack. */
	public void changeFragment(FragmentManager fm, int containerId, XPFragment fragment) {
		fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
	}
}
