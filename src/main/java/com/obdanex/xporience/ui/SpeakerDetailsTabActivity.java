/*
 * Shows one speaker's details for an expo in a host screen with a themed header, a rotating
 * banner-ad strip and a full-screen ad dialog helper. onCreate reads the expo and speaker id from
 * the launching intent and opens the local database models. onResume applies the expo's theme
 * colours, swaps in a fresh SpeakerDetailsFragment, starts the banner slideshow and, when online,
 * starts the ad-update service. That service's "updateAds" broadcast rebuilds the banners, and
 * onPause unregisters the receiver, cancels the timer and stops the service. syncUnsyncedData
 * pushes locally stored ratings and favorites to the server.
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
import com.obdanex.xporience.ui.fragments.SpeakerDetailsFragment;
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

public class SpeakerDetailsTabActivity extends XPBase{
	
	/**
	 * Banner pager; it is looked up and given a new adapter on every showBannerAds call that finds
	 * ads.
	 */
	NonSwipeableViewPager mViewPager;
	/**
	 * Static, so this list and count are shared by every instance of this activity.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	private ImageView imgBack, imgHome, imgSearch;
	private TextView tvHeader;
	public static int count = 0;
	public ExpoEntity expoEntity;
	private ModelExpo dbExpo;
	public XProgressDialog mDlg;
	private RelativeLayout rlheader;
	private Context mContext;
	/**
	 * Slideshow timer; showBannerAds replaces it and onPause cancels it, so at most one rotation
	 * runs at a time.
	 */
	Timer t;
	Handler handler;
	Runnable runnable;
	public LocalStorage mStore;
	int defaultSelection = 0;
	private String speakerId = "";
	private Map<String, String> speakerMap;
	/**
	 * Index of the next banner to show; the timer task advances it and it is also saved to
	 * LocalStorage.
	 */
	int position = 0;
	/**
	 * Static so the instance fetched in onCreate or onResume is the one onActivityResult forwards
	 * results to.
	 */
	public static SimpleFacebook mSimpleFacebook;
	ImageView imgplay;
	
	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()"  );
		super.onPostResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees the full visible period of this
		// screen.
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
		this.setTheme(R.style.hotel);
		setContentView(R.layout.activity_holder);
		mContext = this;
		if(mContext == null){
			mContext = getApplicationContext();
		}
			
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Speaker Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout)findViewById(R.id.rl_header);	
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
						InputMethodManager imm = (InputMethodManager)	getSystemService(Context.INPUT_METHOD_SERVICE);
						// If no view has focus, getCurrentFocus returns null and the exception is
						// caught, so finish below still runs.
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		//init db objects
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbMeeting =new ModelMeeting(mContext);
		
		dbExpo = new ModelExpo(mContext);
		
		// read intents here
		Bundle b = getIntent().getExtras();
		        // The launching intent must carry extras with a Serializable "expoEntity"; without
		        // it onCreate fails when it logs the expo id.
		        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		        speakerId = b.getString("speakerId");
		        speakerMap = (Map<String, String>) b.getSerializable("map");
		        Log.i("################### ", "expoEntity.getExpoId()=========>"+expoEntity.getExpoId());      
		        
		        dbAds = new ModelAds(mContext);
		        Map<String ,String> imageTempMap=dbAds.getFullAds(expoEntity.getExpoId());
		        if(imageTempMap!=null && !imageTempMap.isEmpty())
		        {	 
		    	}
	        
		        		        
		        // Stores "xpexpodetails" under Globals.XPBASE_OF; onResume writes it again and
		        // onBackPressed replaces it with "xpdashboard".
		        mStore.set(Globals.XPBASE_OF, "xpexpodetails");

				mSimpleFacebook = SimpleFacebook.getInstance(this);
	}	
			
			
	/**
	 * Shows one full-screen ad from a map with "ads_banner_id", "banner_image" and "link" keys.
	 * Showing records an impression with false, and tapping the image records one with true before
	 * opening the link.
	 */
	private void showFullAds(Map<String ,String> imageTempMap) {
		
		 final ImageLoader imLoader=new ImageLoader(mContext);
		  final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
		  d.getWindow().getWindowManager();
		  
		  d.setContentView(R.layout.ads_dialog);
		  d.getWindow().setBackgroundDrawable(
				    getResources().getDrawable(R.drawable.t3));
	
		   d.setCancelable(true);
		   final ImageView imClose=(ImageView)d.findViewById(R.id.imageView2);
		   final ImageView imAds=(ImageView)d.findViewById(R.id.imageView1);
		   final Map<String ,String> adMap=imageTempMap;
			Log.i("@@@@@@@@@@@@@@@", "adsId====>"+adMap.get("ads_banner_id"));
			Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
			imLoader.DisplayImage( ""+adMap.get("banner_image"), imAds, R.drawable.thumbnail);
			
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
						String url = ""+adMap.get("link");
						if(!url.startsWith("https://") && !url.startsWith("http://")){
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

	protected void syncUnsyncedData() {
		/**
		 *  Sync unsynced session ratings
		 *  Sync unsynced favorites
		 */
		boolean  isnet = NetworkUtils.isConnectingToInternet(mContext);
		ArrayList<Map<String, String>>sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();
		// Ratings are limited to the expo id saved under "selected_expo_id"; favorites below are
		// read without an expo filter.
		sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
		Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>"+sessionIdAndIsRatingList.size());		
		if(sessionIdAndIsRatingList.size()>0 && isnet){
			Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id", ""), mStore.get("selected_expo_id", ""), sessionIdAndIsRatingList, Utils.getsecuritykey1(mContext));
		}
		
		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>"+expoIdAndFavTypeList.size());		
		if(expoIdAndFavTypeList.size()>0 && isnet){
			Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(mContext));
		}
	}

	public String mflag(String ss){
		return ss;
	}
	
	
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	ModelMeeting dbMeeting;
	ModelAds dbAds;

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the receiver registration done in onResume, so ad broadcasts are ignored while
		// paused.
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		if (t != null) {
			t.cancel();
			t = null;
		}
		try {
			
		Log.i("------>>", "TabActivity exhibitor details onpause()"  );
		// showBannerAds reloads position from "ads_banner_lastindex" when ads exist, so this reset
		// is overwritten on the next resume.
		position = 0;
		boolean isnet = NetworkUtils.isConnectingToInternet(this);
		//stop service
		if(intentAds != null){
			// intentAds is only set when onResume found a network, so this stops the ad service
			// only if it was started.
			stopService(intentAds);
		}
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered before the ad service is started below, so the service's "updateAds"
		// broadcast can reach broadcastReceiverUpdateAds.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			
			setTheme();
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");

			mSimpleFacebook = SimpleFacebook.getInstance(this);
			
			// A new fragment replaces the content area on every resume, so the speaker details are
			// rebuilt each time the screen returns.
			SpeakerDetailsFragment speakerDetails = new SpeakerDetailsFragment(expoEntity, speakerId);
		    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		    transaction.replace(android.R.id.tabcontent, speakerDetails);
		    transaction.commit();
			
				showBannerAds();
				boolean isnet = NetworkUtils.isConnectingToInternet(this);
				// The ad-update service is started only when online. onPause stops it if it was
				// started.
				if(isnet){
					  //UPDATE DETAILS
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
	 * Intent of the running ad-update service; onPause uses it to stop that service.
	 */
	Intent intentAds;
	
	
	private void setTheme() {
		try {
			// Each colour is passed through Res.setNewColor with its resource id, and the returned
			// value is applied to the header background and title text.
			Res res = new Res(mContext.getResources());//get App Theme
			// read theme from DB
			ModelExpoTheme obj = new ModelExpoTheme(mContext);	  
			// The "" prefix turns a missing theme into the text "null". JSONObject then throws
			// JSONException, which is caught below and leaves the default colours.
			// Color.parseColor errors are caught below as well and leave the default colours.
			String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			JSONObject jsonObj = new JSONObject(colorString);
			
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			
		
			rlheader.setBackgroundColor(res
					.setNewColor(R.color.hotel_header,Color.parseColor(listBgColor) ));
			tvHeader.setTextColor(res
					.setNewColor(
							R.color.header_text_color,
							Color.parseColor(listTextColor)));
			

		} catch (Resources.NotFoundException e) {
					e.printStackTrace();
		} catch (JSONException e) {
					e.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
		}
		
	}

	LinearLayout ll_Ads;
	/**
	 * Loads this expo's banner ads and, if any exist, shows the strip and starts a rotation that
	 * first fires after 10000 ms and then every Globals.adsRollTime ms. With no ads it cancels any
	 * running timer and hides the strip.
	 */
	private void showBannerAds() {
		
		 final ArrayList<Map<String, String>>alist;
		alist = dbAds.getBannerAds(expoEntity.getExpoId());
			ll_Ads = (LinearLayout )findViewById(R.id.ll_Ads);
			if(alist.size()!=0){
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(SpeakerDetailsTabActivity.this, alist);

			 mViewPager = (NonSwipeableViewPager )
			        findViewById(R.id.pagerAd);		
			 mViewPager.setAdapter(mCustomPagerAdapter);
			
			// Resumes from the last index saved by the rotation, so the slideshow continues where
			// it stopped on an earlier screen or run.
			position = mStore.get("ads_banner_lastindex", 0);
			
			mViewPager.setCurrentItem(position, true);
			// The Timer runs on its own thread; posting Update to this Handler, made on the
			// calling thread, keeps pager changes on that thread.
			final Handler handler = new Handler();

		    final Runnable Update = new Runnable() {
		        public void run() {

		        	Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(), "alist.size()"+(alist.size()-1));
		        	try {
				            // Once position passes the last index, rotation restarts at 0 with a
				            // jump instead of an animated scroll back across every page. Otherwise
				            // the pager scrolls smoothly to the next ad.
				            if(position>=alist.size())	
				            {
		        		    position=0;
		        		    mViewPager.setCurrentItem(position, false);
		        		    }else{
		        		    	Log.i("slid show", "start");
				            	mViewPager.setCurrentItem(position, true);
		        		    }
			            
			            // Example with 3 ads and a saved index of 1: ticks show 1, then 2;
			            // position 3 resets to 0 with a jump, saving 0 and recording an impression
			            // for ad 0.
			            mStore.set("ads_banner_lastindex", position);
			            
			            Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
		            
		            // Advanced after the try block, so a failing tick still moves on to the next
		            // ad.
		            position++;
		        }
		    };
		    // Build timer to schedule tasks...
		     // stop the previous slideshow before starting a new one
		     if (t != null) {
		     	t.cancel();
		     }
		     t = new Timer();
		    t.schedule(new TimerTask() {
		        public void run() {
		            handler.post(Update);
		        }
		    }, 10000, Globals.adsRollTime );
			
			}else{
				if (t != null) {
					t.cancel();
				}
				ll_Ads.setVisibility(View.GONE);
						
					}
	}
	
	
	/**
	 * Non-cancelable so the user cannot dismiss it; hideProgressDialog is the only shown way to
	 * close it.
	 */
	public void showProgressDialog() {
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}
	
	@Override
	public void hideProgressDialog() {
		// The null check lets hideProgressDialog be called before any progress dialog was shown.
		if (null != mDlg) {			
			mDlg.dismiss();
		}
	}

	@Override
	public void showMessage(com.obdanex.xporience.ui.fragments.XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}
	
	
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
		   String action = arg1.getStringExtra("updateAds");
		   Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "+action);
		   // Banners are rebuilt only when the "updateAds" extra holds the value "updateAds";
		   // showBannerAds then cancels the old timer before starting a new one.
		   if(action.equals("updateAds")){
			   showBannerAds();
		   }
		
			
		}};
		
		@Override
		public void startActivityAndKeep(Class<?> cls) {
			Intent i = new Intent(this, cls);
		    // Unlike startActivity(Class) below, this keeps the current screen on the back stack.
		    startActivity(i);
		}
		
		@Override
		public void startActivity(Class<?> cls) {
			Intent i = new Intent(this, cls);
		    startActivity(i);
		    // Finishing here removes this screen, so going back from the started activity skips
		    // it.
		    finish();

		}
		
		
		@Override   
		public void onBackPressed() {
		
		    super.onBackPressed();
		    finish();
		    Log.i("222222" ,"<<<<<<---------- first back pressed ------->>>>>>");
		    mStore.set(Globals.XPBASE_OF, "xpdashboard");

		}

		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		    // Every result is forwarded to the SimpleFacebook instance so Facebook flows started
		    // from this screen receive their results.
		    mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		}


}
