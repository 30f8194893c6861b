/*
 * Shows the selected expo's notes in a pager with a text-notes tab and an image-notes tab, under a
 * themed header and above a rotating banner-ad strip. onCreate reads the intent extras, fills the
 * static tab list, wraps a copy of it in TabsPagerAdapter, and binds the pager to the indicator
 * and, through setTheme, to the tab strip. showBannerAds loads banner rows for the expo and starts
 * a Timer that posts to a main-thread Handler to advance them. While the screen is resumed, a
 * receiver re-runs showBannerAds on an "updateAds" broadcast, and a sync service is started if the
 * network is up.
 */
package com.obdanex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.custom.ViewPagerTabStrip;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.TabsEntity;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.AudioNotesFragment;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.ImageNotesFragment;
import com.obdanex.xporience.ui.fragments.TextNotesFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteTabActivity extends XPBase {

	/**
	 * Static, so it is shared by every instance; onCreate clears and refills it, and the adapter
	 * copies its contents, so a later clear does not change a live adapter.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	/**
	 * Static like viewPager; onDestroy nulls both only while viewPager still holds this instance's
	 * pager view, so a newer instance's references are kept.
	 */
	public static TabsPagerAdapter mAdapter;
	private ViewPagerTabStrip tabs;
	public static ViewPager viewPager;

	private ImageView imgBack;
	private ImageView imgSearch;
	private ImageView imgHome;
	private TextView tvHeader;

	private RelativeLayout rlheader;

	/** The m pager indicator. */
	private TabPageIndicator mPageIndicator;

	/**
	 * Stays 0 in the code shown, so the screen opens on the first tab, TEXT NOTES.
	 */
	int defaultSelection = 0;
	private String noteType = "";
	private String actionId = "";
	private Context mContext;
	private LocalStorage mStore;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	/**
	 * Index of the next banner to show, shared by showBannerAds and its Update runnable; it grows
	 * by one on each tick and wraps to 0 inside the runnable.
	 */
	int position = 0;
	/**
	 * Drives the banner rotation; it is cancelled before a new one is scheduled, when no banners
	 * exist, and in onDestroy.
	 */
	Timer t;
	Intent intentAds;
	LinearLayout ll_Ads;

	/**
	 * Overwritten by setTheme only when the theme JSON parses through to the session strip color.
	 */
	private int currentColor = -10066330;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStore = new LocalStorage(this);

		Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>"
				+ mStore.get("selected_expo_id", ""));

		setTheme(R.style.hotel);

		setContentView(R.layout.activity_note_tab);
		mContext = this;

		if (mContext == null) {
			mContext = getApplicationContext();
		}

		// Initialized header layout controls
		imgHome = (ImageView) findViewById(R.id.img_home);// header home
		imgBack = (ImageView) findViewById(R.id.img_back);// header back
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);// header search
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);// header text
		// title

		
		imgSearch.setVisibility(View.GONE);
		
		tvHeader.setText("My Notes");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		// The launching intent must carry extras, since getExtras() returns null otherwise and the
		// next line would throw; noteType and actionId go unchanged to every notes fragment.
		Bundle extras = getIntent().getExtras();
		noteType = extras.getString("noteType");
		actionId = extras.getString("actionId");
		
		// setting the selected tab color dynamically
		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// getCurrentFocus() is null when no view has focus; the resulting exception is
					// caught so finish() still runs.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		// set ads view by expo id
		showBannerAds(mStore.get("selected_expo_id", ""));
		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(mStore.get(
				"selected_expo_id", ""));
		if (adMap != null) {
			adMap.isEmpty();
		}

		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		viewPager = (ViewPager) findViewById(R.id.pager);

		// Add data array add the Fragments and Tab name display top in tabs.
		try {
			// The split order sets the tab order: index 0 is text notes and index 1 is image
			// notes, giving two tabs.
			String[] slidingArray = "text notes,image notes".split(",");
			Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
			tabDataArray.clear();

			// Guest sessions pass the literal "Guest" as user id; other sessions pass the stored
			// end_user_id, so notes are looked up per user and per expo.
			String userId;
			if (!mStore.get("login_mode", "").equalsIgnoreCase(
					"GuestUser")) {
				userId = mStore.get("end_user_id", "");
			} else {
				userId = "Guest";
			}

			if (slidingArray.length > 0) {
				for (int i = 0; i < slidingArray.length; i++) {
					TabsEntity tabsEntity = new TabsEntity();
					if (slidingArray[i].equals("text notes")) {
						tabsEntity.setTabFragments(new TextNotesFragment(
								mStore.get("selected_expo_id", ""),
								userId,
								noteType,
								actionId
								));
						tabsEntity.setTabName("TEXT NOTES");
					} else if (slidingArray[i].equals("image notes")) {
						tabsEntity.setTabFragments(new ImageNotesFragment(
								mStore.get("selected_expo_id", ""),
								userId,
								noteType,
								actionId
								));
						tabsEntity.setTabName("IMAGE NOTES");
					} else if (slidingArray[i].equals("audio notes")) {
						tabsEntity.setTabFragments(new AudioNotesFragment(
								mStore.get("selected_expo_id", ""),
								userId,
								noteType,
								actionId));
						tabsEntity.setTabName("AUDIO NOTES");
					}
					// Each split name adds one entity, so the tab count equals the array length.
					tabDataArray.add(tabsEntity);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());
		// Built only after the list is filled, because the adapter copies the list once in its
		// constructor and does not see later changes.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext,
				tabDataArray);
		Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());
		viewPager.setAdapter(mAdapter);

		// The page-change listener is set on the indicator rather than the pager, because the
		// indicator takes over the pager's listener and forwards page changes to the one given
		// here.
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setViewPager(viewPager);

		/* apply the expo theme colors */
		setTheme();

		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int oldSelected = viewPager.getCurrentItem();

				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem()====>" + oldSelected);
				Toast.makeText(mContext,
						"viewPager.getCurrentItem()" + oldSelected,
						Toast.LENGTH_LONG).show();

			}
		});

		ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);

				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem() ViewPageListener====>"
								+ position);
				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"
								+ mAdapter.getPageTitle(position));
				// Clears any fragments stacked over the tabs; if the back stack has entries,
				// popping inclusive from the first one empties it entirely.
				mAdapter.notifyDataSetChanged();

				NetworkUtils.isConnectingToInternet(mContext);

				if (mAdapter.getPageTitle(position).toString()
						.equals("TEXT NOTE")) {

					imgSearch.setVisibility(View.GONE);
				} else if (!mAdapter.getPageTitle(position).toString()
						.equals("IMAGE NOTE")
						&& mAdapter.getPageTitle(position).toString()
								.equals("AUDIO NOTE")) {
					imgSearch.setVisibility(View.GONE);
				}

				FragmentManager manager = getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
					manager.popBackStack(first.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}

				try {
					// Closes the keyboard a text tab may have left open; with no focused view the
					// exception is caught and ignored.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		mPageIndicator.setOnPageChangeListener(ViewPageListener);
		viewPager.setCurrentItem(defaultSelection);

	}

	/**
	 * Holds its own copy of the tab entities, so clearing the static list does not change the
	 * count or items it reports.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray;

		public TabsPagerAdapter(FragmentManager fm, Context context,
				ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			mContext = context;
			this.tabDataArray = new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it has no fragment for the position yet,
			// so each tab's fragment instance is reused afterwards.
			return tabDataArray.get(position).getTabFragments();
		}

		@Override
		public int getCount() {
			return tabDataArray.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabDataArray.get(position).getTabName();
		}

		@Override
		public int getIconResId(int index) {
			// The icon comes from the entity's drawable; the tabs built in onCreate never set one.
			return tabDataArray.get(index).getTabDrawable();
		}
	}

	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());

			// set the theme colors dynamically from the stored expo theme.
			ModelExpoTheme modelExpoTheme = new ModelExpoTheme(mContext);

			// Prefixing with "" turns a null theme into the text "null", which JSONObject rejects
			// with a JSONException that is caught below, leaving the default colors.
			String colorString = "" + modelExpoTheme.getExpoTheme(mStore.get("selected_expo_id", ""));

			Log.d(EventListFragment.class.getSimpleName(), "Theme==="
					+ colorString);
			// A missing key throws before any color is applied. The strip is still bound to the
			// pager after this block.
			JSONObject jsonObj = new JSONObject(colorString);

			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			String listSubTextColor = "" + jsonObj.getString("list_subtxt_color");

			String buttonBgColor = "" + jsonObj.getString("button_bg_color");
			String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
			String buttonTextColor = "" + jsonObj.getString("button_text_color");
			String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
			String sessionStripColor = "" + jsonObj.getString("session_strip_color");

			// Color.parseColor throws IllegalArgumentException for text it cannot parse; that is
			// caught below, so only the colors set before the failing call take effect.
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));

			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

			tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(listTextColor)));

			tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
			tabs.setShouldExpand(true);
			// Same value as the tab indicator color, kept so currentColor matches the strip once
			// the theme has been applied.
			currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		tabs.setViewPager(viewPager);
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
	public void onDestroy() {
		if (t != null) {
			t.cancel();
		}
		// Compares references: a newer instance's onCreate replaces the statics, and this check
		// keeps it from clearing that instance's pager and adapter.
		if (viewPager == findViewById(R.id.pager)) {
			viewPager = null;
			mAdapter = null;
		}
		super.onDestroy();
	}

	public void showBannerAds(String eventId) {
		// Called from onCreate and from the update receiver; it restarts the rotation from the
		// last index saved in local storage.
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
		dbAds = new ModelAds(mContext);

		final ArrayList<Map<String, String>> alist = dbAds
				.getBannerAds(eventId);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// The saved index may exceed the current list if fewer banners are stored now; the
			// first tick then wraps it to 0.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			// Created on the calling main thread, so Update runs there even though the Timer fires
			// on its own thread.
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(),
							"alist.size()" + (alist.size() - 1));
					// Example with 3 banners and position 2: it shows banner 2, saves 2, logs an
					// impression for it, and position becomes 3; on the next tick 3 >= 3 resets to
					// 0, and position becomes 1.
					try {
						// The index wraps to 0 once it passes alist.size() - 1, and the jump back
						// is made without animation so the pager does not scroll back across every
						// banner.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext, alist.get(position)
								.get("ads_banner_id"), false);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Increments even after a caught failure, so one bad banner row does not stop
					// the rotation.
					position++;
				}
			};

			// Rolls the banner ads, first after 10 seconds, then every
			// Globals.adsRollTime
			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			t.schedule(new TimerTask() {
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);

		} else {
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause, so banner refreshes apply only while the
	 * screen is in the foreground.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
					+ action);

			// The extra must be present; a null value would throw on equals.
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			// The sync service is started only with a connection; intentAds is kept so onPause can
			// stop the same service.
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(NoteTabActivity.this,
						SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		try {
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			// intentAds stays set after the first online resume, so later pauses call stopService
			// even if that resume did not start it.
			if (intentAds != null) {
				stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
