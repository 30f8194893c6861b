/*
 * Shows one expo's agenda as a tab per calendar day, with themed header colours and a rotating
 * banner-ad strip. onCreate reads the expo from the intent extras and asks ModelExpo for a
 * "start,end" date string. getDatesBetTwoDates expands that string into one "yyyy-MM-dd" string
 * per day, and each day becomes a TabsEntity holding a MyAgendaFragment and an upper-cased title;
 * the list is served by TabsPagerAdapter. The static tabDataArray, viewPager and mAdapter are
 * shared between onCreate, the page listener and the adapter. onResume and onPause pair up:
 * onResume registers the "updateAds" receiver, starts the banner slideshow timer and, when online,
 * starts SyncAllDataActiveService; onPause undoes those three things.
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
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.TabsEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.MyAgendaFragment;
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

import java.text.DateFormat;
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

public class MyAgendaActivity extends XPBase {

	/**
	 * Static, so it outlives any one instance; onCreate clears and refills it before building the
	 * adapter, and the adapter keeps its own copy.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>(); // to create sliding tabs
	public static int count = 0;
	public static ViewPager viewPager;
	int defaultSelection = 0;

	public XProgressDialog mDlg;
	private Context mContext;
	public LocalStorage mStore;
	public ExpoEntity expoEntity;
	public static SimpleFacebook mSimpleFacebook;
	int unReadMeetingCount = 0;
	private ModelExpo dbExpo;
	Timer t;
	ModelAds dbAds;
	LinearLayout ll_Ads;
	/**
	 * Index of the next banner to show; the slideshow Runnable reads and advances it, and
	 * showBannerAds reloads it from storage.
	 */
	int position = 0;
	private String speakerId = "";
	/**
	 * Overwritten by setCommonTheme with the parsed strip colour; the grey default stays only if
	 * the theme fails before that point.
	 */
	private int currentColor = 0xFF666666;

	private ImageView imgBack;
	private ImageView imgHome,imgSearch;
	private TextView tvHeader;
	private RelativeLayout rlheader;
	
	private ViewPagerTabStrip tabs;
	private TabPageIndicator mPageIndicator;
	NonSwipeableViewPager mViewPager;
	Intent intentAds;
	ImageView imgplay;
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	 ModelExhibitor dbexhibitor;
	ModelMeeting dbMeeting;
	Runnable runnable;
	Handler handler;
	
	
	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");
		super.onPostResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start here is paired with activityStop in onStop for the same activity.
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
		mStore = new LocalStorage(this);
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_exhibitor_details_tab);

		mContext = this;
		if (mContext == null) {
			mContext = getApplicationContext();
		}

		tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		// create database objects
		dbAllFavorite=new ModelAllFavorites(mContext);
		dbSessionRating=new ModelSessionRating(mContext);
		dbexhibitor= new  ModelExhibitor(mContext);
		dbMeeting = new  ModelMeeting(mContext);
		dbExpo = new ModelExpo(mContext);
		
		// Set Header layout
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch=(ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);	
		imgSearch.setImageResource(R.drawable.ic_search);
		tvHeader.setText("My Agenda");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Any exception while hiding the keyboard, such as when no view has focus, is
				// caught so finish() is still reached.
				try{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(MyAgendaActivity.this.getCurrentFocus().getWindowToken(), 0);
				}catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				
			}
		});
		
		Bundle b = getIntent().getExtras();
		// The intent must carry an "expoEntity" extra, because expoEntity is dereferenced a few
		// lines below with no null check.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		speakerId = b.getString("speakerId");

		// set default header text
		Globals.mTab = "";
		Log.i("################### ", "expoEntity.getExpoId()=========>"
				+ expoEntity.getExpoId());
		dbAds = new ModelAds(mContext);
		@SuppressWarnings("static-access")
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if (adMap == null || adMap.isEmpty()) {

		} else {

		}

		// Marks this screen as the current base; onBackPressed switches the same key to
		// "xpdashboard" before leaving.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");

		// CREATE simple facebook instance
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		if (mStore.get("end_user_type", "1").equals("1")) {
			
		} else {
			
		}
        
		viewPager = (ViewPager) findViewById(R.id.pager);

		/** set up ViewPager and Adapter **/
		ArrayList<String> listDates;
		// Any failure inside, including a bad date partway through the loop, is caught here; tabs
		// added before the failure stay in tabDataArray and still reach the adapter.
		try {
			// get expo start date and expo end date
			String slidingArrayStr = dbExpo.getExpoStartAndEndDate(expoEntity
					.getExpoId());
			// Function to get all dates between start date and end date
			listDates = new ArrayList<String>();
			// An empty start/end string leaves listDates empty, so no tabs are built and the
			// adapter count is 0.
			if (slidingArrayStr.length() > 0)
				listDates = getDatesBetTwoDates(slidingArrayStr);
			Log.i("", "sliding array size===>" + listDates.size());
			// Cleared first because the static list may still hold tabs from a previous instance
			// of this screen.
			tabDataArray.clear();

			if (listDates.size() > 0) {
				
				for (int i = 0; i < listDates.size(); i++) {
					TabsEntity tabsEntity = new TabsEntity();

					// Each fragment gets the expo and its own "yyyy-MM-dd" day string, which is
					// what separates one day's tab from another.
					tabsEntity.setTabFragments(new MyAgendaFragment(expoEntity,
							listDates.get(i)));
					Log.i("################### ","expoEntity.getExpoId()=========>"
							+ expoEntity.getExpoId());
					
					// The title is weekday abbreviation, two-digit day and month abbreviation
					// joined by spaces, then upper-cased.
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					Date date = (Date) formatter.parse(listDates.get(i));
					String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
					String month = (String) android.text.format.DateFormat.format("MMM", date);
					String dayDate = (String) android.text.format.DateFormat.format("dd", date);
					Log.i("jfshasfh", "output:" + dayOfTheWeek +" "+ dayDate + month);
					String headerDates = dayOfTheWeek+" "+dayDate+" "+month;
					tabsEntity.setTabName(headerDates.toUpperCase());
					tabDataArray.add(tabsEntity);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());
		// The adapter copies tabDataArray, so a later clear of the static list does not change the
		// count this adapter reports.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext,
				tabDataArray);
		Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());
		viewPager.setAdapter(mAdapter);

		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator draws the titles from mAdapter.getPageTitle; setCommonTheme binds the
		// separate tab strip to the same pager.
		mPageIndicator.setViewPager(viewPager);

		setCommonTheme();

		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int oldSelected = viewPager.getCurrentItem();
				// Writes back the stored session type unchanged, falling back to "Time" when none
				// is stored, so the key is always present.
				mStore.set("selected_session_type", mStore.get(
						"selected_session_type", "Time"));
				Log.i("viewPager.getCurrentItem()====> ",
						"viewPager.getCurrentItem()====>" + oldSelected);
				Toast.makeText(mContext,
						"viewPager.getCurrentItem()" + oldSelected,
						Toast.LENGTH_LONG).show();

			}
		});

		// Registered on mPageIndicator rather than on viewPager directly.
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

				// Refreshes the adapter on each page switch and, as in the click listener, makes
				// sure "selected_session_type" holds a value.
				mAdapter.notifyDataSetChanged();

				NetworkUtils.isConnectingToInternet(mContext);
				mStore.set("selected_session_type", mStore.get(
						"selected_session_type", "Time"));
				if (!mAdapter.getPageTitle(position).toString()
						.equals("Event Info")) {

					if (!mAdapter.getPageTitle(position).toString()
							.equals("Exhibitor")) {
					} else {

					}
				}

				FragmentManager manager = getSupportFragmentManager();
				// Popping to the first back-stack entry inclusive empties the whole stack, so
				// fragments pushed from one day's tab do not stay on top when another day is
				// shown.
				if (manager.getBackStackEntryCount() > 0) {
					// clear the whole back stack when switching tabs
					FragmentManager.BackStackEntry first = manager
							.getBackStackEntryAt(0);
					manager.popBackStack(first.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}

			}

		};
		mPageIndicator.setOnPageChangeListener(ViewPageListener);

		// defaultSelection is 0, so the screen opens on the first day.
		viewPager.setCurrentItem(defaultSelection);
		
	}

	/**
	 * Expects "start,end" where each part is a date, a space, then more text. A part without a
	 * space leaves its string empty, and the ParseException that follows is caught, giving an
	 * empty list. Input with no comma fails on slidingArray[1] and also returns the list as built
	 * so far. An end before the start gives an empty list.
	 */
	private ArrayList<String> getDatesBetTwoDates(String slidingArrayStr) {
		String startDt = "";
		String endDt = "";
		ArrayList<String> lDates = new ArrayList<String>();
		try {
			String[] slidingArray = slidingArrayStr.split(",");
			// Keep only the date part (before the space) of start and end

			if (slidingArray[0].contains(" ")) {
				startDt = slidingArray[0].split(" ")[0];
			}
			if (slidingArray[1].contains(" ")) {
				endDt = slidingArray[1].split(" ")[0];
			}

			Log.i("startDt===>>>>>>", startDt + "");
			Log.i("endDt===>>>>>>", endDt + "");

			// Add each date in list and return list of dates between two dates
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			Date startDate = (Date) formatter.parse(startDt);

			Date endDate = (Date) formatter.parse(endDt);
			// Each step advances one calendar day and is re-formatted through the same
			// formatter, so only the calendar day goes into the list.
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			long endTime = endDate.getTime();
			long curTime = startDate.getTime();
			// The end day is included: a start of day D and an end of day D+2 yield three entries,
			// D, D+1 and D+2.
			while (curTime <= endTime) {
				Date lDate = new Date(curTime);
				String ds = formatter.format(lDate);

				lDates.add(ds + "");
				cal.add(Calendar.DAY_OF_MONTH, 1);
				curTime = cal.getTimeInMillis();
			}
			for (int i = 0; i < lDates.size(); i++) {
				String lDate = lDates.get(i);
				System.out.println(" Date is ..." + lDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lDates;
	}

	/**
	 * Reads the "common_theme" JSON from storage and needs "listing_header_bg_color",
	 * "listing_header_text_color" and "com_strip_color". If the JSON is bad or a key is missing,
	 * the JSONException is caught and none of the colours are applied. Color.parseColor needs
	 * "#RRGGBB" or "#AARRGGBB"; an empty or malformed value is caught as well. The strip is bound
	 * to the pager in every case.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			// With no stored theme the default "" is not valid JSON, so the JSONException branch
			// is taken and only the strip binding below runs.
			String commonTheme = "" + mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String listBgColor = "" + jsonObj.getString("listing_header_bg_color");
			String listTextColor = "" + jsonObj.getString("listing_header_text_color");

			String sessionStripColor = "" + jsonObj.getString("com_strip_color");

			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
			tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(listTextColor)));
			// A bad strip colour fails here, after the header and tab colours on the lines above
			// have already been applied.
			tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
			tabs.setShouldExpand(true);
			// Keeps the same indicator colour as the strip for use elsewhere in this activity.
			currentColor =res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		tabs.setViewPager(viewPager);
	}

	/**
	 * Full-screen dialog for one ad map: "banner_image" is loaded into the image, and
	 * "ads_banner_id" is passed to updateImpressionDB with false when shown and with true when
	 * tapped.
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
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
		Log.i("@@@@@@@@@@@@@@@",
				"adsId====>" + adMap.get("ads_banner_id"));

		Utils.updateImpressionDB(mContext,
				adMap.get("ads_banner_id"), false);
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
					Utils.updateImpressionDB(mContext,
							adMap.get("ads_banner_id"), true);
					String url = "" + adMap.get("link");
					if (!(url.startsWith("https://") || url
							.startsWith("http://"))) {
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

	public String mflag(String ss) {

		return ss;

	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		// Stops the slideshow ticks while the screen is not in the foreground; showBannerAds
		// creates a new Timer on resume.
		if (t != null) {
			t.cancel();
		}
		try {
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// Reset to 0, but showBannerAds reloads the index from "ads_banner_lastindex" on
			// resume, so the rotation continues where it stopped.
			position = 0;
			// onResume starts the service only when online; it is stopped whenever it was started.
			boolean isnet=NetworkUtils.isConnectingToInternet(this);
			// intentAds is set only by an online onResume and never cleared, so after one online
			// start every later pause calls stopService.
			if(intentAds != null){
				stopService(intentAds);
			}
				} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so ad updates are received only while the
		// screen is in the foreground.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		// Reapplied on each resume, so a theme stored while the screen was away shows on return.
		setCommonTheme();
		try {

			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ",
					"Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"
							+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			Log.i("------>>", "AgendaActivity onResume()");
			mSimpleFacebook = SimpleFacebook.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Shows the ads already in the database at once; the sync service started below can later
		// broadcast "updateAds", and the receiver then calls showBannerAds again.
		showBannerAds();
		boolean isnet=NetworkUtils.isConnectingToInternet(this);
				if(isnet){
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);   
				}
		

	}

	private void showBannerAds() {	
		// Only the current expo's banners are rotated; an empty list takes the else branch and
		// hides the strip.
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		if (!(alist.size() == 0)) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			
			// Trace with three ads and stored index 1: the pager shows 1, and the first tick shows
			// 1 again, stores 1, logs it and moves to 2. The next tick shows 2. The tick after
			// that finds 3 >= 3, jumps to 0 without animation, stores 0 and moves to 1.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			// Timer tasks run on the Timer's own thread, so each tick posts Update to this
			// Handler, which is bound to the thread calling showBannerAds, and the pager is
			// changed there.
			final Handler handler = new Handler();
			final Runnable Update;
			// Resumes from the stored index and stores it again on each tick. Once position
			// passes size - 1 it jumps back to 0 without animation. With one ad it stays on 0.
			// The impression is logged for the index just shown, and then position advances.
			Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(), "alist.size()"
							+ (alist.size() - 1));
					try {
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {

							Log.i("slid show", "start");

							mViewPager.setCurrentItem(position, true);

						}
						mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext, alist.get(position).get(
								"ads_banner_id"), false);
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
			// The first tick comes 10000 ms after scheduling, then one every Globals.adsRollTime
			// ms.
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);

		} else {
			// With no ads, any running slideshow from an earlier call is stopped before the strip
			// is hidden.
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}

	}

	public void showProgressDialog() {
		// Not cancelable, so only hideProgressDialog removes it; the "PROGRESS_D" tag identifies
		// it in the fragment manager.
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		// Does nothing if no progress dialog was ever shown.
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
		// Finishing right after launching replaces this screen instead of stacking on it.
		finish();
	}

	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra under key "updateAds" must itself equal "updateAds" for the banner strip
			// to reload.
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
					+ action);
			if (action.equals("updateAds")) {
				showBannerAds();
			}

		}
	};

	@Override
	public void onBackPressed() {
		Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
		// The base marker is switched back to the dashboard before the default back handling
		// finishes this screen.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");

		super.onBackPressed();
	}
	
	
	/**
	 * Static so the page-change listener in onCreate can read titles; it is reassigned on every
	 * onCreate.
	 */
	public static TabsPagerAdapter mAdapter;

	/****** Pager adapter backing the date tabs **********/
	public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
		Context mContext;
		public TabsPagerAdapter(FragmentManager fm, Context Context, ArrayList<TabsEntity> tabArray) {
			super(fm);
			this.mContext = Context;
			// The constructor copies the given list, so the two lists stay independent.
			this.tabDataArray= new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabArray);
		}
		/**
		 * Shadows the outer static tabDataArray; inside this class the name refers to the
		 * adapter's own copy.
		 */
		private ArrayList<TabsEntity> tabDataArray;

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in onCreate; FragmentPagerAdapter calls this only when no
			// fragment is already attached for that position.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to SimpleFacebook.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

}
