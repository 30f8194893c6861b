/*
 * Lets a user type a question about one session and send it to the server as a GET request, then
 * close the screen once the server confirms. The expoId and sessionId come from the intent extras
 * or the saved-state bundle, and they are written back in onSaveInstanceState so they survive
 * recreation. While the screen is in the foreground, a ViewPager rotates banner ads read from the
 * local ads store on a Timer. A sync service is started to refresh the ads, and a broadcast
 * receiver rebuilds the pager when the service reports new ads. The header colors come from the
 * stored theme JSON of the selected expo.
 */
package com.obdanex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QNAActivity extends XPBase {
	Button bSubmit;
	EditText etQuestion;

	/**
	 * Both ids default to empty. When the intent has no extras, only sessionId is reset, so expoId
	 * stays "".
	 */
	String expoId = "", sessionId = "";

	private RelativeLayout rlheader;
	private ImageView imgHome, imgBack, imgSearch;
	private TextView tvHeader;
	Context mContext;

	private ModelSession dbSeesion;

	ViewPager mViewPager;

	Handler handler;

	Runnable runnable;

	ModelAds dbAds;

	/**
	 * Index of the next banner to show. It is shared by showBannerAds and its Update runnable, and
	 * it is saved to local storage on each tick.
	 */
	int position = 0;

	ImageView imgplay;

	Timer adsTimer;

	/**
	 * This pattern uses a 12-hour clock with an AM/PM marker, for example "2017-03-05 02:30 PM".
	 * Locale.US makes the marker parse as AM/PM whatever the device language is.
	 */
	SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd hh:mm a",
			Locale.US);

	/**
	 * Holds the session start last built by dateValidation, in mFmt's format. It keeps its
	 * previous value, initially "", when the session has no date.
	 */
	private String startdt = "";

	Intent intentAds;

	/**
	 * Registered in onResume and unregistered in onPause, so banners are rebuilt only while the
	 * screen is in the foreground. It reacts only when the "updateAds" extra equals "updateAds".
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
			if (action.equals("updateAds")) {
				showBannerAds();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(this);
		// The theme is applied before setContentView so that the inflated layout picks up the
		// style.
		setTheme(R.style.hotel);
		setContentView(R.layout.qna_activity);
		mContext = this;

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Ask Question");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE
		);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Hides the keyboard before leaving. The catch absorbs any failure here, such as
                // when no view has focus.
                try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}catch(Exception e){
					e.printStackTrace();
				}
                finish();
			}
		});

		dbSeesion = new ModelSession(mContext);

		// On first launch the ids come from the intent extras. After recreation they come from the
		// bundle written in onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				sessionId = "";
			} else {
				expoId = extras.getString("expoId");
				sessionId = extras.getString("sessionId");
			}
		} else {
			sessionId = savedInstanceState.getString("sessionId");
			expoId = savedInstanceState.getString("expoId");
		}

		etQuestion = (EditText) findViewById(R.id.etquestion);

		bSubmit = (Button) findViewById(R.id.butSubmit);

		bSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isnet1 = Utils.checkeInternetConnection(mContext);
				if (isnet1) {
					// A question that is empty or only whitespace gives a toast and sends no
					// request.
					if (etQuestion.getText().toString().trim().length() == 0) {
						justToast("Please enter your question");
					} else {
						String que = etQuestion.getText().toString().trim();

						// The trimmed question goes into the request URL's query string, so it is
						// escaped here before askQue appends it.
						String str = que.replace(" ", "%20");
						str = Utils.urlencode(str);
						askQue(str, expoId, sessionId);
					}
				} else {
					justToast(getResources().getString(R.string.no_internet));
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("expoId", expoId);
		outState.putString("sessionId", sessionId);
	}

	/**
	 * Returns true only when the current time is at or after the session start. The start is built
	 * from the session's "date" and "start" fields, for example "2017-03-05" plus "02:30 PM". A
	 * missing field or an unparsable value ends in a catch and returns false.
	 */
	protected boolean dateValidation() {
		boolean isValidate = false;
		Map<String, String> sessionList = new HashMap<String, String>();
		sessionList = dbSeesion.getSessionFrmSessionId(expoId, sessionId);

		SimpleDateFormat outputDate = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm a", Locale.US);

		try {
			Log.i("====>",
					"sessionList.get(start)"
							+ sessionList.get("start"));

			if (sessionList.get("date").length() > 0) {
				Date dt1 = outputDate
						.parse(sessionList.get("date")
								+ " "
								+ sessionList.get("start"));

				startdt = outputDate.format(dt1);
				Log.i("************** ", "start11==>>" + startdt);

			}

			Log.i("-222->>", "session=session=>" + mFmt.parse(startdt));

			SimpleDateFormat cutDate = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm a", Locale.US);
			Date date = new Date();

			cutDate.format(date);

			Log.i("&&&&&&&&&&&&& ", "current date :" + date);

			// The start parses to whole minutes, so from the start minute onward the current time
			// compares equal or after, and the result is true.
			if (date.equals(mFmt.parse(startdt))
					|| date.after(mFmt.parse(startdt))) {
				isValidate = true;
			} else if (date.before(mFmt.parse(startdt))) {
				isValidate = false;
			} else {
				isValidate = false;
			}
		} catch (ParseException pe) {
			pe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isValidate;
	}

	/**
	 * The msg argument must already be URL-escaped, because it is concatenated directly into the
	 * query. A progress dialog is shown here, and both the success and error listeners hide it.
	 */
	private void askQue(final String msg, final String expoId,
			final String sessionId) {
		showProgressDialog("Please wait...");
		String url = Globals.SERVER_URL + "/event2017/XPAPI/user.php"
				+ "?operation=AskSessionQuestion"
				+ "&user_id="
				+ mStore.get("end_user_id", "")
				+ "&question="
				+ msg
				+ "&event_id=" + expoId + "&session_id=" + sessionId;

		Log.i("url enquery", "load-->" + url);

		// Clear Volley cache
		Utils.clearVollyCache();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgressDialog();
						Log.i("resp--enquiry about>  ", "load-->" + response);
						int messageCode = 0, statusCode = 0;
						try {
							statusCode = response.getInt("status");
							messageCode = response.getInt("message");
							// Only status 1 with message 6 counts as success. A response lacking
							// either key throws inside the try and ends with the failure toast.
							if (statusCode == 1 && messageCode == 6) {

								try {
									etQuestion.setText("");
									Toast.makeText(mContext,
											"Question submitted successfully",
											Toast.LENGTH_LONG).show();

									// The screen closes only on success, so after any failure the
									// typed question stays in the field for a retry.
									finish();

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} else if (messageCode == 2) {
								Toast.makeText(mContext,
										"Question failed to submit",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext,
										"Question failed to submit",
										Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext,
									"Question failed to submit",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Log.d("onErrorResponse", "load-->" + error);
						// Transport failures and timeouts are handed to Utils.handleError rather
						// than shown with the toasts above.
						Utils.handleError(mContext, error, 0);
					}
				});

		// Each attempt waits up to Globals.timeOutLimit milliseconds, using Volley's default retry
		// count and backoff multiplier.
		RetryPolicy policy = new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonObjReq.setRetryPolicy(policy);
		// Adding request to request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, which keeps registration
		// paired with visibility.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			setTheme();
			// Runs on every resume and restarts the banner timer.
			showBannerAds();
			boolean isnet = NetworkUtils.isConnectingToInternet(this);

			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				// The intent is kept in a field so that onPause can stop the same service it
				// started.
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the theme JSON for "selected_expo_id", which must contain "list_bg_color" and
	 * "list_txt_color". If the stored theme is null, the concatenation yields the text "null",
	 * which is not a JSON object, so parsing throws JSONException. In that case, as with a missing
	 * key, the header keeps its layout colors.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());

			ModelExpoTheme dbExpoTheme = new ModelExpoTheme(mContext);

			String HotelTheme = null;
			HotelTheme = ""
					+ dbExpoTheme
							.getExpoTheme(mStore.get("selected_expo_id", ""));

			Log.d(EventListFragment.class.getSimpleName(), "Asha==="
					+ HotelTheme);

			JSONObject mHotelMainTheme = new JSONObject(HotelTheme);

			String HotelListBgColor = "" + mHotelMainTheme.getString("list_bg_color");
			String HotelListTextColor = "" + mHotelMainTheme.getString("list_txt_color");

			// Color.parseColor throws IllegalArgumentException on a bad color string. That
			// exception is caught below, so onResume still shows the banners.
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
					Color.parseColor(HotelListBgColor)));

			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
					Color.parseColor(HotelListTextColor)));

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException j) {
			j.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		try {
			Log.i("------>>","TabActivity onpause()");
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			// intentAds is null only if onResume found no connection on every visit so far. In
			// that case no service was started and there is nothing to stop.
			if (intentAds != null){
				stopService(intentAds);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the pager from the ads stored for expoId and resumes at the saved index, or 0 if
	 * none is saved. The Handler binds to the calling thread, which is onResume or the receiver.
	 * Timer tasks run on the Timer's own thread, so each tick posts Update to that Handler instead
	 * of touching the ViewPager directly.
	 */
	private void showBannerAds() {

		dbAds = new ModelAds(mContext);
		ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoId);

		AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mCustomPagerAdapter);

		// resume the banner rotation where it last stopped
		position = mStore.get("ads_banner_lastindex", 0);
		mViewPager.setCurrentItem(position, true);

		final Handler handler = new Handler();
		final ArrayList<Map<String, String>> alistTmp = alist;
		// With 3 ads and position 2, a tick shows index 2, saves 2, records its impression and
		// moves position to 3. The next tick resets to 0, shows it without animation, saves 0 and
		// moves position to 1.
		final Runnable Update = new Runnable() {
			@Override
			public void run() {

				Log.i("mViewPager.getCurrentItem()  "
						+ mViewPager.getCurrentItem(), "alist.size()"
						+ (alistTmp.size() - 1));
				try {
					// Once position passes the last index it resets to 0 and jumps there with no
					// animation. With no ads every tick resets to 0 and get(0) throws inside the
					// try.
					if (position >= alistTmp.size()) {

						position = 0;

						mViewPager.setCurrentItem(position, false);

					} else {
						Log.i("slid show", "start");

						mViewPager.setCurrentItem(position, true);
					}

					// The index is saved before the increment, so a rebuild resumes on the banner
					// currently displayed.
					mStore.set("ads_banner_lastindex", position);

					Utils.updateImpressionDB(
							mContext,
							alistTmp.get(position).get(
									"ads_banner_id"), false);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The increment sits outside the try, so the rotation advances even when the
				// impression update throws.
				position++;
			}
		};

		// stop the previous slideshow before starting a new one
		if (adsTimer != null) {
			adsTimer.cancel();
		}
		adsTimer = new Timer();
		// The first slide happens 10 seconds after scheduling, then once every Globals.adsRollTime
		// milliseconds.
		adsTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);
			}
		}, 10000L, Globals.adsRollTime);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop calls are paired across onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

		// Stops the rotation while the screen is hidden. The reset of position is overwritten on
		// the next resume, when showBannerAds reloads the saved index.
		position = 0;
		if (adsTimer != null) {
			adsTimer.cancel();
		}
	}

}
