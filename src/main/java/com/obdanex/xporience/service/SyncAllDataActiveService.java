/*
 * A sticky background service that, on each start, sends local changes to the server, pulls ad
 * banner updates and then broadcasts back to the UI. onStartCommand saves the start intent's
 * "action" string in a field. When online, it sends deleted notification ids (updateNotification)
 * and unsynced ad impression counts (an AsyncTask posting JSON), then asks for changed banners
 * (getAdsUpdate), whose response handler broadcasts the saved action. The database helpers created
 * in onCreate are shared by all of these callbacks. A separate city path reads cityList.json from
 * private storage, fetches changes since its stored date, merges them by id and rewrites the file.
 */
package com.obdanex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelNotif;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.MyReceiver;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAllDataActiveService extends Service {
    private Context mContext = this;
    private int failureCount = 0;
    String TAG = "SyncAllDataService";
    /**
     * Key-value store that supplies end_user_id, selected_expo_id and user_type to every request
     * built here.
     */
    public LocalStorage mStore;
    SharedPreferences pref;
    MyReceiver mReceiver;
    /**
     * Database helpers for expos, notifications and ads, created once in onCreate and used later
     * from Volley callbacks and the AsyncTask's worker thread.
     */
    ModelExpo dbexpo;
    ModelNotif dbNoti;
    ModelAds dbAds;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The system calls onCreate before any onStartCommand, so the helpers exist before a sync
        // step can use them.
        mStore = new LocalStorage(this);
        dbexpo = new ModelExpo(mContext);
        dbNoti = new ModelNotif(mContext);
        dbAds = new ModelAds(mContext);

        super.onCreate();
    }

    /**
     * Holds the action of the latest start; sendUiUpdate reads it only when the ads response
     * arrives, so a newer start that lands first changes which action is broadcast.
     */
    String action = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i("**** Service called ", "onReceive onStartCommand: Service called  Sync All data" );
            // If the intent or its extras are null, the exception is caught below, nothing is
            // synced and START_STICKY is still returned.
            action = intent.getExtras().getString("action");


            Intent intent1 = new Intent(action);
            intent1.putExtra(action, action);

            boolean chkInternet = Utils.checkeInternetConnection(mContext);
            if (chkInternet) {
                // checking notofications delete / status
                ArrayList<String> alist = dbNoti.getDeletedNoti();
                Log.i("***alist  ","alist----->>>"+alist.toString());
                if (alist.size() != 0) {
                    updateNotification(alist);
                }
                //checking ads impression if not upadted anytime to update here
                ArrayList<Map<String,String>> aa = dbAds.getUnsyncedAds();
                Log.i(" unsynced impression ads", "sync-------->>"+aa.size());
                if(aa.size() != 0){
                    updateAdsimpression(aa);
                }else{
                    Log.i(" no data to sync impression ","sync-- NO DATA" );
                }
                // The banner pull runs on every online start, whether or not the two upload steps
                // had anything to send.
                getAdsUpdate();
            }else{
                Log.i("^^^^^^^^^^", "No Internet Connection");
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is also
        // when a null intent can arrive.
        return START_STICKY;
    }

    /**
     * Reads the whole city file in one read sized by available(); if the file is missing, json
     * stays null and no update is requested.
     */
    private void getCities() {
        String json = null;
        try {
            String cityFilePath = mContext.getFilesDir() + "/cityList.json";
            File cityJsonFile = new File(cityFilePath);
            if(cityJsonFile.exists()){
                FileInputStream is = new FileInputStream(cityJsonFile);
                int size = is.available();
                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (json != null) {
            try {
                // no update request while the stored modification date is empty or "1"
                String lastMDate = new JSONObject(json).getString("last_modified_date");
                if (!lastMDate.equals("") && !lastMDate.equals("1"))
                    getUpdatedCity(lastMDate, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The encoded URL is used only as a Volley cache key: a cached response is parsed only while
     * offline, otherwise XLogic.getCountry is called with the same params and an error response is
     * ignored.
     */
    private void getUpdatedCity(String lastMDate, final String json) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "getCity");
        params.put("end_user_id", "" + mStore.get("end_user_id", ""));
        params.put("last_modified_date", "" + lastMDate);
        params.put("securityKey", "" + CryptUtils.md5("SECURITY_SALT_PLACEHOLDER" + DeviceUtils.getDeviceId(this)));
        String mUrl = Globals.SERVER_URL + "/app/user.php?" + GetRequest.urlEncodeUTF8(params);
        Log.i("url -->>>","getUpdatedCity url->>>"+mUrl);
        JSONObject obj = getCachedJsonObject(mUrl);
        if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
            parseCity(obj, json);
        } else {
            XLogic.getCountry(new ResponseListener() {

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    super.onResponse(jsonResponse);
                    Log.i("respo -->>>","getUpdatedCity json->>>"+jsonResponse);
                    parseCity(jsonResponse, json);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    super.onErrorResponse(e);

                }
            }, params);
        }
    }

    /**
     * Merges server city changes into the stored list, but only when data is non-empty, status is
     * 1 and message is 6. Example: stored [{id:"5",name:"A",cd:"X"}]; an entry
     * {status:"1",city_id:"5",city_name:"B"} renames id 5 in place, city_id "7" is appended as a
     * new object, and status "3" drops the entry with that id. Ids are compared with equals, so a
     * string "5" and a number 5 do not match.
     */
    private void parseCity(JSONObject newJobj, String existJson) {
        try {
            JSONArray mArr = newJobj.getJSONArray("data");
            if (mArr.length() > 0) {
                if (newJobj.getInt("status") == 1) {
                    if (newJobj.getInt("message") == 6) {

                        JSONObject existJsonObj = null;
                        if (existJson != null){
                            try {
                                existJsonObj = new JSONObject(existJson);
                                // Copies the server's modification date into the saved object, so
                                // the next getCities run asks only for changes after it.
                                existJsonObj.put("last_modified_date", newJobj.get("last_modified_date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JSONArray existJarray = existJsonObj.getJSONArray("data");

                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject jobjArr = mArr.getJSONObject(i);
                            JSONObject jO = null;
                            String strStatus = jobjArr.getString("status");
                            if (strStatus.equals("1")) {
                                boolean isUpdated = false;
                                if (existJarray.length() > 0) {
                                    for (int j = 0; j < existJarray.length(); j++) {
                                        jO = existJarray.getJSONObject(j);
                                        if (jO.get("id").equals(jobjArr.get("city_id"))) {
                                            jO.put("id", jobjArr.get("city_id"));
                                            jO.put("name", jobjArr.get("city_name"));
                                            jO.put("cd", jobjArr.get("country_code"));
                                            isUpdated = true;
                                            break;
                                        }
                                    }
                                    if (!isUpdated) {
                                        jO = new JSONObject();
                                        jO.put("id", jobjArr.get("city_id"));
                                        jO.put("name", jobjArr.get("city_name"));
                                        jO.put("cd", jobjArr.get("country_code"));
                                    }
                                } else {
                                    jO = new JSONObject();
                                    jO.put("id", jobjArr.get("city_id"));
                                    jO.put("name", jobjArr.get("city_name"));
                                    jO.put("cd", jobjArr.get("country_code"));
                                }
                                // Only objects that did not already exist are appended; matched
                                // ones were edited inside the array itself.
                                if (!isUpdated) existJarray.put(jO);

                            } else if (strStatus.equals("3")) {
                                ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
                                if (existJarray.length() > 0) {
                                    for (int j = 0; j < existJarray.length(); j++) {
                                        JSONObject eJobj = existJarray.getJSONObject(j);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", "" + eJobj.get("id"));
                                        map.put("name", "" + eJobj.get("name"));
                                        map.put("cd", "" + eJobj.get("cd"));
                                        alist.add(map);
                                    }

                                }
                                for (int k = 0; k < alist.size(); k++) {
                                    if (alist.get(k).get("id").equals(jobjArr.get("city_id"))) {
                                        alist.remove(k);
                                    }
                                }
                                // The array is rebuilt from the maps, so after any removal every
                                // stored field becomes a string through the "" + value conversion.
                                existJarray = new JSONArray(alist);
                            }

                        }
                        // The merged array replaces the old data before the whole object is
                        // written back.
                        existJsonObj.put("data", existJarray);
                        Log.i("********", "last json====>" + existJsonObj.toString());
                        try {
							InputStream is = new ByteArrayInputStream(existJsonObj.toString().getBytes());
                            InputStream input = new BufferedInputStream(is,10240);
                            // openFileOutput with MODE_PRIVATE overwrites cityList.json in
                            // getFilesDir, the same path getCities reads.
                            FileOutputStream output = openFileOutput("cityList.json", Context.MODE_PRIVATE);

                            byte data[] = new byte[4096];
                            long total = 0;
                            int count;
                            while ((count = input.read(data)) != -1) {

                                total += count;

                                output.write(data, 0, count);
                            }
                            output.flush();
                            output.close();
                            input.close();
                        } catch (IOException e) {
                            Log.e("e.message1", "" + e.getMessage());
                            Log.e("e.message3", "" + e.getCause());
                            Log.e("ERRRR1 ", " Connection failure");
                            e.printStackTrace();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (newJobj.getInt("status") == 0) {
                    if (newJobj.getInt("message") != 1) {
                        newJobj.getInt("message");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Volley cache body parsed as JSON, or null when there is no entry or the body is
     * not valid JSON; a missing entry also marks that key invalidated.
     */
    private JSONObject getCachedJsonObject(String url) {
        JSONObject jobj = null;
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                jobj = new JSONObject(data);
                return jobj;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            invalidateVollyCache(url);
        }
        return jobj;
    }

    private void invalidateVollyCache(String mUrl) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // With fullExpire set to true, the entry is treated as fully expired rather than only
        // needing a refresh.
        cache.invalidate(mUrl, true);
    }

    private void updateAdsimpression(ArrayList<Map<String, String>> aa) {
        // The JSON body is built on the calling thread; only its string form is handed to the
        // background task.
        new LongOperation(aa).execute(createJSON(aa).toString());
    }

    /**
     * Keeps the rows it was built from, so that after a successful post it can mark exactly those
     * banners as synced.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        ArrayList<Map<String,String>> aaTemp;
        LongOperation(ArrayList<Map<String,String>>aa){
            aaTemp = aa;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String json = params[0].toString();
                // User id and device id go in the query string as well as in the JSON body that
                // createJSON builds.
                String URL = Globals.SERVER_URL + "/app/user.php?operation=UpdateAdsImpression&user_id="+mStore.get("end_user_id", "")+"&device_id="+ DeviceUtils.getDeviceId(mContext);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URL);
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type",
                        "application/json");
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                if (inputStream != null) {
                    result = convertInputStreamToString(inputStream);
                } else {
                    result = "Did not work!";
                }

                Log.i("result json ","sync UpdateAdsImpression-----result result --final-->>"+ result);
            } catch (Exception e) {
                e.printStackTrace();
                // On any network or I/O failure it returns early, so no rows are marked synced;
                // they stay unsynced and are sent again on the next start.
                return "Executed";
            }
            try{
                // Marking runs here on the worker thread, and only when status is 1 and message is
                // 6; a body that is not JSON or lacks these keys is swallowed and leaves the rows
                // unsynced.
                JSONObject resJSON = new JSONObject(result);
                int status = resJSON.getInt("status");
                int message = resJSON.getInt("message");
                if (status == 1) {
                    if (message == 6) {
                        for(int i=0;i<aaTemp.size();i++){
                            dbAds.updateIssynced(aaTemp.get(i).get("ads_banner_id"),"1");
                        }
                    }
                }
            }catch (Exception e){

            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values){
        }
    }
    /**
     * Joins lines without their line breaks, which leaves a JSON body intact; the stream is closed
     * once the end is reached.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }

    /**
     * Builds the upload body; for example a row {ads_banner_id:"12", impressions:"3", clicks:"1"}
     * becomes {"banner_id":"12","impression":"3","click":"1"} inside bannerArray. If a put throws,
     * the object is still returned, missing the keys from that point on.
     */
    public JSONObject createJSON(ArrayList<Map<String,String>> aa){
        JSONObject job = null;
        try {
            job = new JSONObject();
            JSONObject arrjob ;
            JSONArray arrData = new JSONArray();
            for(int i=0;i<aa.size();i++) {
                arrjob = new JSONObject();
                arrjob.put("banner_id", aa.get(i).get("ads_banner_id"));
                arrjob.put("impression", aa.get(i).get("impressions"));
                arrjob.put("click", aa.get(i).get("clicks"));
                arrData.put(arrjob);
            }
            job.put("user_id", mStore.get("end_user_id", ""));
            job.put("device_id", DeviceUtils.getDeviceId(mContext));
            job.put("bannerArray", arrData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return job;
    }

    /**
     * Requests banners changed since the newest date stored in the ads table. When that date is
     * null or empty, it sends "1" and clears the table first, so the response rebuilds it from
     * scratch instead of merging into stale rows.
     */
    private void getAdsUpdate() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastMDate = dbAds.getLastMDate();
        try {
            Log.i("getAdsUpdate","getAdsUpdate===> "+lastMDate);
            if (lastMDate == null)
                lastMDate = "";
            if (lastMDate.equals("")) {
                lastMDate = "1";
                dbAds.deletefromTBADS();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            lastMDate = "1";
            dbAds.deletefromTBADS();
        }catch(Exception e){
            e.printStackTrace();
        }
        String url = Globals.SERVER_URL + "/app/user.php?operation=getAdsBanner&last_modified_date="+lastMDate;
        Log.i("url Ads", "sync getAdsUpdate-->"+url);
        // No request is queued offline, so no UI broadcast happens either; the cache is cleared
        // first so the response comes from the server.
        if (isnet) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp--ads>  ", "sync getAdsUpdate-->"+response);
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            if (status == 1) {
                                if (message == 6) {
                                    try {
                                        // Stores the banners only when status is 1 and message is
                                        // 6; any other parsed reply leaves the table unchanged.
                                        dbAds.updateOrInsertAds(response);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Broadcasts after every successful HTTP response, even when the status
                        // check fails, but never from the error listener.
                        sendUiUpdate();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("onErrorResponse ads", "sync getAdsUpdate-->"+error);
                    }
                });
            // Timeout comes from Globals.timeOutLimit; retry count and backoff use Volley's
            // defaults.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
        }
    }

    /**
     * Broadcasts an intent whose action, extra key and extra value are all the stored action
     * string; any failure is only printed.
     */
    protected void sendUiUpdate() {
        try{
            Log.i("**** Service called ", "onReceive sendUiUpdate: Service called  Sync All data" );
            Intent intent = new Intent(action);
            intent.putExtra(action, action);
            sendBroadcast(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats the ids as a bracketed, comma-separated query value; for example [4, 9] becomes
     * "4,%209", giving notification_array=[4,%209]. Spaces are replaced by %20 because the URL is
     * not otherwise encoded.
     */
    private void updateNotification(final ArrayList<String> alist) {
        String arr = alist.toString().replace("[", "").replace("]", "").replaceAll(" ", "%20");
        Log.i("^^^^^^^^^^", "arr------>>" + arr);
        String url = Globals.SERVER_URL + "/app/user.php?operation=deletePushNotification&user_id=" + mStore.get("end_user_id", "") + "&notification_array=[" + arr + "]&event_id=" + mStore.get("selected_expo_id", "") + "&user_type=" + mStore.get("user_type", "");
        Log.i("update-notification tab user url ->  ","sync"+url);
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("update -notification ->  ","sync"+response);
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            if (status == 1) {
                                if (message == 6) {
                                    // Local rows are deleted only after status 1 and message 6, so
                                    // ids stay pending on failure and are sent again on the next
                                    // start.
                                    for (int i = 0; i < alist.size(); i++) {
                                        dbNoti.deletefromTBNotification(alist.get(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("onErrorResponse notif", "sync-->"+error);
                    }
                });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the "Sponser" tag, separate from the "Expo" tag used for the ads request.
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Sponser");
    }
}
