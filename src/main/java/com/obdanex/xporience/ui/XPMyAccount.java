package com.obdanex.xporience.ui;

import android.os.Bundle;

import com.obdanex.xporience.R;
import com.obdanex.xporience.ui.fragments.MyAccountFragment;

/**
 * "My account": hosts MyAccountFragment, which shows the profile and opens its editing
 * (XPEditUserProfile) through startActivityAndKeep.
 */
public class XPMyAccount extends XPBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.account_my_account);

		setUpHeader(R.string.acc_title_my_account, true);

		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.account_container, new MyAccountFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyHeaderTheme();
	}
}
