/*
 * Fetches event data from the server when the device is online and stores it on the device:
 * constants, organiser details, countries, floor plans, ad banners and push notifications, plus
 * the user's contacts when the stored user type is not "0". Each fetch queues an asynchronous
 * Volley request or an XLogic call, so onStartCommand returns before any response arrives. Each
 * response handler writes to LocalStorage or a database model only when status is 1 and message is
 * 6. Floor plans go further: their records are written first, then an AsyncTask downloads each
 * document, records its local path and broadcasts "file_download_FloorPlan". The models and the
 * store are created in onCreate and shared by all handlers.
 */
package com.obdanex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAbstract;
import com.obdanex.xporience.db.ModelAbstractsCat;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelCountry;
import com.obdanex.xporience.db.ModelFloorPlan;
import com.obdanex.xporience.db.ModelNotif;
import com.obdanex.xporience.entities.ContactEntity;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.ContactUtils;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.Globals;

import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;
import com.obdanex.xporience.utils.XPLog;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppData extends Service {
	/**
	 * Set to the service itself in the constructor, so it works as a Context only from onCreate
	 * on, once Android has attached the base context; getFloorPlanData may replace it with the
	 * context it is given.
	 */
	private Context mContext;
	/**
	 * Static, so it is shared by every instance; getFloorPlanData sets it to the record count of
	 * the last non-empty floor-plan response.
	 */
	static int totalFloorPlan =0;
	private ModelFloorPlan dbFloorPlan;
	private ContactModel dbContactModel;
	/**
	 * Key-value store read for the user id, user type, login mode and event ids. It is written
	 * with the fetched constants, organiser details and floor-plan availability.
	 */
	public LocalStorage mStore;
	private ModelCountry dbCountry;
	/**
	 * Event ids parsed from the stored "app_event_id" in onStartCommand; getContacts sends only
	 * the first entry.
	 */
	ArrayList<String> myList;
	private ModelNotif dbModelNotif;
	private ModelAbstract dbAbstract;
	private ModelAbstractsCat dbAbstractsCat;
	private ModelAds dbAds;

	public GetAppData() {
		mContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The models are built here rather than in the constructor because they need a Context
		// with its base attached. Android calls onCreate before onStartCommand, so every handler
		// below finds them set.
		mStore = new LocalStorage(mContext);
		dbFloorPlan = new ModelFloorPlan(mContext);
		dbContactModel = new ContactModel(mContext);
		dbCountry = new ModelCountry(mContext);
		dbModelNotif = new ModelNotif(mContext);
		dbAbstract = new ModelAbstract(mContext);
		dbAbstractsCat = new ModelAbstractsCat(mContext);
		dbAds = new ModelAds(mContext);
	}



	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means no client can bind; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			Log.i("**************GetAppData Service called ","GetAppData : Service called reg");
			android.util.Log.i("Constants.exhibitor_tab_user_id-->",""+mStore.get("end_user_id", ""));
			mStore.get("app_event_id", "");
			// Brackets are stripped and the rest is split on commas, so "[12,15]" gives ["12",
			// "15"]. An empty stored value still yields one empty string, so myList.get(0) in
			// getContacts does not throw. Spaces after commas are kept, so "[12, 15]" gives "12"
			// and " 15".
			String replace = mStore.get("app_event_id", "").replace("[", "");
			System.out.println(replace);
			String replace1 = replace.replace("]", "");
			System.out.println(replace1);
			myList = new ArrayList<String>(Arrays.asList(replace1.split(",")));

			// One connectivity check gates the whole batch; when offline nothing is requested and
			// the case is only logged.
			boolean chkInternet = Utils.checkeInternetConnection(mContext);

			if (chkInternet) {
				// These calls only queue requests, so their responses can arrive in any order;
				// none of the handlers below reads what another one stores.
				getConstants();
				getOrganiserData();
				getCountry();
				getFloorPlan();
				getAds();
				getNotif();
				// A user type of "0", which is also the default when nothing is stored, skips the
				// contact sync.
				if(!mStore.get("user_type", "0").equals("0"))
				{
					getContacts();
				}
				else{
					Log.i("^^^^^^^^^^","Session out");
				}
				
			} else {
				Log.i("^^^^^^^^^^","No Internet Connection");
			}
		}catch (Exception e) {
			// Any exception while parsing the ids or queueing is printed, and the service still
			// returns normally.
			e.printStackTrace();
		}
		// START_NOT_STICKY: if the process is killed, Android does not recreate the service until
		// something starts it again.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Fetches the server constants and saves the response's "data" object as JSON text under
	 * "constants_details", only when that object is non-empty; errors are only logged.
	 */
	private void getConstants() {
		boolean isnet = Utils.checkeInternetConnection(mContext);
		String url = Globals.SERVER_URL + "/api/user.php?operation=getConstants";
		Log.i("url constants","load constants-->"+url);
		if (isnet) {
			Utils.clearVollyCache();
		
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try{
								Log.i("resp-constants getExp->  ", "load-->" + response);
								int status = response.getInt("status");
								// "message" is read as an int, so a non-numeric value throws here,
								// is caught below, and nothing is stored.
								int message = response.getInt("message");
								if (status == 1) {
									if (message == 6) {
										JSONObject datacity =response.getJSONObject("data");
										if (datacity.length() > 0) {
											mStore.set("constants_details", datacity.toString());
										}
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("onErrorResponse", error + "");
				}
			});

			// Every request in this class uses this retry setup: Globals.timeOutLimit as the
			// timeout, with Volley's default retry count and backoff multiplier.
			jsonObjReq
					.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
							DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
							DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Requests go through the shared AppController queue under a tag; the other direct
			// requests here use "Expo", while contacts and countries go through XLogic instead.
			AppController.getInstance().addTorequestQueue(jsonObjReq,
					"getConstants");
		}
	}

	/**
	 * Requests floor-plan records with the stored last modification date and hands a non-empty
	 * result to getFloorPlanData. Offline it shows a toast, unlike the other fetches, which stay
	 * silent.
	 */
	private void getFloorPlan() {
		String lDate=null;
		try{
			        lDate=dbFloorPlan.getLastMDate();

		}catch(Exception e){
			e.printStackTrace();
			// If reading the stored date throws, "1" is sent, the same value the notification and
			// ad requests always send.
			lDate = "1";
		}
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String url="";
		if (!lDate.equals("")) {

			url = Globals.SERVER_URL + "/api/user.php?operation=getFloorPlan&last_modified_date=" + lDate;
		}
		Log.i("url getFloorPlan", "load-->" + url);
		if (isnet) {
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Log.i("resp--getFloorPlan>  ", "load-->" + response);
					try{
						int status = response.getInt("status");
						int message = response.getInt("message");
						// Only status 1, message 6 and a non-empty "data" array reach the parser;
						// any other reply is dropped without a log.
						if (status == 1) {
							if (message == 6) {
								try {
									JSONArray jobjArray = response.getJSONArray("data");
									if (jobjArray.length() > 0) {
										getFloorPlanData(response,mContext);

									}

								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						}
					}catch(Exception e){

					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("onErrorResponse  getUpcommingExpo ", "load-->" + error);
					// Unlike the constants handler, errors here are also passed to
					// Utils.handleError with mode 0.
					Utils.handleError(mContext, error, 0);
				}
			});
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		}else{

			Toast.makeText(mContext,R.string.no_internet,Toast.LENGTH_SHORT).show();
		}
	}




    /**
     * Syncs the local floor-plan table with one response, then starts the download task. For each
     * record, an existing id with status "1" is updated and an existing id with any other status
     * is deleted. An unknown id is inserted whatever its status. The response's
     * "last_modified_date" is read as an int and stored as text on every row written. Only
     * JSONException is caught; it ends the loop early and the download task is not started.
     */
    public void getFloorPlanData(JSONObject jobj, Context mContext) {
    	// Store, floor plan model and the context the end of the download is told on come from
    	// the Context passed in rather than from onCreate.
    	mStore = new LocalStorage(mContext);
    	this.mContext = mContext;
        try {
            	 dbFloorPlan = new ModelFloorPlan(mContext);
                 JSONArray jobjArray = jobj.getJSONArray("data");
                Log.i("---insert-xp_floor_data>>>>", "----->>" + jobjArray.length());
                String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
                // The availability flag is stored before the array-length check, so it is updated
                // even when the array is empty.
                String isFloorPlanAvailable = jobj.getString("is_floorplan_available");
                mStore.set("is_floorplan_available", isFloorPlanAvailable);
               
                if(jobjArray.length()>0){
                   
                    totalFloorPlan = jobjArray.length();
                    floorPlanCount =0;
                    // store the floor plan records, then download their documents in the background
                    while (floorPlanCount < jobjArray.length()) {
                        JSONObject objectjson = jobjArray.getJSONObject(floorPlanCount);
                        String floorPlanId = objectjson.getString("floor_plan_id");
                        String eventId = objectjson.getString("event_id");
                        String documentType = objectjson.getString("document_type");
                        String documentUrl = objectjson.getString("document_url");
                        String status = objectjson.getString("status");
                        // The file name is the last "/" segment of the URL, so
                        // "docs/hall/plan1.pdf" gives "plan1.pdf"; two records whose URLs end in
                        // the same name get the same local file name.
                        String[] fileNm = documentUrl.split("/");
                        String finalFileNm = fileNm[fileNm.length - 1];

                        if (dbFloorPlan.isFloorPlanExist(floorPlanId)) {

                            if (status.equals("1")) {
                                // The local path is written as "" here; the download task sets it
                                // once the file is saved.
                                dbFloorPlan.updateFloorPlan(eventId, floorPlanId, documentType,
                                        documentUrl, finalFileNm, "", lmDate);
                            } else {
                                dbFloorPlan.deleteParticularFloorPlan(floorPlanId, eventId,lmDate);
                            }

                        } else {
                            dbFloorPlan.insertFloorPlan(eventId, floorPlanId, documentType,
                                    documentUrl, finalFileNm, "", lmDate);
                        }
                        floorPlanCount++;
                    }

                    // execute is called after the loop has finished, so every row exists before
                    // any download begins. The task walks the same array again off the main
                    // thread.
                    new DownloadFileFromURL(jobj).execute();
                    
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * This counter is used by the loop in getFloorPlanData, which resets it to 0 first.
     * DownloadFileFromURL keeps a local counter of its own.
     */
    private int floorPlanCount  =0;
    /**
     * Downloads the document of every record in the response, including ones just deleted, into
     * FileUtils.FLOOR_DIR, and records each saved path with updateLocalPath. Each item runs in its
     * own try, so a failed download is logged and the next item still runs.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
    	JSONObject jObj;
    	/**
    	 * Bytes returned by the latest read; -1 ends the copy loop.
    	 */
    	int count;
    	
    	DownloadFileFromURL(JSONObject jObject){
    		this.jObj = jObject;
    	}
    
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("@@@@@@", "@@@Floor plan Downloading start");
         }

        @Override
        protected String doInBackground(String... f_url) {

            try {
            	JSONArray jobjArray = jObj.getJSONArray("data");
                if(jobjArray.length()>0){

                    // This task's own counter, which getFloorPlanData on the main thread cannot reset.
                    int floorPlanCount =0;
                    while(floorPlanCount < jobjArray.length()){
                        JSONObject objectjson = jobjArray.getJSONObject(floorPlanCount);
                        String floorPlanId = objectjson.getString("floor_plan_id");
                        String eventId = objectjson.getString("event_id");
                        String documentType = objectjson.getString("document_type");
                        String documentUrl = objectjson.getString("document_url");
                        objectjson.getString("status");
                        String[] fileNm = documentUrl.split("/");
                        String finalFileNm = fileNm[fileNm.length-1];

                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            URL url = new URL(documentUrl);
                            URLConnection conection = url.openConnection();
                            conection.connect();
                            conection.getContentLength();
                            // The body is read through a 10240-byte buffer and copied in 4096-byte
                            // chunks.
                            input = new BufferedInputStream(url.openStream(), 10240);
                            String dir = FileUtils.FLOOR_DIR;

                            Log.i("Floor plan", "@@@floor plan file name 22==>" + finalFileNm);
                            Log.i("Floor plan", "@@@floor plan url 22==>" + documentUrl);
                            Log.i("Floor plan", "@@@floor plan extention 22==>" + documentType);

                            // The directory and name are joined without adding a separator, so
                            // FLOOR_DIR must already end with one.
                            String path = dir + finalFileNm;
                            Log.i("===================>", "selected stored path +++ " + path.toString());
                            // FileOutputStream without append replaces any existing file of the
                            // same name.
                            output = new FileOutputStream(path);
                            byte data[] = new byte[4096];
                            long total = 0;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                output.write(data, 0, count);
                            }
                            output.flush();
                            output.close();
                            input.close();
                            // The path is recorded only after the whole file was written and
                            // closed, so a failed copy leaves the row's local path unchanged.
                            dbFloorPlan.updateLocalPath(eventId, floorPlanId, path);

                        } catch (IOException e) {

                            Log.e("e.message1", "" + e.getMessage());
                            Log.e("e.message3", "" + e.getCause());
                            Log.e("ERRRR1 ", " Connection failure");
                            e.printStackTrace();
                        } finally {
                            // Closing again here releases the streams when the copy throws;
                            // closing an already closed stream has no effect.
                            try { if (output != null) output.close(); } catch (IOException ignored) { }
                            try { if (input != null) input.close(); } catch (IOException ignored) { }
                        }
                        floorPlanCount++;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after every item was tried, so the broadcast is sent even when
         * some downloads failed.
         */
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.i("@@@@@@", "@@@Floor plan Download complete");
            // a floor plan on screen (FloorPlansHall's receiver) loads the saved files
            mContext.sendBroadcast(new Intent("file_download_FloorPlan").putExtra("file_download_FloorPlan", "file_download_FloorPlan"));
        }
    }


	/**
	 * Saves the whole response, not only its data part, under "orgniser_details" when status is 1
	 * and message is 6. It does no connectivity check of its own and relies on the one in
	 * onStartCommand. Errors go to Utils.handleError.
	 */
	private void getOrganiserData() {
		String url = Globals.SERVER_URL + "/api/user.php?operation=getOrganizerDetails";
		Log.i("url getOrganiserData", "getOrganiserData-->" + url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				com.android.volley.Request.Method.GET, url, null,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp--getOrganiserData>  ", "getOrganiserData-->" + response);
						try {
							int status = response.getInt("status");
							int message = response.getInt("message");
							if (status == 1) {
								if (message == 6) {
									try {
										mStore.set("orgniser_details", response.toString());
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("onErrorResponse  get notifi", "load-->"
								+ error);
						Utils.handleError(mContext, error, 0);
					}
				});
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
	}

	/**
	 * Sends the stored user id and the first parsed event id through XLogic.getContact and passes
	 * each response to parseContactResponse. Errors get only ResponseListener's own handling.
	 */
	private void getContacts() {
		Map<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("user_id", ""+mStore.get("end_user_id", ""));
		mRequestParams.put("event_id",""+myList.get(0));
		XPLog.d(mRequestParams.toString());
		ResponseListener mListener = new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				XPLog.d(json.toString());
				android.util.Log.i("contact respo-->","contact respo-123->"+json.toString());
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
	 * Replaces the local contact table with the response and adds new mobile numbers to the device
	 * address book.
	 */
	private void parseContactResponse(JSONObject mObj)
	{
		try {
			if (mObj.getInt("status") == 1) {
				if (mObj.getInt("message") == 6) {
					JSONArray data = mObj.getJSONArray("data");
					// The table is cleared before inserting, so a successful reply with an empty
					// array leaves no contacts. An exception part way through keeps only the
					// records inserted before it.
					dbContactModel.removeAllRecords();

					for (int i = 0; i < data.length(); i++) {

						JSONObject c = data.getJSONObject(i);
						ContactEntity cnt = new ContactEntity();
						cnt.setId(c.getString("contacted_user_id"));
						cnt.setName(c.getString("first_name") + " " + c.getString("last_name"));
						cnt.setEmail(c.getString("email_id"));
						// A mobile number becomes the extension, a space and the number, so "+1"
						// and "5550100" give "+1 5550100". An empty number gives "", which skips
						// the address-book step below.
						if (c.getString("mobile_number") != null && c.getString("mobile_number").length() > 0)
							cnt.setMobNumber(c.getString("mobile_extention") + " " + c.getString("mobile_number"));
						else
							cnt.setMobNumber("");
						cnt.setCompany(c.getString("company_name"));
						cnt.setDesignation(c.getString("designation"));
						cnt.setBusinessEmail(c.getString("business_email_id"));
						// The landline parts are always joined, so two empty values give " ".
						cnt.setLandNumber(c.getString("landline_ext") + " " + c.getString("landline_number"));
						cnt.setCountry(c.getString("country_name"));
						cnt.setState(c.getString("state_name"));
						cnt.setCity(c.getString("city_name"));
						cnt.setIndustry("");
						cnt.setContactType(c.getString("contact_type"));
						cnt.setIsDeleted("no");
						// Rows taken from the server are marked synced and not deleted.
						cnt.setIsSynced("yes");
						cnt.setProfilePic(c.getString("photo_url"));
						dbContactModel.insert(cnt);
						// A device contact is added only for a non-empty number that is not
						// already present. Contact type "2" uses the company name as the display
						// name; any other type uses the person's name.
						if (cnt.getMobNumber().length() != 0 && !ContactUtils.contactExists(mContext, cnt.getMobNumber())) {
							if (cnt.getContactType().equalsIgnoreCase("2")) {
								ContactUtils.insertContact(getContentResolver(), cnt.getCompany(),
										"" + cnt.getMobNumber(),
										"" + cnt.getEmail());
							} else {
								ContactUtils.insertContact(getContentResolver(), cnt.getName(),
										"" + cnt.getMobNumber(),
										"" + cnt.getEmail());
							}
						}
					}
				}
			} else {
				mObj.getInt("status");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	/* getCountry */
	private void getCountry() {

		// Serves the country list from Volley's cache when a cached copy exists and the device is
		// offline; otherwise it requests the list through XLogic.getCountry. Both paths end in
		// parseCountries.
		Log.i("-->>>","show progress country");

		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getCountry");
		// This encoded URL is the key looked up in the Volley cache below.
		String mUrl = Globals.SERVER_URL + "/api/user.php?" + GetRequest.urlEncodeUTF8(params);

		Log.i("url -->>>","url -country->>>"+mUrl);
		
		JSONObject obj = getCachedJsonObject(mUrl);
		// With a network available, a cached copy is ignored and a fresh request is made.
		if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
			parseCountries(obj);
			return;
		}
		
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				Log.i("respo -->>>","url -country->>>"+json);
				parseCountries(json);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				super.onErrorResponse(e);
			}

		};
		XLogic.getCountry(listener, params);

	}


	/**
	 * Passes the whole response to dbCountry.insertCountry when status is 1 and message is 6; any
	 * other reply changes nothing.
	 */
	private void parseCountries(JSONObject obj) {
		try {
			if (obj.getInt("status") == 1) {
				if (obj.getInt("message") == 6) {
					try {
						dbCountry.insertCountry(obj);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (obj.getInt("status") == 0) {
				if (obj.getInt("message") != 1) {
					obj.getInt("message");
				}		
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached body for url decoded as UTF-8 and parsed as JSON. It returns null when
	 * there is no entry or the body cannot be decoded or parsed, and with no entry it also
	 * invalidates that URL.
	 */
	private JSONObject getCachedJsonObject(String url) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();

        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                return new JSONObject(data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            invalidateVollyCache(url);
        }
        return null;
    }
	
    private void invalidateVollyCache(String mUrl) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Passing true to Volley's invalidate expires the entry fully rather than only
        // soft-expiring it.
        cache.invalidate(mUrl, true);
    }
    /* end getCountry */
	
 
	private void getNotif() {

		// Requests push notifications for the selected expo with a fixed last modification date of
		// "1" and passes a successful reply to dbModelNotif.insert. Offline nothing is requested
		// and nothing is shown.
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String lastMDate = "1";
		String url = "";
		// Signed-in users are identified by the stored end user id; guest users are identified by
		// the device id instead.
		if(!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
			url = Globals.SERVER_URL + "/api/user.php?"
					+ "operation=getPushNotification&"
					+ "user_id="
					+ mStore.get("end_user_id", "") + "&"
					+ "event_id="
					+ mStore.get("selected_expo_id", "") + "&"
					+ "last_modified_date=" + lastMDate + "&" 
					+ "user_type="
					+ mStore.get("user_type", "") + "&" 
					+ "timeZone="
					+ Utils.gettimezone();
		}else {
			url = Globals.SERVER_URL + "/api/user.php?"
					+ "operation=getPushNotification&"
					+ "user_id="
					+ DeviceUtils.getDeviceId(mContext) + "&"
					+ "event_id="
					+ mStore.get("selected_expo_id", "") + "&"
		     		+ "last_modified_date=" + lastMDate + "&"
					+ "user_type="
					+ mStore.get("user_type", "") + "&" 
					+ "timeZone="
					+ Utils.gettimezone();
		}
		Log.i("url noti", "load-->" + url);
		if (isnet) {
			Utils.clearVollyCache();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					com.android.volley.Request.Method.GET, url, null,
					new com.android.volley.Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("resp--noti>  ", "load-->" + response);
							try {
								int status = response.getInt("status");
								int message = response.getInt("message");

								if (status == 1) {
									if (message == 6) {
										try {
											dbModelNotif.insert(response);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("onErrorResponse  get notifi", "load-->"
									+ error);
						}
					});
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		}
	}

	/**
	 * Fetches the abstracts of one event and stores the categories first, then the abstracts, from
	 * the same response; errors are only logged.
	 */
	@SuppressWarnings("unused")
	private void getAbstracts(final String eventId) {
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String url = "";

		url = Globals.SERVER_URL + "/api/user.php?operation=getAbstractData&"
				+ "event_id="
				+ eventId + "&"
				+ "last_modified_date=1";

		Log.i("url getAbstracts", "load-->" + url);

		if (isnet) {
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					com.android.volley.Request.Method.GET, url, null,
					new com.android.volley.Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("resp--getAbstracts>  ", "load-->"
									+ response);
							try {
								int status = response.getInt("status");
								int message = response
										.getInt("message");
								if (status == 1) {
									if (message == 6) {
										try {
											dbAbstractsCat.insert(response, eventId);
											dbAbstract.insert(response, eventId);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("onErrorResponse  getUpcommingExpo ",
									"load-->" + error);
						}
					});
			
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		}
	}

	/**
	 * Requests ad banners with a fixed last modification date of "1" and passes a successful reply
	 * with the context to dbAds.insertInitial.
	 */
	private void getAds() {

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String lastMDate = "1";
		String url = Globals.SERVER_URL + "/api/user.php?"
				+ "operation=getAdsBanner&"
				+ "last_modified_date=" + lastMDate;

		Log.i("url Ads", "load getAds-->" + url);

		if (isnet) {
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					com.android.volley.Request.Method.GET, url, null,
					new com.android.volley.Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("resp--ads>  ", "load getAds-->" + response);
							try {
								int status = response.getInt("status");
								int message = response.getInt("message");
								if (status == 1) {
									if (message == 6) {
										try {
											dbAds.insertInitial(response, mContext);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("onErrorResponse getaddbanner ", "load-->"
									+ error);

						}
					});
			
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		}
	}
	
    /**
     * Only logs; queued requests and a running download task are left to finish on their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("**************GetAppData Service destroyed ", "GetAppData : Service destroyed");
    }

}
