/*
 * Shows an expo's visitor survey as a web page and rotates banner ads under it. onCreate wires the
 * header, the WebView and the buttons, then callWebView builds the survey URL from the expo entity
 * and stored user values, or shows a no-internet panel or an empty-survey view. The scan button
 * opens a QR scanner, and a valid scan result reloads the survey. onResume applies the expo theme
 * colours, starts the ad sync service when online and rebuilds the banner rotation. onPause
 * cancels the rotation timer so that showBannerAds can start a fresh one.
 */
package com.obdanex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obdanex.xporience.utils.TransparentProgressDialog;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorSurvey extends XPBase{

	
	protected boolean active = true;
	protected int splashTime = 5000;
	WebView webView;
	RelativeLayout rlNoInternet;
	/**
	 * Request code passed to the scanner and checked again in onActivityResult.
	 */
	private static final int CAPTURE_IMAGE = 10;
	Button bCheckinScan;
	EditText et;
	private ExpoEntity expoEntity;
	ProgressDialog dialog;
	Context mContext;
	ProgressBar pb;
	private ImageView imgBack, imgHome ,imgSearch;
	private TextView tvHeader;
	private View emptySurvey;
	private RelativeLayout rlheader;
	
	PopupWindow window = null;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;
	LinearLayout ll_Ads;
	/**
	 * Drives the banner rotation. It is set by showBannerAds and cancelled and cleared in onPause.
	 */
	Timer t;
	View popupView = null;
	/**
	 * position is the index of the next banner to show, shared between showBannerAds and its
	 * Update runnable.
	 */
	int animnext = 0, position=0;
	Intent intentAds;
	
	String from;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.visitor_survey);

		// The starting intent must carry an "expoEntity" extra. Without extras this line throws
		// and the activity fails, and every later step reads expoEntity.
		expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");
		bCheckinScan = (Button) findViewById(R.id.ButtonScan);
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);

		mContext = this;
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		emptySurvey = (View) findViewById(R.id.txtNoSurvey);
		
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch= (ImageView) findViewById(R.id.ImgSearch);
		tvHeader= (TextView) findViewById(R.id.tvheaderTitle);
		
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Visitor Survey");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader=(RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					// getCurrentFocus can be null when nothing has focus. The exception that
					// follows is caught, so finish still runs.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// The client's constructor shows the progress bar, but callWebView runs straight after and
		// sets its visibility in every branch.
		webView.setWebViewClient(new AppWebViewClients());
		webView.setWebChromeClient(new WebChromeClient());

		callWebView();

		rlNoInternet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("@@@@@@@", "rl_no_internet clicked");
				try {
					// A retry hides the panel and shows the spinner, then calls callWebView again
					// after one second. If the device is still offline, callWebView shows the
					// panel again.
					rlNoInternet.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					Handler mHandler = new Handler();
					Runnable mTask = new Runnable() {
						public void run() {
							callWebView();
						}
					};
					mHandler.postDelayed(mTask, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		bCheckinScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The result comes back to onActivityResult under CAPTURE_IMAGE.
				startActivityForResult(new Intent(VisitorSurvey.this, XPQRScannerLeads.class), CAPTURE_IMAGE);
				

			}
		});
		
		dbAds = new ModelAds(mContext);
		Map<String, String> adMap= dbAds.getFullAds(expoEntity.getExpoId());
		if(adMap!=null && !adMap.isEmpty()){
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If the theme has a bad colour, the exception lands in this catch and skips the
			// service start and the store update below. showBannerAds still runs because it is
			// outside the try.
			setTheme();
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		} catch (Exception e) {
			e.printStackTrace();
		}
		showBannerAds();
	}
	
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			// The "" prefix turns a null theme into the text "null". JSONObject rejects that with
			// a JSONException, which is caught below.
			String colorString="" +obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Alex==="+colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String listBgColor= "" +jsonObj.getString("list_bg_color");
			String listTextColor= "" +jsonObj.getString("list_txt_color");
			// Color.parseColor throws IllegalArgumentException on a malformed colour. It is not
			// caught here and reaches the caller's catch in onResume.
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	private void callWebView() {

		try {
			boolean chkInternet = Utils.checkeInternetConnection(mContext);
			if (chkInternet) {
				pb.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// Parameters are appended with "&", so the survey URL is expected to hold a query
				// already. For example, "S?a=1" with user 42, event 7 and type "v" gives
				// "S?a=1&user_id=42&event_id=7&user_type=v".
				final String url2 = expoEntity.getVisitorSurveyUrl()
						+ "&user_id=" + mStore.get("end_user_id", "")
						+ "&event_id=" + expoEntity.getExpoId() + "&user_type="+mStore.get("user_type", "");

				Log.i("url2--survey_user survey----->>>" , "" + url2);

				// The raw survey URL is tested because url2 is never empty. A null URL would throw
				// here, and the catch leaves the views as already set.
				if (expoEntity.getVisitorSurveyUrl().length() != 0) {
					emptySurvey.setVisibility(View.GONE);
					webView.loadUrl(url2);
				} else {
					webView.setVisibility(View.GONE);
					emptySurvey.setVisibility(View.VISIBLE);
				}
			} else {
				pb.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class AppWebViewClients extends WebViewClient {

		public AppWebViewClients() {
			pb.setVisibility(View.VISIBLE);
		}

		/**
		 * Every link opens inside the same WebView instead of an external browser.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the spinner once any page, including a linked one, finishes loading.
			pb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a transparent progress dialog while doInBackground runs and dismisses it in
	 * onPostExecute. The background step only returns a fixed string.
	 */
	private class PostTask extends AsyncTask<String , Integer, String> {
		TransparentProgressDialog td;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			td = new TransparentProgressDialog(VisitorSurvey.this,
					R.drawable.pp);
			td.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String s = params[0];

			return "All Done!";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			td.dismiss();
		}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		super.onPause();
		// Clearing t means the next showBannerAds, run from onResume, creates a new timer.
		if (t != null) {
			t.cancel();
			t = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE) {
			Log.i("Scan result==>", "");
			if (resultCode == XPQRScanner.RESULT_SCANNED) {
				try {
					String qrResult = data.getStringExtra("data");
					Log.i("check in final result==>", "callfrom=QR"
							+ qrResult);
					
					// The value is not used. The parse acts as a gate: a result that is not a JSON
					// object with an "id" throws, and the catch skips the reload.
					new JSONObject(qrResult).getString("id");
					
					String url2 = expoEntity.getVisitorSurveyUrl()
							+ "&user_id=" + mStore.get("end_user_id", "")
							+ "&event_id=" + expoEntity.getExpoId() + "&user_type="+mStore.get("user_type", "");
					
					Log.i("url------->>>" , "" + url2);
					// Reloads the same survey URL that callWebView builds.
					webView.loadUrl(url2);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.i("111Scan final result==>", "@@@@@@@@@@@@@@@@@ ");

			}
		} else {
			Log.i("222Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
		}
	}
	
	/**
	 * Shows a one-button dialog. "info" makes the message black, "warning" makes it red, and any
	 * other action keeps the layout's colour.
	 */
	public void alert(String msg, String action) {
		final Dialog dialogBuilder = new Dialog(mContext);
		dialogBuilder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogBuilder.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogBuilder.setContentView(R.layout.custom_dialog);
		dialogBuilder.setTitle(getResources().getString(R.string.xpo_alert));

		TextView textTitle = (TextView) dialogBuilder
				.findViewById(R.id.lbl_title);
		textTitle.setText(getResources().getString(R.string.xpo_alert));

		TextView text = (TextView) dialogBuilder.findViewById(R.id.message);
		text.setText(msg + "");
		if (action.equals("info")){
			text.setTextColor(Color.BLACK);
		} else if (action.equals("warning")) {
			text.setTextColor(Color.RED);
		}
		
		final EditText emailID = (EditText) dialogBuilder
				.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);

		final TextView edtError = (TextView) dialogBuilder
				.findViewById(R.id.tvError);
		edtError.setVisibility(View.GONE);

		Button dialogButtonOK = (Button) dialogBuilder
				.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText("OK");

		dialogButtonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				et.setText("");
			}
		});

		Button dialogButtonCan = (Button) dialogBuilder
				.findViewById(R.id.dialogButtoncancel);
		// The cancel button is hidden, so OK is the only way to close the dialog.
		dialogButtonCan.setVisibility(View.GONE);
		dialogButtonCan.setText(getResources().getString(R.string.no));
		dialogButtonCan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder.dismiss();
			}
		});

		dialogBuilder.show();
	}
	
	private void showBannerAds(){
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
		ll_Ads=(LinearLayout) findViewById(R.id.ll_Ads);
		// With no banners for this expo, the ad strip is hidden and no timer is started.
		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);
			
			// Resumes from the last index saved by any rotation, so the rotation continues across
			// screens.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			
			// The Handler binds to the calling UI thread. The Timer fires on its own thread and
			// only posts Update here, so the ViewPager is touched on the UI thread.
			final Handler handler = new Handler();
		    final Runnable Update = new Runnable() {
		        public void run() {
		        	Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem() , "alist.size()" +(alist.size()-1));
		        	
		        	try {
		        		// Passing size-1 resets to 0 without animation. With 3 ads starting at 0,
		        		// the ticks show 0, 1, 2, 0 and so on. With 1 ad, every tick shows 0.
		        		if (position>=alist.size()) {
			        		position=0;
			        		mViewPager.setCurrentItem(position, false);
			        	}
			        	else {
			        		Log.i("slid show","start");
			        		mViewPager.setCurrentItem(position, true);
			        	}
			        	mStore.set("ads_banner_lastindex", position);
			        	// An impression is recorded for the banner at the index just shown.
			        	Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        	
		        	// Advanced after showing. When it reaches alist.size(), the next tick wraps it
		        	// to 0.
		        	position++;
		        	
		        }
		    };
		        
		    //This will create a new Thread
		    // stop the previous slideshow before starting a new one
		    if (t != null) {
		    	t.cancel();
		    }
		    // The first tick comes 10 seconds after scheduling, then one every Globals.adsRollTime
		    // milliseconds.
		    t = new Timer();
		    t.schedule(new TimerTask() {
		        public void run() {
		        	handler.post(Update);
		        }
		    }, 10000, Globals.adsRollTime);
		}
		else {
			ll_Ads.setVisibility(View.GONE);
		}
		

	}

}
