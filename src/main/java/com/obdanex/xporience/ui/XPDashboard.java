package com.obdanex.xporience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdanex.xporience.R;
import com.obdanex.xporience.service.SyncContactAndProfile;
import com.obdanex.xporience.ui.fragments.MyExpoFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;

/**
 * The dashboard: hosts MyExpoFragment (the upcoming events, with the quit question when its own
 * back stack empties). Opened with NEW_TASK|CLEAR_TOP when an event was removed, and with extra
 * Call="notification" by a FriendRequest push.
 */
public class XPDashboard extends XPBase {

	/** Where the current flow started; "fav" when it came from the favourites. */
	public static String flowFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.account_dashboard);

		setUpHeader(R.string.acc_title_my_expo, false);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.dashboard_container, new MyExpoFragment()).commit();
		}
		handleCall(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleCall(intent);
	}

	/**
	 * A FriendRequest push means a connection changed at the server: the contacts and profile
	 * are fetched again.
	 */
	private void handleCall(Intent intent) {
		if ("notification".equals(intent.getStringExtra("Call")) && NetworkUtils.isConnectingToInternet(this)) {
			startService(new Intent(this, SyncContactAndProfile.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		applyHeaderTheme();
	}

	/**
	 * Back steps through MyExpoFragment's own back stack; when that empties, MyExpoFragment asks
	 * whether to quit.
	 */
	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
		if (f != null && f.getChildFragmentManager().getBackStackEntryCount() > 0) {
			f.getChildFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}
}
