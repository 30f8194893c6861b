/*
 * Receives Google Cloud Messaging events, stores the registration id, and turns each push into a
 * system notification whose tap target depends on the message tag. A push arrives as one string in
 * the "price" extra, split on ">>" into a tag followed by positional fields. onMessage uses those
 * fields to start data syncs through Volley requests and the local database, then hands the raw
 * string to generateNotification. The static m_store and mData are shared with
 * generateNotification, so onMessage must set them first. mData only gets a value when
 * gotoMeetingPage runs for a meeting message.
 */
package com.obdanex.xporience;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gcm.GCMBaseIntentService;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelNotif;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.FriendRequestActivty;
import com.obdanex.xporience.ui.GeneralNotificationActivity;
import com.obdanex.xporience.ui.MeetingActivity;
import com.obdanex.xporience.ui.XPDashboard;
import com.obdanex.xporience.ui.XPLivePollingActivity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG="GCMIntentService";
	
	/**
	 * DB objects
	 *
	 */
	ModelNotif dbNotif;
	/**
	 * Static so that the static generateNotification and the Volley callbacks can reach it;
	 * onMessage replaces it on every message.
	 */
	static ModelMeeting dbMeeting;
	/**
	 * Set at the start of each onMessage; generateNotification reads it only in the GeneralMsg and
	 * meeting branches, which only run after onMessage.
	 */
	static LocalStorage m_store;
	private boolean insertedNoti=false;
	private boolean insertedMeetings=false;
	/**
	 * Holds the second ">>" field of the latest message; that field is an expo id for meeting tags
	 * but the visible text for GeneralMsg.
	 */
	static String expo_id="";
	static String meeting_id="";
	/**
	 * Expo details loaded by gotoMeetingPage; the meeting branch of generateNotification builds
	 * its tap intent only when this is non-null.
	 */
	private static ExpoEntity mData;
	Context mContext;
	
	public GCMIntentService() {
	
		super("YOUR_GCM_SENDER_ID");
		Utils.httpsTrustManager(Globals.SERVER_URL + "/api/user.php");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered");
		Utils.displayMessage(context, "Your device registred with GCM");
		// Persists the registration id in the app's preference store under key gcm_regid.
		Utils.storeData(getApplicationContext(),"com.obdanex.xporience.app_preferences","gcm_regid",registrationId);
	}
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		Utils.displayMessage(context, getString(R.string.gcm_unregistered));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Stores and database helpers are rebuilt from the delivering context on each message;
		// getNotif and getMeetingData read these fields instead of taking parameters.
		m_store = new LocalStorage(context);
		mContext = context;
		dbNotif = new ModelNotif(context);
		dbMeeting = new ModelMeeting(context);
		String payloadforlatersubstring ="";
		Log.i(TAG, "Received message");
		// The whole payload travels in the "price" extra, for example "GeneralMsg>>Welcome" or
		// "MeetRequest>>12>>7>>New meeting".
		String message = intent.getExtras().getString("price");
		Log.i(TAG, "Received new message====>" + message);
		if (message != null) {
			if (!(message.equals("") || message.length() == 0)) {
				if (message.contains(">>")) {
					// Index 0 is the tag and index 1 goes into expo_id, so
					// "MeetRequest>>12>>7>>New meeting" gives tag "MeetRequest" and expo_id "12".
					String[] payloadarray = message.split(">>");
					payloadforlatersubstring = payloadarray[0];
					expo_id = payloadarray[1]; 
					Log.i("GCMIntentService====> ", "playloadTag=====>" +
							payloadforlatersubstring);
					// Tags are matched with contains in this order, so a tag holding more than one
					// name takes the first branch that matches.
					if (payloadforlatersubstring.contains("GeneralMsg")) {
						getNotif();
					} else if (payloadforlatersubstring.contains("RequestMsg")) {
						// nothing to sync, only the notification is shown
					} else if (payloadforlatersubstring.contains("FriendRequest")) {
						// nothing to sync, only the notification is shown
					} else if (payloadforlatersubstring.contains("MeetRequest")) {
						//Meeting Request
						if(m_store.isKeyExist("end_user_id")){
							// The third field is the meeting id, "7" in the example above. A "-"
							// in either id field means no value, and a "-" meeting id still
							// refreshes the expo but skips the read-flag update.
							meeting_id = payloadarray[2];
							if (expo_id.length() > 0 && 
									!expo_id.equalsIgnoreCase("-")) {
								if (meeting_id.length() > 0 && !meeting_id.equalsIgnoreCase("-")) {
									ModelMeeting dbMeeting =new ModelMeeting(context);
									dbMeeting.updateMeetingIsRead("0",expo_id,meeting_id);
								}
								// Loads mData and selected_expo_id, which the meeting branch of
								// generateNotification needs.
								gotoMeetingPage(context,expo_id);
							}
						}
					} else if (payloadforlatersubstring
							.contains("pollquestion")) {
						// nothing to sync, only the notification is shown
					} else if (payloadforlatersubstring.contains("MeetingMsg")) {
						insertedMeetings = getMeetingData(expo_id);
						// Sets mData for the MeetingMsg notification built below, besides starting
						// the meeting sync.
						gotoMeetingPage(context,expo_id);
					}
				}
				Log.i(TAG, "Received new insertedMeetings====>" + insertedMeetings);
				// logged-in users get every notification, others only general messages
				if(m_store.isKeyExist("end_user_id")){
					Utils.displayMessage(context, message);
					// Passes the full raw message; generateNotification splits it again to pick
					// the visible text.
					generateNotification(context, message);
				}else{
					if (payloadforlatersubstring.contains("GeneralMsg")) {
						Utils.displayMessage(context, message);
						generateNotification(context, message);
					}
				}
			} else {
				Log.e("gcm message -->>", " null or blank ");
			}
		}
	}
	
	/*
	 * Refreshes the data of the given expo and notifies listeners
	 */
	private void gotoMeetingPage(Context context,String expo_id) {
		ModelExpo dbExpo = new ModelExpo(context);
		// These locals shadow the static fields of the same names, so the static m_store and
		// dbMeeting stay as onMessage set them.
		LocalStorage m_store;
		ModelMeeting dbMeeting;
		m_store = new LocalStorage(context);
		dbMeeting = new ModelMeeting(context);
		String Lmdatestr = dbExpo.getLastMDateExpo(expo_id);
		Log.i("inserted-notification 111111->  ",
				"inserted noti from push expoId 111111 " +expo_id);	
		// Assigns the static mData that generateNotification reads for meeting taps.
		mData = dbExpo.getExpoDetails1(expo_id);
		// generateNotification writes this key again when it builds a meeting notification.
		m_store.set("selected_expo_id", expo_id);
		Utils.getAllData(Lmdatestr,expo_id,context);
		Log.i("inserted-notification ->  ",
				"inserted noti from push expoId" + expo_id);
		Intent i2 = new Intent(
				"com.example.action.NEW_DATA_RECEIVED_FROM_SERVER");
		i2.putExtra("action",
				"com.obdanex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER");
		// Sent after the refresh has been started through Utils.getAllData.
		sendBroadcast(i2);
	}
	
	/*
	 * Broadcasts that new data was received from the server
	 */
	private void gotoDashboardPage() {
		Intent i2 = new Intent("com.example.action.NEW_DATA_RECEIVED_FROM_SERVER");
		i2.putExtra("action",
				"com.obdanex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER");
		sendBroadcast(i2);
	}

	/**
	 * Method called on receiving a deleted message
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The count of dropped messages is formatted into the gcm_deleted string.
		String message = getString(R.string.gcm_deleted, total);
		Utils.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	/**
	 * Method called on receiving a error message
	 */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		Utils.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	/**
	 * Method called on receiving a recoverable error message
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		Utils.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		// Returning the superclass result leaves the retry decision to GCMBaseIntentService.
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@SuppressLint("NewApi")
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.app_launcher1;
		long when = System.currentTimeMillis();

		Bitmap aBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_launcher1);

		String payLoad ="";	
		String meetignid ="";
		// Keeps the raw payload, because message is replaced with the visible text below and the
		// poll branch still needs the id fields.
		String payloadForPoll =message;
		// Picks the visible text by position: index 1 for GeneralMsg, RequestMsg and
		// FriendRequest, index 3 for MeetRequest and pollquestion, and index 2 for MeetingMsg,
		// whose index 3 is the meeting id. A message without ">>" is shown as is, with an empty
		// payLoad, so no branch below sets a content intent.
		if (message.contains(">>")) 
		{
			String[] payloadarray = message.split(">>");
			payLoad = payloadarray[0].trim();
			if(payLoad.contains("GeneralMsg"))
			{
				message = payloadarray[1].trim();
			}else if( payLoad.contains("RequestMsg"))
			{
				message = payloadarray[1].trim();
			}else if(payLoad.contains("FriendRequest"))
			{
				message = payloadarray[1].trim();
			}else if(payLoad.contains("MeetRequest"))
			{
				message = payloadarray[3].trim();
			}else if(payLoad.contains("pollquestion"))
			{
				message = payloadarray[3].trim();
			}else if(payLoad.contains("MeetingMsg"))
			{
				message = payloadarray[2].trim();
				meetignid = payloadarray[3].trim();
			}
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = context.getString(R.string.app_name_sha);

		PendingIntent intent = null;
		Intent notificationIntent;
		// nanoTime serves as the unique action suffix for poll intents and, cast to int, as the
		// notification id.
		long seconds = System.nanoTime();
		// GeneralMsg opens the general notification list for guests and logged-in users, and the
		// login screen for anyone else.
		if(payLoad.contains("GeneralMsg")){
			
			if(m_store.get("login_mode", "").equalsIgnoreCase("GuestUser")){
				//General Request
				notificationIntent = new Intent(context,GeneralNotificationActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			}
			else if(m_store.isKeyExist("end_user_id")){
				//General Request
				notificationIntent = new Intent(context,GeneralNotificationActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			}else{
				notificationIntent = new Intent(context,XPLogin.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			}
		}   else if( payLoad.contains("RequestMsg") ){
			//Connection Request
			notificationIntent = new Intent(context,FriendRequestActivty.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		}else if(payLoad.contains("FriendRequest")){
			notificationIntent = new Intent(context,XPDashboard.class);
			notificationIntent.putExtra("Call", "notification");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		}else if((payLoad.contains("MeetRequest") || payLoad.contains("MeetingMsg")) && mData != null){
			
			Bundle b = new Bundle();
			// This is empty for MeetRequest, because only the MeetingMsg branch above sets
			// meetignid.
			m_store.set("gcm_meeting_id", ""+meetignid);
			m_store.set("selected_expo_id", mData.getExpoId());
			Log.i("@@@@@@@@@@@@@", "afterclick on notification "+mData.getExpoId() );
			b.putSerializable("expoEntity", mData);
			b.putString("whichFrag", "meetings");
			b.putString("headerName", "");
			Log.i("@@@@@@@@@@@@@", "meetingDate on notification "+meetignid);
			notificationIntent = new Intent(context,MeetingActivity.class);
			notificationIntent.putExtras(b);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// the latest meeting push decides where a tap leads.
			intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
		}else if(payLoad.contains("pollquestion")){
			Log.i("2222222", "pollquestion payloadForPoll====>"+payloadForPoll);
			// The raw payload is split again: index 1 is the expo id and index 2 the session id,
			// so "pollquestion>>12>>5>>Vote now" opens session "5" of expo "12".
			String[] payloadarray = payloadForPoll.split(">>");
			
			Bundle b = new Bundle();
			b.putString("sessionId", payloadarray[2]);
			b.putString("expoId", payloadarray[1]);
			b.putString("from", "Gcm");
			notificationIntent = new Intent(context,XPLivePollingActivity.class);
			notificationIntent.putExtras(b);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// unique action so each poll notification gets its own PendingIntent
			notificationIntent.setAction("com.uaecancercongress.app"+String.valueOf(seconds)); 
			// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
			intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		}
		
		Log.i(TAG, "Received new message2222====>" + message);
		
		// Android 8+ shows a notification only in a channel
		Notification.Builder builder = new Notification.Builder(context);
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			// Creating a channel with an id that already exists is allowed, so this runs for every
			// notification without adding duplicates.
			notificationManager.createNotificationChannel(new android.app.NotificationChannel("push", title, NotificationManager.IMPORTANCE_HIGH));
			builder.setChannelId("push");
		}
		Notification notification = builder
		.setContentTitle(title)
        .setContentText(message)
        .setSmallIcon(icon)
        .setLargeIcon(aBitmap)
        .setStyle(new Notification.BigTextStyle()
        .bigText(message))
        .setWhen(when)
        .setContentIntent(intent)
        .setPriority(Notification.PRIORITY_MAX)
        .build();
	
		// Auto-cancel removes the notification from the shade once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "/2131034112");

		// Play vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Play lights
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		Log.i("-date2-->", "onResume currentTimeStamp==>"+seconds+" Message "+message);
		Log.i("-date2-->", "onResume currentTimeStamp (int)==>"+(int)  seconds+" Message "+message);

		// The int cast keeps the low 32 bits of nanoTime, which normally differ between pushes, so
		// each notification gets its own id instead of replacing the previous one.
		notificationManager.notify((int) seconds, notification);

	}
	
	/**
	 * For general msg 
	 */
	private void getNotif() {
		// Network state is read first, but the request is only queued when connected; the URL is
		// built either way.
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		String lmdateNoti = dbNotif.getLastMDateNotification();
		// With no stored date, the sync starts from "1" and the table is emptied, so the response
		// refills it from scratch.
		if (lmdateNoti.trim().length() == 0) {
			lmdateNoti = "1"; dbNotif.removeAllRecords();
		}
		String urlNoti="";
		// Logged-in users are identified by end_user_id and guests by the device id; the event
		// comes from selected_expo_id in both cases.
		if(!m_store.get("login_mode", "").equalsIgnoreCase("GuestUser")){
			
		urlNoti = Globals.SERVER_URL + "/api/user.php?operation=getPushNotification"
				+ "&user_id=" + m_store.get("end_user_id", "") +
				"&event_id="+m_store.get("selected_expo_id", "")+
				"&last_modified_date=" +
				lmdateNoti + "&user_type="+m_store.get("user_type", "")+
				"&timeZone=" + Utils.gettimezone();
		
		}else{
			urlNoti = Globals.SERVER_URL + "/api/user.php?operation=getPushNotification"
					+ "&user_id=" +
					DeviceUtils.getDeviceId(mContext)+
					"&event_id="+m_store.get("selected_expo_id", "")+
					"&last_modified_date=" +
					lmdateNoti + "&user_type="+m_store.get("user_type", "")+
					
					"&timeZone=" + Utils.gettimezone();
		}
		Log.i("url noti", "load-->" + urlNoti);
		if (isnet) {
			// Clearing the Volley cache keeps this GET from being answered with a stored response.
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
					urlNoti, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Log.i("resp--noti>  ", "load-->" + response);
					try {
						int status = response.getInt("status");
						int message = response.getInt("message");
						// Only status 1 together with message code 6 is stored; any other response
						// is ignored.
						if (status == 1 && message == 6) {

							try {
								dbNotif.insert(response);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

					} catch (Exception ex) {
						Log.e(TAG, "Could not read notification response", ex);
					}

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("onErrorResponse", "load-->" + error);
				}
			});
			// Uses the timeout from Globals with Volley's default retry count and backoff
			// multiplier.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
		}
	}
	
	
	
	/**
	 * For meeting request msg 
	 */
	private boolean getMeetingData(final String expo_id) {
		// The sync is limited to this expo and starts from the newest stored meeting date.
		String lmdateMeeting = dbMeeting.getLastMDateMeetings();
		String url = Globals.SERVER_URL + "/api/user.php?operation=getExbMeetingList"
				+ "&user_id=" + m_store.get("end_user_id", "") +
				"&last_modified_date=" + lmdateMeeting+
				"&event_id="+expo_id+
				
				"&timeZone=" + Utils.gettimezone();
		Log.i("resp-in gcm intent  ->  ", "syncmeeting-->>" + url);

		Utils.clearVollyCache();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("resp-in gcm intent ->  ", "syncmeeting-->>" + response);
				try {
					int status = response.getInt("status");
					int message = response.getInt("message");
					if (status == 1 && message == 6) {

						// Runs later, in Volley's response callback, after getMeetingData has
						// already returned.
						insertedMeetings = dbMeeting.InsertReqstedMFrmGCM(response
								,m_store.get("end_user_id", "")
								,m_store.get("user_type", ""));

						// The refresh broadcast is sent only when rows were inserted.
						if(insertedMeetings){
							Log.i("inserted-notification ->  ",
									"inserted noti from push");
							Intent i2 = new Intent(
									"com.example.action.NEW_DATA_RECEIVED_FROM_SERVER");
							i2.putExtra(
									"action",
									"com.sharjah.ex.action.NEW_DATA_RECEIVED_FROM_SERVER");
							sendBroadcast(i2);
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		AppController.getInstance().addTorequestQueue(jsonObjReq, "Meeting");
		return insertedMeetings ;
	}
	
}
