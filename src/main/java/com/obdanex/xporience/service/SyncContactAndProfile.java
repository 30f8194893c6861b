/*
 * Runs in the background and, whenever it is started with a network connection, pulls the user's
 * contact list for the current event, makes sure a GCM registration id has reached the server, and
 * refreshes the locally stored profile. onCreate builds the state the requests share: the contact
 * table, LocalStorage, and the parsed event id list whose first entry goes into each event
 * request. onStartCommand starts the three jobs in turn, and their responses come back through
 * listeners that write into the contact table, the phone book or LocalStorage. Each response
 * handler here treats status 1 with message 6 as success. The server's acknowledgement of the
 * registration id sets the GCMRegistrar registered-on-server flag, which checkIsGCMRegistered
 * reads on the next start.
 */
package com.obdanex.xporience.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gcm.GCMRegistrar;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.entities.ContactEntity;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.ContactUtils;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;
import com.obdanex.xporience.utils.WakeLocker;
import com.obdanex.xporience.utils.XPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncContactAndProfile extends Service {
	/**
	 * Holds the service itself; it is only used from onCreate onward, once the service has been
	 * attached to the application.
	 */
	private Context mContext = this;
	public LocalStorage mStore;
	public String TAG = "SyncContactAndProfile";

	private ContactModel mContactModel;

	private final Handler handler = new Handler();
	private String regId="";
	/**
	 * Event ids parsed in onCreate; syncContacts, syncProfile and checkProfileUpdates all send
	 * entry 0 as event_id.
	 */
	ArrayList<String> myList;
	Intent intent;
	public static final String BROADCAST_ACTION = "com.xporirnce.client.service.sync_contact_profile";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mContactModel = new ContactModel(mContext);

		// Prebuilt broadcast intent with this service's action and a fixed extra.
		intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("com.xporirnce.client.service.sync_contact_profile","sync_contact_profile");

		mStore = new LocalStorage(mContext);
		Log.i("*****************", "SyncContactAndProfile onCreate");
		mStore.get("app_event_id", "");
		// The stored event ids look like "[a,b,c]"; strip the brackets and split
		String x=mStore.get("app_event_id", "");
		x=x.replace("[", "");
		System.out.println(x);
		x=x.replace("]", "");
		System.out.println(x);
		// For "[12,34]" this gives ["12","34"], so event_id is "12"; an empty stored value splits
		// to [""], so get(0) returns "" rather than throwing.
		myList = new ArrayList<String>(Arrays.asList(x.split(",")));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Exceptions raised while starting the jobs are logged here, and the service still returns
		// START_STICKY, so the system restarts it if it is killed.
		try {
			Log.i("*****************", "SyncContactAndProfile onStartCommand");

			// Without a connection no request is made on this start.
			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
			if (isnet){
				// The contact and profile jobs hand requests to XLogic with listeners, so their
				// results are handled later in callbacks and in no fixed order relative to each
				// other.
				syncContacts();
				checkIsGCMRegistered();
				checkProfileUpdates();
			}

		} catch (Exception e) {
			Log.e("e.message1", e.getMessage()+"");
			Log.e("e.message3", e.getCause() + "");
			Log.e("ERRRR1 "," Connection failure");
			e.printStackTrace();
		}
		return START_STICKY;
	}

	private void syncContacts() {
		Map<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("user_id", "" + mStore.get("end_user_id", ""));
		mRequestParams.put("event_id", "" + myList.get(0));
		XPLog.d(mRequestParams.toString());

		ResponseListener mListener = new ResponseListener() {

			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				XPLog.d(json.toString());
				Log.i("contact respo-->", "contact respo-123->"+json.toString());
				// Only successful responses are parsed; the error path just calls super, so a
				// failed fetch leaves the stored contacts as they were.
				parseContactResponse(json);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
			}
		};
		XLogic.getContact(mListener, mRequestParams);
	}

	/**
	 * Parse the contact list response, store the contacts and add new ones to the phone book.
	 * 
	 * @param mObj
	 */
	private void parseContactResponse(JSONObject mObj) {
		try {

			if (mObj.getInt("status") == 1) {

				if (mObj.getInt("message") == 6) {
					JSONArray data = mObj.getJSONArray("data");
					// The local table is emptied first and refilled from the server list; if a
					// later entry lacks a field, getString throws, the catch ends the loop, and
					// the table keeps only the entries before it.
					mContactModel.removeAllRecords();
					for (int i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);
						ContactEntity cnt = new ContactEntity();
						cnt.setId(c.getString("contacted_user_id"));
						cnt.setName(c.getString("first_name") + " " +  c.getString("last_name"));
						cnt.setEmail(c.getString("email_id"));
						// Only a non-empty mobile gets its extension prefix, e.g. "91" and "12345"
						// become "91 12345"; an empty mobile stores "", which skips the phone book
						// step below.
						if(c.getString("mobile_number") != null && c.getString("mobile_number").length() > 0){
							cnt.setMobNumber(c.getString("mobile_extention") + " " + c.getString("mobile_number"));
						}else{
							cnt.setMobNumber("");
						}
						cnt.setCompany(c.getString("company_name"));
						cnt.setDesignation(c.getString("designation"));
						cnt.setBusinessEmail(c.getString("business_email_id"));

						// The landline parts are always joined, so two empty fields store a single
						// space.
						cnt.setLandNumber(c.getString("landline_ext")	+ " " + c.getString("landline_number"));
						cnt.setCountry(c.getString("country_name"));
						cnt.setState(c.getString("state_name"));
						cnt.setCity(c.getString("city_name"));
						cnt.setIndustry("");
						cnt.setContactType(c.getString("contact_type"));
						// Records built from the server response are marked not deleted and
						// already synced.
						cnt.setIsDeleted("no");
						cnt.setIsSynced("yes");
						cnt.setProfilePic(c.getString("photo_url"));

						mContactModel.insert(cnt);

						// A phone book entry is only added when there is a mobile number and
						// ContactUtils finds no existing contact for the combined "extension
						// number" string.
						if (cnt.getMobNumber().length() != 0){
							if (!ContactUtils.contactExists(this, cnt.getMobNumber())) {
								// Contact type "2" uses the company name as the display name;
								// every other type uses the person's name.
								if(cnt.getContactType().equalsIgnoreCase("2")){
									ContactUtils.insertContact(getContentResolver(), cnt.getCompany(), cnt.getMobNumber()+"" , cnt.getEmail()+"");
								}else{
									ContactUtils.insertContact(getContentResolver(), cnt.getName(),cnt.getMobNumber()+"" ,cnt.getEmail()+"");
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any parsing or storage failure ends processing of the remaining entries without
			// further notice.
			e.printStackTrace();
		}
	}

	/**
	 * Register this account/device pair within the server.
	 * 
	 */
	private void checkIsGCMRegistered() {
		final SharedPreferences prefs = getSharedPreferences(
				"com.obdanex.xporience.app_preferences", Context.MODE_PRIVATE);
		String gcm_regid = prefs.getString("gcm_regid", "");
		// A missing or empty gcm_regid sends a start through registration, and so does an id
		// (GCMIntentService stores it on arrival) that the server has not yet taken.
		if (gcm_regid.equals("") || !GCMRegistrar.isRegisteredOnServer(this)) {
			registerDeviceToGCM();
			return;
		}
		Log.i("====> is device registered with server==> ","Device is registerd with server");
	}	

	private void registerDeviceToGCM() {
		// Connectivity is checked again through Utils before touching GCMRegistrar.
		boolean isnet = Utils.checkeInternetConnection(this);
		if (isnet) {
			// GCMRegistrar.checkDevice and checkManifest throw when the device or the manifest
			// cannot support GCM; that exception propagates to the catch in onStartCommand.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			// Registered here and unregistered in onDestroy, which wraps the call in try because
			// unregisterReceiver throws when this path never ran.
			registerReceiver(mHandleMessageReceiver,new IntentFilter("com.obdanex.xporience.DISPLAY_MESSAGE"));
			// An already registered device reuses its id at once; otherwise register works
			// asynchronously, the id arrives later, and regId stays empty for this run.
			if (GCMRegistrar.isRegistered(this)) {
				Log.i("GCMRegistrar.isRegistered"," GCMRegistrar.isRegistered=====>"+GCMRegistrar.isRegistered(this));
				regId = GCMRegistrar.getRegistrationId(this);
				Log.i("regId", "regId=====>"+regId);
			} else {
				Log.i("GCMRegistrar.isRegistered"," GCMRegistrar.isRegistered=====>"+GCMRegistrar.isRegistered(this));
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
			// With no id yet, registration is requested and nothing is sent to the server now; on
			// a later start isRegistered is true, the id is read and then sent.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else if (GCMRegistrar.isRegisteredOnServer(this)) {
				regId = GCMRegistrar.getRegistrationId(this);
				Log.i("regId Already registered with GCM ", "regId=====>"+regId);
			}
			Log.i("regId", "regId while storing in shared preferences=====>"+regId);
			// Only a non-empty id is reported to the server.
			if (regId.length() > 0) {
				sendRegIdToServer(regId);
			}
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			// The wake lock is acquired and released straight away.
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();
		}
	};


	private void sendRegIdToServer(String gcmRegId) {

		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("operation", "registerGCMId");
		params2.put("end_user_id", "" + mStore.get("end_user_id", ""));
		params2.put("gcm_regid", "" + gcmRegId);
		// The key is the MD5 of a fixed prefix followed by the device id, so it differs from
		// device to device.
		params2.put("securityKey"  , "" + CryptUtils.md5("YOUR_SECURITY_KEY"+ DeviceUtils.getDeviceId(getApplicationContext())));

		// The parameters are URL-encoded into the query string of a GET request.
		String mUrl = Globals.SERVER_URL + "/api/user.php?"
				+ GetRequest.urlEncodeUTF8(params2);
		Log.i("", "get sendRegIdToServer dashboard -url-->> " + Globals.SERVER_URL + "/api/user.php");
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,mUrl,null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("resp", "sync sendRegIdToServer --->> "+response);
				try {
					int status = response.getInt("status");
					int message = response.getInt("message");
					// Only status 1 with message 6 marks the device as registered on the server;
					// any other answer leaves the flag false, so checkIsGCMRegistered starts
					// registration again on the next start.
					if (status == 1) {
						if (message == 6) {
							try {
								GCMRegistrar.setRegisteredOnServer(SyncContactAndProfile.this, true);

								Log.i("", "sendRegIdToServer Dashboard--->> ");

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}

				}catch (Exception e) {
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("onErrorResponse", "load sendRegIdToServer dashboard-->" + error);
			}

		});

		// Adding request to request queue
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request is queued under the tag "GCM_REG_ID".
		AppController.getInstance().addTorequestQueue(jsonObjReq, "GCM_REG_ID");
	}

	/**
	 * Sends the profile held in LocalStorage to the server; parseUpdateProf records a successful
	 * upload in end_user_profile_synched.
	 */
	private void syncProfile(){
		Map<String , String > params = new HashMap<String , String >();
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		params.put("user_type", "" + mStore.get("user_type", ""));
		params.put("title", "" + mStore.get("end_user_title", ""));
		params.put("event_id", "" + myList.get(0));
		params.put("first_name", "" + mStore.get("end_user_name", ""));
		params.put("last_name", "" + mStore.get("last_name", ""));
		params.put("photo_url", "" + mStore.get("photo_url", ""));
		// The photo extension is always sent as "jpg", whatever photo_url points to.
		params.put("photo_extension", "jpg");
		params.put("mobile_number", "" + mStore.get("end_user_mobile", ""));
		params.put("gender", "" + mStore.get("end_user_gender_id", ""));
		params.put("date_of_birth", "" + mStore.get("end_user_dob", ""));
		params.put("marital_status", "" + mStore.get("end_user_marital_id", ""));
		params.put("business_email_id", "" + mStore.get("end_user_business_email", ""));
		params.put("landline_ext", "" + mStore.get("end_user_landline_ext", ""));
		params.put("landline_number", "" + mStore.get("end_user_landline_number", ""));
		params.put("company_name", "" + mStore.get("end_user_company_name", ""));
		params.put("designation", "" + mStore.get("end_user_designation", ""));
		params.put("country_id", "" + mStore.get("end_user_countryid", ""));
		params.put("city_id", "" + mStore.get("end_user_cityid", ""));

		params.put("industry_id", "" + mStore.get("end_user_industry_nameid", ""));
		params.put("work_experience", "" + mStore.get("end_user_work_exp", ""));

		ResponseListener mListener = new ResponseListener() {

			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				parseUpdateProf(json);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// Unlike the other requests in this class, a failed profile upload is passed to
				// Utils.handleError.
				Utils.handleError(SyncContactAndProfile.this, error, 0);
			}
		};
		XLogic.updateProfile(mListener, params);
	}

	private void parseUpdateProf(JSONObject obj) {
		try {
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {
					Log.i("", "Profile Synched");
					// This flag is set only for status 1 with message 6; other answers leave it
					// unchanged.
					mStore.set("end_user_profile_synched", true);

				}
			} else if (obj.getInt("status") == 0) {
				if (obj.getInt("message") == 1) {
					Log.i("", getResources().getString(R.string.something_wrong));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for the user's current profile for the first event id and stores it through
	 * parseProfResponse.
	 */
	private void checkProfileUpdates(){
		Map<String , String > params = new HashMap<String , String >();
		params.put("event_id", "" + myList.get(0));
		params.put("user_id",""+mStore.get("end_user_id", ""));
		params.put("user_type", "" + mStore.get("user_type", ""));

		Utils.clearVollyCache();
		ResponseListener mListener = new ResponseListener() {

			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				Log.i("@@@@@@@@@@@@","chk checkProfileUpdates====>"+json.toString());
				parseProfResponse(json);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		};
		XLogic.getProfile(mListener, params);
	}

	private void parseProfResponse(JSONObject mObj) {
		try {
			if (mObj.getInt("status") == 1) {
				if (mObj.getInt("message") == 6) {
					// Server field names map onto different storage keys, e.g. JSON first_name
					// goes to end_user_name, which syncProfile reads back as first_name; a missing
					// field throws partway, leaving earlier keys updated and later ones unchanged.
					JSONObject mJsonUser = mObj.getJSONObject("data");
					mStore.set("qr_code", "" + mJsonUser.getString("qr_code"));
					mStore.set("photo_url", "" + mJsonUser.getString("photo_url"));
					mStore.set("end_user_gender", "" + mJsonUser.getString("gender"));
					mStore.set("end_user_dob", "" + mJsonUser.getString("date_of_birth"));
					mStore.set("end_user_marital_status", "" + mJsonUser.getString("marital_status"));
					mStore.set("end_user_business_email", "" + mJsonUser.getString("business_email_id"));
					mStore.set("address1", "" + mJsonUser.getString("address1"));
					mStore.set("address2", "" + mJsonUser.getString("address2"));
					mStore.set("po_box", "" + mJsonUser.getString("po_box"));
					mStore.set("zip_code", "" + mJsonUser.getString("zip_code"));
					mStore.set("fax_number", "" + mJsonUser.getString("fax_number"));
					mStore.set("end_user_landline_ext", "" + mJsonUser.getString("landline_ext"));
					mStore.set("end_user_landline_number", "" + mJsonUser.getString("landline_number"));
					mStore.set("end_user_mobile", "" + mJsonUser.getString("mobile_number"));
					mStore.set("mobile_ext", "" + mJsonUser.getString("mobile_extention"));
					mStore.set("website_add", "" + mJsonUser.getString("website_add"));
					mStore.set("end_user_company_name", "" + mJsonUser.getString("company_name"));
					mStore.set("end_user_work_exp", "" + mJsonUser.getString("work_experience"));
					mStore.set("end_user_designation", "" + mJsonUser.getString("designation"));

					mStore.set("user_other_city", "" + mJsonUser.getString("other_city"));

					mStore.set("badgeprint_name", ""+ mJsonUser.getString("badgeprint_name"));
					// end_user_id and user_type are overwritten from the response, so the next
					// requests send the server's values.
					mStore.set("end_user_id", "" + mJsonUser.getString("user_id"));
					mStore.set("user_type", "" + mJsonUser.getString("user_type"));
					mStore.set("end_user_name", "" + mJsonUser.getString("first_name"));
					mStore.set("last_name", "" + mJsonUser.getString("last_name"));
					mStore.set("end_user_login_mail", "" + mJsonUser.getString("email_id"));
					mStore.set("end_user_title", "" + mJsonUser.getString("title"));
					mStore.set("end_user_country", "" + mJsonUser.getString("country_name"));
					mStore.set("state_name", "" + mJsonUser.getString("state_name"));
					mStore.set("end_user_city", "" + mJsonUser.getString("city_name"));

					mStore.set("end_user_industry_name", "" + mJsonUser.getString("industry_name"));
				}
			} else if (mObj.getInt("status") == 0) {
				if (mObj.getInt("message") == 1) {
					Log.i("", getResources().getString(R.string.something_wrong));
				} else if (mObj.getInt("message") == 3) {
					Log.i("Error", "Invalid Username or Password");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroy() {
		Log.i("*****************", "ExpoService Destroy");
		try {
			unregisterReceiver(mHandleMessageReceiver);
			// Lets GCMRegistrar release its own resources along with the service.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * Clears stored preferences and database data, then opens the login screen.
	 */
	public void logout(){
		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);
		Intent i = new Intent(mContext,XPLogin.class);
		// NEW_TASK is required to start an activity from a service context, and CLEAR_TASK drops
		// any activities already in that task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}

}
