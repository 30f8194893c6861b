/*
 * Shows one session's details in a fragment under a header bar colored from the selected expo's
 * stored theme, with a strip of rotating banner ads below. onCreate reads the expo entity, session
 * id and filter date from the launching intent and sets up the database helpers. onResume
 * registers an "updateAds" receiver, recolors the header, swaps in a fresh
 * SessionDetailsFragmentHotelShow, builds the banner slideshow and, when online, starts
 * SyncAllDataActiveService. onPause undoes this by unregistering the receiver, cancelling the
 * slideshow timer and stopping the service. The slideshow's position is kept in memory and
 * persisted as "ads_banner_lastindex" so rotation resumes where it left off.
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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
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
import com.obdanex.xporience.ui.fragments.SessionDetailsFragmentHotelShow;
import com.obdanex.xporience.ui.fragments.XPMessageDialog;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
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

public class SessionDetailsTabActivty extends XPBase {

	/**
	 * Read from the "expoEntity" extra; its expo id selects which ads are loaded, so the launching
	 * intent must carry it or onCreate fails when it logs the id.
	 */
	public ExpoEntity expoEntity ;			
	public static ArrayList<TabsEntity>  tabDataArray = new ArrayList<TabsEntity>();	
	public static int count = 0;	
	
	private Context mContext;

	/**
	 * Static, so every instance shares one SimpleFacebook; it is refreshed in onCreate and
	 * onResume and used by onActivityResult to finish Facebook flows.
	 */
	public static SimpleFacebook mSimpleFacebook;
		 
	public  XProgressDialog mDlg;	
	public  LocalStorage mStore;
	
	NonSwipeableViewPager mViewPager;
	
	private ImageView imgHome;
	private ImageView imgBack;
	private ImageView imgSearch;
	private RelativeLayout rlheader;
	private TextView tvHeader;
	
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	ModelMeeting dbMeeting;
	ModelAds dbAds;
	private ModelExpo dbExpo;
	
	int defaultSelection = 0;
	/**
	 * Index of the next banner the slideshow will show; only the UI-thread Runnable in
	 * showBannerAds advances it.
	 */
	int position =0;

	ImageView imgplay;
	LinearLayout ll_Ads;
	
	Intent intentAds;
	private String sessionId = "";
	private String filterdate = "";
	private Map<String, String> sessionMap;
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
		setContentView(R.layout.activity_holder);
		mContext = this;
		if (mContext==null){
			mContext = getApplicationContext();
		}
		
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back );
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Session Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
				
		rlheader = (RelativeLayout)findViewById(R.id.rl_header);
		
		imgBack.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            try {
	                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                // getCurrentFocus() returns null when no view has focus; the resulting
	                // exception is caught so finish() is still reached.
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	            } catch (Exception e) {
	                 e.printStackTrace();
	            }
	            finish();
	        }
	    });
		 
		 /** init classes */
		 dbAllFavorite = new ModelAllFavorites(mContext);
		 dbSessionRating = new ModelSessionRating(mContext);
		 dbexhibitor = new ModelExhibitor(mContext);
		 dbMeeting = new ModelMeeting(mContext);
		 dbExpo = new ModelExpo(mContext);
		 
		 /** get the expo entity and session data */
		 Bundle b = getIntent().getExtras();		
		 expoEntity = (ExpoEntity) b.getSerializable("expoEntity");	
		 sessionId = b.getString("sessionId");
		 filterdate = b.getString("filterdate");
		 sessionMap = (Map<String, String>) b.getSerializable("map");
		 
		 Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());
		 dbAds = new ModelAds(mContext);
		 final Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		 if(adMap != null){
			 adMap.isEmpty();
		 }
		 
		 // Records which screen is active in shared storage; onResume sets the same value again
		 // and onBackPressed switches it to "xpdashboard".
		 mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		 
		 mSimpleFacebook = SimpleFacebook.getInstance(this);
	}
	
	/**
	 * Shows one ad full screen in a cancelable dialog, logging a view impression when shown and a
	 * click impression when tapped, after which the ad's link opens in a browser.
	 */
	private void showFullAds(final Map<String, String> adMap) {

		 ImageLoader imLoader = new ImageLoader(mContext);
		 final Dialog d = new Dialog(mContext,android.R.style.Theme_Black_NoTitleBar);
		 d.getWindow().getWindowManager();
		 d.setContentView(R.layout.ads_dialog);
		 d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
		 d.setCancelable(true);
		 ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		 ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);		 		 
		 
		 Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
		 Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
		 imLoader.DisplayImage("" + adMap.get("banner_image") , imAds, R.drawable.thumbnail);
		 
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
						Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);	
						String link = "" + adMap.get("link");
						if(!link.startsWith("https://") && !link.startsWith("http://")){
						     link = "http://" + link;
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(link));
						mContext.startActivity(i);	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		 
		 d.show();
		}
	
   /**
    * Pushes locally stored ratings for the selected expo and locally stored favorites to the
    * server, both signed with the same security key, under the user id in storage.
    */
   protected void syncUnsyncedData() {
		
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		
		
		/** sync session rating */
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Map<String, String>> sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
		Log.i("-------> sessionIdAndIsRatingList.size()","sessionIdAndIsRatingList.size()====>" + sessionIdAndIsRatingList.size());
		
		// Each upload runs only if there is at least one pending record and the device is online;
		// otherwise the records stay unsynced for a later call.
		if(sessionIdAndIsRatingList.size() > 0 && isnet ) {
			Utils.syncUnSyncedSessionRating(mContext,mStore.get("end_user_id", ""),mStore.get("selected_expo_id", ""),sessionIdAndIsRatingList,Utils.getsecuritykey1(mContext));
		}
		
		/** sync fav expoids */
		list = new ArrayList<String>();
		ArrayList<Map<String, String>> expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> actionIdAndIsFavList.size()","expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
		
		if(expoIdAndFavTypeList.size() > 0 && isnet ) {
			Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(mContext));
		}
		
	 }
	
	public String mflag(String ss){
		return ss;
	}
	
	
	@Override
	public void onPause() {		
		// Undoes what onResume set up: the receiver is unregistered, the timer is cancelled so no
		// more ticks post slides, and the ad sync service is stopped.
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		if (t != null) {
			t.cancel();
			t = null;
		}
		try {
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// This reset does not carry over: showBannerAds reloads position from
			// "ads_banner_lastindex" on the next resume.
			position =0;
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if(intentAds != null){
				stopService(intentAds);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
	
	@Override
	protected void onResume(){
		super.onResume();
		// Registered here and unregistered in onPause, so ad refreshes are only applied while the
		// activity is in the foreground.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		
		try {			
			// An unparsable color from Color.parseColor throws IllegalArgumentException. It is
			// caught inside setTheme, so the rest of onResume still runs.
			setTheme();
			
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			/** set SimpleFacebook object */
			mSimpleFacebook = SimpleFacebook.getInstance(this);
					
				
				// Show the session details fragment
				SessionDetailsFragmentHotelShow newFragment = new SessionDetailsFragmentHotelShow(expoEntity,sessionId,filterdate);
				// The fragment is replaced on every resume, so coming back to this screen rebuilds
				// the session details from the stored expo entity, session id and filter date.
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(android.R.id.tabcontent, newFragment);
				transaction.commit();
			
			showBannerAds();			
			
			/** start the service */
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			// The service is started only when online, with action "updateAds"; intentAds is kept
			// so onPause can stop it.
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
	 * Rebuilds the banner strip when a broadcast arrives whose "updateAds" extra equals
	 * "updateAds"; showBannerAds cancels the old timer, so repeated broadcasts never leave two
	 * slideshows running.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action );
			if(action.equals("updateAds")){
				showBannerAds();						
			}

		}
	};
	
	/**
	 * Loads the theme JSON for the selected expo and recolors the header background with
	 * "list_bg_color" and the title with "list_txt_color"; any parse or color failure is caught
	 * and the header keeps its default colors.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			// Concatenating with "" turns a null theme into the text "null", which then fails JSON
			// parsing and lands in the JSONException handler.
			String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(),"colorString===" + colorString);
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
	
	Handler handler;
	Runnable runnable;
	/**
	 * The running slideshow timer; showBannerAds cancels it before scheduling a new one and
	 * onPause cancels and clears it.
	 */
	Timer t;
	
	/**
	 * Fills the pager with the expo's banner ads and rotates them on a timer, or hides the strip
	 * when there are none.
	 */
	private void showBannerAds() {
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads = (LinearLayout)findViewById(R.id.ll_Ads);
		if(alist.size() != 0){
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);		
			mViewPager.setAdapter(mCustomPagerAdapter);
			// Resumes from the last persisted index; for example, a stored index of 2 after the
			// list has shrunk to 2 ads makes the first tick wrap to 0.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			// Created on the UI thread, so Update posted from the timer thread changes the pager
			// on the UI thread as views require.
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				@Override
				public void run() {
					Log.i("mViewPager.getCurrentItem()  "+ mViewPager.getCurrentItem(), "alist.size()" + (alist.size()-1));
					try {	
											
						// Passing size-1 jumps back to 0 without animation. Example with 3 ads
						// starting at 0: ticks show 0, 1, 2, then reset to 0.
						if (position >= alist.size()) {
							position = 0;
		            	    mViewPager.setCurrentItem(position,false);
		                }
		                else {
		                	Log.i("slid show" , "start");
		                	mViewPager.setCurrentItem(position, true);
		                }
		                // The index is persisted on every tick, so the next showBannerAds picks up
		                // the same ad.
		                mStore.set("ads_banner_lastindex", position);
		                // An impression is logged for each ad as it rotates into view.
		                Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
		                
					} catch (Exception e) {
						e.printStackTrace();
					}
	                // Incremented outside the try, so the slideshow still advances if switching
	                // slides or logging the impression throws.
	                position ++;
					
				}				
			};
			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
		    // The first rotation comes 10000 ms after scheduling, then every Globals.adsRollTime
		    // ms until the timer is cancelled.
		    t.schedule(new TimerTask() {
		            @Override
		            public void run() {
		                handler.post(Update);
		            }
		     }, 10000, Globals.adsRollTime);				
		}else{
			// With no ads, any earlier slideshow is stopped before the strip is hidden, so a stale
			// timer cannot keep paging a hidden pager.
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}
	
		
	}
	
	
	
	public void showProgressDialog() {
		// Non-cancelable, so the user cannot dismiss it; it stays up until hideProgressDialog
		// dismisses the instance stored in mDlg.
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}
	
	@Override
	public void hideProgressDialog() {
		if (mDlg!=null) {
			mDlg.dismiss();
		}
	}
	
	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}
	
	@Override
	public void startActivityAndKeep(Class<?> cls){				
		// Unlike startActivity(Class), this leaves the current activity on the back stack.
		Intent i = new Intent(this, cls);
		startActivity(i);		
	}
	
	@Override
	public void startActivity(Class<?> cls){		
		Intent i = new Intent(this, cls);
		startActivity(i);
		/** close this activity */
		finish();		
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, the shared screen marker is set back to the dashboard.
		super.onBackPressed();
		finish();
		Log.i("222222","<<<<<<---------- first back pressed ------->>>>>>");		
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes results on to SimpleFacebook so its login and share requests started from this
	    // screen can complete.
	    mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

}
