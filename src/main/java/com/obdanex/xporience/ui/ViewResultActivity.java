/*
 * Shows the server's poll results for one question, which arrives as JSON in the intent extra
 * "jObj". onResume applies the expo theme and calls getPollResult, which picks between the result
 * layout and the no-internet panel before getPollResultFrnServer sends a Volley GET. A response
 * with message 6 goes to setResultUI, which builds one bar row per result and a numbered legend of
 * option texts. The numbering lives in optionIndex, which onPause and onRefresh reset to 0 so each
 * reload starts again at 1.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.TransparentProgressDialog;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewResultActivity extends XPBase implements SwipeRefreshLayout.OnRefreshListener {

	private ImageView imgBack;
	private ImageView imgHome;
	private TextView tvHeader;
	private ImageView imgSearch;
	private TextView tvVoterCount;
	private LinearLayout linResult;
	private RelativeLayout rlNoInternet;
	private RelativeLayout rlMain;
	private TextView tvQue;
	private TextView empty;
	/**
	 * Question JSON from the intent; setResultUI and the request read its "question_id",
	 * "question" and "option" array of objects with "id" and "value".
	 */
	private String jObjStr = "";
	private Context mContext;
	private RelativeLayout rlheader;
	private TransparentProgressDialog td;
	private TextView tvQueOption;
	private LinearLayout linQueOption;
	/**
	 * Running legend number shared across rows; setResultUI only increments it, so it must be
	 * reset before every reload or numbering continues from the last count.
	 */
	private int optionIndex = 0;
	private SwipeRefreshLayout swipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.viewresult);
		mContext = this;
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Poll Result");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// getCurrentFocus returns null when no view has focus, so the catch lets
					// finish still run in that case.
					InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ViewResultActivity.this.getCurrentFocus()
					.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		// Pull To Refresh
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// A pull gesture calls onRefresh on this activity.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
		linResult = (LinearLayout) findViewById(R.id.llresult);
		tvVoterCount = (TextView) findViewById(R.id.tv_votercount);
		tvQue = (TextView) findViewById(R.id.tv_que);
		tvQueOption = (TextView) findViewById(R.id.tv_que_option);
		linQueOption = (LinearLayout) findViewById(R.id.ll_que_option);
		empty = (TextView) findViewById(R.id.txtNoResult);
		empty.setText(getResources().getString(R.string.no_result_available));
		td = new TransparentProgressDialog(this, R.drawable.pp);

		rlNoInternet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the no-internet panel hides it, shows the spinner and retries after 1000
				// ms; getPollResult dismisses the spinner on both of its branches.
				Log.i("@@@@@@@", "rl_no_internet clicked");
				try {
					rlNoInternet.setVisibility(View.GONE);
					td.show();
					Handler mHandler = new Handler();
					Runnable mTask = new Runnable() {
						public void run() {
							getPollResult();
						}
					};
					mHandler.postDelayed(mTask, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			setTheme();
			// Read here rather than in onCreate, so every return to the screen refetches; missing
			// extras throw and getPollResult is skipped.
			jObjStr = getIntent().getExtras().getString("jObj");
			getPollResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colors the header from the stored theme of the selected expo; a bad color string makes
	 * Color.parseColor throw IllegalArgumentException, which is caught and leaves the layout
	 * colors.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			// With no stored theme this becomes the text "null", which the JSONObject constructor
			// rejects with a JSONException that is caught below.
			String str = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Alex===" + str);
			JSONObject jsonObj = new JSONObject(str);
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen resets numbering so the fetch in onResume labels options from 1.
		optionIndex = 0;
	}

	private void getPollResult() {
		try {
			// Online shows the main layout and fetches; offline shows only the retry panel.
			if (Utils.checkeInternetConnection(mContext)) {
				rlMain.setVisibility(View.VISIBLE);
				rlNoInternet.setVisibility(View.GONE);
				td.dismiss();
				empty.setVisibility(View.GONE);
				getPollResultFrnServer();
			} else {
				td.dismiss();
				empty.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getPollResultFrnServer() {
		td.show();
		String queId = "";
		try {
			// If the key is missing, queId stays empty and the request is still sent with an empty
			// question_id.
			queId = new JSONObject(jObjStr).getString("question_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final String url = Globals.SERVER_URL + "/api/user.php?operation=orgGetPollResult"
				+ "&user_id=" + mStore.get("end_user_id", "") +
				"&question_id=" + queId
				+ "&event_id=" + mStore.get("selected_expo_id", "");
		Log.i("url-getPollResultFrnServer ->  ", "getPollResultFrnServer-->>" + url);
		// clear the cache before request
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp-getPollResultFrnServer ->  ", "getPollResultFrnServer-->>"
								+ response);
						// remove the cache from memory
						AppController.getInstance()
						.getRequestQueue()
						.getCache()
						.remove(url);
						try {
							td.dismiss();
							// Only 6 renders results; 2 and 11 just dismiss the spinner and leave
							// the current view; any other code shows a toast and closes the
							// screen.
							int message = response.getInt("message");
							if (message == 6) {
								setResultUI(response);
							} else if (message == 2) {
								td.dismiss();
							} else if (message == 11) {
								td.dismiss();
							} else {
								td.dismiss();
								Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						td.dismiss();
						// remove the cache from memory
						AppController.getInstance()
						.getRequestQueue().getCache().remove(url);
						Log.d("onErrorResponse", "" + error);
					}
				});
		// Adding request to request queue
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq,
				"getPollResultFrnServer");
	}

	protected void setResultUI(JSONObject response) {
		try {
			// Clearing both containers first makes a refresh replace rows instead of appending to
			// them.
			linResult.removeAllViews();
			linQueOption.removeAllViews();
			JSONObject jObject = new JSONObject(jObjStr);
			JSONArray optionJArray = jObject.getJSONArray("option");
			JSONArray jArray = response.getJSONArray("data");
			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					LayoutInflater mInflater = LayoutInflater.from(mContext);
					View convertView = mInflater.inflate(R.layout.listitem_result, null);
					TextView tvOption = (TextView) convertView.findViewById(R.id.tvoption);
					ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.ProgressBar01);
					TextView tvLimit = (TextView) convertView.findViewById(R.id.tvlimit);
					JSONObject jObj = jArray.getJSONObject(i);
					// A result row is matched to its option by comparing "option_id" with each
					// option's "id", ignoring case. Each match labels the row and adds a legend
					// line, so results for ids 12 then 15 give rows labeled 1 and 2 and legend
					// lines "1: value" and "2: value". A row with no matching option keeps the
					// label from the layout.
					for (int j = 0; j < optionJArray.length(); j++) {
						JSONObject optionJObj = optionJArray.getJSONObject(j);
						if (jObj.getString("option_id").equalsIgnoreCase(optionJObj.getString("id"))) {
							optionIndex = optionIndex + 1;
							tvOption.setText(optionIndex + "");
							TextView tv = new TextView(mContext);
							tv.setText(optionIndex + ": " + optionJObj.getString("value"));
							linQueOption.addView(tv);
						}
					}
					// A result such as "33.33" is parsed and truncated to 33 for the bar, while
					// the text shows the raw "33.33%".
					pb.setProgress((int) Float.parseFloat(jObj.getString("result")));
					tvLimit.setText(jObj.getString("result") + "%");
					linResult.addView(convertView);
				}
			} else {
				// An empty data array hides both layouts and shows the no-result text; voter count
				// and question are still set below.
				rlNoInternet.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
			String voterCount = response.getString("voter_count");
			Log.i("@@@@@@@@@@@@@", "Total Voter Count: " + voterCount);
			tvVoterCount.setText("Total Polls: " + voterCount);
			tvQue.setText(" " + jObject.getString("question"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		try {
			// Numbering restarts before the refetch so refreshed rows start at 1 again.
			optionIndex = 0;
			getPollResult();
			// Pull To Refresh allow only 5 sec to refresh the data. after 5 sec it stop automatically
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
