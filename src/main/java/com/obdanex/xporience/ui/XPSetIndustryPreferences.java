/*
 * Shows a checkbox list of industries fetched from the server, topped by a synthetic "Select all"
 * row, and sends the chosen industry ids back to the server. Each onResume runs callIndustry,
 * which checks connectivity and then calls initIndustry. initIndustry either parses a cached
 * response or asks XLogic for fresh data, and parseIndustry then rebuilds mIndustries and a new
 * ImageAdapter. The adapter and the submit handler share listPref (saved and toggled ids),
 * industrylistSateManage (ids chosen on this screen), isSelectAll, firstTime and jCount. Submit
 * merges the two id lists, records whether every industry was chosen, and calls
 * setIndustryPreferences, which closes the screen on success.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.AnimeListner;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XPSetIndustryPreferences extends XPBase implements View.OnClickListener {

	private ListView listview;
	private ImageAdapter adapter;
	/**
	 * List rows. Index 0 is the "Select all"/"Deselect all" toggle, which has no expo_industry_id.
	 * Later rows each hold an expo_industry_id and an expo_industry_name from the server.
	 */
	private ArrayList<Map<String, String>> mIndustries = new ArrayList<Map<String, String>>();
	/**
	 * Ids ticked on this screen. Every add is guarded by contains(), so an id appears at most
	 * once. On submit it also absorbs listPref and becomes the payload.
	 */
	public ArrayList<String> industrylistSateManage = new ArrayList<String>();
	/**
	 * Reallocated by the ImageAdapter constructor with one slot per row, including the toggle row.
	 */
	private boolean[] thumbnailsselection;
	private Button btnSubmit, btnCancel;
	private ImageView headerLogo;
	private Context mContext;
	private RelativeLayout rlMain, rlNoInternet;
	private ProgressBar progressBar;
	/**
	 * Ids from the server's "preferences" array plus ids ticked since. Whenever it is non-empty,
	 * it alone decides which row checkboxes getView shows as checked.
	 */
	private ArrayList<String> listPref = new ArrayList<String>();
	/**
	 * Overlay looked up by android.R.id.tabcontent; tapping it fades it out through hideMenu.
	 */
	private FrameLayout flOverlay;
	/**
	 * Whether the toggle row is drawn checked with the label "Deselect all". It is set by the
	 * first-visit auto-select or by ticking row 0, and cleared by any untick.
	 */
	private boolean isSelectAll = false;
	/**
	 * True when the server returned no saved preferences. getView uses it once to preselect every
	 * industry.
	 */
	private boolean firstTime = false;
	private ContactModel mContactModel;
	private SimpleFacebook mSimpleFacebook;
	/**
	 * Total industry count reported by the server. On submit it is compared with the number of
	 * selected ids.
	 */
	private int jCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_industry_pref);

		mContext = this;
		listview = ((ListView) findViewById(R.id.listView1));
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		flOverlay = (FrameLayout) findViewById(android.R.id.tabcontent);
		flOverlay.setOnClickListener(this);
		rlNoInternet.setOnClickListener(this);

		if (mStore.get("end_user_type", "1").equals("1")) {

		}

		mContactModel = new ContactModel(getApplicationContext());
		mSimpleFacebook = SimpleFacebook.getInstance(XPSetIndustryPreferences.this);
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen refetches the list and rebuilds the
		// adapter.
		callIndustry();
	}

	private void callIndustry() {
		try {
			// Shows either the main layout or the no-internet panel. Tapping that panel retries
			// after one second (see onClick).
			if (NetworkUtils.isConnectingToInternet(XPSetIndustryPreferences.this)) {
				rlMain.setVisibility(View.VISIBLE);
				rlNoInternet.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				initIndustry();
			} else {
				progressBar.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initIndustry() {
		showProgressDialog("Please wait...   ");
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getIndustry");
		params.put("end_user_id", "" + mStore.get("end_user_id", ""));
		// The security key is the MD5 of a fixed prefix joined with the device id;
		// setIndustryPreferences builds the same value.
		params.put("securityKey", "" + CryptUtils.md5("SECURITY_KEY_PLACEHOLDER" + DeviceUtils.getDeviceId(XPSetIndustryPreferences.this)));
		// This URL only serves as the Volley cache key for the lookup below; the live request goes
		// through XLogic with the same params.
		String mUrl = Globals.SERVER_URL + "/app/api/user.php?" + GetRequest.urlEncodeUTF8(params);
		Log.i("!!!!!!!!!!!!!", "industry preferences url requested");
		// Cached data is only used when there is no connection
		JSONObject obj = getCachedJsonObject(mUrl);
		// Cached JSON is used only when there is a cached entry and no connection. Because
		// callIndustry only gets here after a successful connectivity check, this path runs only
		// if the connection drops in between.
		if (obj != null && NetworkUtils.isConnectingToInternet(XPSetIndustryPreferences.this) == false) {
			Log.i("-->>>", "finish progress industry3");
			hideProgressDialog();
			parseIndustry(obj);
		} else {
			// Live fetch. A response hides the dialog and is parsed. An error is reported through
			// Utils.handleError and the activity closes.
			XLogic.getCountry(new ResponseListener() {
				@Override
				public void onResponse(JSONObject json) {
					super.onResponse(json);
					Log.i("respo -->>>", "finish  industry resp" + json);
					XPSetIndustryPreferences.this.hideProgressDialog();
					XPSetIndustryPreferences.this.parseIndustry(json);
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
					Utils.handleError(XPSetIndustryPreferences.this, e, 0);
					XPSetIndustryPreferences.this.hideProgressDialog();
					XPSetIndustryPreferences.this.finish();
				}

			}, params);
		}
	}

	private void parseIndustry(JSONObject obj) {
		try {
			// Status 1 with message 6 is the only case that fills the list. Status 0 with message
			// 1, or any message other than 1 or 2, shows a toast and closes. Status 0 with message
			// 2 does nothing, and any other status is ignored.
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {

					jCount = obj.getInt("count");
					Log.i("@@@@@@@@@@@@@@@@@", "total industry count====>" + jCount);
					JSONArray jArray = obj.getJSONArray("preferences");
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							// Duplicates are skipped. listPref is never cleared here, so ids
							// persist across reloads without repeating.
							if (!listPref.contains(jArray.get(i).toString()))
								listPref.add(jArray.get(i).toString());
						}
					}

					// No saved preferences yet: everything gets preselected
					if (jArray.length() == 0)
						firstTime = true;
					else
						firstTime = false;

					// "data" holds the industry objects that become rows 1 onwards.
					JSONArray mArr = obj.getJSONArray("data");

					// Clearing first stops repeated onResume calls from appending duplicate rows.
					mIndustries.clear();
					// First row is the "Select all" toggle
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("expo_industry_name", "Select all");
					mIndustries.add(map1);
					for (int i = 0; i < mArr.length(); i++) {
						JSONObject jobj = mArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();

						map.put("expo_industry_id", jobj.getString("expo_industry_id"));
						map.put("expo_industry_name", jobj.getString("expo_industry_name"));
						mIndustries.add(map);
					}
					// A new adapter is built on each parse, and its constructor resizes
					// thumbnailsselection. For example, 5 industries give 6 rows and a boolean
					// array of 6.
					adapter = new ImageAdapter(mContext, mIndustries);
					adapter.notifyDataSetChanged();
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			} else if (obj.getInt("status") == 0) {
				if (obj.getInt("message") == 1) {

					justToast(getResources().getString(R.string.something_wrong));
					finish();
				} else if (obj.getInt("message") == 2) {

				} else {

					justToast(getResources().getString(R.string.something_wrong));
					finish();
				}
			}
		} catch (JSONException e) {
			// On malformed JSON only the dialog is hidden; the list keeps whatever adapter it had.
			e.printStackTrace();

			hideProgressDialog();
		}
	}

	/**
	 * Returns the parsed body of the Volley cache entry for url. It returns null when there is no
	 * entry or the bytes are not valid UTF-8 JSON, and it also invalidates the key when there is
	 * no entry.
	 */
	private JSONObject getCachedJsonObject(String url) {

		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		String data;
		Cache.Entry entry = cache.get(url);
		if (entry != null) {
			try {
				data = new String(entry.data, "UTF-8");
				return new JSONObject(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else
			invalidateVollyCache(url);
		return null;
	}

	private void invalidateVollyCache(String mUrl) {
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		// With fullExpire set to true, Volley treats the entry as fully expired rather than only
		// due for refresh.
		cache.invalidate(mUrl, true);
	}

	/**
	 * Sends the chosen ids. Message 6 closes the screen, message 2 shows a toast, and message 5
	 * does nothing. A network error is reported but the screen stays open so the user can retry.
	 */
	public void setIndustryPreferences(final Context mContext, String endUserId, String industryId, final LocalStorage mStore) {
		showProgressDialog("Please wait...   ");

		final Map<String, String> params = new HashMap<String, String>();
		params.put("end_user_id", "" + endUserId);
		params.put("securityKey", "" + CryptUtils.md5("SECURITY_KEY_PLACEHOLDER" + DeviceUtils.getDeviceId(mContext)));
		params.put("industry_id", "" + industryId);
		XLogic.setIndustryPref(new ResponseListener() {
			@Override
			public void onResponse(JSONObject obj) {
				super.onResponse(obj);
				try {
					XPSetIndustryPreferences.this.hideProgressDialog();
					Log.i("setIndustryPref=====>", "==>setIndustryPref response====>" + obj.toString());
					if (obj.getInt("message") == 6) {

						Log.i("setIndustryPreferences success=====>", "==>setIndustryPreferences in sucess====>");
						XPSetIndustryPreferences.this.finish();
					} else if (obj.getInt("message") == 5) {

					} else if (obj.getInt("message") == 2) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
				Utils.handleError(mContext, e, 0);
				XPSetIndustryPreferences.this.hideProgressDialog();
			}
		}, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Submitting needs at least one id in either list; otherwise the select_industry toast
			// is shown.
			if (industrylistSateManage.size() > 0 || listPref.size() > 0) {

				// Merges the saved ids into the session list without duplicates, so preferences
				// loaded from the server and left untouched are still sent.
				for (int i = 0; i < listPref.size(); i++) {
					if (!industrylistSateManage.contains(listPref.get(i)))
						industrylistSateManage.add(listPref.get(i));
				}

				Log.i("===========>>>>> ", "total industry preference count========> " + industrylistSateManage.size());
				// hint_preferences records whether the selection is partial. For example, jCount
				// 10 with 7 ids stores true, and 10 ids store false. The else-if always holds when
				// reached.
				if (jCount != industrylistSateManage.size()) {
					Log.i("===========>>>>> ", "total industry count not equal to preference count========> ");
					mStore.set("hint_preferences", true);
				} else if (jCount == industrylistSateManage.size()) {
					Log.i("===========>>>>> ", "total industry count equal to preference count========> ");
					mStore.set("hint_preferences", false);
				}
				String industryIds = Utils.getArrayromlist(industrylistSateManage);
				Log.i("===========>>>>> ", "sb_arrId in industry set preference========> " + industryIds);
				// Connectivity is checked again right before sending; offline, only a toast is
				// shown and the merged selection stays in memory.
				if (NetworkUtils.isConnectingToInternet(XPSetIndustryPreferences.this))
					setIndustryPreferences(mContext, mStore.get("end_user_id", ""), industryIds, mStore);
				else {
					justToast("Internet Connection Not Available");
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.select_industry), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		// Retry: hides the panel, shows the spinner, and reruns callIndustry after 1000 ms on a
		// Handler bound to this thread.
		case R.id.rl_no_internet:
			Log.i("@@@@@@@", "rl_no_internet clicked");
			try {
				rlNoInternet.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				Handler mHandler = new Handler();
				Runnable mTask = new Runnable() {
					@Override
					public void run() {
						callIndustry();
					}
				};
				mHandler.postDelayed(mTask, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case android.R.id.tabcontent:
			hideMenu();
			break;
		default:
			break;

		}

	}

	/**
	 * Binds rows to checkboxes and edits the activity's shared selection lists when a box is
	 * tapped. It holds the same list object as the activity's mIndustries, so relabelling row 0
	 * changes both.
	 */
	public class ImageAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> mIndustries;
		private Context mContext;
		private LayoutInflater mInflater;

		public ImageAdapter(Context context, ArrayList<Map<String, String>> mArrIndustryList) {

			mContext = context;
			mIndustries = mArrIndustryList;
			thumbnailsselection = new boolean[this.mIndustries.size()];
		}

		@Override
		public int getCount() {

			return mIndustries.size();
		}

		@Override
		public Object getItem(int position) {

			return mIndustries.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Every caller passes the same list, so this mainly serves to trigger a redraw after a
		 * selection change.
		 */
		public void updateAdapter(ArrayList<Map<String, String>> arrylst) {

			mIndustries = arrylst;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Row views are inflated once and cached in the view's tag, so recycled rows skip the
			// findViewById calls.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_industry_pref, null);

				holder.textview = (TextView) convertView.findViewById(R.id.textView1);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// When saved or toggled ids exist, a row is checked exactly when its id is in
			// listPref. Row 0 has no id, so it starts unchecked here and is corrected below.
			if (listPref.size() > 0) {
				if (listPref.contains(mIndustries.get(position).get("expo_industry_id")))
					holder.checkbox.setChecked(true);
				else
					holder.checkbox.setChecked(false);
			} else {
				// First visit with nothing saved: relabels row 0, sets isSelectAll and adds every
				// industry id to both lists. Clearing firstTime means this runs once, and
				// afterwards listPref is non-empty so the branch above applies.
				if (firstTime && listPref.isEmpty()) {
					// First visit: select every industry once
					mIndustries.get(0).put("expo_industry_name", "Deselect all");
					holder.checkbox.setChecked(true);
					isSelectAll = true;

					for (int i = 1; i < mIndustries.size(); i++) {
						if (industrylistSateManage.contains(mIndustries.get(i).get("expo_industry_id"))) {
							Log.i("", "exist 11 " + mIndustries.get(i).get("expo_industry_id"));
						} else {
							industrylistSateManage.add(mIndustries.get(i).get("expo_industry_id"));
							Log.i("", "added 11 " + mIndustries.get(i).get("expo_industry_id"));
						}

						if (listPref.contains(mIndustries.get(i).get("expo_industry_id"))) {
							Log.i("", "exist in listPref 11 " + mIndustries.get(i).get("expo_industry_id"));
						} else {
							listPref.add(mIndustries.get(i).get("expo_industry_id"));
							Log.i("", "added in listPref 11" + mIndustries.get(i).get("expo_industry_id"));
						}
					}

					firstTime = false;
				} else {
					// No ids and not the first visit: row 0 reads "Select all" and the current box
					// is unchecked.
					mIndustries.get(0).put("expo_industry_name", "Select all");
					holder.checkbox.setChecked(false);
				}
			}

			// The toggle row always follows isSelectAll, overriding the state set above.
			if (isSelectAll && position == 0) {
				mIndustries.get(0).put("expo_industry_name", "Deselect all");
				holder.checkbox.setChecked(true);
			} else if (!isSelectAll && position == 0) {
				mIndustries.get(0).put("expo_industry_name", "Select all");
				holder.checkbox.setChecked(false);
			}

			Log.i("!!!!!!!!!!", "Constants.delegateslistSateManage.size() " + industrylistSateManage.size());
			Log.i("!!!!!!!!!!", "mIndustries.size() " + (mIndustries.size() - 1));
			// When the session list holds one id per real row, row 0 is relabelled "Deselect all"
			// and the box being drawn is checked, whichever row it belongs to. For example, 9 rows
			// and 8 ids meet this test.
			if (industrylistSateManage.size() == (mIndustries.size() - 1)) {
				mIndustries.get(0).put("expo_industry_name", "Deselect all");
				holder.checkbox.setChecked(true);
			}

			// The listener is reset on each bind and captures this position, so a recycled view
			// acts on the row it currently shows. isChecked() reports the state after the tap.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						Log.i("!!!!!!!!!!", "Constants.delegateslistSateManage.size() " + industrylistSateManage.size());
						Log.i("!!!!!!!!!!", "mIndustries.size() " + mIndustries.size());

						int selectedCount = industrylistSateManage.size();
						// A tick on row 0 acts according to its label. If the label is not yet
						// "Deselect all", every id is added to both lists; otherwise both lists
						// are emptied.
						if (position == 0) {
							if (!mIndustries.get(0).get("expo_industry_name").equalsIgnoreCase("Deselect all")) {

								isSelectAll = true;
								for (int i = 1; i < mIndustries.size(); i++) {
									if (industrylistSateManage.contains(mIndustries.get(i).get("expo_industry_id"))) {
										Log.i("", "exist 22 " + mIndustries.get(i).get("expo_industry_id"));
									} else {
										industrylistSateManage.add(mIndustries.get(i).get("expo_industry_id"));
										Log.i("", "added 22" + mIndustries.get(i).get("expo_industry_id"));
									}

									if (listPref.contains(mIndustries.get(i).get("expo_industry_id"))) {
										Log.i("", "exist in listPref 22" + mIndustries.get(i).get("expo_industry_id"));
									} else {
										listPref.add(mIndustries.get(i).get("expo_industry_id"));
										Log.i("", "added in listPref 22" + mIndustries.get(i).get("expo_industry_id"));
									}
								}

								mIndustries.get(0).put("expo_industry_name", "Deselect all");
								updateAdapter(mIndustries);
							} else {
								industrylistSateManage.clear();
								listPref.clear();
								updateAdapter(mIndustries);
							}
						} else {

							// Ticking an ordinary row adds its id to both lists if absent, then
							// redraws.
							if (industrylistSateManage.contains(mIndustries.get(position).get("expo_industry_id"))) {
								Log.i("", "exist 33 " + mIndustries.get(position).get("expo_industry_id"));
							} else {
								industrylistSateManage.add(mIndustries.get(position).get("expo_industry_id"));
								Log.i("", "added in industrylistSateManage 33 " + mIndustries.get(position).get("expo_industry_id"));
							}

							if (listPref.contains(mIndustries.get(position).get("expo_industry_id"))) {
								Log.i("", "exist in listPref 33 " + mIndustries.get(position).get("expo_industry_id"));
							} else {
								listPref.add(mIndustries.get(position).get("expo_industry_id"));
								Log.i("", "added in listPref 33 " + mIndustries.get(position).get("expo_industry_id"));
							}
							updateAdapter(mIndustries);
						}

					} else {
						// Any untick clears isSelectAll, so row 0 next draws as "Select all"
						// unless the full-count check in getView applies.
						isSelectAll = false;
						if (position == 0) {
							// Unticking row 0 removes every listed industry id from both lists.
							for (int j = 1; j < mIndustries.size(); j++) {
								if (industrylistSateManage.contains(mIndustries.get(j).get("expo_industry_id"))) {
									Log.i("", "to remove from industrylistSateManage" + mIndustries.get(j).get("expo_industry_id"));
									industrylistSateManage.remove(mIndustries.get(j).get("expo_industry_id"));
								}
								if (listPref.contains(mIndustries.get(j).get("expo_industry_id"))) {
									Log.i("", "to remove from listPref" + mIndustries.get(j).get("expo_industry_id"));
									listPref.remove(mIndustries.get(j).get("expo_industry_id"));
								}
							}
							updateAdapter(mIndustries);
						} else {

							// Drops entries equal to this row's id from the session list by index.
							for (int i = 0; i < industrylistSateManage.size(); i++) {
								if (industrylistSateManage.get(i).equals(mIndustries.get(position).get("expo_industry_id"))) {
									Log.i("", "to remove " + industrylistSateManage.get(i));
									industrylistSateManage.remove(i);
								}
							}

							if (listPref.contains(mIndustries.get(position).get("expo_industry_id"))) {
								Log.i("", "to remove " + mIndustries.get(position).get("expo_industry_id"));
								listPref.remove(mIndustries.get(position).get("expo_industry_id"));
							}

							updateAdapter(mIndustries);

						}

					}
				}
			});

			notifyDataSetChanged();
			// The label is set last, so row 0 shows the name written by the state logic above.
			holder.textview.setText(mIndustries.get(position).get("expo_industry_name"));

			return convertView;
		}
	}

	/**
	 * Row view cache stored in each list item's tag by getView.
	 */
	class ViewHolder {
		public TextView textview;
		public CheckBox checkbox;
	}

	/**
	 * Fades the overlay out and makes it invisible only when the animation ends.
	 */
	public void hideMenu() {
		Animation fadeAnimation = AnimationUtils.loadAnimation(XPSetIndustryPreferences.this.getApplicationContext(), R.anim.fade_out);
		fadeAnimation.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.INVISIBLE);
			};
		});
		flOverlay.startAnimation(fadeAnimation);
	}

	/**
	 * Same fade-out, then opens cls once the overlay is hidden, keeping this activity on the back
	 * stack.
	 */
	public void hideMenu(final Class cls) {
		Animation fadeAnimation = AnimationUtils.loadAnimation(XPSetIndustryPreferences.this.getApplicationContext(), R.anim.fade_out);
		fadeAnimation.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.INVISIBLE);
				startActivityAndKeep(cls);
			};
		});
		flOverlay.startAnimation(fadeAnimation);
	}

	/**
	 * Fades the overlay in; it is set to VISIBLE only after the animation completes.
	 */
	public void showMenu() {
		Animation fadeAnimation = AnimationUtils.loadAnimation(XPSetIndustryPreferences.this.getApplicationContext(), R.anim.fade_in);
		fadeAnimation.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
				flOverlay.setVisibility(View.VISIBLE);
			};
		});
		flOverlay.startAnimation(fadeAnimation);
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(XPSetIndustryPreferences.this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(XPSetIndustryPreferences.this, cls);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
