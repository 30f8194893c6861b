/*
 * Runs one vote on a session's live poll. onCreate reads expoId and sessionId from the extras and
 * calls getPoll. getPoll fetches the open question with a GET to getSessionPoll and, through
 * showPanel, shows exactly one of three panels: the question, the no-poll text or the retry panel.
 * showQuestion builds one radio button per option and keeps the question JSON. The submit button
 * sends the checked option's id with submitPollAnswer; on success it starts ViewResultActivity
 * with the same question JSON and closes this screen. Header colours come from the event's stored
 * theme each time the screen resumes.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live poll of a session: the session's open question with its options from the server, one vote,
 * then the results (ViewResultActivity). Opened from the session details and from a poll push,
 * both with the extras "sessionId" and "expoId" ("from" tells which; both behave alike).
 */
public class XPLivePollingActivity extends XPBase {

	private Context mContext;
	private RelativeLayout rlheader, rlNoInternet;
	private ImageView imgHome, imgBack, imgSearch;
	private TextView tvHeader, tvQuestion, tvNoPoll;
	private LinearLayout llPoll;
	private RadioGroup rgOptions;
	private Button bSubmit;

	/**
	 * Both are read from the extras in onCreate and used in the getSessionPoll URL; expoId also
	 * selects the theme.
	 */
	private String expoId = "", sessionId = "";
	/** The question shown, as the server sent it: {question_id, question, option[{id, value}]}. */
	private JSONObject question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.hotel);
		setContentView(R.layout.session_live_polling);
		mContext = this;

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		imgSearch.setVisibility(View.GONE);
		imgHome.setVisibility(View.GONE);
		imgBack.setVisibility(View.VISIBLE);
		tvHeader.setText(getResources().getString(R.string.session_poll_title));
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() can return null when no view has focus. The resulting
					// exception is caught and only logged, so finish() still runs.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		llPoll = (LinearLayout) findViewById(R.id.ll_poll);
		tvQuestion = (TextView) findViewById(R.id.tv_poll_question);
		rgOptions = (RadioGroup) findViewById(R.id.rg_poll_options);
		bSubmit = (Button) findViewById(R.id.but_poll_submit);
		tvNoPoll = (TextView) findViewById(R.id.txtNoPoll);
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);

		Bundle extras = getIntent().getExtras();
		expoId = extras.getString("expoId");
		sessionId = extras.getString("sessionId");

		// The retry panel is itself the retry button: a tap simply runs the fetch again.
		rlNoInternet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPoll();
			}
		});

		bSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checkedId = rgOptions.getCheckedRadioButtonId();
				if (checkedId == -1) {
					justToast(getResources().getString(R.string.session_poll_choose));
				} else if (!NetworkUtils.isConnectingToInternet(mContext)) {
					justToast(getResources().getString(R.string.no_internet));
				} else {
					// The checked button's tag holds the option id that showQuestion set.
					submitAnswer((String) rgOptions.findViewById(checkedId).getTag());
				}
			}
		});

		getPoll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is the class's own no-argument setTheme, not the style setter called in onCreate.
		setTheme();
	}

	/** Header colours from the poll's event theme, as on the other session screens. */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			// Several failures are logged and leave the header in its layout colours: theme text
			// that is not JSON, a missing key, or a colour string that Color.parseColor rejects
			// with IllegalArgumentException.
			JSONObject jsonObj = new JSONObject("" + obj.getExpoTheme(expoId));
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
		}
	}

	/** Shows one of the poll, the no-poll text and the retry panel. */
	private void showPanel(View panel) {
		// Passing null hides all three panels, as getPoll does while the request is running.
		llPoll.setVisibility(panel == llPoll ? View.VISIBLE : View.GONE);
		tvNoPoll.setVisibility(panel == tvNoPoll ? View.VISIBLE : View.GONE);
		rlNoInternet.setVisibility(panel == rlNoInternet ? View.VISIBLE : View.GONE);
	}

	/** Asks the server for the session's open question (getSessionPoll). */
	private void getPoll() {
		// When offline, no request is made and the retry panel is shown.
		if (!NetworkUtils.isConnectingToInternet(mContext)) {
			showPanel(rlNoInternet);
			return;
		}
		showPanel(null);
		showProgressDialog("Please wait...");
		String url = Globals.SERVER_URL + "/api/user.php?operation=getSessionPoll"
				+ "&event_id=" + expoId
				+ "&session_id=" + sessionId
				+ "&user_id=" + mStore.get("end_user_id", "");
		Log.i("url getSessionPoll", "load-->" + url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgressDialog();
						Log.i("resp getSessionPoll", "load-->" + response);
						try {
							JSONArray data = response.optJSONArray("data");
							// Success needs status 1, message 6 and a non-empty data array. Only
							// the first question in data is shown.
							if (response.getInt("status") == 1 && response.getInt("message") == 6
									&& data != null && data.length() > 0) {
								showQuestion(data.getJSONObject(0));
							} else {
								showPanel(tvNoPoll);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A question that lacks its option list or texts also ends here,
							// because showQuestion throws before it switches panels.
							showPanel(tvNoPoll);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Log.d("onErrorResponse", "load-->" + error);
						Utils.handleError(mContext, error, 0);
						// A failed request leaves the retry panel showing after Utils.handleError
						// has reported the error.
						showPanel(rlNoInternet);
					}
				});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq, "getSessionPoll");
	}

	/** The question and one radio button per option; the option id is the button's tag. */
	private void showQuestion(JSONObject q) throws JSONException {
		// The option array is read first, so a question without one throws before the old options
		// or question text are touched.
		JSONArray options = q.getJSONArray("option");
		tvQuestion.setText(q.getString("question"));
		// Removing the old buttons keeps a repeated load from adding duplicate options.
		rgOptions.removeAllViews();
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = options.getJSONObject(i);
			RadioButton rb = new RadioButton(mContext);
			// Generated ids let the RadioGroup track which button is checked, and let the submit
			// handler find that button again by its id.
			rb.setId(View.generateViewId());
			rb.setText(option.getString("value"));
			rb.setTag(option.getString("id"));
			rgOptions.addView(rb);
		}
		// Stored only after every button exists, so submitAnswer sends the question_id of the
		// question on screen.
		question = q;
		showPanel(llPoll);
	}

	/** Sends the vote (submitPollAnswer); on success the results replace this screen. */
	private void submitAnswer(String optionId) {
		showProgressDialog("Please wait...");
		String url = Globals.SERVER_URL + "/api/user.php?operation=submitPollAnswer"
				+ "&question_id=" + question.optString("question_id")
				+ "&option_id=" + optionId
				+ "&user_id=" + mStore.get("end_user_id", "");
		Log.i("url submitPollAnswer", "load-->" + url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgressDialog();
						Log.i("resp submitPollAnswer", "load-->" + response);
						// optInt gives 0 for a missing field, so a malformed answer counts as a
						// failed vote instead of throwing.
						if (response.optInt("status") == 1 && response.optInt("message") == 6) {
							Intent intent = new Intent(mContext, ViewResultActivity.class);
							// The results screen gets the question as JSON text under jObj.
							// Because this screen finishes, pressing back on the results does not
							// return to the vote.
							intent.putExtra("jObj", question.toString());
							startActivity(intent);
							finish();
						} else {
							// The question stays on screen, so the user can submit again.
							justToast(getResources().getString(R.string.session_poll_vote_failed));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Log.d("onErrorResponse", "load-->" + error);
						Utils.handleError(mContext, error, 0);
					}
				});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq, "submitPollAnswer");
	}
}
