/*
 * Builds an agenda screen for one expo: it reads the expo's start and end date from the database,
 * expands them into one tab per calendar day, and shows a session fragment for each day in a pager
 * with a tab indicator. Header and tab colors come from a JSON theme stored for the selected expo.
 * While the screen is in the foreground, banner ads for the expo rotate on a Timer whose ticks are
 * posted back to the main thread through a Handler. The pager, expo entity, tab list and expo
 * model are static, so getCurrentTabDate can report the shown day after onCreate has run.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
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
import com.obdanex.xporience.adapters.MySpinner;
import com.obdanex.xporience.custom.ViewPagerTabStrip;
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
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.SessionFragmentHotelShow;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaActivity extends XPBase{

	/**
	 * Static so other classes can reach the adapter; it is rebuilt on every onCreate.
	 */
	public static TabsPagerAdapter mAdapter;

	/**
	 * Static pager whose current index getCurrentTabDate maps back to a day string.
	 */
	public static ViewPager viewPager;

	private TabPageIndicator mPageIndicator;

	private ImageView imgBack;

	private ImageView imgHome;

	public static LocalStorage mStore;

	private Context mContext;

	public static SimpleFacebook mSimpleFacebook;

	public ImageView imgSearch;

	private ViewPagerTabStrip tabs;

	private RelativeLayout rlheader;

	public static MySpinner filterSpinner;

	private TextView tvHeader;

	/**
	 * Taken from the launching intent in onCreate; getCurrentTabDate and onResume both need it
	 * set.
	 */
	public static ExpoEntity expoEntity;

	/**
	 * Static list filled in onCreate. The adapter copies it, so later changes to this list do not
	 * reach an existing adapter.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();

	public static int count =0;

	ModelAllFavorites dbAllFavorite;

	ModelSessionRating dbSessionRating;

	ModelExhibitor dbexhibitor;

	ModelMeeting dbMeeting;

	/**
	 * Static so the static getCurrentTabDate can query expo dates; it is null until onCreate runs.
	 */
	private static ModelExpo dbExpo;

	int defaultSelection = 0;

	/**
	 * Starts as opaque gray and is replaced by the theme's session strip color when setTheme
	 * succeeds.
	 */
	private int currentColor = 0xFF666666;

	String headerText = "";

	int unReadMeetingCount =0;

	public XProgressDialog mDlg;

	LinearLayout ll_Ads;

	ModelAds dbAds;

	NonSwipeableViewPager mViewPager;

	/**
	 * Index of the next banner the rotation shows. It is saved to storage on each tick, reset in
	 * onPause and reloaded in onResume.
	 */
	int position=0;

	Handler handler;

	/**
	 * Timer driving the banner rotation; onResume cancels any earlier one so only one runs.
	 */
	Timer t;

	Runnable runnable;

	ImageView imgplay;

	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");
		super.onPostResume();
	}

	@Override
	public void onStart() {
		super.onStart(); 
		// Paired with activityStop in onStop so analytics sees the screen's visible span.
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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStore = new LocalStorage(AgendaActivity.this);
		// Applied before setContentView so the inflated layout picks up this style.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_exhibitor_details_tab);

		mContext = AgendaActivity.this;

		if(mContext == null)
			mContext = getApplicationContext();

		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);

		rlheader = (RelativeLayout)findViewById(R.id.rl_header);

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting = new ModelMeeting(mContext);
		dbExpo = new ModelExpo(mContext);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView)findViewById(R.id.ImgSearch);

		tvHeader = (TextView)findViewById(R.id.tvheaderTitle);
		filterSpinner = (MySpinner)findViewById(R.id.spinner_filter_leads);

		filterSpinner.setVisibility(View.VISIBLE);
		imgSearch.setVisibility(View.GONE);
		imgSearch.setImageResource(R.drawable.filter_add);

		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getCurrentFocus can be null when no view has focus; the catch absorbs that so
				// finish still runs.
				try{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				finish();
			}
		});

		// The launching intent must carry extras with an "expoEntity"; without them the following
		// reads throw and the screen fails to start.
		Bundle bundle = getIntent().getExtras();

		expoEntity = (ExpoEntity) bundle.getSerializable("expoEntity");
		speakerId = bundle.getString("speakerId");

		headerText = bundle.getString("headerName");
		tvHeader.setText(headerText);
		Globals.mTab="";
		Log.i("################### ", "expoEntity.getExpoId()=========>"+ expoEntity.getExpoId());

		dbAds = new ModelAds(mContext);

		Map<String,String> adMap  = dbAds.getFullAds(expoEntity.getExpoId());

		if ( adMap != null) {
			if (!adMap.isEmpty()) {

			}
		} 

		mStore.set(Globals.XPBASE_OF, "xpexpodetails");

		mSimpleFacebook = SimpleFacebook.getInstance(AgendaActivity.this);
		mStore.get("end_user_type","1").equals("1");

		viewPager = (ViewPager) findViewById(R.id.pager);

		try{

			// Expected as "start,end", each half holding a date, a space, then more text; an empty
			// string leaves the tab list empty.
			String slidingArrayStr = dbExpo.getExpoStartAndEndDate(expoEntity.getExpoId());
			ArrayList<String> listDates = new ArrayList<String>();

			if(slidingArrayStr.length()>0)
			{
				listDates = getDatesBetTwoDates(slidingArrayStr);
			}
			Log.i("", "sliding array size===>"+ listDates.size());			

			// The list is static and outlives earlier instances, so without this a reopened screen
			// would repeat every day's tabs.
			tabDataArray.clear();

			if(listDates.size()>0){
				for(int i=0;i<listDates.size();i++)
				{

					TabsEntity tabsEntity = new TabsEntity();
					// Each day gets its own fragment bound to the expo and that day's yyyy-MM-dd
					// string.
					tabsEntity.setTabFragments(new SessionFragmentHotelShow(expoEntity,listDates.get(i)));
					Log.i("################### ", "expoEntity.getExpoId()=========>"+ expoEntity.getExpoId());


					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					Date date = formatter.parse(listDates.get(i));					

					// The label joins the weekday abbreviation, two-digit day and month
					// abbreviation, formatted in the device locale and then upper-cased.
					String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
					String month = (String) android.text.format.DateFormat.format("MMM", date);
					String dayDate = (String) android.text.format.DateFormat.format("dd", date);

					Log.i("jfshasfh","output:"+dayOfTheWeek+" "+dayDate+month);
					String headerDates = dayOfTheWeek+" "+dayDate+" "+month;

					tabsEntity.setTabName(headerDates.toUpperCase());
					tabDataArray.add(tabsEntity);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}


		Log.i("@@@@@@", "tabDataArray.size()==>"+ tabDataArray.size());

		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),mContext,tabDataArray);

		Log.i("@@@@@@", "mAdapter.getCount();==>"+ mAdapter.getCount());

		viewPager.setAdapter(mAdapter);

		mPageIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mPageIndicator.setViewPager(viewPager);

		// Also binds the tab strip to the pager, which must already have its adapter.
		setTheme();

		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int oldSelected = viewPager.getCurrentItem();
				
				mStore.set("selected_session_type", mStore.get("selected_session_type", "Time"));
				Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);
				Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();
			}
		});

		// On each day change it resets the stored session type to its current value or "Time", and
		// pops the whole fragment back stack from its first entry so screens opened from the
		// previous day close.
		final ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				super.onPageSelected(position);

				Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);
				Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));
				mAdapter.notifyDataSetChanged();

				NetworkUtils.isConnectingToInternet(mContext);
				mStore.set("selected_session_type", mStore.get("selected_session_type", "Time"));
				FragmentManager manager = AgendaActivity.this.getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
					manager.popBackStack(first.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		};

		// The listener goes on the indicator, not the pager, because the indicator registers
		// itself on the pager and forwards page events.
		mPageIndicator.setOnPageChangeListener(ViewPageListener);
		// defaultSelection is 0, so the screen opens on the first day.
		viewPager.setCurrentItem(defaultSelection);
	}

	private void setTheme() {
		try {

			Res res = new Res(mContext.getResources());

			ModelExpoTheme obj = new ModelExpoTheme(mContext);

			// Theme JSON is keyed by the stored selected expo id. Appending "" turns a null result
			// into "null", which JSONObject rejects with a JSONException.
			String colorString = obj.getExpoTheme(mStore.get("selected_expo_id", "")) + "";

			Log.d(EventListFragment.class.getSimpleName(),"Jordan===" + colorString);

			JSONObject jsonObj=new JSONObject(colorString);

			// getString throws JSONException when a key is absent, so every listed key must be
			// present for any color to apply.
			String listBgColor = jsonObj.getString("list_bg_color") + "";
			String listTextColor = jsonObj.getString("list_txt_color") + "";
			String listSubTextColor = jsonObj.getString("list_subtxt_color") + "";
			String buttonBgColor = jsonObj.getString("button_bg_color") + "";
			String buttonBgColorActive = jsonObj.getString("button_bg_color_active") + "";
			String buttonTextColor = jsonObj.getString("button_text_color") + "";
			String buttonTextColorActive = jsonObj.getString("button_text_color_active") + "";
			String sessionStripColor = jsonObj.getString("session_strip_color") + "";

			// Color.parseColor throws IllegalArgumentException on an unparsable string; the colors
			// already applied before it stay in place.
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

			tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(listTextColor)));
			tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
			tabs.setShouldExpand(true);

			currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// bound even when the theme could not be read
		tabs.setViewPager(viewPager);
	}

	/**
	 * Recomputes the day list from the database on each call instead of reading the tabs, then
	 * picks the entry at the pager's current index. The list must not be empty, since the final
	 * get is outside the size check.
	 */
	public static String getCurrentTabDate()
	{
		String slidingArrayStr = dbExpo.getExpoStartAndEndDate(expoEntity.getExpoId());
		ArrayList<String> listDates = new ArrayList<String>();

		if(slidingArrayStr.length()>0)
		{
			listDates = getDatesBetTwoDates(slidingArrayStr);
		}
		Log.i("", "sliding array size===>"+ listDates.size());	

		if(listDates.size()>0){

			Log.i("@@@@@@@@@@@@@@@@", "selected date===>"+
					listDates.get(viewPager.getCurrentItem()));
		}

		return listDates.get(viewPager.getCurrentItem());
	}

	/**
	 * Serves the prebuilt fragments and labels; as a FragmentPagerAdapter it keeps fragments it
	 * has attached in the fragment manager instead of asking getItem again.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		private ArrayList<TabsEntity> tabDataArray;
		Context mContext;

		public TabsPagerAdapter(FragmentManager fm,Context mContext,ArrayList<TabsEntity> tabDataArray) {

			super(fm);
			this.mContext  = mContext;
			// Copies the caller's list so clearing the static list later does not change what the
			// adapter reports.
			this.tabDataArray = new ArrayList<TabsEntity>();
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

			return tabDataArray.get(index).getTabDrawable();
		}		

	}

	/**
	 * Turns "start-text,end-text" into every yyyy-MM-dd day from start to end inclusive. Only the
	 * part before the first space in each half is parsed, so a half with no space leaves its date
	 * empty, the parse fails, and an empty list comes back.
	 */
	private static ArrayList<String> getDatesBetTwoDates(String slidingArrayStr) {

		String startDt = "";
		String endDt  = "";

		ArrayList<String> lDates = new ArrayList<String>();

		try 
		{
			// With fewer than two comma parts, slidingArray[1] throws; the general catch then
			// returns the empty list.
			String[] slidingArray = slidingArrayStr.split(",");

			if(slidingArray[0].contains(" "))
				startDt = slidingArray[0].split(" ")[0];

			if(slidingArray[1].contains(" "))
				endDt = slidingArray[1].split(" ")[0];

			Log.i("startDt===>>>>>>", startDt+"");
			Log.i("endDt===>>>>>>", endDt+"");

			// The formatter uses the device time zone, so each parsed date is local midnight of
			// that day.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			Date startDate = formatter.parse(startDt);
			Date endDate = formatter.parse(endDt);
			// Steps one calendar day at a time in the device time zone. A start
			// and an end two days apart give three entries.
			long interval = 1000 * 60 * 60 * 24; // 1 day in millis
			long endTime =endDate.getTime() ;
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			long curTime = cal.getTimeInMillis();
			// The end is inclusive through <=; an end before the start produces no entries.
			while (curTime <= endTime) {
				Date lDate = new Date(curTime);
				String ds = formatter.format(lDate);
				lDates.add(ds+"");
				// Calendar.add steps by calendar day, so a day of shorter or longer length around
				// a clock change still lands on the next midnight.
				cal.add(Calendar.DATE, 1);
				curTime = cal.getTimeInMillis();
			}

			for(int i=0;i<lDates.size();i++){
				String lDate = lDates.get(i);
				System.out.println(" Date is ..."+lDate);
			}

			return lDates;

		} catch (ParseException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return lDates;
	}

	public String mflag(String ss){
		return ss;
	}


	/**
	 * Shows one ad in a full-screen cancelable dialog and records a view impression at once;
	 * tapping the image records a click impression and opens the ad link.
	 */
	private void showFullAds(final Map<String, String> adMap) {

		ImageLoader imLoader = new ImageLoader(mContext);
		final Dialog d = new Dialog(mContext,
				android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);

		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d
				.findViewById(R.id.imageView1);

		Log.i("@@@@@@@@@@@@@@@", "adsId====>"+ adMap.get("ads_banner_id"));
		Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"),false);

		imLoader.DisplayImage(adMap.get("banner_image") + "",
				imAds, R.drawable.thumbnail);

		imClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		imAds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					d.dismiss();
					Utils.updateImpressionDB(mContext,
							adMap.get("ads_banner_id"), true);

					String url = adMap.get("link") + "";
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


	@Override
	public void onPause() {
		super.onPause();
		try{

			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// Setting it back to 0 here has no lasting effect on the rotation, because onResume
			// reloads the saved index.
			position = 0;
			if (t != null) {
				// Cancelling stops further ticks from posting to the pager once the screen is no
				// longer in the foreground.
				t.cancel();
				t = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{

			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			Log.i("------>>", "onresume AgendaActivity onResume()");
			mSimpleFacebook = SimpleFacebook.getInstance(AgendaActivity.this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		final ArrayList<Map<String, String>> alist;

		// Banner ads are fetched on every resume, so the strip reflects the current database
		// contents.
		alist = dbAds
				.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(
					AgendaActivity.this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Resumes from the index the last tick saved; it defaults to 0.
			position = mStore.get("ads_banner_lastindex",0);
			mViewPager.setCurrentItem(position, true);

			// Created on the main thread, so the runnable it receives runs there and may touch
			// views; the Timer thread itself must not.
			final Handler handler = new Handler();

			// Example with 3 banners and a saved index of 2: a tick shows banner 2, saves 2,
			// records its impression and moves position to 3; the next tick wraps to 0, saves 0
			// and moves to 1.
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()"  + (alist.size() - 1)); 
					try{
						// Once position passes the last index it wraps to 0 without animation, so
						// the jump back does not scroll across every banner.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						// The index is saved before it advances, so a later resume starts on the
						// banner last shown.
						mStore.set("ads_banner_lastindex", position);

						Utils.updateImpressionDB(
								mContext,
								alist.get(position)
										.get("ads_banner_id"),
								false);

					} catch (Exception e){
						e.printStackTrace();
					}
					position++;
				}
			};

			// First tick after 10 seconds, then every Globals.adsRollTime milliseconds.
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
			}, 10000,  Globals.adsRollTime);

		} else {
			ll_Ads.setVisibility(View.GONE);
		}

	}



	private String speakerId = "";

	/**
	 * The dialog cannot be cancelled by the user; it stays until hideProgressDialog dismisses it.
	 */
	public void showProgressDialog() {

		mDlg = XProgressDialog
				.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		// Dismisses only the most recently shown progress dialog, and does nothing if none was
		// ever shown.
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(AgendaActivity.this.getSupportFragmentManager(),
				"SHOW_MESSAGE");
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(AgendaActivity.this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(AgendaActivity.this, cls);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
		// Marks the dashboard as the current base before leaving, undoing the marker set in
		// onCreate and onResume.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the SimpleFacebook instance so Facebook flows started from this
		// screen can complete.
		mSimpleFacebook.onActivityResult(AgendaActivity.this, requestCode, resultCode, data);
	}
}
