/*
 * Lists the connection requests the server holds for the stored user. getFriendRequests fetches
 * them on every resume and parseRequests fills mRequests, which RequestAdapter reads directly.
 * Each row's buttons call answer, which sends acceptFriendRequest or declineFriendRequest through
 * call and, on a 1/6 answer, drops the row from mRequests. An accept then runs syncContacts, and
 * parseContactResponse writes its getContact answer over the local contact table and adds missing
 * numbers to the device's contacts. Every request is a GET on user.php carrying end_user_id from
 * the shared store.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.entities.ContactEntity;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.ContactUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Connection requests sent to the user (opened by a RequestMsg push): each can be accepted or
 * declined at the server. An accepted one becomes a contact, so the contacts are then fetched
 * again into the local table and the phone book.
 */
public class FriendRequestActivty extends XPBase {

	private ListView lvRequests;
	private TextView tvNoRequests;
	/**
	 * Each entry holds request_id, name, company_name, designation and email_id as parseRequests
	 * builds them; the adapter rows and answer share these same map objects.
	 */
	private final ArrayList<Map<String, String>> mRequests = new ArrayList<Map<String, String>>();
	private RequestAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.account_friend_requests);

		setUpHeader(R.string.acc_title_friend_requests, true);

		lvRequests = (ListView) findViewById(R.id.list_requests);
		tvNoRequests = (TextView) findViewById(R.id.tv_no_requests);
		mAdapter = new RequestAdapter(this);
		lvRequests.setAdapter(mAdapter);
		// With the empty view set, tv_no_requests shows whenever mRequests has no entries,
		// including after an empty or failed fetch.
		lvRequests.setEmptyView(tvNoRequests);
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyHeaderTheme();
		// Fetching on each resume keeps the list current after returning from another screen;
		// offline, only a toast shows and the previous list stays.
		if (NetworkUtils.isConnectingToInternet(this)) {
			getFriendRequests();
		} else {
			justToast(getString(R.string.no_internet));
		}
	}

	/** GET operation on user.php with params; answers go to listener. */
	private void call(String operation, Map<String, String> params, ResponseListener listener) {
		// The caller's map is changed in place: operation joins the other query parameters before
		// they are URL-encoded.
		params.put("operation", operation);
		String mUrl = Globals.SERVER_URL + "/api/user.php?" + GetRequest.urlEncodeUTF8(params);
		// The one listener serves as both the success and the error callback.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, mUrl, (JSONObject) null, listener, listener);
		// Volley's DefaultRetryPolicy takes the timeout in milliseconds, a retry count and a
		// backoff multiplier; a count of 0 means a timed-out request is not sent again.
		req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The list changes with every answer, so nothing is taken from the cache.
		req.setShouldCache(false);
		AppController.getInstance().addTorequestQueue(req, operation);
	}

	private void getFriendRequests() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		// showProgressDialog first hides any dialog still open, so a second fetch replaces the
		// first one's dialog instead of stacking another.
		showProgressDialog("Please wait...");
		call("getFriendRequests", params, new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				parseRequests(json);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				hideProgressDialog();
				Utils.handleError(FriendRequestActivty.this, error, 0);
			}
		});
	}

	/** 1/6 → data[] is the list; any other answer (none pending) empties it. */
	private void parseRequests(JSONObject obj) {
		// The list is cleared before parsing, so any answer other than 1/6 leaves it empty; a
		// JSONException partway through keeps the entries read before it.
		mRequests.clear();
		try {
			if (obj.getInt("status") == 1 && obj.getInt("message") == 6) {
				JSONArray data = obj.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject r = data.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("request_id", r.getString("request_id"));
					// Missing name parts read as "", and trim drops the leftover space, so a first
					// name "Sam" alone gives "Sam", not "Sam ".
					map.put("name", (r.optString("first_name") + " " + r.optString("last_name")).trim());
					map.put("company_name", r.optString("company_name"));
					map.put("designation", r.optString("designation"));
					map.put("email_id", r.optString("email_id"));
					mRequests.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs on every path, so the adapter always redraws from the list's new contents.
		mAdapter.notifyDataSetChanged();
	}

	/** Accepts or declines one request; on success it leaves the list. */
	private void answer(final Map<String, String> request, final boolean accept) {
		// The check comes before any dialog is shown, so an offline tap only shows a toast.
		if (!NetworkUtils.isConnectingToInternet(this)) {
			justToast(getString(R.string.no_internet));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("request_id", request.get("request_id"));
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		showProgressDialog("Please wait...");
		call(accept ? "acceptFriendRequest" : "declineFriendRequest", params, new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				try {
					if (json.getInt("status") == 1 && json.getInt("message") == 6) {
						// remove uses map equality, so it drops the first entry whose contents
						// match this row's map.
						mRequests.remove(request);
						mAdapter.notifyDataSetChanged();
						if (accept) {
							justToast(getString(R.string.acc_request_accepted, request.get("name")));
							syncContacts();
						} else {
							justToast(getString(R.string.acc_request_declined));
						}
					} else {
						// With any other status or message the request stays in the list and can
						// be answered again.
						justToast(getString(R.string.something_wrong));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					justToast(getString(R.string.something_wrong));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				hideProgressDialog();
				Utils.handleError(FriendRequestActivty.this, error, 0);
			}
		});
	}

	/** Fetches the contacts again (getContact), as GetAppData and SyncContactAndProfile do. */
	private void syncContacts() {
		// app_event_id is stored as a bracketed list: for "[12,15]" the brackets go, leaving
		// "12,15", and only the first id, "12", is sent. An empty value sends "" as event_id.
		String eventIds = mStore.get("app_event_id", "").replace("[", "").replace("]", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		params.put("event_id", eventIds.split(",")[0]);
		XLogic.getContact(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				parseContactResponse(json);
			}
		}, params);
	}

	/**
	 * 1/6 → the local contacts are replaced by the server's list, and numbers the phone book
	 * lacks are added to it (under the company for exhibitors, type "2").
	 */
	private void parseContactResponse(JSONObject mObj) {
		try {
			if (mObj.getInt("status") == 1 && mObj.getInt("message") == 6) {
				JSONArray data = mObj.getJSONArray("data");
				ContactModel contactModel = new ContactModel(this);
				// All local rows are removed before the server's list is written, so the table
				// mirrors the answer. A missing field makes getString throw, and then the table
				// keeps only the contacts inserted before it.
				contactModel.removeAllRecords();
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					ContactEntity cnt = new ContactEntity();
					cnt.setId(c.getString("contacted_user_id"));
					cnt.setName(c.getString("first_name") + " " + c.getString("last_name"));
					cnt.setEmail(c.getString("email_id"));
					// With mobile_extention "+1" and mobile_number "5550100" the stored number is
					// "+1 5550100"; an empty number stays "", so no extension is left on its own.
					if (c.getString("mobile_number").length() > 0) {
						cnt.setMobNumber(c.getString("mobile_extention") + " " + c.getString("mobile_number"));
					} else {
						cnt.setMobNumber("");
					}
					cnt.setCompany(c.getString("company_name"));
					cnt.setDesignation(c.getString("designation"));
					cnt.setBusinessEmail(c.getString("business_email_id"));
					// The landline has no such check, so an empty extension and an empty number
					// give a single space.
					cnt.setLandNumber(c.getString("landline_ext") + " " + c.getString("landline_number"));
					cnt.setCountry(c.getString("country_name"));
					cnt.setState(c.getString("state_name"));
					cnt.setCity(c.getString("city_name"));
					cnt.setIndustry("");
					cnt.setContactType(c.getString("contact_type"));
					// These rows come straight from the server, so they are marked as synced and
					// not deleted.
					cnt.setIsDeleted("no");
					cnt.setIsSynced("yes");
					cnt.setProfilePic(c.getString("photo_url"));
					contactModel.insert(cnt);

					// Empty numbers are skipped, and a number that contactExists finds is not
					// inserted again.
					if (cnt.getMobNumber().length() != 0 && !ContactUtils.contactExists(this, cnt.getMobNumber())) {
						ContactUtils.insertContact(getContentResolver(),
								cnt.getContactType().equalsIgnoreCase("2") ? cnt.getCompany() : cnt.getName(),
								cnt.getMobNumber(), cnt.getEmail());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Rows: the sender's name, company and designation, e-mail, and the two answers. */
	private class RequestAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		RequestAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mRequests.size();
		}

		@Override
		public Object getItem(int position) {
			return mRequests.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows are filled again from the request at this position, and their buttons
			// get fresh listeners bound to that request.
			View v = convertView != null ? convertView : mInflater.inflate(R.layout.account_friend_request_item, parent, false);
			final Map<String, String> request = mRequests.get(position);
			// Designation "Manager" and company "Acme" join as "Manager, Acme"; when one is empty
			// only the other shows, and when both are empty the line is blank.
			String company = request.get("designation");
			if (request.get("company_name").length() != 0) {
				company = company.length() == 0 ? request.get("company_name") : company + ", " + request.get("company_name");
			}
			((TextView) v.findViewById(R.id.tv_request_name)).setText(request.get("name"));
			((TextView) v.findViewById(R.id.tv_request_company)).setText(company);
			((TextView) v.findViewById(R.id.tv_request_email)).setText(request.get("email_id"));
			((Button) v.findViewById(R.id.btn_accept)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					answer(request, true);
				}
			});
			((Button) v.findViewById(R.id.btn_decline)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					answer(request, false);
				}
			});
			return v;
		}
	}
}
