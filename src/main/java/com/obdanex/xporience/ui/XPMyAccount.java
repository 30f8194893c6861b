package com.obdanex.xporience.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.ui.fragments.MyAccountFragment;
import com.obdanex.xporience.utils.Res;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "My account": hosts MyAccountFragment, which shows the profile and opens its editing
 * (XPEditUserProfile) through startActivityAndKeep.
 */
public class XPMyAccount extends XPBase {

	private RelativeLayout rlheader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.account_my_account);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		((TextView) findViewById(R.id.tvheaderTitle)).setText(getString(R.string.acc_title_my_account));
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.account_container, new MyAccountFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCommonTheme();
	}

	/** Header colour from the stored common_theme, as the Settings screen does. */
	private void setCommonTheme() {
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
