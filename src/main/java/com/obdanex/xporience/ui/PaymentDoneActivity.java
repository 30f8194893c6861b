/*
 * Confirmation screen after an expo payment that refreshes the user's stored expo lists before
 * letting them go on. onCreate labels the payment as free or paid, starts a one-second polling
 * loop and, ten seconds later, sends two Volley requests: one for upcoming expos and one for
 * visited expos changed since the last stored date. The callbacks of those requests set isUpcoming
 * and isVisited. The poll keeps the button at "Updating..." until both are true, then stores
 * is_expo_payment_done and opens HolderActivity. Until then the button and the back key only show
 * a wait message.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentDoneActivity extends XPBase {
	private Context mContext;
	private Button butNext;
	private ExpoEntity expoEntity;
	PopupWindow window = null;
	View popupView = null;
	int animnext = 0;
	private String finalStartDate = "";
	private String startDate = "";
	Runnable myRunnable;
	Handler handler = new Handler();
	/**
	 * Set by the Volley callbacks and read by the polling runnable; the screen moves on only when
	 * this and isUpcoming are both true.
	 */
	boolean isDataSynced = false;
	ImageLoader imageloader;
	private String paymentMode = "";
	boolean isUpcoming = false;
	boolean isVisited = false;
	int count = 0;
	ModelExpo dbExpo;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_done);
		dbExpo = new ModelExpo(this);
		mContext = this;

		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		// payment_mode must be present; any value other than "free", compared ignoring case, is
		// shown as paid.
		paymentMode = b.getString("payment_mode");
		butNext = (Button) findViewById(R.id.butnext);

		TextView txtPaymentMode = (TextView) findViewById(R.id.paymentmode);

		if (paymentMode.equalsIgnoreCase("free")) {
			txtPaymentMode.setText(R.string.payment_free);
		} else {
			txtPaymentMode.setText(R.string.payment_paid);
		}

		// The poll starts before the requests are sent, so the button reads "Updating..." from the
		// start.
		scheduleSendLocation();

		// Both server fetches start only after this 10-second delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String lastModifiedDate = dbExpo.getLastMDateVExpo("visited");

				Log.i("^^^^^^^^^^", "VisitedFragment lastModifiedDate" + lastModifiedDate);

				// A missing, empty or literal "null" date falls back to "1", the same value the
				// upcoming request always sends.
				if (lastModifiedDate == null || lastModifiedDate.length() == 0 || lastModifiedDate.equals("null"))
					lastModifiedDate = "1";

				getUpcommingExpo(mContext);
				getVisitedExposFromServer(lastModifiedDate, mContext);
			}
		}, 10000);

		butNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text serves as the state: it reads "Done" only after the poll has
				// seen both fetches finish.
				if (butNext.getText().toString().equalsIgnoreCase("Done")) {
					callExpoListActivity();
				} else {
					justToast("Please wait...");
				}
			}
		});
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

	/**
	 * Runs a check every second, posted first through the button and afterwards through handler.
	 * count is used only in the log. Once both flags are true the runnable stores
	 * is_expo_payment_done as "yes" and navigates, so the user does not need to tap.
	 */
	public void scheduleSendLocation() {

		butNext.setText("Updating...");
		myRunnable = new Runnable() {
			public void run() {
				count++;
				Log.i("status ===>>" + count, isUpcoming + "  and   " + isVisited);
				if (isUpcoming == true && isVisited == true) {

					butNext.setText("Done");
					// This branch does not repost, and that ends the loop; these removals clear
					// any copy still queued on handler.
					handler.removeCallbacksAndMessages(myRunnable);
					handler.removeCallbacks(myRunnable);
					mStore.set("is_expo_payment_done", "yes");
					callExpoListActivity();
				} else {
					butNext.setText("Updating...");
					// Rechecks one second later until both fetches have reported back.
					handler.postDelayed(this, 1000);
				}
			}
		};
		butNext.postDelayed(myRunnable, 1000);
	}

	/**
	 * Reloads the expo by id from ModelExpo so HolderActivity receives the record written by the
	 * fetches, not the entity passed in. It opens the event fragment at index 0 with NEW_TASK and
	 * CLEAR_TOP, after finishing this screen.
	 */
	protected void callExpoListActivity() {
		ExpoEntity expoEntitynew = dbExpo.getExpoDetails1(expoEntity.getExpoId());
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expoEntitynew);
		b.putInt("flagindex", 0);
		b.putString("whichFrag", "event"); b.putString("from", "");
		Intent i = new Intent(mContext, HolderActivity.class);
		i.putExtras(b);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}

	/**
	 * Requests upcoming expos with last_modified_date fixed at 1 and a key from
	 * Utils.getsecuritykey1. isUpcoming becomes true when there is no connection, on an error, on
	 * an unexpected status or message, on an exception, or when dbExpo.insert reports success. An
	 * insert that returns false leaves it unchanged.
	 */
	public void getUpcommingExpo(final Context mContext) {

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		String url = Globals.SERVER_URL + "/app/api/user.php?operation=upcomingExpos&end_user_id=" + mStore.get("end_user_id", "") + "&last_modified_date=1" + "&securityKey="
				+ Utils.getsecuritykey1(mContext) + "&" + "timeZone=" + Utils.gettimezone();

		// The securityKey value is masked before logging.
		Log.i("url sync payment done get uexpo", "payment-->" + url.replaceAll("securityKey=[^&]*", "securityKey=***"));

		if (isnet) {

			Utils.clearVollyCache();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {

					Log.i("resp--p done upcomingExpos>  ", "payment-->" + response);

					try {

						int status = response.getInt("status");
						int message = response.getInt("message");

						// Only status 1 together with message 6 carries expo data to store.
						if (status == 1 && message == 6) {

							try {

								boolean inserted = dbExpo.insert(response, mStore.get("end_user_id", ""), mContext);

								if (inserted) {
									isUpcoming = true;

									if (dbExpo.isvisitedexist()) {
										isUpcoming = true;
										Log.i("utils", "inserted upcomming expo --->> ");
									}
								}

							} catch (Exception e) {
								isUpcoming = true;
								e.printStackTrace();
							}
						} else {
							isUpcoming = true;
						}
					} catch (Exception e) {
						isUpcoming = true;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					isUpcoming = true;
					Log.d("onErrorResponse", "load-->" + error);
				}
			});

			// The timeout comes from Globals.timeOutLimit, with Volley's default retry count and
			// backoff multiplier.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		} else {
			isUpcoming = true;
		}
	}

	/**
	 * Requests the user's expos changed since lastModifiedDate and merges them with
	 * updateOrInsertExpo as "visited". Each response and error path sets isVisited true, so this
	 * half of the poll condition is met as soon as Volley calls back. There is no connectivity
	 * check before sending.
	 */
	public void getVisitedExposFromServer(String lastModifiedDate, final Context mContext) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("end_user_id", "" + mStore.get("end_user_id", ""));
		params.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(mContext)));

		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("operation", "userExpos");
		params2.put("end_user_id", "" + mStore.get("end_user_id", ""));
		params2.put("last_modified_date", "" + lastModifiedDate);
		// The key is the MD5 of a fixed prefix joined to the device id, computed here rather than
		// through Utils.getsecuritykey1.
		params2.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(mContext)));

		// Only params2 is URL-encoded into the query string.
		String mUrl = Globals.SERVER_URL + "/app/api/user.php?" + GetRequest.urlEncodeUTF8(params2);
		Log.i("", "get visited expo from util -url-->> " + mUrl.toString().replaceAll("securityKey=[^&]*", "securityKey=***"));
		Utils.clearVollyCache();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, mUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("get vis expo from server ", "payment-->" + response);

				try {

					int status = response.getInt("status");
					int message = response.getInt("message");

					if (status == 1 && message == 6) {

						try {

							boolean updated = dbExpo.updateOrInsertExpo(response, mStore.get("end_user_id", ""), mContext, "visited");
							Log.i("", "updateOrInsertExpo visited expo --->> ");
							// Set right after the merge, whatever updated returns.
							isVisited = true;
							if (updated) {

								if (dbExpo.isvisitedexist()) {
									isVisited = true;
									Log.i("", "getall call in upcomming expo --->> ");
								}
							}

						} catch (Exception e) {
							isVisited = true;
							e.printStackTrace();
						}
					} else if (message == 2) {
						isVisited = true;
						Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
					} else {
						isVisited = true;
					}
				} catch (Exception e) {
					isVisited = true;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isVisited = true;
				Log.d("onErrorResponse", "load-->" + error);
			}
		});

		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back leaves only after the poll has finished; it then opens HolderActivity before the
		// default back handling.
		if (butNext.getText().toString().equalsIgnoreCase("Done")) {
			callExpoListActivity();
			super.onBackPressed();
		} else {
			justToast("Please wait...");
		}
	}
}
