/*
 * Shows the sponsor list for the expo stored under selected_expo_id, with a rotating banner-ad
 * pager below it and colours taken from stored theme JSON. onCreate loads sponsors from
 * ModelSponsers into a SponsorsAdapter and builds the banner from ads already stored locally.
 * onResume recolours the header, registers the ads receiver and, when online, starts
 * SyncAllDataActiveService with action updateAds; the matching broadcast calls showBannerAds
 * again, which rebuilds the pager and restarts its Timer. The slide index lives in the position
 * field and is mirrored to LocalStorage under ads_banner_lastindex, so a rebuilt slideshow
 * continues where the last one stopped.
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

public class PartnersActivity extends XPBase {

	private ImageView imgHome, imgBack, imgSearch;
	private TextView tvHeader;
	private Context mContext;
	ListView listView1;
	/**
	 * Static, so the entity set by the most recent onCreate is shared by every instance and any
	 * class that reads PartnersActivity.expoEntity.
	 */
	public static ExpoEntity expoEntity;
	public static final String TAG = PartnersActivity.class.getSimpleName();
	SponsorsAdapter spAdapter;
	TextView empty;
	ArrayList<Map<String, String>> alist1;
	ModelSponsers dbSponsers;
	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	public LocalStorage mStore;
	Intent intentAds;
	private RelativeLayout rlheader;
	String headerText = "";

	/**
	 * Active only between onResume and onPause, so ads refresh only while this screen is in the
	 * foreground; a broadcast whose updateAds extra equals "updateAds" rebuilds the banner for the
	 * currently selected expo.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		mStore = new LocalStorage(this);

		setTheme(R.style.hotel);
		setContentView(R.layout.activity_partners);
		mContext = this;

		dbSponsers = new ModelSponsers(mContext);

		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras, because expoEntity and headerName are both read
		// from them.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		headerText = b.getString("headerName");

		empty = (TextView) findViewById(R.id.txtNoPartner);

		// Must run after empty is looked up, since the error colour is applied to that view.
		setCommonTheme();

		listView1 = (ListView) findViewById(R.id.gridView1);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		alist1 = new ArrayList<Map<String, String>>();
		alist1.clear();

		// Sponsor rows for the selected expo; the second argument "2" is passed to ModelSponsers
		// unchanged.
		alist1 = dbSponsers.getSponsers(mStore.get("selected_expo_id", ""), "2");
		spAdapter = new SponsorsAdapter(mStore.get("end_user_id", ""), mContext, alist1);
		listView1.setAdapter(spAdapter);

		// The empty view is attached only when no sponsors loaded, so the list then shows the
		// txtNoPartner message instead of a blank area.
		if (spAdapter.isEmpty()) {
			listView1.setEmptyView(empty);
		}

		// Uses only ads already in the local database; newer ads arrive later through the
		// broadcast after the sync service runs.
		showBannerAds(mStore.get("selected_expo_id", ""));

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);

		tvHeader.setText(headerText);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "Activity Finish");

				// Hiding the keyboard is best effort: getCurrentFocus can return null when no view
				// has focus, and the exception is swallowed so finish still runs.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();
			}
		});

		String usertype = mStore.get("end_user_type", "1");

		if (usertype.equals("1"))
			;
	}

	/**
	 * Reads the common_theme JSON from LocalStorage and tints the empty-list message with
	 * error_text_color; a missing key, bad JSON or an unparsable colour is only logged, and the
	 * layout colour stays.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String colorString = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(colorString);
			String errorTextColor = "" + jsonObj.getString("error_text_color");

			// An empty colour string is skipped rather than passed to Color.parseColor.
			if (!errorTextColor.equals("")) {
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause so the receiver is never left registered on a
		// paused screen.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			// Reapplied on every resume, so a theme changed while this screen was in the
			// background shows when the user returns.
			setTheme();
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				// Kept in a field so onPause can stop the same service it started.
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);

				// Starting Service
				this.startService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the theme JSON for the selected expo from ModelExpoTheme and recolours the header
	 * background with list_bg_color and the title with list_txt_color through Res.setNewColor; any
	 * parse failure is logged and leaves the current colours.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			// Concatenating with "" turns a null theme into the text "null", which JSONObject
			// rejects with a JSONException caught below.
			String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Tester===" + colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");

			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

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
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			// intentAds is set only when onResume found a connection, so after an offline resume
			// there is no service to stop.
			if (intentAds != null) {
				this.stopService(intentAds);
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
		// Only asks the runtime to collect garbage; it does not force it.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Cancels the banner Timer so it stops posting slide changes to a destroyed activity.
		if (t != null) {
			t.cancel();
			t = null;
		}
		super.onDestroy();
	}

	/**
	 * Index of the next slide to show; each call to showBannerAds reloads it from storage.
	 */
	int position = 0;

	Timer t;

	/**
	 * Rebuilds the banner for eventId from ModelAds and restarts the slideshow, or stops the Timer
	 * and hides ll_Ads when there are no ads. It is called from onCreate and from the receiver,
	 * and each call replaces both the adapter and the Timer.
	 */
	public void showBannerAds(String eventId) {
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

		dbAds = new ModelAds(mContext);
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);

		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);

			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager.setAdapter(mCustomPagerAdapter);

			// Resumes from the index saved by the previous slideshow, or 0 if none was saved yet.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			// Bound to the thread that calls showBannerAds, so the Timer's background thread can
			// hand page changes back to it rather than touching the ViewPager itself.
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
					try {
						// Example with 3 ads and a saved index of 1: the ticks show slides 1 and
						// 2, then position 3 wraps to 0 without animation, then 1 again. A saved
						// index beyond a shorter list wraps on the first tick.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}

						// Saved on every tick so a rebuilt slideshow or a later visit continues
						// from this slide.
						mStore.set("ads_banner_lastindex", position);

						// Records an impression for the ad now showing, keyed by its
						// ads_banner_id.
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Advances even when the step above threw, so the next tick moves on to the
					// following slide.
					position++;
				}
			};

			// First roll after 10 seconds, then every Globals.adsRollTime
			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);
		} else {
			// No ads: stop any earlier slideshow so it no longer posts to an empty pager, and hide
			// the ad area.
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}
	}
}
