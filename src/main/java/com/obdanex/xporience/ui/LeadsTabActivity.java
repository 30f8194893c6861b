/*
 * Hosts a two-tab lead screen for one expo: a pager with a "GENERATE LEADS" tab backed by
 * LeadsGenerateFragment and a "VIEW LEADS" tab backed by MyLeadListNewFragment, recolored from the
 * stored expo theme JSON, with a rotating banner ad strip beneath. onCreate reads the ExpoEntity
 * extra, refills the static tabDataArray, wraps it in TabsPagerAdapter and binds the indicator,
 * and selecting the view tab refreshes the list fragment. onResume registers an "updateAds"
 * receiver, starts SyncAllDataActiveService when online, fetches expo documents and reloads
 * banners, while onPause unregisters the receiver, stops the service and cancels the rotation
 * timer. viewPager and mAdapter are static, so onDestroy clears them only while they still belong
 * to this instance.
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
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.LeadsGenerateFragment;
import com.obdanex.xporience.ui.fragments.MyLeadListNewFragment;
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

public class LeadsTabActivity extends XPBase {

	@SuppressWarnings("unused")
	private ContactModel mContactModel;

	/**
	 * Static and replaced in both onCreate and onResume; onActivityResult forwards every result to
	 * it.
	 */
	public static SimpleFacebook mSimpleFacebook;

	private Context mContext;
	private ModelExpo dbExpo;
	/** This is the Dialog Box used all through out the class */
	public XProgressDialog mDlg;
	public ExpoEntity expoEntity;
	private Map<String, String> exhibMap;
	private TabPageIndicator mPageIndicator;
	/**
	 * Static so other classes can reach the pager; onDestroy nulls it only if it is still this
	 * activity's pager.
	 */
	public static NonSwipeableViewPager viewPager;
	/**
	 * Static like viewPager; onDestroy compares its mContext with this activity before clearing
	 * it.
	 */
	public static TabsPagerAdapter mAdapter;
	public LocalStorage mStore;
	int defaultSelection = 0;
	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbexhibitor;
	ModelMeeting dbMeeting;
	public static String callfrom = "Expo";
	private ImageView imgSearch, imgBack, imgHome;
	private TextView tvHeader;
	public static String qrResult = "";
	/**
	 * Static list shared by every instance of this activity; onCreate clears and refills it, and
	 * the adapter keeps its own copy.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	private ViewPagerTabStrip tabs;
	private RelativeLayout rlheader;
	/**
	 * Default gray; setTheme replaces it with the themed strip color when the theme parses.
	 */
	private int currentColor = 0xFF666666;
	ModelAds dbAds;

	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;
	ModelSessionRating dbSessionRating;
	public static int count = 0;
	String headerText = "";
	/**
	 * Recomputed from the meeting table on each onResume for the current expo.
	 */
	int unReadMeetingCount = 0;

	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");
		super.onPostResume();
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees each visible period of the screen.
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
		Log.i("------>>", "TabActivity ondestroy()");
		super.onDestroy();
		// The identity check keeps a reference that a newer instance of this activity has already
		// stored in the static field.
		if (viewPager != null && viewPager == findViewById(R.id.pager)) {
			viewPager = null;
		}
		// Same ownership rule as viewPager: the adapter remembers the context that created it.
		if (mAdapter != null && mAdapter.mContext == this) {
			mAdapter = null;
		}
	}

	/**
	 * Expects extras "expoEntity" and "headerName"; a missing bundle throws before the screen is
	 * built, a missing headerName leaves the header empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Created first because the log line below and later theme and sync steps read
		// selected_expo_id from it.
		mStore = new LocalStorage(this);
		Log.i("#####==========>> ",
				"#####====expoEntity.getExpoId()==>"
						+ mStore.get("selected_expo_id", ""));

		// Applied before setContentView so the style affects the inflated views.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_leads_tab);
		mContext = this;

		if (mContext == null) {
			mContext = getApplicationContext();
		}

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExpo = new ModelExpo(mContext);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);
		imgSearch.setImageResource(R.drawable.ic_search);

		tvHeader.setText("");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		// If no view has focus, getCurrentFocus returns null and the resulting exception is
		// caught, so finish still runs.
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

		Bundle b = getIntent().getExtras();

		// expoEntity must be present; the ads, meeting and banner lookups all call getExpoId on
		// it.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		headerText = b.getString("headerName", "");

		if (!headerText.equals("")) {
			tvHeader.setText(headerText);
		}

		Globals.mTab = "";

		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());

		if (adMap != null) {
			adMap.isEmpty();
		}

		// Marks this screen as the current base in storage; onResume writes the same value again.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		mContactModel = new ContactModel(getApplicationContext());
		String endUserType = mStore.get("end_user_type", "1");

		if(endUserType.equals("1"))
		{
			
		}

		// Taken before the tabs are built because both the adapter binding and setTheme use it.
		viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
		try {
			// Each name maps to one fragment and an upper-case title; onPageSelected matches on
			// those titles, so a renamed title stops the refresh. A name matching neither branch
			// would add an empty TabsEntity. exhibMap is never assigned in this class, so both
			// fragments receive null for it.
			String[] slidingArray = "Generate Leads,View Leads".split(",");

			Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
			// Without the clear, a second launch would append to the static list and show four
			// tabs instead of two.
			tabDataArray.clear();
			if (slidingArray.length > 0) {
				for (int i = 0; i < slidingArray.length; i++) {
					TabsEntity tabsEntity = new TabsEntity();
					if (slidingArray[i].equals("Generate Leads")) {
						tabsEntity.setTabFragments(new LeadsGenerateFragment(
								exhibMap, expoEntity));
						tabsEntity.setTabName("GENERATE LEADS");
					} else if (slidingArray[i].equals("View Leads")) {
						tabsEntity.setTabFragments(new MyLeadListNewFragment(
								exhibMap, expoEntity));
						tabsEntity.setTabName("VIEW LEADS");
					}

					tabDataArray.add(tabsEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

		// The adapter copies the list, so later changes to tabDataArray do not reach this adapter.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext,
				tabDataArray);
		Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());

		viewPager.setAdapter(mAdapter);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setViewPager(viewPager);
		// Called after the adapter is set because setTheme ends by binding the tab strip to
		// viewPager.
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

				// Runs on every selection, before the title check below.
				mAdapter.notifyDataSetChanged();

				NetworkUtils.isConnectingToInternet(mContext);
				if (mAdapter.getPageTitle(position).toString()
						.equals("VIEW LEADS")) {

					// instantiateItem returns the fragment the pager holds for this position, so
					// this refreshes the same instance the pager shows. The cast holds only because
					// the "VIEW LEADS" entry is built with MyLeadListNewFragment.
					MyLeadListNewFragment f = (MyLeadListNewFragment) mAdapter
							.instantiateItem(viewPager, position);
					f.onRefresh();

				} else if (mAdapter.getPageTitle(position).toString()
						.equals("GENERATE LEADS")) {
					// the generate page is left as it is
				}
			}
		};

		// The listener goes on the indicator, which owns the pager's page-change callback once
		// setViewPager has been called.
		mPageIndicator.setOnPageChangeListener(ViewPageListener);

		viewPager.setCurrentItem(0);
	}

	private void setTheme() {
		try {
			// Each color below goes through res.setNewColor with a color resource id and the
			// parsed theme color, and the returned int is what gets applied.
			Res res = new Res(mContext.getResources());
			ModelExpoTheme expoTheme = new ModelExpoTheme(mContext);
			// A null theme becomes the text "null", which the JSONObject constructor rejects with
			// a JSONException that the catch below swallows.
			String colorString = "" + expoTheme.getExpoTheme(mStore.get("selected_expo_id", ""));

			Log.d(EventListFragment.class.getSimpleName(), "Alex===" + colorString);

			// Every key is read before any color is set, so one missing key leaves the whole
			// default look in place. A bad color string instead throws IllegalArgumentException
			// partway through, keeping any colors already applied.
			JSONObject jsonObj = new JSONObject(colorString);

			 String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			String listSubTextColor = ""
					+ jsonObj.getString("list_subtxt_color");
			
			String buttonBgColor = ""
					+ jsonObj.getString("button_bg_color");
			String buttonBgColorActive = ""
					+ jsonObj.getString("button_bg_color_active");
			
			String buttonTextColor = ""
					+ jsonObj.getString("button_text_color");
			String buttonTextColorActive = ""
					+ jsonObj.getString("button_text_color_active");

			
			
			String sessionStripColor = ""
					+ jsonObj.getString("session_strip_color");
			
			
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
					Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
					Color.parseColor(listTextColor)));

			tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header,
					Color.parseColor(listBgColor)));
			tabs.setTextColor(res.setNewColor(R.color.hotel_text,
					Color.parseColor(listTextColor)));
			tabs.setIndicatorColor(res.setNewColor(
					R.color.background_tab_pressed,
					Color.parseColor(sessionStripColor)));

			tabs.setShouldExpand(true);
			// Kept as the active strip color, the same value given to the indicator above.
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
		// Outside the try so the tab strip is bound to the pager even when the theme fails to
		// load.
		tabs.setViewPager(viewPager);
	}

	private void showFullAds(final Map<String, String> adMap) {

		ImageLoader imLoader = new ImageLoader(mContext);

		// Full-screen dialog without a title bar; the background is replaced by a drawable below.
		final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();
		d.setContentView(R.layout.ads_dialog);
		d.getWindow()
				.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.t3));

		d.setCancelable(true);

		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);

		Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
		// Showing the ad logs an impression with false; tapping it logs again with true.
		Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);

		imLoader.DisplayImage("" + adMap.get("banner_image"), imAds,
				R.drawable.thumbnail);

		imClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		imAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					d.dismiss();
					Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"),
							true);

					String url = "" + adMap.get("link");

					if (!url.startsWith("https://")
							&& !url.startsWith("http://")) {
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
		d.show();
	}

	/**
	 * Requests all data changed since the stored last-modified date of the selected expo.
	 */
	protected void getAllDataLastMDate(Context mContext) {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));

		// A null or empty date falls back to "1", so the request still carries a value.
		if (lastModifiedDate != null) {
			if (lastModifiedDate.length() == 0) {
				lastModifiedDate = "1";
			}
		} else {
			lastModifiedDate = "1";
		}

		// Offline, nothing is requested and the date lookup is the only work done.
		if (isnet) {
			Log.i("-------> in getAllData scope XPExpoDetailTabsActivity",
					"in getAllData scope XPExpoDetailTabsActivity====>");
			Utils.getAllData(lastModifiedDate,
					mStore.get("selected_expo_id", ""), mContext);
			}

	}

	/**
	 * Pushes locally stored ratings and favorites that have not reached the server yet.
	 */
	protected void syncUnsyncedData() {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();
		sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
		Log.i("-------> sessionIdAndIsRatingList.size()",
				"sessionIdAndIsRatingList.size()====>"
						+ sessionIdAndIsRatingList.size());

		// Each list is sent only when it has entries and a connection exists; both uploads use the
		// stored end_user_id and the key from Utils.getsecuritykey1.
		if (sessionIdAndIsRatingList.size() > 0 && isnet) {
			Utils.syncUnSyncedSessionRating(mContext,
					mStore.get("end_user_id", ""),
					mStore.get("selected_expo_id", ""),
					sessionIdAndIsRatingList, Utils.getsecuritykey1(mContext));
		}

		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> actionIdAndIsFavList.size()",
				"expoIdAndFavTypeList.size()====>"
						+ expoIdAndFavTypeList.size());

		if (expoIdAndFavTypeList.size() > 0 && isnet) {
			Utils.syncParticularUnSyncedFav2(mContext,
					mStore.get("end_user_id", ""), expoIdAndFavTypeList,
					Utils.getsecuritykey1(mContext));
		}

	}

	public String mflag(String ss) {

		return ss;

	}

	/**
	 * Current banner index, shared by the rotation runnable and reset in onPause; showBannerAds
	 * reloads it from storage.
	 */
	int position = 0;

	@Override
	public void onPause() {

		super.onPause();
		// Paired with the registration in onResume so the receiver is active only while the screen
		// is in the foreground.
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		try {
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			position = 0;
			boolean isnet = NetworkUtils.isConnectingToInternet(this);

			// intentAds is built in onResume only when connected; it is stopped whenever it was
			// started, even if the connection is gone by now.
			if (intentAds != null) {
				stopService(intentAds);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// stop the ads rotation; onResume starts a new one
		if (t != null) {
			t.cancel();
			t = null;
		}

	}

	/**
	 * Only an intent whose "updateAds" extra equals "updateAds" reloads the banners.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context Context1, Intent intent1) {
			String action = intent1.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
					+ action);

			if (action.equals("updateAds")) {
				showBannerAds();
			}
		}
	};

	/**
	 * Kept so onPause can stop the same service intent that onResume started.
	 */
	Intent intentAds;

	@Override
	protected void onResume() {

		super.onResume();
		// Registered before the service starts, so an update it broadcasts while the screen is
		// resumed is received.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {

			boolean isnet = NetworkUtils.isConnectingToInternet(this);

			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);

			}
			// Rewritten on every resume because other screens store their own value under the same
			// key.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"
					+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			
			Log.i("------>>", "TabActivity onResume()");
			if (isnet) {
				Log.i("-------> in getExpoDocuments scope XPExpoDetailTabsActivity111111",
						"in getExpoDocuments scope XPExpoDetailTabsActivity11111====>");

				
				Utils.getExpoDocuments(mContext,
						mStore.get("selected_expo_id", ""),
						mStore.get("end_user_id", ""));
			}

			unReadMeetingCount = dbMeeting.getUnreadMeetings(expoEntity.getExpoId());

			Log.i("unReadMeetingCount onResume TabActivity===>",
					"-->unReadMeetingCount onResume TabActivity===>"
							+ unReadMeetingCount);

			mSimpleFacebook = SimpleFacebook.getInstance(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try so banners load even when the sync steps above throw.
		showBannerAds();
	}

	private void showBannerAds() {

		// Banner ads for this expo; the list is final because the runnable and the impression
		// update read it.
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());

		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
		} else {
			// the ads may have become empty; stop the rotation of the old ones
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
			return;
		}
		AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);

		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
		mViewPager.setAdapter(mCustomPagerAdapter);

		// Getting last shown ads position from local storage
		position = mStore.get("ads_banner_lastindex", 0);

		// Shows the stored index at once, before the first timer tick.
		mViewPager.setCurrentItem(position, true);

		// Ads Rotation Handler
		final Handler handler = new Handler();

		// Create runnable for posting
		final Runnable Update = new Runnable() {

			@Override
			public void run() {
				Log.i("mViewPager.getCurrentItem()  "
						+ mViewPager.getCurrentItem(), "alist.size()"
						+ (alist.size() - 1));

				try {

					// Passing index size - 1 wraps to 0 without animation. With three ads and
					// position 0, ticks show 0, 1, 2, then wrap to 0.
					if (position >= alist.size()) {
						position = 0;
						mViewPager.setCurrentItem(position, false);
					} else {
						Log.i("slid show", "start");
						mViewPager.setCurrentItem(position, true);
					}

					// Saved on each tick so a later showBannerAds resumes at the same ad.
					mStore.set("ads_banner_lastindex", position);

					// Update impression
					Utils.updateImpressionDB(mContext, alist.get(position).get(
							"ads_banner_id"), false);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Advances after the show, so the next tick moves to the following ad.
				position++;

			}
		};

		// Ads roller
		// stop the previous slideshow before starting a new one
		if (t != null) {
			// Without cancelling, each receiver call or resume would add another timer and the ads
			// would advance several times per period.
			t.cancel();
		}
		t = new Timer();
		// The first tick comes after ten seconds and then every Globals.adsRollTime milliseconds.
		// The TimerTask runs on the timer thread, so it posts to the handler created on the
		// calling thread to change the pager.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);
			}
		}, 10000L, Globals.adsRollTime);

	}

	/**
	 * Single rotation timer, cancelled in onPause, when the ad list becomes empty and before each
	 * new schedule.
	 */
	Timer t;

	/**
	 * This Function is used to show the Progress Dailog.
	 * 
	 */
	public void showProgressDialog() {
		// Not cancelable, so only hideProgressDialog removes it; mDlg keeps the most recent
		// instance.
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	/**
	 * This Function is used to hide the Progress Dialog.
	 * 
	 */
	@Override
	public void hideProgressDialog() {
		// Dismisses only the dialog most recently shown by showProgressDialog.
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	/**
	 * This Function is used to Show a message dialog.
	 * 
	 * @param type
	 *            the dialog type
	 * @param title
	 *            the title
	 * @param msg
	 *            the msg
	 */
	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		// Shown through the fragment manager under the tag "SHOW_MESSAGE".
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	/**
	 * This Function is used to Start the new activity which was passed as
	 * Argument But Dont destroy the previous activity
	 * 
	 * @param cls
	 *            the cls
	 */
	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(this, cls);
		// Calls the Intent overload, not this method, so there is no recursion.
		startActivity(i);
	}

	/**
	 * This Function is used to Start the new activity which was passed as
	 * Argument and Destroy the previous activity
	 * 
	 * @param cls
	 *            the cls
	 */
	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
		// Unlike startActivityAndKeep, this one closes the current screen after starting the new
		// one.
		finish();
	}

	/**
	 * Inner class that serves the fragments prebuilt in onCreate by position. FragmentPagerAdapter
	 * calls getItem only when the fragment manager holds no fragment for that position, which is
	 * why onPageSelected refreshes through instantiateItem.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();

		public TabsPagerAdapter(FragmentManager fm, Context mContext,
				ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			this.mContext = mContext;
			this.tabDataArray = new ArrayList<TabsEntity>();
			// Copies the given list so that clearing the static tabDataArray later does not empty
			// this adapter.
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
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
			// The tabs built in onCreate never set a drawable, so this returns whatever TabsEntity
			// holds by default.
			return tabDataArray.get(index).getTabDrawable();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Facebook library finish login or share flows that returned to this activity.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

}
