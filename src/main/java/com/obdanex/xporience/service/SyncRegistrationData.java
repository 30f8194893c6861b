/*
 * Syncs locally stored data with the server each time the service is started, using Volley
 * requests added to AppController's queue. onStartCommand reads the user id and user_type from
 * LocalStorage and goes on only when an id is set and a connection is reported. User type "2"
 * sends one unsynced registration, fetches lead changes since the last stored date and posts the
 * statuses of unsynced leads. User type "7" posts the stored check-ins for each event id. Each
 * reply is handled later, off this call, by updating ModelRegister, ModelLeads or
 * ModelEventCheckIn according to the integer "message" field, and a message of 2 broadcasts
 * "invalidSecurityKey" on the "MyBroadcast" action.
 */
package com.obdanex.xporience.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelEventCheckIn;
import com.obdanex.xporience.db.ModelLeads;
import com.obdanex.xporience.db.ModelRegister;
import com.obdanex.xporience.entities.RegisterData;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service cannot be bound, so all work starts in onStartCommand. The store and model helpers
 * built in onCreate are shared by that method and by every response callback.
 */
public class SyncRegistrationData extends Service {
	private Context mContext = this;
	public LocalStorage mStore;

	//database
	private ModelRegister dbRegister;
	private ModelLeads dbLeads;
	public ModelEventCheckIn dbEventCheckIn;

	/**
	 * The counter lives as long as this service instance and is shared by every registration
	 * request it sends, not kept per record.
	 */
	private int failureCount = 0;

