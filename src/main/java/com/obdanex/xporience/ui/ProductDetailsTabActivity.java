/*
 * Shows a product's detail screen as a two-tab pager (INFO and DOWNLOAD) built from the expo
 * entity and product map in the launching intent, under a themed header and tab strip, with a
 * rotating banner-ad strip below. onCreate reads the extras, fills the static tab list and hands a
 * copy of it to the nested TabsPagerAdapter, which is bound to both the page indicator and the tab
 * strip. onResume registers the "updateAds" receiver, reapplies the theme, restarts the banner
 * slideshow and, when online, starts the sync service; onPause unregisters the receiver, cancels
 * the timer and stops the service it started. The position counter and Timer t are shared by
 * showBannerAds, its tick runnable and onPause.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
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
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.custom.ViewPagerTabStrip;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.TabsEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.DownloadFragment;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.ProductDetailsFragment;
import com.obdanex.xporience.ui.fragments.XPMessageDialog;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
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

public class ProductDetailsTabActivity extends XPBase {

	private Context mContext;
	/**
	 * Static and reassigned in both onCreate and onResume, so onActivityResult forwards to the
	 * instance taken for the latest visible activity.
	 */
	public static SimpleFacebook mSimpleFacebook;

	public static ViewPager viewPager;
	/**
	 * Static, so it outlives any one activity instance; onCreate clears and refills it, and the
	 * adapter keeps its own copy.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	public static TabsPagerAdapter mAdapter;

	private ViewPagerTabStrip tabs;
	private ImageView imgHome, imgBack, imgSearch;
	private TextView tvHeader;
	public static int count = 0;
	int defaultSelection = 0;
	public LocalStorage mStore;
	ImageView imgplay;

	/**
	 * Default grey; setTheme replaces it with the session strip colour only when the whole theme
	 * parses.
	 */
	private int currentColor = 0xFF666666;
	int unReadMeetingCount = 0;
	private RelativeLayout rlheader;
	private ContactModel mContactModel;
	ModelMeeting dbMeeting;
	public ExpoEntity expoEntity;
	private ModelExpo dbExpo;
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	private Map<String, String> prodMap;
	Intent intentAds;

	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");
		super.onPostResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Stops the activity in Google Analytics.
	 */
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		System.gc();
	}

	@Override
	protected void onDestroy() {
		Log.i("------>>", "TabActivity ondestroy()");
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(this);
		// The style must be set before setContentView so the inflated layout picks it up.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_exhibitor_details_tab);
		mContext = this;
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Product Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		// If no view has focus, getCurrentFocus returns null and the resulting exception is
		// caught, so finish still runs and the screen always closes.
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();

			}
		});

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExpo = new ModelExpo(mContext);

		// The launching intent must carry a serializable ExpoEntity under "expoEntity" and a
		// String map under "map"; both are used below without a null check.
		Bundle extras = getIntent().getExtras();
		expoEntity = (ExpoEntity) extras.getSerializable("expoEntity");
		prodMap = (Map<String, String>) extras.getSerializable("map");
		Globals.mTab = "";
		Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());
		// Created here because showBannerAds, first reached from onResume after onCreate, reads
		// banner ads through it.
		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if (!(adMap == null) && (!adMap.isEmpty())) {
		}
		// Marks this screen as current; onBackPressed switches the marker to "xpdashboard", but
		// the header back button calls finish directly and leaves it unchanged.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		mContactModel = new ContactModel(getApplicationContext());
		// An unset user type defaults to "1", which counts as an attendee.
		final String key = mStore.get("end_user_type", "1");
		boolean isAttendee = key.equals("1") ? true : false;
		viewPager = (ViewPager) findViewById(R.id.pager);

		try {
			// Tabs are created in the order of this comma list, so INFO sits at index 0 and
			// DOWNLOAD at index 1.
			String slidingMenuArray = "info,downloads";
			String[] slidingArray = slidingMenuArray.split(",");
			Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
			// Without clearing, a second launch would append to the entries left by the previous
			// instance and show duplicate tabs.
			tabDataArray.clear();
			if (slidingArray.length > 0) {
				for (int i = 0; i < slidingArray.length; i++) {
					TabsEntity tabsEntity = new TabsEntity();

					if (slidingArray[i].equals("info")) {
						tabsEntity.setTabFragments(new ProductDetailsFragment(expoEntity, prodMap));
						tabsEntity.setTabName("INFO");
					} else if (slidingArray[i].equals("downloads")) {
						// The download tab needs "product_id" from the map; if the map is null
						// this throws after INFO was added, and the catch below leaves a one-tab
						// pager.
						tabsEntity
								.setTabFragments(new DownloadFragment("Product", expoEntity, prodMap.get("product_id"), prodMap));
						tabsEntity.setTabName("DOWNLOAD");
					}
					tabDataArray.add(tabsEntity);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

		// The adapter copies the list, so later changes to the static list do not alter the page
		// count.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);

		Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());
		viewPager.setAdapter(mAdapter);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setViewPager(viewPager);
		// Must follow the view lookups and the adapter assignment, because setTheme colours the
		// header and tab strip and binds the strip to this pager.
		setTheme();

		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int oldSelected = viewPager.getCurrentItem();
				Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);
				Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();
			}
		});

		// Registered through the indicator, which is bound to the pager and forwards page changes
		// to this listener.
		ViewPager.OnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);
				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));
				mAdapter.notifyDataSetChanged();
				boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
				if (mAdapter.getPageTitle(position).toString().equals("Event Info")) {

				} else if (mAdapter.getPageTitle(position).toString().equals("Exhibitor")) {

				}

				// return to the first back stack entry when switching tabs
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
					// Popping the first entry inclusively removes it and everything above it; with
					// three entries stacked, all three are popped and the back stack ends empty.
					fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		};
		mPageIndicator.setOnPageChangeListener(ViewPageListener);
		// Opens on the INFO tab.
		viewPager.setCurrentItem(0);
	}

	private void showFullAds(final Map<String, String> adMap) {
		ImageLoader imLoader = new ImageLoader(mContext);
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
		dialog.getWindow().getWindowManager();
		dialog.setContentView(R.layout.ads_dialog);
		dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));

		dialog.setCancelable(true);
		ImageView imClose = (ImageView) dialog.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) dialog.findViewById(R.id.imageView1);
		Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
		Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
		imLoader.DisplayImage("" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);
		imClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		imAds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();

					Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
					String url = "" + adMap.get("link");
					if (!url.startsWith("https://") && !url.startsWith("http://")) {
						url = "http://" + url;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					mContext.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	public String mflag(String flag) {
		return flag;

	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		// onResume restarts the slideshow through showBannerAds.
		if (t != null) {
			t.cancel();
			t = null;
		}
		
		try {

			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// Reset here, though showBannerAds reloads the counter from the stored last index
			// whenever ads exist.
			position = 0;
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (intentAds != null) {
				// onResume starts the ad sync service only when a connection is present; it is
				// stopped whenever it was started.
				stopService(intentAds);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister call in onPause, so the receiver is live only while the
		// screen is in the foreground.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			setTheme();
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ",
					"Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			Log.i("------>>", "TabActivity onResume()");
			
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			// Shows the ads already stored straight away; the receiver registered above rebuilds
			// the strip when an "updateAds" broadcast arrives.
			showBannerAds();
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				// Kept in a field so onPause can stop the same service it started here.
				intentAds = new Intent(this, SyncAllDataActiveService.class);// Build the intent for the service
				intentAds.putExtras(bundle);
				startService(intentAds);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the selected expo's theme JSON. Every key is read before any colour is applied, so one
	 * missing key raises JSONException and leaves all defaults in place. A missing theme becomes
	 * the text "null", which also fails to parse. An empty or malformed colour is caught as well;
	 * the tab strip is bound to the pager in every case.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme themeModel = new ModelExpoTheme(mContext);
			// The theme is looked up by the stored "selected_expo_id", not by the expo entity
			// passed in the intent.
			String colorString = ""+themeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Dana===" + colorString);
			JSONObject jsonObj;

			jsonObj = new JSONObject(colorString);
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			String listSubTextColor = "" + jsonObj.getString("list_subtxt_color");
			String buttonBgColor = "" + jsonObj.getString("button_bg_color");
			String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
			String buttonTextColor = "" + jsonObj.getString("button_text_color");
			String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
			String sessionStripColor = "" + jsonObj.getString("session_strip_color");
			
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
			tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(listTextColor)));
			tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
			tabs.setShouldExpand(true);
			// The same strip colour given to the tab indicator is kept for later use.
			currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		tabs.setViewPager(viewPager);

	}

	ModelAds dbAds;
	LinearLayout ll_Ads;

	/**
	 * Loads the expo's banner ads; with none it cancels any running slideshow and hides the strip.
	 * Otherwise it resumes at the stored index and schedules a Timer whose first tick comes after
	 * 10000 ms, then one every Globals.adsRollTime ms. Each tick posts Update to a Handler created
	 * on the thread calling this method, so the pager is only touched there. Example with 3 ads
	 * and a stored index of 1: ticks show 1, then 2; the next has position 3, which wraps to 0 and
	 * stores 0.
	 */
	private void showBannerAds() {
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(ProductDetailsTabActivity.this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);

			// A stored index at or past the end, such as 4 when only 2 ads remain, wraps to 0 on
			// the first tick.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
					try {
						// position is the index for this tick. Passing the last index
						// (alist.size() - 1) jumps back to 0 without animation.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}

						// last index position
						mStore.set("ads_banner_lastindex", position);

						// Every tick records a view for the ad now on screen.
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					position++;
				}
			};
			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			t = new Timer(); // This will create a new Thread
			t.schedule(new TimerTask() { // task to be scheduled

				@Override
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
	 * Tick index shared by the Update runnable, showBannerAds and onPause; it is 1 past the ad
	 * last shown.
	 */
	int position = 0;
	Timer t;
	private TabPageIndicator mPageIndicator;
	Handler handler;
	Runnable runnable;
	NonSwipeableViewPager mViewPager;

	public XProgressDialog mDlg;

	/**
	 * shows progress dialog
	 */
	public void showProgressDialog() {

		// The dialog cannot be cancelled by the user, so it stays until hideProgressDialog
		// dismisses it through this field.
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");

	}

	/**
	 * hide progress
	 */
	@Override
	public void hideProgressDialog() {
		// Does nothing if no progress dialog has been shown yet.
		if (null != mDlg) {
			mDlg.dismiss();
		}
	}

	/**
	 * show message dilog
	 */
	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {

		XPMessageDialog dialog = XPMessageDialog.getInstance(type, title, msg);
		dialog.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	/**
	 * start activity and keep the actual activity
	 *
	 * @param cls
	 *            class of another activity
	 */
	@Override
	public void startActivityAndKeep(Class<?> cls) {

		// Leaves this activity on the back stack, unlike startActivity(Class) below, which
		// finishes it.
		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	/**
	 * start activity and finish the actual activity
	 *
	 * @param cls
	 *            class of another activity
	 */
	@Override
	public void startActivity(Class<?> cls) {

		Intent i = new Intent(this, cls);
		startActivity(i);
		this.finish();

	}

	/**
	 * pager adapter class for view pager
	 *
	 */

	public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		private ArrayList<TabsEntity> tabDataArray;
		Context mContext;

		public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			this.mContext = mContext;
			// Copies the entries so that clearing or refilling the static list does not change
			// what the pager reports.
			this.tabDataArray = new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);

		}

		@Override
		public Fragment getItem(int position) {

			// Returns the fragment built in onCreate; FragmentPagerAdapter calls this only when
			// the manager holds no fragment for that position yet.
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

			return tabDataArray.get(index).getTabDrawable();
		}
	}

	@Override
	public void onBackPressed() {
		Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
		// Set before super finishes the activity, so the next screen reads the dashboard marker.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		super.onBackPressed();
	}

	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Acts only when the intent's "updateAds" extra holds the text "updateAds";
			// showBannerAds then cancels the running timer and rebuilds the strip from the
			// database.
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
			if (action.equals("updateAds")) {

				showBannerAds();

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forward the result to SimpleFacebook.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

}
