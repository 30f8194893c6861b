/*
 * Shows the sponsors of the expo whose id is stored under "selected_expo_id", read from a local
 * database into a list, under a header whose colors come from a stored JSON theme. A banner strip
 * rotates that expo's ads on a Timer whose task posts to a main-thread Handler. The current ad
 * index is saved so a later visit resumes there. onResume registers a receiver and, when online,
 * starts a sync service asking for ad updates; an "updateAds" broadcast makes the receiver rebuild
 * the banner. onPause unregisters the receiver and stops the service, and onDestroy cancels the
 * timer.
 */
package com.obdanex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.adapters.SponsorsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelSponsers;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsActivity extends XPBase {
	private Context mContext;
	private TextView tvHeader;
	private ImageView imgSearch, imgBack, imgHome;
	ArrayList<Map<String, String>> alist1;
	ModelSponsers dbSponsers;
	SponsorsAdapter spAdapter;
	TextView empty, emptyFound;
	ListView listView1;
	/**
	 * Static, so it holds the entity of the most recently created instance; each onCreate
	 * overwrites it from the launching intent.
	 */
	public static ExpoEntity expoEntity;

	ModelAds dbAds;
	NonSwipeableViewPager mViewPager;
	LinearLayout ll_Ads;
	Timer t;
	Intent intentAds;
	/**
	 * Index of the next banner to show: loaded from storage in showBannerAds, advanced once per
	 * tick and wrapped to 0 inside the Runnable.
	 */
	int position = 0;
	private RelativeLayout rlheader;
	public LocalStorage mStore;

	/**
	 * Registered only between onResume and onPause, so broadcasts sent while the screen is paused
	 * do not rebuild the banner.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
			// The expo id is read from storage again here rather than cached, so the rebuilt
			// banner follows the current selection.
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(this);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_sponsors);
		mContext = this;
		dbSponsers = new ModelSponsers(mContext);
		// The launching intent must carry extras with the key "expoEntity"; without extras
		// getExtras() returns null and onCreate fails here.
		expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");
		empty = (TextView) findViewById(R.id.txtNoSponsor);
		emptyFound = (TextView) findViewById(R.id.txtNoSponsorFound);
		// Must run after mContext is set on the line above, because showBannerAds builds ModelAds
		// from mContext.
		showBannerAds(mStore.get("selected_expo_id", ""));
		listView1 = (ListView) findViewById(R.id.gridView1);

		alist1 = new ArrayList<Map<String, String>>();
		alist1.clear();
		// Replaces the list created above with the database result, so the earlier allocation and
		// clear have no lasting effect.
		alist1 = dbSponsers.getSponsers(mStore.get("selected_expo_id", ""), "1");
		spAdapter = new SponsorsAdapter(mStore.get("end_user_id", ""), mContext, alist1);
		listView1.setAdapter(spAdapter);
		// The empty-view text is attached only if there are no sponsors when the screen is
		// created.
		if (spAdapter.isEmpty()) {
			listView1.setEmptyView(empty);
		}

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Sponsors");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// If no view has focus, getCurrentFocus() returns null and this throws; the
					// catch lets finish() still run.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();

			}
		});

		if (mStore.get("end_user_type", "1").equals("1")) {

		} else {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so each resume registers the receiver again.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			// Reapplied on every resume, so a theme stored while the user was away shows on
			// return.
			setTheme();

			// refresh ads in the background whenever the screen comes back
			boolean isnet = NetworkUtils.isConnectingToInternet(SponsorsActivity.this);
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(SponsorsActivity.this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				// intentAds is kept in a field so onPause can stop the service; it stays null if
				// the device was never online during a resume.
				startService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTheme() {

		try {
			Res res = new Res(mContext.getResources());

			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// The "" + prefix turns a null theme into the text "null", which JSONObject rejects
			// with a JSONException that the outer catch handles.
			String colorString = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

			Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);

			// The stored theme must be JSON with list_bg_color and list_txt_color in a form
			// Color.parseColor accepts, such as "#1A2B3C". A missing key throws JSONException,
			// which is caught, and the header keeps its colors; so does an unparsable color.
			JSONObject jsonObj = new JSONObject(colorString);

			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");

			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

			// A separate try, so a bad or missing common theme leaves the header colors already
			// applied in place.
			try {
				String commonTheme = mStore.get("common_theme", "");
				JSONObject jsonObjCommon = new JSONObject(commonTheme);
				String errorTextColor = "" + jsonObjCommon.getString("error_text_color");

				// getString throws when the key is absent, so this check only skips a key whose
				// value is an empty string.
				if (!errorTextColor.equals("")) {
					emptyFound.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
					empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		try {

			boolean isnet = NetworkUtils.isConnectingToInternet(SponsorsActivity.this);
			// The intent survives across resumes, so the service is stopped here even if this
			// resume found no network.
			if (intentAds != null) {

				stopService(intentAds);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		System.gc();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread from posting further slides to this activity's pager
		// after it is destroyed.
		if (t != null) {
			t.cancel();
			t = null;
		}
		super.onDestroy();
	}

	/**
	 * show a banner ads (advertisement)
	 */
	public void showBannerAds(String eventId) {

		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

		dbAds = new ModelAds(mContext);
		// Declared final so the Runnable below can read it; each call builds a new adapter from a
		// fresh query.
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(SponsorsActivity.this, alist);
			mViewPager.setAdapter(mCustomPagerAdapter);

			// Example with 3 ads and a stored index of 2: the pager opens on ad 2. The first tick
			// shows 2 again, stores 2 and sets position to 3. The next tick wraps to 0, stores 0
			// and moves on to 1.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			// Created on the main thread during this call; the Timer runs on its own thread, so
			// pager changes are posted through this handler.
			final Handler handler = new Handler();
			// advances the banner, remembers the index and records an impression
			final Runnable Update = new Runnable() {
				@Override
				public void run() {

					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
					try {

						// When position passes the last index, it jumps back to 0 without
						// animation.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}

						mStore.set("ads_banner_lastindex", position);

						// Runs after the wrap check, so an impression is counted for the ad now at
						// position, including ad 0 after a wrap.
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					position++;
				}
			};

			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			// The first tick comes 10 seconds after scheduling, then one every Globals.adsRollTime
			// milliseconds.
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 10000L, Globals.adsRollTime);

		} else {
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}

	}

}
