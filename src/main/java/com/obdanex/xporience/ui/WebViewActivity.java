/*
 * Shows one web page under a themed header, with a slideshow of banner ads beneath it. onCreate
 * builds the views and calls getHeader, getPageUrl and getNoPageText, which subclasses override;
 * showPage then chooses between the offline panel, the no-page text and the loaded page. onResume
 * recolours the header, starts SyncAllDataActiveService with action updateAds when online and
 * restarts the slideshow. onPause cancels the slideshow's timer and stops the service. The
 * slideshow keeps its index in the shared store under ads_banner_lastindex.
 */
package com.obdanex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.utils.Globals;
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
 * A web page of the event's home menu (extras "url" and "headerName") under the event's themed
 * header, with the event's banner ads. Links open inside the page. Offline, a panel asks to tap
 * and try again. RegistrationWeb and FloorPlanWeb show their pages the same way.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends XPBase {

	protected Context mContext;
	private WebView webView;
	private ProgressBar pb;
	private RelativeLayout rlNoInternet, rlheader;
	private TextView tvHeader, txtNoPage;
	private LinearLayout ll_Ads;
	private NonSwipeableViewPager mViewPager;
	private Timer t;
	/**
	 * This is the index of the next ad to show; the timer's runnable reads and advances it.
	 */
	private int position = 0;
	private Intent intentAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.event_web_page);
		mContext = this;

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		// getHeader and getNoPageText are called during onCreate, so a subclass must set the
		// fields they read before calling super.onCreate, as FloorPlanWeb and RegistrationWeb do.
		tvHeader.setText(getHeader());
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pb = (ProgressBar) findViewById(R.id.progressBar1);
		txtNoPage = (TextView) findViewById(R.id.txtNoPage);
		txtNoPage.setText(getNoPageText());
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
		rlNoInternet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tries again after a second, with the progress bar showing
				rlNoInternet.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showPage();
					}
				}, 1000);
			}
		});

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each link in this same view and returning true keeps navigation inside
				// the page instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress bar that showPage turned on stays visible until the page finishes
				// loading.
				pb.setVisibility(View.GONE);
			}
		});

		showPage();
	}

	/** The header text. */
	protected String getHeader() {
		// Concatenating with "" shows the text "null" when the extra is absent.
		return "" + getIntent().getStringExtra("headerName");
	}

	/** The page to show, "" when there is none. */
	protected String getPageUrl() {
		// showPage reads this value's length, so the caller must supply "url"; a value of "" shows
		// the no-page text.
		return getIntent().getStringExtra("url");
	}

	/** What is shown instead of an empty page. */
	protected int getNoPageText() {
		return R.string.no_result_available;
	}

	private void showPage() {
		// Offline, the web view and the progress bar are hidden and the tap-to-retry panel shows;
		// nothing is loaded.
		if (!Utils.checkeInternetConnection(mContext)) {
			pb.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			rlNoInternet.setVisibility(View.VISIBLE);
			return;
		}
		rlNoInternet.setVisibility(View.GONE);
		String url = getPageUrl();
		Log.i("WebViewActivity", "url=" + url);
		if (url.length() == 0) {
			pb.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			txtNoPage.setVisibility(View.VISIBLE);
		} else {
			txtNoPage.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setHeaderTheme();
		// The ad refresh runs only when online, but the ads already stored are shown either way.
		if (NetworkUtils.isConnectingToInternet(this)) {
			Bundle bundle = new Bundle();
			bundle.putString("action", "updateAds");
			intentAds = new Intent(this, SyncAllDataActiveService.class);
			intentAds.putExtras(bundle);
			startService(intentAds);
		}
		showBannerAds(mStore.get("selected_expo_id", ""));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling the timer stops the slideshow while the screen is hidden; onResume starts a
		// new one.
		if (t != null) {
			t.cancel();
		}
		if (intentAds != null) {
			stopService(intentAds);
		}
	}

	/** The header colours of the selected event's theme; a theme without them keeps the defaults. */
	private void setHeaderTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			JSONObject jsonObj = new JSONObject("" + obj.getExpoTheme(mStore.get("selected_expo_id", "")));
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(jsonObj.getString("list_bg_color"))));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(jsonObj.getString("list_txt_color"))));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event's banner ads, rolled on from the index the last screen left, the first move after
	 * 10 s and then every Globals.adsRollTime; each ad shown counts an impression.
	 */
	private void showBannerAds(String eventId) {
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
		final ArrayList<Map<String, String>> alist = new ModelAds(mContext).getBannerAds(eventId);
		// Without ads the whole strip is hidden and no timer starts.
		if (alist.size() == 0) {
			ll_Ads.setVisibility(View.GONE);
			return;
		}
		ll_Ads.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new AdsAdapter(this, alist));
		// The stored index may be larger than this event's ad count; setCurrentItem clamps it for
		// display, and the runnable wraps it to 0 on its first run.
		position = mStore.get("ads_banner_lastindex", 0);
		mViewPager.setCurrentItem(position, true);

		// The handler is created on the main thread, so the timer thread posts the view changes to
		// the one thread where views may be touched.
		final Handler handler = new Handler();
		final Runnable update = new Runnable() {
			@Override
			public void run() {
				// With 3 ads and a stored index of 1, the runs show ads 1 and 2, then wrap to 0
				// without animation, and then carry on from there; each run stores the index it
				// shows before advancing it.
				if (position >= alist.size()) {
					position = 0;
					mViewPager.setCurrentItem(position, false);
				} else {
					mViewPager.setCurrentItem(position, true);
				}
				mStore.set("ads_banner_lastindex", position);
				Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
				position++;
			}
		};
		// stop the previous slideshow before starting a new one
		if (t != null) {
			t.cancel();
		}
		t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(update);
			}
		}, 10000, Globals.adsRollTime);
	}
}
