/*
 * Keeps local event data in step with the server while the service runs. On each start, if the
 * device is online, a worker thread enqueues requests for event ids, constants, industries and a
 * common theme. The event-id response drives the rest of the sync. It stores the ids and keeps
 * them in myList. From there it requests event details and themes for all ids together, and
 * abstracts for each id. Results go into LocalStorage keys and the model tables. After event
 * details are stored, the service broadcasts BROADCAST_ACTION so receivers learn that new data is
 * in place.
 */
package com.obdanex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAbstract;
import com.obdanex.xporience.db.ModelAbstractsCat;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelHomeMenu;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbound started service: onBind returns null, so clients reach it only through startService and
 * its broadcasts.
 */
public class ExpoService extends Service {

	private Context mContext = this;
	public String TAG = ExpoService.class.getSimpleName();
	public LocalStorage mStore;
	public ModelExpo dbexpo;
	public ModelAbstract dbAbstract;
	public ModelAbstractsCat dbAbstractsCat;
	public ModelHomeMenu dbHomeMenu;
	/**
	 * Event ids parsed from the last accepted getEventId response; an id may keep a leading space.
	 * It stays null until then, and it is read by getEventDetails and getEventThemes, which are
	 * only called after it is assigned.
	 */
	private ArrayList<String> myList;
	/**
	 * Created with no looper argument while the service is constructed on the main thread, so it
	 * posts to the main looper; only sendUpdatesToUI uses it.
	 */
	private final Handler handler = new Handler();

	
	public ModelExpoTheme dbExpoTheme;

	/**
	 * A single broadcast intent, built in onCreate with the action and a matching extra, is reused
	 * by every DisplayLoggingInfo call.
	 */
	Intent intent;
	public static final String BROADCAST_ACTION = "com.xporirnce.client.service.displayevent";

	@Override
	public void onCreate() {
		intent = new Intent(BROADCAST_ACTION);

		intent.putExtra(BROADCAST_ACTION, "SyncEvent");

		// The model helpers and the store are created here so that response callbacks, which run
		// later, find them ready.
		dbexpo = new ModelExpo(mContext);
		dbAbstract = new ModelAbstract(mContext);
		dbAbstractsCat = new ModelAbstractsCat(mContext);
		dbHomeMenu = new ModelHomeMenu(mContext);
		dbExpoTheme = new ModelExpoTheme(mContext);
		mStore = new LocalStorage(mContext);
	
		Log.i("*****************", "ExpoService onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Log.i("*****************", "ExpoService onStartCommand");

			// When offline, nothing is requested on this start; the service still stays sticky and
			// syncs on a later start.
			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

			if (isnet) {

				// The four calls only build and enqueue requests, so this thread ends quickly. The
				// responses arrive later in any order, and only getEventID's response triggers
				// further requests.
				Thread dx = new Thread() {
					public void run() {
						getEventID();
						getConstants();
						initIndustry();
						getCommonTheme();
						super.run();
					};
				};
				dx.start();
			}
		} catch (Exception e) {
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();
		}

		// START_STICKY asks the system to recreate the service if it is killed; each new
		// onStartCommand repeats the whole sync.
		return START_STICKY;
	}