	@Override
	public void onCreate() {
		// onStartCommand relies on these helpers, and the Service lifecycle runs onCreate before
		// the first onStartCommand.
		mStore = new LocalStorage(mContext);
		dbRegister = new ModelRegister(mContext);

		dbLeads = new ModelLeads(mContext);
		dbEventCheckIn= new ModelEventCheckIn(mContext);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service is only ever started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			Log.i("************** Service called "," : Service called reg");
			// Sync proceeds only when end_user_id is not null, not empty and not "0". Otherwise
			// the method skips straight to returning START_STICKY.
			if (!(mStore.get("end_user_id", "0") == null) && !mStore.get("end_user_id", "0").equals("") && !mStore.get("end_user_id", "0").equals("0")) {

				Log.i("Constants.exhibitor_tab_user_id-->",""+mStore.get("end_user_id", ""));
				// Connectivity is checked once here and again inside registerUser and
				// getMyLeadsList, but not again before the lead status or check-in requests.
				boolean chkInternet=Utils.checkeInternetConnection(mContext);
				if(chkInternet){
					// user_type picks the branch: "0" logs a session-out message, "2" runs
					// registration and lead sync, "7" runs check-in sync, and any other value does
					// nothing.
					String is_login=mStore.get("user_type", "0");


					if(!is_login.equals("0")){
						if(is_login.equals("2"))
							// check for all data to  sync
					{
						// registerUser is called at most once per start, with this single record,
						// and only when its dbcount is above 0.
						RegisterData regData = dbRegister.getUnSyncedData();
						if (regData.getDbcount() > 0) {
							Log.i("about to sync===>", "sync-->>registartion" + regData.getDbcount());
							registerUser(regData);
							Log.i("!!!!!!!!!!!!!!!!!! ", "registration--->>>in the Registration sync data...... ");
						} else {
							Log.i("sync===>", "sync-->>registartion    NO DATA FOR SYNC ");
						}

						//------ Get My Leads data----------------------------

						{
							// The latest modified date stored for this user's leads is passed on,
							// and an empty result is replaced by "1".
							String lastModifiedDateMyLead=dbLeads.getLastMDateMyLeads(mStore.get("end_user_id", ""), mStore.get("user_type", ""));
							Log.i("db last_modified_date my lead===", "" + lastModifiedDateMyLead);

							if (!lastModifiedDateMyLead.equals("")){
								getMyLeadsList(lastModifiedDateMyLead);
							}
							else{
								getMyLeadsList("1");
							}
							//---------------------- end get my leads list----------------------

							// check for all data to  sync
							ArrayList<Map<String, String>> aLeadList = dbLeads.getUnSyncedLeads(mStore.get("end_user_id", ""), mStore.get("user_type", ""));
							ArrayList<String> alistid = new ArrayList<String>();
							ArrayList<String> aliststatus = new ArrayList<String>();

							for (int leadIndex = 0; leadIndex < aLeadList.size(); leadIndex++) {

								alistid.add(aLeadList.get(leadIndex).get("key_lead_exhibitor_end_users_id"));
								aliststatus.add(aLeadList.get(leadIndex).get("key_lead_status"));
							}


							// toArray with an array of exactly the list's size fills and returns
							// that same array.
							String arrId[] = new String[alistid.size()];
							String arrId1[] = alistid.toArray(arrId);
							String arrStatus[] = new String[aliststatus.size()];
							String arrStatus1[] = aliststatus.toArray(arrStatus);

							// Joins with commas and wraps in brackets, e.g. ids 12 and 15 become
							// "[12,15]". With no unsynced leads the builder stays empty and "" is
							// sent.
							StringBuilder sb_arrId = new StringBuilder(128);
							if (arrId1.length > 0) {
								for (String value : arrId1) {
									if (sb_arrId.length() > 0) {
										sb_arrId.append(",");
									}
									sb_arrId.append(value);
								}
								sb_arrId.insert(0, "[");
								sb_arrId.append("]");
								Log.i("===========>>>>> ", "sb_arrId========> " + sb_arrId);
							}
							StringBuilder sb_arrStatus = new StringBuilder(128);
							if (arrStatus1.length > 0) {
								for (String value : arrStatus1) {
									if (sb_arrStatus.length() > 0) {
										sb_arrStatus.append(",");
									}
									sb_arrStatus.append(value);
								}
								sb_arrStatus.insert(0, "[");
								sb_arrStatus.append("]");
								Log.i("===========>>>>> ", "sb_arrStatus========> " + sb_arrStatus);
							}
							Log.i("lead status arrayRead??---", "id-->>" + sb_arrId.toString());
							Log.i("lead status arrayRead??---", "status-->>" + sb_arrStatus.toString());
							// Called on every start of this branch, with empty strings when no
							// lead is pending.
							updateLeadStatusToServer(sb_arrId.toString(), sb_arrStatus.toString());
						}
					}else if (is_login.equals("7")) {
						// The stored event list is bracketed and comma-separated. Stripping "["
						// and "]" and splitting on commas gives one id per entry, e.g. "[3,8]"
						// gives "3" and "8". An empty stored value yields a single empty id.
						mStore.get("app_event_id", "");
						String s1 = mStore.get("app_event_id", "");
						String replace = s1.replace("[", "");
						System.out.println(replace);
						String replaceall = replace.replace("]", "");
						System.out.println(replaceall);
						ArrayList<String> myList = new ArrayList<String>(Arrays.asList(replaceall.split(",")));
						for (int index = 0; index < myList.size(); index++) {

							//--------------- Call API for the Eventwise Data--------------------------------------
							Log.i("===========>>>>> ", "sync-->>myList.get(index) " + myList.get(index));
							// Events with no stored check-ins for this user are skipped, so one
							// checkInUser request goes out per event that has rows.
							ArrayList<Map<String, String>> aChkInList = dbEventCheckIn.getAllChkInData(myList.get(index), mStore.get("end_user_id", ""));
							if (aChkInList.size() > 0) {

								ArrayList<String> alistBadgeNo = new ArrayList<String>();
								ArrayList<String> alistScanStatus = new ArrayList<String>();

								for (int checkInIndex = 0; checkInIndex < aChkInList.size(); checkInIndex++) {
									alistBadgeNo.add(aChkInList.get(checkInIndex).get("badge_number"));
									alistScanStatus.add(aChkInList.get(checkInIndex).get("scan_manual"));

								}

								String arrId[] = new String[alistBadgeNo.size()]; // Get Badge number array
								String arrId1[] = alistBadgeNo.toArray(arrId);
								String arrStatus[] = new String[alistScanStatus.size()]; // Parameter for scan manual
								String arrStatus1[] = alistScanStatus.toArray(arrStatus);

								// Uses the same comma join and brackets as the lead lists, keeping
								// a row's badge and scan flag at the same position.
								StringBuilder sb_arrBadge = new StringBuilder(128);
								if (arrId1.length > 0) {
									for (String value : arrId1) {
										if (sb_arrBadge.length() > 0) {
											sb_arrBadge.append(",");
										}
										sb_arrBadge.append(value);
									}
									sb_arrBadge.insert(0, "[");
									sb_arrBadge.append("]");
									Log.i("===========>>>>> ", "sb_arrBadge========> " + sb_arrBadge);
								}
								StringBuilder sb_arrScanStatus = new StringBuilder(128);
								if (arrStatus1.length > 0) {
									for (String value : arrStatus1) {
										if (sb_arrScanStatus.length() > 0) {
											sb_arrScanStatus.append(",");
										}
										sb_arrScanStatus.append(value);
									}
									sb_arrScanStatus.insert(0, "[");
									sb_arrScanStatus.append("]");
									Log.i("===========>>>>> ", "sb_arrScanStatus========> " + sb_arrScanStatus);
								}

								Log.i("lead status arrayRead??---", "id-->>" + sb_arrBadge.toString());
								Log.i("lead status arrayRead??---", "status-->>" + sb_arrScanStatus.toString());

								// forFamily is "0" and familyMemberArray is empty here, so the
								// response handler always takes its self check-in branch.
								checkInUser(sb_arrBadge.toString(), myList.get(index),
										mStore.get("end_user_id",""),sb_arrScanStatus.toString(),"0","",mStore.get("user_type", ""));
							}
						}


					}

					}
					else{
						Log.i("^^^^^^^^^^", "Session out");
					}
				}
				else{
					Log.i("^^^^^^^^^^", "No Internet Connection");
				}

			}
		} catch (Exception e) {
			// Any exception while preparing the requests is printed and swallowed, so the method
			// still returns normally.
			e.printStackTrace();
		}


