/*
 * Shows one exhibitor's details as three tabs (info, products, downloads), with a themed header
 * and tab strip and a banner strip under them. onCreate reads the expo entity, the exhibitor id
 * and the exhibitor map from the launching intent. It builds one fragment per tab into the static
 * tabDataArray, wraps them in TabsPagerAdapter and binds the pager, the indicator and the tab
 * strip. onResume registers the "updateAds" receiver, starts the sync service when online and
 * calls showBannerAds; onPause undoes these steps. showBannerAds shows either the exhibitor's own
 * banner or a timed rotation of the expo's banner ads, and saves the rotation index in
 * LocalStorage between screens.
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
import com.obdanex.xporience.adapters.AdditionalAddsAdapter;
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
import com.obdanex.xporience.ui.fragments.ExhibitorDetailsFragment;
import com.obdanex.xporience.ui.fragments.ProductsFragment;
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

public class ExhibitorDetailsTabActivity extends XPBase 
{	 
	private TextView tvHeader;
	/**
	 * Static, so the page listener built in onCreate reads the adapter created for the latest
	 * instance of this screen.
	 */
	public static TabsPagerAdapter mAdapter;
	/**
	 * Static list that outlives each instance; onCreate clears and refills it, and the adapter
	 * takes its own copy of it.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<>();
	public static int count = 0;
	public static SimpleFacebook mSimpleFacebook;
	private ImageView imgHome;
	private ImageView imgSearch;
	ImageView imgplay;
	private ImageView imgBack;
	private RelativeLayout rlheader;
	private ViewPagerTabStrip tabs;
	private Context mContext;
	public LocalStorage mStore;
	ModelAds dbAds;
	Intent intentAds;
	public XProgressDialog mDlg;
	int defaultSelection = 0;
	/**
	 * Opaque grey (alpha FF, each channel 0x66) until setTheme replaces it with the theme's
	 * session strip colour.
	 */
	private int currentColor = 0xFF666666;
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	ModelMeeting dbMeeting;
	private ModelExpo dbExpo;
	/**
	 * Drives the banner rotation; cancelled in onPause and before every new schedule, so at most
	 * one rotation runs per call path.
	 */
	Timer t;
	Handler handler;
	Runnable runnable;
	NonSwipeableViewPager mViewPager;
	LinearLayout ll_Ads;
	int unReadMeetingCount = 0;
	/**
	 * Index of the next banner ad to show. It is loaded from "ads_banner_lastindex", advanced
	 * after each rotation tick and reset to 0 in onPause.
	 */
	int position=0;
	private ContactModel mContactModel;

	/**
	 * Exhibitor key/value data from the "map" extra; every tab fragment gets it, and showBannerAds
	 * reads its "banner_image" and "link" keys.
	 */
	private Map<String, String> exhibMap;
	private String exhiId = "";
	public ExpoEntity expoEntity;
	
	/**
	 * Rebuilds the banner strip when a broadcast carries the extra "updateAds" with that same
	 * value; onResume registers it and onPause unregisters it.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");

			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
					+ action);
			if (action.equals("updateAds")) {

				showBannerAds();

			}
		}

	};
	
	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");
		super.onPostResume();

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop so analytics counts the time this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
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
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // Created first because the log line below and the rest of setup read the selected expo id
        // and other values from it.
        mStore = new LocalStorage(this);
        
		Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>"
				+ mStore.get("selected_expo_id", ""));
        
		// The style must be set before setContentView, or the inflated layout would not use it.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_exhibitor_details_tab);

		mContext = this;
		if (mContext == null) 
		{
			mContext = getApplicationContext();
		}
	
		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
	
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExpo=new ModelExpo(mContext);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Exhibitor Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		// Hides the soft keyboard before closing. getCurrentFocus can return null when no view has
		// focus, so the call sits in a try block and finish still runs.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();
			}
		});
		
		// The launching intent must carry "expoEntity", "exhibitorId" and "map"; expoEntity is
		// dereferenced straight away for the log and the ad lookups.
		Bundle extras = getIntent().getExtras();
		expoEntity = (ExpoEntity) extras.getSerializable("expoEntity");
		exhiId = extras.getString("exhibitorId");
		exhibMap = (Map<String, String>) extras.getSerializable("map");
		Globals.mTab="";
		Log.i("################### ", "expoEntity.getExpoId()=========>"
				+ expoEntity.getExpoId());

		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if (adMap != null)
		{
			adMap.isEmpty();
		}

		// Marks this screen as the current base; onBackPressed sets it back to "xpdashboard".
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		mContactModel = new ContactModel(getApplicationContext());

		mStore.get("end_user_type", "1").equals("1");
		viewPager = (ViewPager) findViewById(R.id.pager);

		try {

			// This fixed list sets the tab order. Each name picks a fragment and a title:
			// "products", for example, becomes a ProductsFragment with source "exhibitor" and the
			// title "PRODUCTS".
			String slidingArray[] = "info,products,downloads".split(",");
			Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
			// Because the list is static, skipping the clear would make a second visit append
			// three more entries, leaving six tabs.
			tabDataArray.clear();
			if (slidingArray.length > 0)
			{
				for (int i = 0; i < slidingArray.length; i++) 
				{

					TabsEntity tabsEntity = new TabsEntity();

					if (slidingArray[i].equals("info")) 
					{
						
						tabsEntity.setTabFragments(new ExhibitorDetailsFragment(expoEntity,exhiId,exhibMap));
						tabsEntity.setTabName("INFO");
					} 
					else if (slidingArray[i].equals("products")) 
					{
					
						tabsEntity.setTabFragments(new ProductsFragment("exhibitor",expoEntity,exhiId,exhibMap));
						tabsEntity.setTabName("PRODUCTS");
					}
					else if (slidingArray[i].equals("downloads")) 
					{
						tabsEntity.setTabFragments(new DownloadFragment("Exhibitor",expoEntity,exhiId,exhibMap));
						tabsEntity.setTabName("DOWNLOAD");
					} 
					tabDataArray.add(tabsEntity);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

		// The adapter copies the list, so later edits to tabDataArray do not change the tabs
		// already on screen.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext,tabDataArray
				);
		Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());
		viewPager.setAdapter(mAdapter);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setViewPager(viewPager);
		// Runs after the indicator is bound; its finally block then binds the tab strip to the
		// same pager, whether or not the theme loaded.
		setTheme();

		// Shows the current page index in a toast when the pager itself is clicked.
		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				int oldSelected = viewPager.getCurrentItem();
				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem()====>" + oldSelected);
				Toast.makeText(mContext,
						"viewPager.getCurrentItem()" + oldSelected,
						Toast.LENGTH_LONG).show();
			}
		});

		// On each tab change this shows or hides the search icon by tab title, then clears the
		// fragment back stack. This stops sub-screens pushed inside one tab from staying on top
		// after a switch.
		final ViewPager.OnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				
				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem() ViewPageListener====>"
								+ position);

				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"
								+ mAdapter.getPageTitle(position));

				mAdapter.notifyDataSetChanged();
				NetworkUtils.isConnectingToInternet(mContext);
								
				// The tab is chosen by title text, so these strings must match the names set in
				// onCreate.
				if (mAdapter.getPageTitle(position).toString().equals("INFO")) 
				{
					imgSearch.setVisibility(View.GONE);
				} 
				
				else if (mAdapter.getPageTitle(position).toString().equals("PRODUCTS")) 
				{
					// the search icon keeps its current state on the products tab
				} else if (mAdapter.getPageTitle(position).toString()
						.equals("DOWNLOAD")) 
				{
					imgSearch.setVisibility(View.GONE);
				}

				// Popping inclusively from the first entry removes every entry; with three entries
				// stacked, all three are dropped.
				FragmentManager manager = getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = manager
							.getBackStackEntryAt(0);
					manager.popBackStack(first.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		};

		// After setViewPager the indicator receives the pager's page changes and passes them on to
		// this listener.
		mPageIndicator.setOnPageChangeListener(ViewPageListener);
		// Opens on the first tab, INFO.
		viewPager.setCurrentItem(0);
	}
	
	
	/**
	 * Reads the selected expo's theme JSON and colours the header, title and tab strip with the
	 * results of Res.setNewColor, each paired with a default colour resource.
	 */
	private void setTheme()
	{
		try {
			Res res = new Res(mContext.getResources());

			ModelExpoTheme expoThemeModel = new ModelExpoTheme(
					mContext);
			// Concatenation turns a null theme into the text "null"; JSONObject rejects that with
			// a JSONException, which the catch below handles.
			String colorString = ""
					+ expoThemeModel.getExpoTheme(mStore.get(
									"selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Jordan==="
					+ colorString);
			// A missing key throws JSONException, and the catch then skips the remaining colours.
			// The tab strip is still bound to the pager in the finally block.
			JSONObject jsonObj = new JSONObject(colorString);
			String list_bg_color = "" + jsonObj.getString("list_bg_color");
			String list_txt_color = "" + jsonObj.getString("list_txt_color");
			String list_subtxt_color = ""
					+ jsonObj.getString("list_subtxt_color");

			String button_bg_color = ""
					+ jsonObj.getString("button_bg_color");
			String button_bg_color_active = ""
					+ jsonObj.getString("button_bg_color_active");

			String button_text_color = ""
					+ jsonObj.getString("button_text_color");
			String button_text_color_active = ""
					+ jsonObj.getString("button_text_color_active");
			String session_strip_color = ""
					+ jsonObj.getString("session_strip_color");

			
			// The same list_bg_color serves as the background of both the header and the tab
			// strip.
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
					Color.parseColor(list_bg_color)));
			 tvHeader.setTextColor(res.setNewColor(
					R.color.header_text_color, Color
							.parseColor(list_txt_color)));
			tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header,
					Color.parseColor(list_bg_color)));
			tabs.setTextColor(res.setNewColor(R.color.hotel_text,
					Color.parseColor(list_txt_color)));
			tabs.setIndicatorColor(res.setNewColor(
					R.color.background_tab_pressed, Color
							.parseColor(session_strip_color)));
			tabs.setShouldExpand(true);
			currentColor = res.setNewColor(R.color.background_tab_pressed,
					Color.parseColor(session_strip_color));

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {

			e.printStackTrace();
		} finally {
			tabs.setViewPager(viewPager);
		}
	}
	
	
	/**
	 * Shows one ad full screen. It logs a non-click impression when shown and a click impression
	 * (true) when the image is tapped, then opens the ad's link in a viewer.
	 */
	private void showFullAds(final Map<String, String> adMap)
	{

		ImageLoader imLoader = new ImageLoader(mContext);
		// A no-title-bar theme makes the dialog fill the screen; setCancelable lets the back key
		// close it.
		final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);
		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
		Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
		Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
		imLoader.DisplayImage("" + adMap.get("banner_image"), imAds,
				R.drawable.thumbnail);
		imClose.setOnClickListener(new View.OnClickListener()
				{
			@Override
			public void onClick(View arg0) 
			{

				d.dismiss();
			}
				});
		imAds.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				try {
					d.dismiss();
					Utils.updateImpressionDB(mContext,
							adMap.get("ads_banner_id"), true);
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
	 * Fetches all data changed since the selected expo's stored last-modified date, and only when
	 * a connection is present.
	 */
	protected void getAllDataLastMDate(Context mContext) {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		String lastModifiedDate = dbExpo.getLastMDateExpo(
				mStore.get("selected_expo_id", ""));

		// A null or empty date becomes "1", so the request always carries a non-empty value.
		if (lastModifiedDate != null) {
			if (lastModifiedDate.length() == 0) {
				lastModifiedDate = "1";
			}
		} else {
			lastModifiedDate = "1";
		}

		if (isnet) {
			Log.i("-------> in getAllData scope XPExpoDetailTabsActivity",
					"in getAllData scope XPExpoDetailTabsActivity====>");
			Utils.getAllData(lastModifiedDate,
					mStore.get("selected_expo_id", ""), mContext);
		}
	}
	
	/**
	 * Sends two separate batches: unsynced session ratings for the selected expo, then unsynced
	 * favourites. Each is sent only when its list is non-empty and the device is online.
	 */
	protected void syncUnsyncedData() {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<>();
 
		sessionIdAndIsRatingList = dbSessionRating
				.getUnSyncedRating(mStore.get("selected_expo_id", ""));

		Log.i("-------> sessionIdAndIsRatingList.size()",
				"sessionIdAndIsRatingList.size()====>"
						+ sessionIdAndIsRatingList.size());

		if (sessionIdAndIsRatingList.size() > 0) {
			if (isnet) 
			{
				Utils.syncUnSyncedSessionRating(
						mContext, mStore.get("end_user_id", ""), mStore.get(
								"selected_expo_id", ""), sessionIdAndIsRatingList,
						Utils.getsecuritykey1(mContext));
			}
		}

		// Send Favorite List to Server
		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<>();

		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();

		Log.i("-------> actionIdAndIsFavList.size()",
				"expoIdAndFavTypeList.size()====>"
						+ expoIdAndFavTypeList.size());

		if (expoIdAndFavTypeList.size() > 0) {
			if (isnet) {
				Utils.syncParticularUnSyncedFav2(
						mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList,
						Utils.getsecuritykey1(mContext));

			}
		}
	}

	public static ViewPager viewPager;
	private TabPageIndicator mPageIndicator;

	public String mflag(String s)
	{
		return s;
	}
	
	/**
	 * Mirrors onResume: it unregisters the receiver, cancels and nulls the banner timer and stops
	 * the sync service.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);

		try {

			Log.i("------>>", "TabActivity exhibitor details onpause()");
			if (t != null) {
				t.cancel();
				t = null;
			}
			position=0;
			
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			// onResume creates and starts intentAds only when online, so stopping it follows the
			// same check.
			if (isnet)
			{
				stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Registered before the sync service starts, so the receiver is already listening while
		// that service runs.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");

		try {

			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) 
			{
				Bundle bun = new Bundle();
				bun.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bun);
				startService(intentAds);
			}

			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ",
					"Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"
							+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i("------>>", "TabActivity onResume()");

		
			// Refreshes the unread meeting count for this expo; here it is only logged.
			unReadMeetingCount=dbMeeting.getUnreadMeetings(expoEntity.getExpoId());
		
			Log.i("unReadMeetingCount onResume TabActivity===>",
					"-->unReadMeetingCount onResume TabActivity===>"
							+ unReadMeetingCount);
		
			mSimpleFacebook = SimpleFacebook.getInstance(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try block, so the banner still refreshes if any step above throws.
		showBannerAds();
	}

	private void showBannerAds() {
		
		Log.d(ExhibitorDetailsTabActivity.class.getSimpleName(), "Ban image="+exhibMap.toString());
		
		String exbBannerImage = exhibMap.get("banner_image") == null ? "" : "" + exhibMap.get("banner_image");
		String exbLink = "" + exhibMap.get("link");
		
		Log.d(ExhibitorDetailsTabActivity.class.getSimpleName(), "Ban image="+exbBannerImage + " link="+exbLink);
			
		// The exhibitor's own banner takes precedence over the expo ads. A missing banner_image
		// key is treated as blank, so a missing, empty or whitespace value falls back to the ads list.
		if(exbBannerImage.trim().equals(""))
		{
			
			// Expo banner ads. A non-empty list shows the strip and starts a rotation; an empty
			// list hides the strip.
			final ArrayList<Map<String, String>> alist = dbAds
					.getBannerAds(expoEntity.getExpoId());
			
					
			ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
	
			if (alist.size() != 0)
			{
				ll_Ads.setVisibility(View.VISIBLE);
				AdsAdapter mCustomPagerAdapter = new AdsAdapter(
						this, alist);

				mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
				mViewPager.setAdapter(mCustomPagerAdapter);
				// Resumes from the saved index (0 when unset), so rotation continues where the
				// last screen stopped.
				position = mStore.get("ads_banner_lastindex", 0);
				mViewPager.setCurrentItem(position, true);

				// Created on the main thread, so Update runs there even though the Timer fires on
				// its own thread. Views may only be changed on the main thread.
				final Handler handler = new Handler();
				// rolls the banner pager forward, wrapping to the first ad after the last one
				final Runnable Update = new Runnable() {
					public void run() {
						Log.i("mViewPager.getCurrentItem()  "
								+ mViewPager.getCurrentItem(), "alist.size()"
								+ (alist.size() - 1));
						try {
	
							// Once position passes the last index it is reset to 0 and the pager
							// jumps there without animation. Otherwise it slides to position.
							// Either way the index is saved and an impression is logged for the ad
							// at that index before position moves forward.
							if (position >= alist.size()) {
								position = 0;
								mViewPager.setCurrentItem(position, false);
							} else {
								Log.i("slid show", "start");
								mViewPager.setCurrentItem(position, true);
							}
							mStore.set("ads_banner_lastindex", position);
							Utils.updateImpressionDB(mContext, alist.get(
									position).get("ads_banner_id"), false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Example with 3 ads: after showing index 2, position becomes 3, and the
						// next tick wraps it to 0.
						position++;
					}
				};
	
				// stop the previous slideshow before starting a new one
				if (t != null) {
					t.cancel();
				}
				// The first tick comes after 10000 ms, then one every Globals.adsRollTime ms.
				t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(Update);
					}
				}, 10000, Globals.adsRollTime);
			} else {
				// the ads may have become empty; stop the rotation of the old ones
				if (t != null) {
					t.cancel();
				}
				ll_Ads.setVisibility(View.GONE);
			}	
		}
		else{
		
			// The exhibitor's own banner becomes a one-item list for AdditionalAddsAdapter with
			// source "exhibitor", so there is nothing to rotate here.
			ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			ll_Ads.setVisibility(View.VISIBLE);
			ArrayList<Map<String, String>> tempList=new ArrayList<>();
			tempList.add(exhibMap);
			AdditionalAddsAdapter mCustomPagerAdapterAdditional = new AdditionalAddsAdapter(this, tempList,"exhibitor");
			mViewPager.setAdapter(mCustomPagerAdapterAdditional);
			
			mViewPager.setCurrentItem(position, true);
		}
	}

	/**
	 * Non-cancelable, and kept in mDlg so hideProgressDialog can dismiss it; hideProgressDialog
	 * does nothing if this was never called.
	 */
	public void showProgressDialog() {
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	
	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		// Each call adds a new dialog under the tag "SHOW_MESSAGE".
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	
	/**
	 * Leaves this screen on the back stack; the startActivity overload below finishes it instead,
	 * so back does not return here.
	 */
	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	
	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
		finish();
	}
	
	
	/**
	 * Serves the tab fragments from its own copy of the tab list. getItem hands back the same
	 * fragment instance stored in each TabsEntity. FragmentPagerAdapter calls getItem only for a
	 * position it has no fragment for yet.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray;

		public TabsPagerAdapter(FragmentManager fm, Context mContext,
				ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			this.mContext = mContext;
			this.tabDataArray = new ArrayList<>();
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
		
		/**
		 * Icons come from each TabsEntity's drawable; onCreate sets no drawable on the tabs it
		 * builds.
		 */
		@Override
		public int getIconResId(int index) {
			return tabDataArray.get(index).getTabDrawable();
		}		

	}

	@Override
	public void onBackPressed() {
		Log.i("222222","first <<<<<<---------- first back pressed ExhibitorDetailsTabActivity ------->>>>>>");
		// Resets the base marker set in onCreate and onResume before the default back handling
		// closes the screen.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes results on so SimpleFacebook can finish login or share flows that it started from
		// this screen.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}
}
