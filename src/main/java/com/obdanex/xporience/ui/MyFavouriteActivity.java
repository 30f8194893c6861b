/*
 * Shows one favourites list, chosen by the "whichFrag" extra, by putting the matching fragment
 * into android.R.id.tabcontent and setting the header title. Each onResume applies the header
 * colour from the stored theme JSON, registers two broadcast receivers, uploads unsynced ratings
 * and favourites when online, starts the banner ad rotation and, when online, starts
 * SyncAllDataActiveService with action "updateAds". onPause undoes this by unregistering the
 * receivers, cancelling the rotation timer and stopping that service. The rotation timer, the
 * banner index "position" and the service intent are fields shared between these lifecycle methods
 * and the banner code.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.FavCategoryFragment;
import com.obdanex.xporience.ui.fragments.FavEventFragment;
import com.obdanex.xporience.ui.fragments.FavExhibitorFragment;
import com.obdanex.xporience.ui.fragments.FavSessionFragment;
import com.obdanex.xporience.ui.fragments.FavSpeakerFragment;
import com.obdanex.xporience.ui.fragments.NewsFragment;
import com.obdanex.xporience.ui.fragments.ServicesFragment;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
import com.obdanex.xporience.utils.AnimeListner;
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

/**
 * The header bar and the banner strip are looked up by id in activity_holder, which must also
 * contain android.R.id.tabcontent for the fragments.
 */
public class MyFavouriteActivity extends XPBase{

	/**
	 * Static, and replaced with this activity's instance in both onCreate and onResume, so the
	 * latest created or resumed activity owns it; onActivityResult forwards results to it.
	 */
	public static SimpleFacebook mSimpleFacebook;

	private ImageView imgBack, imgHome, imgSearch;
	private ContactModel mContactModel;

	private NonSwipeableViewPager mViewPager;
	private Context mContext;
	public XProgressDialog mDlg;
	public LocalStorage mStore;
	private TextView tvHeader;

	/**
	 * Read once in onCreate from the launching intent; a value matching no branch leaves the
	 * container empty and the header text "".
	 */
	private String whichFrag = "";
	ModelSessionRating dbSessionRating;
	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbexhibitor;
	ModelExpo dbExpo;
	ModelAds dbAds;
	private LinearLayout ll_Ads;
	/**
	 * Drives the banner rotation; showBannerAds cancels any previous timer before making a new
	 * one, and onPause cancels it.
	 */
	private Timer t;
	