		// START_STICKY asks the system to recreate the service after it is killed. A restart may
		// pass a null intent, which this method never reads.
		return START_STICKY;
	}

	/** user registartion **/
	private void registerUser(final RegisterData data) {
		// Posts the record as form parameters with operation generateLeads. If the connection
		// check fails, nothing is sent and the record stays as it is.
		String url = Globals.SERVER_URL + "/api/user.php";

		Log.i("-url-register user>  ", "sync-->>registartion"+url);
		boolean isnet=Utils.checkeInternetConnection(mContext);
		if(isnet){

			StringRequest postRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("Response  reg user ","sync-->>registartion" +response);
					JSONObject mJsonObject;
					try {
						mJsonObject = new JSONObject(response);

						// status is read, but only message selects the action. getInt throws if
						// either key is missing or not numeric, and the catch then leaves the row
						// unchanged.
						int status = mJsonObject.getInt("status");
						int message = mJsonObject.getInt("message");

						// Message 6 marks the row synced and stores fields from the reply. 5 only
						// marks it synced, 4 and 10 delete the row by badge, and 2 broadcasts the
						// invalid-key notice. Any other code leaves the row untouched.
						if (message == 6) {
							dbRegister.updateIsSynced(data.getExhibitor_tab_user_id(),data.getExpo_id(),data.getUser_type(),"1",data.get_id());
							dbRegister.updateSyncedUserData(mJsonObject,data.getExhibitor_tab_user_id(),data.getExpo_id(),data.getUser_type(),"1",data.get_id());

						}else if (message == 2) {
							Intent broadcastIntent =new Intent();
							broadcastIntent.setAction("MyBroadcast");
							broadcastIntent.putExtra("message", "invalidSecurityKey");
							sendBroadcast(broadcastIntent);
							
						}else if(message==4){

							dbRegister.deleteParticularBadge(data.getBadgeId(),data.getExhibitor_tab_user_id(),data.getExpo_id(),data.getUser_type(),data.get_id());
						}
						else if(message==5){

							dbRegister.updateIsSynced(data.getExhibitor_tab_user_id(),data.getExpo_id(),data.getUser_type(),"1",data.get_id());

						}
						else if(message==10){
							dbRegister.deleteParticularBadge(data.getBadgeId(),data.getExhibitor_tab_user_id(),data.getExpo_id(),data.getUser_type(),data.get_id());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("Error.Response","sync-->>registartion"+ error);
					Log.d("onErrorResponse",error+"");

					// The counter is incremented, written to this row and reset to 0 once it
					// reaches 3, so stored values run 1, 2, 3 and then start again at 1, whichever
					// rows failed.
					failureCount++;
					dbRegister.updateFailureCount(failureCount,data.get_id());
					if(failureCount==3){

						failureCount=0;
					}
				}
			})
			{
				// userType, existing_user, user_id and event_id are always put. Each other field
				// is added only when its string form is not empty.
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("operation","generateLeads");
					params.put("userType", data.getUser_type());
					params.put("existing_user", data.getExisting_user());
					params.put("user_id", data.getExhibitor_tab_user_id());
					params.put("event_id",data.getExpo_id());
					if (!(""+data.getEmail_id()).equals("")) {
						params.put("email_id",data.getEmail_id());
					}
					if (!(""+data.getGender()).equals("")) {
						params.put("gender",data.getGender());
					}
					if (!(""+data.getDate_of_birth()).equals("")) {
						params.put("date_of_birth",data.getDate_of_birth());
					}
					if (!(""+data.getMarital_status()).equals("")) {
						params.put("marital_status",data.getMarital_status());
					}
					if (!(""+data.getBusiness_email_id()).equals("")) {
						params.put("business_email_id",data.getBusiness_email_id());
					}
					if (!(""+data.getMobile_number()).equals("")) {
						params.put("mobile_number",data.getMobile_number());
					}
					if (!(""+data.getLandline_number()).equals("")) {
						params.put("landline_number",data.getLandline_number());
					}
					if (!(""+data.getLandline_ext()).equals("")) {
						params.put("landline_ext",data.getLandline_ext());
					}

					if (!(""+data.getCompany_name()).equals("")) {
						params.put("company_name",data.getCompany_name());
					}
					if (!(""+data.getDesignation()).equals("")) {
						params.put("designation",data.getDesignation());
					}

					if (!(""+data.getCountry_id()).equals("")) {
						params.put("country_id",data.getCountry_id());
					}
					if (!(""+data.getCity_id()).equals("")) {
						params.put("city_id",data.getCity_id());
					}
					if (!(""+data.getIndustry_id()).equals("")) {
						params.put("industry_id",data.getIndustry_id());
					}
					if (!(""+data.getCity_id()).equals("")) {
						params.put("city_id",data.getCity_id());
					}
					if (!(""+data.getWork_experience()).equals("")) {
						params.put("work_experience",data.getWork_experience());
					}



					if (!(""+data.getLead_type()).equals("")) {
						params.put("lead_type",data.getLead_type());
					}

					if (!(""+data.getInterested_products()).equals("")) {
						params.put("interested_products",data.getInterested_products());
					}

					if (!(""+data.getPrimary_interest()).equals("")) {
						params.put("primary_interest",data.getPrimary_interest());
					}
					if (!(""+data.getNext_action_type()).equals("")) {
						params.put("next_action_type",data.getNext_action_type());
					}
					if (!(""+data.getSales_cycle()).equals("")) {
						params.put("sales_cycle",data.getSales_cycle());
					}
					if (!(""+data.getComment()).equals("")) {
						params.put("comment",data.getComment());
					}
					if (!(""+data.getAudio_note()).equals("")) {
						params.put("audio_note",data.getAudio_note());
					}
					if (!(""+data.getAudio_note_extension()).equals("")) {
						params.put("audio_note_extension",data.getAudio_note_extension());
					}
					if (!(""+data.getPhoto_Url()).equals("")) {
						params.put("photo_url",data.getPhoto_Url());
					}
					if (!(""+data.getPhoto_Extension()).equals("")) {
						params.put("photo_extention",data.getPhoto_Extension());
					}
					if (!(""+data.getUser_files_1()).equals("")) {
						params.put("user_files_1",""+data.getUser_files_1());
					}
					if (!(""+data.getUser_files_2()).equals("")) {
						params.put("user_files_2",""+data.getUser_files_2());
					}
					if (!(""+data.getUser_files_3()).equals("")) {
						params.put("user_files_3",""+data.getUser_files_3());
					}
					if (!(""+data.getUser_file_extensions()).equals("")) {
						params.put("user_file_extensions",""+data.getUser_file_extensions());
					}
					if (!(""+data.getBadgeId()).equals("")) {
						params.put("badge_number",""+data.getBadgeId());
					}

					Log.i("Reg params ","sync->>>>Photo_Url"+data.getPhoto_Url());

					Log.i("Reg params ","sync->>>>Photo_Url length"+data.getPhoto_Url().length());
					Log.i("Reg params ","sync->>>>badge no"+data.getBadgeId());
					Log.i("Reg params ","sync->>>>userType"+data.getUser_type());
					Log.i("Reg params ","sync->>>>existing_user"+data.getExisting_user());
					Log.i("Reg params ","sync->>>>exhibitor_tab_user_id"+data.getExhibitor_tab_user_id());
					Log.i("Reg params ","sync->>>>expo_id"+data.getExpo_id());
					Log.i("Reg params ","sync->>>>name"+data.getName());
					Log.i("Reg params ","sync->>>>getAudio_note_extension"+data.getAudio_note()+" "+data.getAudio_note_extension());

					return params;
				}
			};
			// The timeout is twice Globals.timeOutLimit, with Volley's default retry count and
			// backoff multiplier.
			postRequest.setRetryPolicy(
					new DefaultRetryPolicy(Globals.timeOutLimit*2,
							DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Adding request to request queue
			AppController.getInstance().addTorequestQueue(postRequest,"registerUser");
		}
	}


	// Updating lead status to Server
	private void updateLeadStatusToServer(String lead_users_id, String lead_status) {
		// Values are concatenated into the query string as they are, e.g. "[12,15]" and "[1,2]".
		// Only checkInUser passes its badge list through urlEncode.
		String url =Globals.SERVER_URL + "/api/user.php?operation=updateLeadStatus&lead_user_id="+lead_users_id+"&lead_status="+lead_status+"&user_id="+mStore.get("end_user_id", "");
		Log.i("url -my leads update->  ", "sync-->>update"+url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("resp-my leads update ->  ", "sync-->>update"+response);
				int message;
				try {
					message = response.getInt("message");

					// Only message 2 has an effect. Message 6, other codes and parse errors are
					// all ignored.
					if(message==6){

					}
					else if(message ==2){
						Intent broadcastIntent =new Intent();
						broadcastIntent.setAction("MyBroadcast");
						broadcastIntent.putExtra("message", "invalidSecurityKey");
						sendBroadcast(broadcastIntent);

					}
				} catch (Exception e) {

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("onErrorResponse",  "sync-->>update"+error);
			}
		});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq,"Expo");

	}


	// check whether the given service is running
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		// Matches running services by fully qualified class name. On recent Android versions
		// getRunningServices is deprecated and reports only the caller's own services.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private String urlEncode(String string) {

		// Returns "" if UTF-8 is reported unsupported. Otherwise it applies form encoding, where
		// "[" becomes "%5B", "," becomes "%2C" and a space becomes "+".
		String encodedString = "";
		try {
			encodedString = URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedString;
	}
	/** Check for my Lead List **/
	private void getMyLeadsList(String lastModifiedDate) {
		// Repeats the caller's user_type "2" check, so the method does nothing for any other type.
		if((mStore.get("user_type", "")).equals("2"))
		{
			ArrayList<Map<String, String>> myLeadList=new ArrayList<Map<String, String>>();

			String userId=mStore.get("end_user_id", "");
			boolean isnet=Utils.checkeInternetConnection(mContext);
			// Whitespace is removed from the stored event list, e.g. "[3, 8]" becomes "[3,8]".
			// That bracketed list is sent unencoded as event_id.
			String url = Globals.SERVER_URL + "/api/user.php?operation=getLeadStatus&user_id="+userId+"&last_modified_date="+lastModifiedDate+"&event_id="+mStore.get("app_event_id", "").replaceAll("\\s+", "");
			Log.i("url -my leads22222 SyncRegistrationData->  with myleads  ", ""+url);
			if(isnet){
				Utils.clearVollyCache();
				JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp sync-my lead222222s ->  ", ""+response);
						int status;
						int message;
						try {
							message = response.getInt("message");
							status = response.getInt("status");
							// last_modified_date must be an integer and action must be present. If
							// either is missing, getInt or getString throws and the whole reply is
							// skipped, including the lead update.
							int last_modified_date=response.getInt("last_modified_date");

							String action=response.getString("action");

							if(message==6){

								// With message 6, "nochange" does nothing, while "updated" or an
								// empty action passes the whole reply to updateOrInsertMyleads.
								// Any other action is ignored.
								if(action.equals("nochange")){
									Log.i("No change for mylead", "sync-->>No change for mylead");

								}
								else
									if(action.equals("updated")||action.equals("")){
										Log.i("update for mylead", "sync-->>update for mylead");

										dbLeads.updateOrInsertMyleads(response,userId, mStore.get("user_type",""));
									}
							}
							else if(message ==2){
								Intent broadcastIntent =new Intent();
								broadcastIntent.setAction("MyBroadcast");
								broadcastIntent.putExtra("message", "invalidSecurityKey");
								sendBroadcast(broadcastIntent);


							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("onErrorResponse",  ""+error);

					}
				});
				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// Adding request to request queue
				AppController.getInstance().addTorequestQueue(jsonObjReq,"Expo");

			}
		}

	}
	// Qr Code Check-IN
	private void checkInUser(final String badgeNumber, final String expoId, final String organisationId,final String scan_manual,
							 final String forFamily, final String familyMemberArray,final String userType) {
		// Badge numbers and scan flags arrive as bracketed lists such as "[A1,B2]" and "[1,0]";
		// the badge list is URL-encoded into the query string.
		final String url = Globals.SERVER_URL + "/api/user.php?operation=UserCheckIn"+  "&event_id="+expoId+"&scan_manual="+scan_manual+"&user_id=" + organisationId +"&badge_number="+urlEncode(badgeNumber)+"&user_type="+userType;
		// The URL is built once and captured, along with the final parameters, by the response
		// listener below.
		Log.i("!!!!!!!!!!!!!!!!! ", "sync-->>QR url----> "+url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response) {
				Log.i("resp-option id ->  ", "sync-->>QR url response "+response);

				int message;
				try {
					message = response.getInt("message");

					// Both branches delete with the same joined badgeNumber string that was sent,
					// such as "[A1,B2]", and differ only in the log text. getJSONArray throws if
					// "data" is missing, which skips the delete.
					if(message==6){

						response.getJSONArray("data");


						// for family
						if(!familyMemberArray.equals("")){
							Log.i("EventChkIn", "EventChkIn"+getResources().getString(R.string.members_checkedin));

							dbEventCheckIn.deleteParticularBadge(badgeNumber);
						}
						// for Self
						else{
							Log.i("EventChkIn", "EventChkIn"+getResources().getString(R.string.checkedin));

							dbEventCheckIn.deleteParticularBadge(badgeNumber);
						}
					}
					else if(message == 4){
						Log.i("EventChkIn Error", "EventChkIn Error"+getResources().getString(R.string.notregistered));

						Log.i("response 4",getResources().getString(R.string.invalid_user));
					}
					else if(message == 7){
						Log.i("EventChkIn Error", "EventChkIn Error");


					}
					else if(message ==  3){
						Log.i("EventChkIn Error", "EventChkIn Error"+getResources().getString(R.string.record_exist));


					}
					else if(message == 2){
						Log.i("EventChkIn Error", "EventChkIn Error"+getResources().getString(R.string.something_wrong));



					}
					else{
						Log.i("EventChkIn Error", "EventChkIn Error");


					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("onErrorResponse",  ""+error);
			}
		});

		// Uses the same timeout and retry settings as the other GET requests in this service.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq,"Expo");
	}

}