	/**
	 * Once posted to handler, this broadcasts the sync event and reposts itself every 1000 ms
	 * until it is removed.
	 */
	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			DisplayLoggingInfo();
			handler.postDelayed(this, 1000);
		}
	};

	private void DisplayLoggingInfo() {
		Log.d(TAG, "entered DisplayLoggingInfo");
		sendBroadcast(intent);

	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "ExpoService Destroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null; // Return the communication channel to the serv
	}

	/**
	 * Fetches the event ids and starts the dependent requests from its callback, so details,
	 * themes and abstracts are never requested before the ids are known.
	 */
	public void getEventID() {
		String url = Globals.SERVER_URL + "/XPAPI/user.php?operation=getEventId&eventCode=HotelShow-SA";
				Log.i("url get getEventId ", "==>>sync getEventId-->" + url);
		

		Utils.clearVollyCache();
		
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.i("resp--get getEventId", "sync getEventId-->"
								+ response);
						try {
							
							// Only a response with status 1 and message 6 is used. Any other pair
							// is dropped silently; a missing key throws and is logged by the
							// catch.
							int status = response.getInt("status");
							int message = response.getInt("message");
							if (status == 1 && message == 6) {

								JSONArray mJArray = response
										.getJSONArray("data");
								ArrayList<String> jarray = new ArrayList<String>();
								for (int i = 0; i < mJArray.length(); i++) {
									jarray.add(mJArray.getString(i));
								}

								// An empty data array leaves the stored ids and myList unchanged.
								if (jarray.size() > 0) {
									// The list is stored in ArrayList text form and read back to
									// build myList. For ids 12 and 15 the text is "[12, 15]",
									// removing the brackets gives "12, 15", and splitting on
									// commas yields "12" and " 15".
									mStore.set("app_event_id", "" + jarray);
									String mEvents = mStore.get(
											"app_event_id", "")
											.replace("[", "");

									System.out.println(mEvents);
									String mNewString = mEvents.replace("]",
											"");
									System.out.println(mNewString);

									myList = new ArrayList<String>(Arrays
											.asList(mNewString.split(",")));

									// myList must be assigned before these two calls, since both
									// read it to build their event_id parameter.
									getEventDetails();
									getEventThemes();
									// Abstracts are fetched separately for each event id, trimmed of
									// the space the split leaves.
									for (int k = 0; k < myList.size(); k++) {
										getAbstracts(myList.get(k).trim());
									}

								}

							}
						} catch (Exception error) {
							Log.e(TAG, "getEventId response could not be read", error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					
						Log.d("onErrorResponsesec upcomimg", "load-->" + error);

					}
				});

		// Volley timeout of Globals.timeOutLimit ms, one retry and the default backoff multiplier;
		// each Volley request built in this class uses the same policy.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq,
				"Expo");

	}

	/**
	 * Stores the server's common theme object as a JSON string under common_theme, replacing the
	 * earlier value on each accepted response.
	 */
	public void getCommonTheme() {
		String url = Globals.SERVER_URL + "/XPAPI/user.php?operation=getCommonTheme";
				Log.i(XPLogin.class.getSimpleName(), "url get getCommonTheme ==>>sync getEventId-->" + url);
		

		Utils.clearVollyCache();
		
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.i("resp--get getCommonTheme", "sync getCommonTheme-->"
								+ response);
						try {
							
							int status = response.getInt("status");
							int message = response.getInt("message");
							if (status == 1 && message == 6) {

								 JSONObject jObj = response
										
										.getJSONObject("data");
								
								Log.i("resp--get getCommonTheme", "sync getCommonTheme-->"
										+ jObj.toString());

								
								
									mStore.set("common_theme", "" + jObj.toString());

								}

							
						} catch (Exception error) {
							Log.e(TAG, "getCommonTheme response could not be read", error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					
						Log.d("onErrorResponsesec upcomimg", "load-->" + error);

					}
				});

		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq,
				"Expo");

	}
	
	/**
	 * Requests details for all ids in myList in one call. The ids go as bracketed text with all
	 * whitespace removed: "12" and " 15" give Arrays.toString "[12,  15]" and then
	 * event_id=[12,15].
	 */
	private void getEventDetails() {

		// Connectivity is checked again because this runs from a response callback, possibly long
		// after the check in onStartCommand.
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String[] mArrId = myList
				.toArray(new String[myList.size()]);

		String arrId = Arrays.toString(mArrId).replaceAll(
				"\\s+", "");

		String url = Globals.SERVER_URL + "/XPAPI/user.php?operation=getEventDetails&event_id="
				+ arrId;
		Log.i("url getEventDetails", "sync getEventDetails-->" + url);

		if (isnet) {

			Utils.clearVollyCache();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.i("resp--getEventDetails>  ", "getAllData load-->"
									+ response);

							try {
								int status = response.getInt("status");
								int message = response.getInt("message");
								if (status == 1 && message == 6) {

									try {
										// The whole response goes to the expo model together with
										// the stored end_user_id; the per-event work below runs
										// only if that insert reports success.
										boolean inserted = dbexpo
												.insert(response,mStore.get("end_user_id", ""),mContext);
										Log.i(TAG,
												"inserted visited expo --->> "
														+ inserted);

										if (inserted) {

											try {
												JSONArray jobjArray = response
														.getJSONArray("data");
												Log.i("exposize---insert->>>>",
														"getAllData----->>"
																+ jobjArray
																		.length());

												if (jobjArray.length() > 0) {
													// Each event's menu_theme array is stored under its
													// event_id. A missing or malformed array is caught
													// per event, so the remaining events are still
													// processed.
													for (int i = 0; i < jobjArray
															.length(); i++) {

														JSONObject objectjson = jobjArray
																.getJSONObject(i);
														String expoId = objectjson
																.getString("event_id");

														Log.i("-------> in getAllData scope XPExpoDetailTabsActivity",
																"chk getAllData scope XPExpoDetailTabsActivity====>"
																		+ expoId);
													
														// menu_theme
														try {
															JSONArray jMenuArray = objectjson
																	.getJSONArray("menu_theme");

															dbHomeMenu
																	.insert(jMenuArray,expoId);
														} catch (Exception e) {
															e.printStackTrace();

														}
														// Info pages are requested for every event,
														// including one whose menu_theme failed.
														Utils.getInfoPages(expoId, mContext);

														

													}

												}
												// the stored events are ready: the event list reloads
												DisplayLoggingInfo();
											} catch (Exception e) {

											}
										}

									} catch (Exception ex) {
										ex.printStackTrace();
									}

								}
							} catch (Exception error) {

							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						
							Log.d("onErrorResponse  getUpcommingExpo ", "load-->" + error);

						}
					});

			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit, 1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq,
					"Expo");
		}

	}
	
	/**
	 * Fetches themes for every id in myList, using the same event_id format as getEventDetails,
	 * and passes the whole accepted response to the theme model.
	 */
	private void getEventThemes() {

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		String[] mArrId = myList
				.toArray(new String[myList.size()]);

		String arrId = Arrays.toString(mArrId).replaceAll(
				"\\s+", "");

		String url = Globals.SERVER_URL + "/XPAPI/user.php?operation=getEventTheme&event_id="
				+ arrId;
		Log.i("url getEventThemes", "load getEventThemes-->" + url);

		if (isnet) {

			Utils.clearVollyCache();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.i("resp--getEventThemes>  ",
									"load getEventThemes-->" + response);

							try {
								int status = response.getInt("status");
								int message = response.getInt("message");
								if (status == 1 && message == 6) {

									try {
										dbExpoTheme
												.insert(response,mContext);
									} catch (Exception ex) {
										ex.printStackTrace();
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
							Log.d("onErrorResponse  ", "load-->" + error);

							Utils.handleError(mContext,
									error,0);
						}
					});

			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit, 1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance()
					.addTorequestQueue(jsonObjReq,
							"Expo Theme");
		} else {
			// Only this request tells the user when there is no connection. It is called from
			// getEventID's Volley callback, which Volley delivers on the main thread by default,
			// so the toast can be shown.
			Toast.makeText(mContext, R.string.no_internet,
					Toast.LENGTH_SHORT).show();
		}

	}

	/** getting details for abstract **/
	private void getAbstracts(final String eventId) {

		// The abstract table's last modified date wins, and the category table is the fallback.
		// When both return "1", last_modified_date=1 is sent. The chosen table's
		// getLastMDateAbstract is called twice.
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String lastMDate = "1";
		if (!dbAbstract.getLastMDateAbstract(eventId).equals("1")) {
			lastMDate = dbAbstract.getLastMDateAbstract(eventId);
		} else {
			if (!dbAbstractsCat.getLastMDateAbstract(eventId)
					.equals("1")) {
				lastMDate = dbAbstractsCat
						.getLastMDateAbstract(eventId);

			} else {
				lastMDate = "1";

			}

		}
		String url = Globals.SERVER_URL + "/XPAPI/user.php?operation=getAbstractData&event_id=" + eventId
				+ "&last_modified_date=" + lastMDate;

		Log.i("url getAbstracts", "load abstract-->" + url);

		if (isnet) {

			Utils.clearVollyCache();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.i("resp--getAbstracts>  ", "load-->" + response);

							try {
								int status = response.getInt("status");
								int message = response.getInt("message");
								if (status == 1 && message == 6) {

									try {
										// Categories and abstracts are both written from the same
										// response for this event id. If the category insert
										// throws, the abstract write is skipped and the exception
										// is printed.
										boolean inserted = dbAbstractsCat
												.insert(response,eventId);
										boolean inserted1 = dbAbstract
												.updateOrInsertAbstract(
														response,eventId);
										Log.i(TAG,
												"inserted Abstract cat --->> "
														+ inserted);
										Log.i(TAG,
												"inserted Abstract --->> "
														+ inserted1);

									} catch (Exception ex) {
										ex.printStackTrace();
									}

								}
							} catch (Exception error) {

							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
							Log.d("onErrorResponse  getUpcommingExpo ", "load-->"
									+ error);
							// Volley errors for abstracts and themes go to Utils.handleError with
							// 0 as the last argument; the other Volley requests here only log
							// their errors.
							Utils.handleError(mContext,
									error,0);

						}
					});

			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit, 1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq,
					"Expo");
		}

	}

	/**
	 * Logs a long string in 4000-character pieces by recursing on the remainder; a 9000-character
	 * string logs as 4000, 4000 and 1000.
	 */
	public static void longInfo(String str) {
		if (str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}
	
	
	/**
	 * Clears local storage and the database, then opens the login screen. NEW_TASK is required to
	 * start an activity from a service context, and CLEAR_TASK drops the activities already in
	 * that task.
	 */
	public void logout() {

		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);
		Intent i = new Intent(mContext, XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
	
	/**
	 * Stores the server constants object as a JSON string under constants_details; an empty data
	 * object leaves the earlier value in place.
	 */
	private void  getConstants(){
		boolean isnet = Utils.checkeInternetConnection(mContext);
		String url = Globals.SERVER_URL + "/XPAPI/user.php?operation=getConstants";
		Log.i("url constants", "load constants-->" + url);
		if (isnet) {
			
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,null, new Response.Listener<JSONObject>(){
						@Override
						public void onResponse(JSONObject response) {
							try {
								
								
								Log.i("resp-constants getExp->  ", "load-->" + response);
								
								int status = response.getInt("status");// result
								int message = response.getInt("message");
								
								if (status == 1 && message == 6) {
									JSONObject datacity= response.getJSONObject("data");
									
									if (datacity.length()>0) {
										mStore.set("constants_details", "" + datacity.toString());
									}
									

								}
								
								
								
							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("onErrorResponse", "" + error);
						}
					});
			
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "getConstants");
		}
	}
	
	/**
	 * mUrl is only logged. The request itself is made by XLogic.getCountry with the same params
	 * map, and a non-empty data array causes the entire response to be stored under
	 * industry_details.
	 */
	private void initIndustry() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getIndustry");

		String mUrl = Globals.SERVER_URL + "/XPAPI/user.php?"
				+ GetRequest.urlEncodeUTF8(params);

		Log.i("url -->>>", "url -industry->>>" + mUrl);
		boolean isNet = NetworkUtils.isConnectingToInternet(mContext);
		if (isNet) {

			Utils.clearVollyCache();
			XLogic.getCountry(new ResponseListener() {
				@Override
				public void onResponse(JSONObject json) {
					super.onResponse(json);

					Log.i("respo -->>>", "finish  industry resp" + json);

					try {
										
						JSONArray mArr = json.getJSONArray("data");

						if (mArr.length() > 0) {

							mStore.set("industry_details", json.toString());
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);

					Utils.handleError(
							mContext, e,0);
					
				}
			}, params);
		}
	}
}
