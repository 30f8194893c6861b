package com.obdanex.xporience.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdanex.xporience.R;
import com.obdanex.xporience.ui.fragments.XPMessageDialog;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.Res;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's screens: the shared store, toasts, the progress and message dialogs, and
 * the two ways of moving on to another screen, and the account screens' header.
 */
public class XPBase extends FragmentActivity {

	public static LocalStorage mStore;

	private XProgressDialog mProgress;

	/** The header set up by setUpHeader, coloured by applyHeaderTheme. */
	private RelativeLayout rlheader;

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

	/** The header (rl_header): its title, and back closing the screen or, without back, hidden. */
	protected void setUpHeader(int titleId, boolean withBack) {
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		((TextView) findViewById(R.id.tvheaderTitle)).setText(getString(titleId));
		View back = findViewById(R.id.img_back);
		if (!withBack) {
			back.setVisibility(View.GONE);
			return;
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Header colour from the stored common_theme, as the Settings screen does. */
	protected void applyHeaderTheme() {
		try {
			Res res = new Res(getResources());
			JSONObject jsonObj = new JSONObject(mStore.get("common_theme", ""));
			String headerColor = "" + jsonObj.getString("listing_header_bg_color");
			if (!headerColor.equals("")) {
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(headerColor)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
