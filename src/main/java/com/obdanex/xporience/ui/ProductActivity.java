/*
 * Hosts a ProductsFragment whose scope comes from the "from" extra, under a header titled from
 * "headerName". The screen is themed either for favourites ("fav") or for the currently selected
 * expo. Outside the fav scope, a banner pager shows ads stored for selected_expo_id. A Timer
 * rotates these banners, saving the last index and recording an impression for each one shown.
 * onResume registers a receiver for "updateAds" and, when online, starts SyncAllDataActiveService
 * with that action; its broadcast rebuilds the banners. onPause undoes both, and onDestroy cancels
 * the rotation.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.ProductsFragment;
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

public class ProductActivity extends XPBase {

	private ImageView imgHome, imgBack,imgSearch;
	private TextView tvHeader;
	LinearLayout ll_Ads;
	private Context mContext;
	private RelativeLayout rlheader;
	/**
	 * Drives the banner rotation; showBannerAds replaces it on every call and onDestroy cancels
	 * it.
	 */
	Timer t;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	/**
	 * Index of the next banner to show, shared with the Update runnable; it starts from the saved
	 * ads_banner_lastindex.
	 */
	int position = 0;
	Intent intentAds;
	private String fromScope="";
	String headerText="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//============no title bar==========
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mStore = new LocalStorage(this);
		Bundle b = getIntent().getExtras();
		// The "from" extra is required, because every later branch compares fromScope with "fav".
		fromScope =b.getString("from");
		headerText = b.getString("headerName");
		if(fromScope.equalsIgnoreCase("fav")){
			// The style is chosen before setContentView so that it applies to the inflated layout.
			setTheme(R.style.common);
		}else{
			setTheme(R.style.hotel);
		}
        //======theme based on value came from====
		
		setContentView(R.layout.product_activity);
		mContext = this;
		
		ProductsFragment newFragment = new ProductsFragment(fromScope);
		getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent1, newFragment).commit();
		
		ll_Ads = (LinearLayout)findViewById(R.id.ll_Ads);
		
		if(fromScope.equalsIgnoreCase("fav")){
			ll_Ads.setVisibility(View.GONE);
		}else{
			showBannerAds(mStore.get("selected_expo_id", ""));
			
		}
		
		
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView)findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		imgSearch.setImageResource(R.drawable.ic_search);
		
		if(fromScope.equalsIgnoreCase("fav")){
			tvHeader.setText("Favourite " + headerText);
		}else{
			tvHeader.setText(headerText);
		}
		
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		
		 imgBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					// When the fragment reports a button state to undo, a back click only undoes
					// it and the activity stays open.
					if (ProductsFragment.chkVisibilityBtn()) {
						ProductsFragment.setVisibilityBtn();
					} else {
					// getCurrentFocus can be null when no view has focus, so this inner try keeps
					// finish reachable.
					try{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}catch(Exception e){
						e.printStackTrace();
					}
						finish();
						}
					}catch(Exception e){
						// If the fragment check itself throws, the click falls back to hiding the
						// keyboard and closing, as in the normal path.
						try{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							}catch(Exception ex){
								ex.printStackTrace();
							}
							finish();
							e.printStackTrace();
				}
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		
		
		try {
			Bundle b = getIntent().getExtras();
			// The scope is read again and the header colours reapplied on every resume, so theme
			// data saved while paused shows up.
			fromScope =b.getString("from");
			
			if(fromScope.equalsIgnoreCase("fav")){
				setCommonTheme();
			}else{
				setTheme();
			}
			
			// The sync service starts only when a connection is available. It reports back through
			// the "updateAds" broadcast that the receiver registered above listens for.
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				// Kept in a field so onPause can stop this same service.
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				this.startService(intentAds);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setTheme() {
		try{
		Res res = new Res(mContext.getResources());
		
		
		ModelExpoTheme obj = new ModelExpoTheme(mContext);
		// A null theme becomes the text "null", which JSONObject rejects with a JSONException; the
		// catch below then leaves the layout's default colours.
		String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
		Log.d(EventListFragment.class.getSimpleName(), "Tester===" + colorString);
		JSONObject jsonObj;
		
		jsonObj = new JSONObject(colorString);
		// list_bg_color colours the header background and list_txt_color colours its title.
		// Color.parseColor throws IllegalArgumentException for an unknown format and
		// StringIndexOutOfBoundsException for an empty string, and both are caught below.
		String listBgColor = "" + jsonObj.getString("list_bg_color");
		
		String listTextColor = "" + jsonObj.getString("list_txt_color");
		
		rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
		tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,Color.parseColor(listTextColor)));
	
		
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	private void setCommonTheme() {
		try{
		Res res = new Res(mContext.getResources());
		String commonTheme =mStore.get("common_theme","");
		JSONObject jsonObj;
		// An empty common_theme throws JSONException here, which is caught, so the header keeps
		// its layout colour.
		jsonObj = new JSONObject(commonTheme);
		
		String drawerHeaderColor = ""+jsonObj.getString("listing_header_bg_color");
		
		// An empty colour skips recolouring; only the header background changes in this theme, and
		// the title colour is left as it is.
		if(!drawerHeaderColor.equals("")){
		rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
		}
		
		
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here mirrors the registration in onResume, so ad updates are handled only
		// while the screen is in the foreground.
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		try {
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			// intentAds stays set after the first online resume, so later pauses stop the service
			// even when that resume found no connection.
			if (intentAds != null) {

				stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showBannerAds(String eventId) {
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

		dbAds = new ModelAds(mContext);

		final ArrayList<Map<String, String>> alist = dbAds
				.getBannerAds(eventId);
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager.setAdapter(mCustomPagerAdapter);
			// The saved index may be past the end of a shorter list; Update wraps it back to 0.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			final Handler handler = new Handler();

			final Runnable Update = new Runnable() {
				public void run() {

					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(), "alist.size()"
							+ (alist.size() - 1));
					try {

						// With 3 ads, positions 0 to 2 scroll with animation and position 3 jumps
						// back to 0 without it. The shown ad's impression is then recorded, and
						// position advances to the next banner.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}
						// Saving before the increment means a reopened screen restarts on the
						// banner that was last shown.
						mStore.set("ads_banner_lastindex", position);
						Utils.updateImpressionDB(mContext, alist.get(position)
								.get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					position++;
				}
			};

			// Rotates the banner on the UI thread, first after 10 seconds, then every Globals.adsRollTime
			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {

					// TimerTask runs on the Timer's own thread, so the page change goes through a
					// handler created on the main thread in this method.
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);
		} else {
			// With no ads, any running rotation stops and the banner area is hidden.
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the Timer thread from posting page changes to the pager of a destroyed
		// activity.
		if (t != null) {
			t.cancel();
			t = null;
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		try{
			// Applies the same rule as the header's back button: an open fragment state is undone
			// first, and any exception closes the screen.
			if(ProductsFragment.chkVisibilityBtn()) {
				ProductsFragment.setVisibilityBtn();
			} else {
				super.onBackPressed();
			}
		}catch(Exception e){
			super.onBackPressed();
			e.printStackTrace();
		}
		
	}
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry an extra keyed "updateAds" whose value is also "updateAds"
			// for the ads to refresh.
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "+ action);
			if(action.equals("updateAds")){
			    
				// The fav scope never shows ads, so a refresh there only keeps the banner area
				// hidden.
				if(fromScope.equalsIgnoreCase("fav")){
					ll_Ads.setVisibility(View.GONE);
				}else{
					showBannerAds(mStore.get("selected_expo_id",""));
				}
				
			}
			
		}

	};
	
}