	private RelativeLayout rlheader;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.common);
		setContentView(R.layout.activity_holder);
	
		mContext = MyFavouriteActivity.this;

		mStore = new LocalStorage(this);
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		
		rlheader = (RelativeLayout)findViewById(R.id.rl_header);

		dbAllFavorite =new ModelAllFavorites(mContext);
		dbSessionRating =new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbExpo = new ModelExpo(mContext);

		// The launching intent must carry an extras bundle, since getExtras() is dereferenced
		// directly here, outside the try below.
		whichFrag = getIntent().getExtras().getString("whichFrag");
		Log.i("################### ", "whichFrag=========>" + whichFrag);

		dbAds = new ModelAds(mContext);

		// Set again on every onResume, so the value holds whenever this activity returns to the
		// front.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		// The keyboard is hidden before finishing; getCurrentFocus() may return null when no view
		// has focus, and the catch lets finish() still run in that case.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}catch(Exception e){
					e.printStackTrace();
				}

				finish();
			}
		});

		mContactModel = new ContactModel(getApplicationContext());

		mStore.get("end_user_type", "1").equals("1");

		try {

			// Matching ignores case, so "Event" and "EVENT" both pick the events list; each branch
			// sets the title and replaces the container's content with a new fragment, and the
			// services and news fragments are given "fav" as their second argument.
			if (whichFrag.length() > 0) {
				if (whichFrag.equalsIgnoreCase("event")) {

					tvHeader.setText("Favourite Events");
					FavEventFragment newFragment = new FavEventFragment(null);

					getSupportFragmentManager()
							.beginTransaction()
							.replace(android.R.id.tabcontent, newFragment)
							.commit();
				} else if (whichFrag.equalsIgnoreCase("exhibitor")) {

					tvHeader.setText("Favourite Exhibitors");
					FavExhibitorFragment newFragment = new FavExhibitorFragment(
							null);
					getSupportFragmentManager()
							.beginTransaction()
							.replace(android.R.id.tabcontent, newFragment)
							.commit();
				}
				else if (whichFrag.equalsIgnoreCase("services")) {
					
					tvHeader.setText("Favourite Services");
					ServicesFragment newFragment = new ServicesFragment(null, "fav");
					getSupportFragmentManager()
							.beginTransaction()
							.replace(android.R.id.tabcontent, newFragment)
							.commit();
				}
				else if (whichFrag.equalsIgnoreCase("session")) {
					
					tvHeader.setText("Favourite Sessions");
					FavSessionFragment newFragment = new FavSessionFragment(null);
					getSupportFragmentManager()
							.beginTransaction()
							.replace(android.R.id.tabcontent, newFragment)
							.commit();
				}
				else if (whichFrag.equalsIgnoreCase("speaker")) {
					
					tvHeader.setText("Favourite Speakers");
					FavSpeakerFragment newFragment = new FavSpeakerFragment(null);
					getSupportFragmentManager()
							.beginTransaction()
							.replace(android.R.id.tabcontent, newFragment)
							.commit();
				} 
				else if (whichFrag.equalsIgnoreCase("categories")) {
					
					tvHeader.setText("Favourite Categories");
					FavCategoryFragment newFragment = new FavCategoryFragment(null);
					getSupportFragmentManager()
							.beginTransaction()
							.replace(android.R.id.tabcontent, newFragment)
							.commit();
				} else if (whichFrag.equalsIgnoreCase("news")) {

				tvHeader.setText("Favourite News");
				imgSearch.setVisibility(View.GONE);
				NewsFragment newFragment = new NewsFragment(null, "fav");
				getSupportFragmentManager().beginTransaction()
						.replace(android.R.id.tabcontent, newFragment).commit();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * An empty or missing "common_theme", or a missing "listing_header_bg_color" key, raises a
	 * JSONException, and the header keeps its layout colour. The colour must be a string
	 * Color.parseColor accepts, e.g. "#336699"; other values are caught here too and leave the
	 * layout colour.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
				
			// The "" prefix makes the value a non-null String before the emptiness check; an empty
			// value skips recolouring.
			String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
			if(!drawerHeaderColor.equals("")){
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
			}
			
		} catch (android.content.res.Resources.NotFoundException e1) {

			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fades out the fragment container and opens cls only when the animation ends, keeping this
	 * activity on the back stack.
	 */
	public void hideMenu(final Class cls) {
		Animation animation4 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_out);
		animation4.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
				startActivityAndKeep(cls);
			}
		});
		findViewById(android.R.id.tabcontent).startAnimation(animation4);
	}

	public void hideMenu() {
		Animation animation4 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_out);
		animation4.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	public void showMenu() {
		Animation animation4 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		animation4.setAnimationListener(new AnimeListner() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(MyFavouriteActivity.this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(MyFavouriteActivity.this, cls);
		startActivity(i);
		finish();
	}

	/**
	 * Each call makes a new non-cancelable dialog and overwrites mDlg, so hideProgressDialog
	 * dismisses only the latest one.
	 */
	public void showProgressDialog() {
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		// The null check covers a hide that comes before any show.
		if (mDlg != null)
			mDlg.dismiss();
	}

	/**
	 * Both lists are read from the local database even offline; the network check gates only the
	 * uploads. Ratings are limited to the selected expo, favourites are not, and both uploads send
	 * the stored end_user_id and the key from Utils.getsecuritykey1.
	 */
	protected void syncUnsyncedData() {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		ArrayList<Map<String, String>> unsyncedratinglist_ = new ArrayList<Map<String, String>>();
		unsyncedratinglist_ = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));

		Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>" + unsyncedratinglist_.size());
		if (unsyncedratinglist_.size() > 0) {

			if (isnet) {
				Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""),
						unsyncedratinglist_, Utils.getsecuritykey1(mContext));
			}
		}

		ArrayList<Map<String, String>> unsyncedfavlist = new ArrayList<Map<String, String>>();

		unsyncedfavlist = dbAllFavorite.getUnSyncedFavExpoId_FavType();

		Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>"+ unsyncedfavlist.size());
		if (unsyncedfavlist.size() > 0) {

			if (isnet) {
				Utils.syncParticularUnSyncedFav2(mContext,mStore.get("end_user_id", ""), unsyncedfavlist, Utils.getsecuritykey1(mContext));
			}
		}
	}

	/**
	 * Opens the ad full screen in a cancelable dialog and records an impression for its
	 * ads_banner_id with false as soon as it is built; a tap on the image records again with true
	 * and opens the ad's link.
	 */
	private void showFullAds(Map<String, String> adMap) {

		final ImageLoader imLoader = new ImageLoader(mContext);
		final Dialog d = new Dialog(mContext,
				android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();
		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);
		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);

		final Map<String, String> adsMap = adMap;

		Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adsMap.get("ads_banner_id"));

		Utils.updateImpressionDB(mContext, adsMap.get("ads_banner_id"), false);

		imLoader.DisplayImage("" + adsMap.get("banner_image"), imAds,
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

					// Dismissing before launching the browser keeps the dialog from staying over
					// this activity on return.
					d.dismiss();

					Utils.updateImpressionDB(mContext,
							adsMap.get("ads_banner_id"), true);

					String url = "" + adsMap.get("link");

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
	 * Registered through Utils.registerAppReceiver in onResume and removed in onPause; it rebuilds
	 * the banner strip from the local database when the "updateAds" extra equals "updateAds".
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// extract our message from intent
			String action = intent.getStringExtra("updateAds");
			// log our message value
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);

			if (action.equals("updateAds")) {
				showBannerAds();
			}
		}

	};
	
	/**
	 * Registered in onResume and unregistered in onPause; it tests the "action" extra rather than
	 * the intent's own action, and on a match it requests data changed since the selected expo's
	 * last modified date.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent data) {
			// extract our message from intent
			String action = data.getStringExtra("action");
			// log our message value
			Log.i("!!!!!!!!!!!!!!!!!", "New Message action: " + action);

			if (action.equals("com.obdanex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER")) {
				boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
				
				String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id",""));
				// An absent, empty or "null" date is replaced with "1" before being passed to
				// Utils.getAllData, which runs only when online.
				if (lastModifiedDate == null || lastModifiedDate.length() == 0 || lastModifiedDate.equals("null")) {
					lastModifiedDate = "1";
				}
				
				if (isnet) {
					Log.i("-------> in getAllData scope XPExpoDetailTabsActivity", "in getAllData scope XPExpoDetailTabsActivity====>");
					Utils.getAllData(lastModifiedDate, mStore.get("selected_expo_id",""), mContext);
				}
			}
		}
	};


	@Override
	public void onPause() {
		super.onPause();
		// Called before the try, so the ads receiver is removed even if the later steps throw.
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		
		try {
			Log.i("------>>", "TabActivity onpause()");
			
			unregisterReceiver(updateReceiver);
			
			// Together with the timer cancel below, this stops the rotation from advancing while
			// paused; showBannerAds reloads the index from storage on resume.
			position = 0;
			// stop the banner rotation started in showBannerAds()
			if (t != null) {
				// cancel stops future ticks and purge drops the cancelled task from the timer's
				// queue.
				t.cancel();
				t.purge();
			}
			
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			
			// intentAds is set only when onResume found a network, so it can still be null here.
			if(intentAds != null){
				stopService(intentAds);
			}
			
		} catch (Exception e) {e.printStackTrace();}
	}

	@Override
	protected void onResume() {

		super.onResume();
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		// Runs on every resume, so a theme stored while another screen was in front is applied on
		// return.
		setCommonTheme();
		
		try {
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i("------>>", "MyfavActivity onResume()");
			
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			
			// Registered here and unregistered in onPause; the two calls must stay paired.
			// Android 13 added the export flag; from Android 14 a receiver of app broadcasts must give it.
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				registerReceiver(updateReceiver, new IntentFilter("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER"), Context.RECEIVER_NOT_EXPORTED);
			} else {
			registerReceiver(updateReceiver, new IntentFilter("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER"));
			}
			
			// Order matters: pending local changes are uploaded first, then banners are drawn from
			// the local database, then the service is started to refresh ads.
			syncUnsyncedData();
			
			showBannerAds();

			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			
			if(isnet){
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the stored banner ads; a non-empty list shows the strip and starts a timer that, after
	 * 10 seconds and then every Globals.adsRollTime milliseconds, shows the ad at "position",
	 * saves that index, records an impression and advances. With 3 ads and a saved index of 1, the
	 * ticks show 1, 2, then 3 wraps to 0 without animation.
	 */
	private void showBannerAds(){
		final ArrayList<Map<String, String>> alist = dbAds
				.getBannerAds(null);

		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);

		if (alist.size() != 0) {

			ll_Ads.setVisibility(View.VISIBLE);

			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);

			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

			mViewPager.setAdapter(mCustomPagerAdapter);

			// Restores the last index saved by the rotation, so the slideshow resumes where it
			// stopped.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			// The Handler is bound to the thread calling showBannerAds, the UI thread from
			// onResume or a receiver, so Update touches the pager there and not on the Timer
			// thread.
			final Handler handler = new Handler();

			final Runnable Update = new Runnable() {
				@Override
				public void run() {

					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(),
							"alist.size()" + (alist.size() - 1));
					
					try {
						
					// Once position passes alist.size() - 1 it wraps to 0 without animation. A
					// stored index past the end of a now shorter list also wraps to 0 on the first
					// tick, so alist.get(position) below stays in range. With a single ad,
					// position is always 0.
					if (position >= alist.size()) {
						position = 0;
						mViewPager.setCurrentItem(position, false);
					} else {
						Log.i("slid show", "start");
						mViewPager.setCurrentItem(position, true);
					}
					
					// Saving on each tick lets the next showBannerAds call resume from this ad.
					mStore.set("ads_banner_lastindex", position);
					
					Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
					// The increment sits outside the try, so a failed tick still moves on to the
					// next ad.
					position++;
				}
			};

			// rolls the banner on the UI thread, first after 10 seconds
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
			}, 10000L, Globals.adsRollTime);
		}else{
			// An empty list stops any running rotation and hides the strip.
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}
	}
	
	Intent intentAds;
	/**
	 * Shared by the rotation runnable, showBannerAds and onPause; it holds the next index to show.
	 */
	int position=0;
	@Override
	protected void onPostResume() {

		Log.i("------>>", "MyFavActivtiy onPostResume()");
		super.onPostResume();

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

		Log.i("------>>", "MyFavActivity ondestroy()");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to SimpleFacebook so the flows it started from this
		// screen get their results; mSimpleFacebook is set in onCreate before any result can
		// arrive.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

}
