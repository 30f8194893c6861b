/*
 * Shows HTML passed to it as a Base64 "page" extra in a WebView, under a themed header titled from
 * the "infoName" extra, with banner ads rotating below. The banner rotation is built from the ads
 * stored for the selected expo, and a Timer posts each step to the UI thread. While the activity
 * is resumed, it listens for an "updateAds" broadcast, which rebuilds the banners. When it is
 * online on resume, it starts the ad sync service and stops it again on pause.
 */
package com.obdanex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewCommon extends XPBase {

	WebView webView;
	String searchedText = "";
	TextView tvHeader;
	Context mContext;
	String urlToShow = "";
	String header = "";
	private RelativeLayout rlheader;
	NonSwipeableViewPager mViewPager;
	LinearLayout ll_Ads;
	Timer t;
	ModelAds dbAds;
	int position = 0;
	ExpoEntity expoEntity;
	Intent intentAds;

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTheme(R.style.hotel);

		setContentView(R.layout.activity_webview);
		mContext = this;

		// This runs after mContext is set because ModelAds is built from it. It uses the stored
		// selected expo id, not expoEntity, which is read only afterwards.
		showBannerAds(mStore.get("selected_expo_id", ""));
		
		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		header = b.getString("infoName");
		
		ImageView imgHome = (ImageView) findViewById(R.id.img_home);
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		ImageView imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText(header + "");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		
		// This holds Base64-encoded HTML, not a URL.
		urlToShow = getIntent().getStringExtra("page");
		Log.i("html------------->>>", "html===>>>" + urlToShow);

		webView = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);

		webView.setWebChromeClient(new WebChromeClient());
		// Links keep loading inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});

		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back steps through the WebView's history. On the first page it returns false, so
				// the activity handles back and closes.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) v;

					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}
						break;
					}
				}


				return false;
			}
		});
		
		
		// The "page" extra carries Base64-encoded HTML
		byte[] data = Base64.decode(urlToShow, Base64.DEFAULT);
		String text="";
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to fire. If it did, text would stay "".
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The charset in the MIME type makes the decoded text render as UTF-8. loadData reads the
		// text as URL data, so "%" and "#" are escaped to show as themselves.
		webView.loadData(("" + text).replace("%", "%25").replace("#", "%23"), "text/html; charset=utf-8", "UTF-8");
				
	}

	@SuppressWarnings("deprecation")
	public void showBannerAds(String eventId) {
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
		dbAds = new ModelAds(mContext);
		final ArrayList<Map<String, String>> alist = dbAds
				.getBannerAds(eventId);
		// Any call rebuilds the adapter from the current database rows, whether from onCreate or
		// from a broadcast.
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);

			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager.setAdapter(mCustomPagerAdapter);

			// This shares its stored index with VisitorSurvey. The same wrap rule applies:
			// passing size-1 resets to 0.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {
					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(),
							"alist.size()" + (alist.size() - 1));

					try {
						// The index wraps to 0 without animation once it reaches the list size.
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

					position++;

				}
			};

			// This will create a new Thread
			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			// The old timer, if any, is cancelled above, so only one rotation runs at a time. The
			// first tick is at 10 seconds, then one every Globals.adsRollTime milliseconds.
			t = new Timer();
			t.schedule(new TimerTask() {
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);
		} else {
			// the ads may have become empty; stop the rotation of the old ones
			if (t != null) {
				t.cancel();
			}
			// The stored index is kept, so banners that come back later resume from it.
			ll_Ads.setVisibility(View.GONE);
		}
	}
	

	public void onPause() {
		super.onPause();
		// This pairs with the register call in onResume, so broadcasts are only handled while the
		// activity is resumed.
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		Log.i("------>>", "Fav News onpause()");
		try {
			// Calls WebView.onPause by reflection to pause the page's processing. Reflection
			// failures are ignored.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(webView, (Object[]) null);
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (intentAds != null) {
				// intentAds is assigned in onResume only when the device was online there; it is
				// stopped whenever it was started, even if the connection is gone by now.
				stopService(intentAds);
			}
		} catch (ClassNotFoundException cnfe) {
		} catch (NoSuchMethodException nsme) {
		} catch (InvocationTargetException ite) {
		} catch (IllegalAccessException iae) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	public void onResume() {
		super.onResume();
		// The receiver must be registered before the sync service below can report back.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			// A failure in the theme colours is caught below and skips the service start.
			setTheme();
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) {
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
	 * Colours the header from the selected expo's theme JSON. Bad colours throw past these catches
	 * into onResume's catch.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Alex===" + colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
			// Only a matching extra rebuilds the banners, which re-reads the ads and restarts the
			// timer.
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

		// The rotation timer is not cancelled on pause or stop, so it keeps posting updates until
		// a rebuild or onDestroy.
		System.gc();
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled before the activity is torn down so that no more updates are
		// posted to its views.
		if (t != null) {
			t.cancel();
		}
		super.onDestroy();
	}

}
