/*
 * Hosts the signed-in main screen. Fragments are swapped into content_frame, and a side menu
 * toggled by btn_side_menu lists entries whose labels openMenu matches to fragments or to other
 * screens. The first creation also starts the GetAppData service and, when a user is stored,
 * SyncContactAndProfile. Signing out cancels pending requests, clears the store and the database
 * and restarts at the login screen. showFullAds and the static changetheme are called from
 * outside, to show an event's full-screen ad and to put its name in the header.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.GetAppData;
import com.obdanex.xporience.service.SyncContactAndProfile;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.HomeFragment;
import com.obdanex.xporience.ui.fragments.MyContactsFragmentNew;
import com.obdanex.xporience.ui.fragments.MyQRCodeFragment;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main screen after sign-in: the event list in content_frame, and a side menu to the
 * user's own screens.
 */
public class HomeActivity extends XPBase {

	/**
	 * This is static so that changetheme, which is called without an instance, can reach the
	 * title; each onCreate points it at the newest screen's view.
	 */
	private static TextView sTitle;

	private ListView lvMenu;
	private final List<String> mMenu = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		sTitle = (TextView) findViewById(R.id.tv_home_title);
		lvMenu = (ListView) findViewById(R.id.lv_side_menu);
		mMenu.add(getString(R.string.menu_events));
		// An empty end_user_id means no user is stored, and then only events, settings and
		// sign-out are listed.
		if (!mStore.get("end_user_id", "").equals("")) {
			mMenu.add(getString(R.string.menu_my_qr_code));
			mMenu.add(getString(R.string.menu_my_contacts));
			mMenu.add(getString(R.string.menu_notifications));
			mMenu.add(getString(R.string.menu_my_activities));
			mMenu.add(getString(R.string.menu_my_events));
			mMenu.add(getString(R.string.menu_my_account));
			mMenu.add(getString(R.string.menu_country_preferences));
			mMenu.add(getString(R.string.menu_industry_preferences));
		}
		mMenu.add(getString(R.string.menu_settings));
		mMenu.add(getString(R.string.menu_sign_out));
		lvMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMenu));
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu closes before the chosen entry opens, so it is hidden when the user
				// comes back.
				lvMenu.setVisibility(View.GONE);
				openMenu(mMenu.get(position));
			}
		});
		((Button) findViewById(R.id.btn_side_menu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvMenu.setVisibility(lvMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// This runs only on the first creation: after a restart the fragment manager restores the
		// fragment that was shown, and the services are not started again.
		if (savedInstanceState == null) {
			// An event picked elsewhere (the dashboard) opens on its home; otherwise the event list.
			showFragment(getIntent().hasExtra("expoId") ? new HomeFragment() : new EventListFragment());
			startService(new Intent(this, GetAppData.class));
			if (!mStore.get("end_user_id", "").equals("")) {
				startService(new Intent(this, SyncContactAndProfile.class));
			}
		}
	}

	private void showFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();
	}

	/**
	 * Entries are matched by label text, not by position, because the list differs with and
	 * without a stored user; a label equal to an earlier branch's would take that branch.
	 */
	private void openMenu(String item) {
		if (item.equals(getString(R.string.menu_events))) {
			showFragment(new EventListFragment());
		} else if (item.equals(getString(R.string.menu_my_qr_code))) {
			showFragment(new MyQRCodeFragment());
		} else if (item.equals(getString(R.string.menu_my_contacts))) {
			showFragment(new MyContactsFragmentNew());
		} else if (item.equals(getString(R.string.menu_notifications))) {
			startActivityAndKeep(GeneralNotificationActivity.class);
		} else if (item.equals(getString(R.string.menu_my_activities))) {
			startActivityAndKeep(MyFavouriteTabsActivity.class);
		} else if (item.equals(getString(R.string.menu_my_events))) {
			startActivityAndKeep(XPDashboard.class);
		} else if (item.equals(getString(R.string.menu_my_account))) {
			startActivityAndKeep(XPMyAccount.class);
		} else if (item.equals(getString(R.string.menu_settings))) {
			startActivityAndKeep(Settings.class);
		} else if (item.equals(getString(R.string.menu_country_preferences))) {
			startActivityAndKeep(XPSetCountryPreferences.class);
		} else if (item.equals(getString(R.string.menu_industry_preferences))) {
			startActivityAndKeep(XPSetIndustryPreferences.class);
		} else if (item.equals(getString(R.string.menu_sign_out))) {
			// answers still on their way (the start's sync) must not write the user back
			AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mStore.clearAll(this);
			mStore.cleadAllFromDB(this);
			Intent i = new Intent(this, XPLogin.class);
			// NEW_TASK together with CLEAR_TASK removes every screen of the task, so pressing back
			// on the login screen cannot return to a signed-in screen.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Shows the event's full-screen ad (ModelAds.getFullAds), if it has one, in a cancelable
	 * dialog. Showing it counts an impression; tapping the image counts a click, closes the
	 * dialog and opens the ad's link.
	 */
	public void showFullAds(String expoId) {
		final Map<String, String> adMap = new ModelAds(this).getFullAds(expoId);
		// When the event has no full-screen ad, no dialog is built.
		if (adMap == null || adMap.isEmpty()) {
			return;
		}
		final Dialog d = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);

		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
		// The impression is counted as soon as the dialog is built, before the image has loaded.
		Utils.updateImpressionDB(this, adMap.get("ads_banner_id"), false);
		new ImageLoader(this).DisplayImage("" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);

		imClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		imAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				Utils.updateImpressionDB(HomeActivity.this, adMap.get("ads_banner_id"), true);
				String url = "" + adMap.get("link");
				if (!url.startsWith("https://") && !url.startsWith("http://")) {
					url = "http://" + url;
				}
				// startActivity throws when no app can open the link; the exception is caught, so
				// the tap only closes the dialog.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		d.show();
	}

	/** Shows the selected event's name in the header. */
	public static void changetheme(String mode, String expoName, String expoLogo) {
		// sTitle stays null until a HomeActivity has been created, and until then the call does
		// nothing.
		if (sTitle != null) {
			sTitle.setText(expoName);
		}
	}
}
