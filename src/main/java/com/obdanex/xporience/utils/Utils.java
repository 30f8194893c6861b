package com.obdanex.xporience.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;
import android.util.Log;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelCategoryExhibitorMap;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExhibitorBrandMap;
import com.obdanex.xporience.db.ModelExhibitorExpo;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelNews;
import com.obdanex.xporience.db.ModelProductCategory;
import com.obdanex.xporience.db.ModelServices;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.db.ModelSessionSpeaker;
import com.obdanex.xporience.db.ModelSpeaker;
import com.obdanex.xporience.db.ModelSponsers;
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.service.GetAppData;
import com.obdanex.xporience.service.SyncRegistrationData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.ui.XPLogin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.TimeZone;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Shared helpers of the screens and services.
 */
public class Utils {

	/** Action extra of the broadcast that shows a push or registration message. */
	public static final String DISPLAY_MESSAGE_ACTION = "com.obdanex.xporience.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	public static boolean checkeInternetConnection(Context ctx) {
		return NetworkUtils.isConnectingToInternet(ctx);
	}

	/** The security key the server expects with writes: md5 of the salt and the device id. */
	public static String getsecuritykey1(Context ctx) {
		return CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(ctx));
	}

	public static String gettimezone() {
		return TimeZone.getDefault().getID();
	}

	public static String urlencode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** An id list as the server takes it: [a,b,c]. */
	public static String getArrayromlist(List<String> list) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i));
		}
		return sb.append(']').toString();
	}

	/** The last path segment of a URL or path. */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean chkIsFileExist(String path) {
		return new File(path).exists();
	}

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static boolean isAppInstalledOrNot(Context ctx, String packageName) {
		try {
			ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void CopyStream(InputStream is, OutputStream os) {
		byte[] bytes = new byte[8192];
		try {
			int count;
			while ((count = is.read(bytes)) != -1) {
				os.write(bytes, 0, count);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Bitmap getBitmapFromURL(String src) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The drawable tinted with the theme colour, replacing its default colour colorId. */
	public static Drawable changeButtonBgColor(Context ctx, Res res, int drawableId, int colorId, int color) {
		Drawable d = ContextCompat.getDrawable(ctx, drawableId).mutate();
		d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return d;
	}

	/** A copy of the icon painted in the colour (e.g. "#FF0000"). */
	public static Bitmap changeImageColor(Context ctx, Bitmap src, String color) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
		new Canvas(out).drawBitmap(src, 0, 0, p);
		return out;
	}

	public static Bitmap changeImageColor(Context ctx, int resId, String color) {
		return changeImageColor(ctx, BitmapFactory.decodeResource(ctx.getResources(), resId), color);
	}

	public static void clearVollyCache() {
		AppController.getInstance().getRequestQueue().getCache().clear();
	}

	/** A message with a positive and, when its label is not empty, a negative button. */
	public static void commonDialog(Context ctx, String title, String msg, String positive, String negative, String action) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, null);
		if (negative != null && negative.length() > 0) {
			b.setNegativeButton(negative, null);
		}
		b.show();
	}

	/** Asks a guest to sign in; "login" ends the guest mode and opens the sign-in screen. */
	public static void confirmationDialog(final Context ctx, String msg, final String action) {
		new AlertDialog.Builder(ctx).setTitle(R.string.app_name_sha).setMessage(msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("login".equals(action)) {
							new LocalStorage(ctx).set("login_mode", "");
							Intent i = new Intent(ctx, XPLogin.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							ctx.startActivity(i);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Tells the user a call failed: no connection, or something went wrong. */
	public static void handleError(Context ctx, VolleyError error, int code) {
		boolean offline = error instanceof NoConnectionError || error instanceof TimeoutError;
		Toast.makeText(ctx, ctx.getString(offline ? R.string.no_internet : R.string.something_wrong), Toast.LENGTH_SHORT).show();
	}

	/** Broadcasts a message for the screens that show push and registration news. */
	public static void displayMessage(Context ctx, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		ctx.sendBroadcast(intent);
	}
	/**
	 * Tells the server the user added these contacts (idList as [a,b]) of one type; on success their
	 * local rows (tbl_contacts) are marked synced.
	 */
	public static void addContact(Context ctx, String userId, final String idList, final String contactType, String expoId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("operation", "addContact");
		params.put("user_id", userId);
		params.put("contacted_user_id", idList);
		params.put("contact_type", contactType);
		params.put("event_id", expoId);
		params.put("securityKey", getsecuritykey1(ctx));
		final SQLiteDatabase db = IceDBHelper.getInstance(ctx).getWritableDatabase();
		sendContactCall(params, new Runnable() {
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("user_is_synced", "yes");
				for (String id : idsOf(idList)) {
					db.update("tbl_contacts", cv, "user_id=? AND user_contact_type=? AND user_is_delete=?",
							new String[] { id, contactType, "no" });
				}
			}
		});
	}

	/**
	 * Tells the server the user removed these contacts (idList and types as [a,b]); on success the
	 * rows the user deleted locally are removed from tbl_contacts.
	 */
	public static void deleteContact(Context ctx, String userId, final String idList, final String contactTypes) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("operation", "deleteContact");
		params.put("user_id", userId);
		params.put("contacted_user_id", idList);
		params.put("contact_type", contactTypes);
		params.put("securityKey", getsecuritykey1(ctx));
		final SQLiteDatabase db = IceDBHelper.getInstance(ctx).getWritableDatabase();
		sendContactCall(params, new Runnable() {
			@Override
			public void run() {
				for (String id : idsOf(idList)) {
					for (String type : idsOf(contactTypes)) {
						db.delete("tbl_contacts", "user_id=? AND user_contact_type=? AND user_is_delete=?",
								new String[] { id, type, "yes" });
					}
				}
			}
		});
	}

	/** The items of a list written as [a,b] (or a single value). */
	private static List<String> idsOf(String list) {
		List<String> ids = new ArrayList<String>();
		for (String s : list.replace("[", "").replace("]", "").split(",")) {
			if (s.trim().length() > 0) {
				ids.add(s.trim());
			}
		}
		return ids;
	}

	/**
	 * GETs a contact operation; onDone runs when the server answers 6 (done) or 5 (nothing to
	 * change there). Failures leave the rows pending for the next attempt.
	 */
	private static void sendContactCall(Map<String, String> params, final Runnable onDone) {
		getUserApi(params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int message = response.optInt("message");
				if (message == 6 || message == 5) {
					onDone.run();
				}
			}
		});
	}

	/**
	 * GETs the operation in params (sent in their order) from the server's user.php, queued under
	 * the operation's name as its tag; a failure is only printed.
	 */
	private static void getUserApi(Map<String, String> params, Response.Listener<JSONObject> listener) {
		String url = Globals.SERVER_URL + "/api/user.php?" + GetRequest.urlEncodeUTF8(params);
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		AppController.getInstance().addTorequestQueue(req, params.get("operation"));
	}

	/**
	 * Refreshes the event's documents in tbl_document from the server (a record with status "1"
	 * is stored or updated, any other is removed), then sends the "DocumentTblUpdateReceiver"
	 * broadcast so the event info screen redraws them. New documents start as "Download".
	 */
	public static void getExpoDocuments(final Context ctx, final String expoId, String userId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("operation", "getExpoDocuments");
		params.put("expo_id", expoId);
		params.put("end_user_id", userId);
		getUserApi(params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("status") == 1 && response.getInt("message") == 6) {
						JSONArray data = response.getJSONArray("data");
						SQLiteDatabase db = IceDBHelper.getInstance(ctx).getWritableDatabase();
						db.beginTransaction();
						try {
							for (int i = 0; i < data.length(); i++) {
								JSONObject d = data.getJSONObject(i);
								String[] key = new String[] { d.getString("doc_id"), expoId };
								if (!d.getString("status").equals("1")) {
									db.delete("tbl_document", "doc_id=? AND doc_expo_id=?", key);
									continue;
								}
								ContentValues cv = new ContentValues();
								cv.put("doc_name", d.getString("doc_name"));
								cv.put("doc_url", d.getString("doc_url"));
								cv.put("doc_type", d.getString("doc_type"));
								cv.put("doc_exhibitor_id", d.getString("exhibitor_id"));
								cv.put("doc_product_id", d.getString("product_id"));
								cv.put("doc_master_type", d.getString("master_type"));
								// a known document keeps its download state and local path
								if (db.update("tbl_document", cv, "doc_id=? AND doc_expo_id=?", key) == 0) {
									cv.put("doc_id", key[0]);
									cv.put("doc_expo_id", expoId);
									cv.put("doc_status", "Download");
									db.insert("tbl_document", null, cv);
								}
							}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
						ctx.sendBroadcast(new Intent("DocumentTblUpdateReceiver"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Refreshes the event's info pages in tbl_infopages from the server (status "1" stores or
	 * updates a page, any other removes it).
	 */
	public static void getInfoPages(final String expoId, final Context ctx) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("operation", "getInfoPages");
		params.put("event_id", expoId);
		getUserApi(params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("status") == 1 && response.getInt("message") == 6) {
						String lmDate = response.getString("last_modified_date");
						JSONArray data = response.getJSONArray("data");
						SQLiteDatabase db = IceDBHelper.getInstance(ctx).getWritableDatabase();
						db.beginTransaction();
						try {
							for (int i = 0; i < data.length(); i++) {
								JSONObject p = data.getJSONObject(i);
								String[] key = new String[] { p.getString("page_id"), expoId };
								if (!p.getString("status").equals("1")) {
									db.delete("tbl_infopages", "page_id=? AND event_id=?", key);
									continue;
								}
								ContentValues cv = new ContentValues();
								cv.put("page_name", p.getString("page_name"));
								cv.put("page_content", p.getString("page_content"));
								cv.put("last_modified_date", lmDate);
								if (db.update("tbl_infopages", cv, "page_id=? AND event_id=?", key) == 0) {
									cv.put("page_id", key[0]);
									cv.put("event_id", expoId);
									db.insert("tbl_infopages", null, cv);
								}
							}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Counts one impression of the ad, or one click when isClick, in tbl_ads and marks the row
	 * unsynced, so SyncAllDataActiveService sends the counts with UpdateAdsImpression.
	 */
	public static void updateImpressionDB(Context ctx, String adsBannerId, boolean isClick) {
		String col = isClick ? "clicks" : "impressions";
		IceDBHelper.getInstance(ctx).getWritableDatabase().execSQL(
				"UPDATE tbl_ads SET " + col + "=CAST(IFNULL(" + col + ",'0') AS INTEGER)+1, is_synced='0' WHERE ads_banner_id=?",
				new Object[] { adsBannerId });
	}

	/**
	 * Asks the server for the event's changes since lastModifiedDate ("1" = everything), stores
	 * each xp_* list in its table (a record whose status is not "1" is removed) and keeps the
	 * answer's last_modified_date on the event, so the next call asks only for what changed.
	 */
	public static void getAllData(String lastModifiedDate, final String expoId, Context ctx) {
		final Context app = ctx.getApplicationContext();
		LocalStorage store = new LocalStorage(app);
		String url = Globals.SERVER_URL + "/api/user.php?operation=getAllData"
				+ "&end_user_id=" + store.get("end_user_id", "")
				+ "&last_modified_date=" + lastModifiedDate
				+ "&expo_id=" + expoId
				+ "&securityKey=" + getsecuritykey1(app);
		request(url, "getAllData", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					storeAllData(app, expoId, response);
				} catch (JSONException e) {
					Log.e("getAllData", "" + e);
				}
			}
		});
	}

	static void storeAllData(Context ctx, String expoId, JSONObject r) throws JSONException {
		if (r.getInt("status") != 1 || r.getInt("message") != 6) {
			return;
		}
		LocalStorage store = new LocalStorage(ctx);
		new ModelSession(ctx).updateOrInsertSession(r);
		new ModelSpeaker(ctx).updateOrInsertSpeaker(r, expoId);
		new ModelSessionSpeaker(ctx).updateOrInsertSessionSpeaker(r);
		new ModelExhibitor(ctx).updateOrInsertExhibitor(r, expoId);
		new ModelExhibitorExpo(ctx).updateOrInsertExhibitorExpo(r);
		new ModelExhibitorBrandMap(ctx).updateOrInsertExhibitorBrand(r);
		new ProductModel(ctx).updateOrInsertProduct(r);
		new ModelProductCategory(ctx).updateOrInsertProductCat(r);
		new ModelCategoryExhibitorMap(ctx).updateOrInsertCatExhiMap(r);
		new ModelSponsers(ctx).updateOrInsertSponsers(r);
		new ModelServices(ctx).updateOrInsertServices(r);
		new ModelMeeting(ctx).updateOrInsertMeetings(r, store.get("end_user_id", ""), store.get("user_type", ""));
		new ModelNews(ctx).updateOrInsertNews(r);
		new ModelSessionRating(ctx).updateFromServer(r.getJSONArray("xp_session_rating"));
		new ModelAllFavorites(ctx).updateFromServer(r.getJSONArray("xp_favourites"));
		// a withdrawn event goes last, with what the lists above may have stored of it
		JSONArray expos = r.getJSONArray("xp_expo");
		for (int i = 0; i < expos.length(); i++) {
			JSONObject e = expos.getJSONObject(i);
			if (!"1".equals(e.getString("status"))) {
				String id = e.getString("expo_id");
				new ModelExpo(ctx).deleteParticularExpo(id);
				new ModelSession(ctx).deleteSessionFromExpoId(id);
				new ModelSessionSpeaker(ctx).deleteSessSpekFromExpoId(id);
				new ModelExhibitorExpo(ctx).deleteExhiExpoFromExpoId(id);
				new ModelCategoryExhibitorMap(ctx).deleteCatExhiFromExpoId(id);
				new ModelProductCategory(ctx).deleteProdCatFromExpoId(id);
				new ModelServices(ctx).deleteServiceFromExpoId(id);
				new ModelSponsers(ctx).deleteSponserFromExpoId(id);
				new ModelMeeting(ctx).deleteMeetingsFromExpoId(id);
			}
		}
		new ModelExpo(ctx).updateExpoLastMDate(expoId, String.valueOf(r.getInt("last_modified_date")));
	}

	/** Sends the user's ratings not yet sent; the answer marks them synced. */
	public static void syncUnSyncedSessionRating(Context ctx, String userId, String expoId,
			ArrayList<Map<String, String>> list, String securityKey) {
		final Context app = ctx.getApplicationContext();
		List<String> ids = new ArrayList<String>();
		List<String> ratings = new ArrayList<String>();
		for (Map<String, String> m : list) {
			ids.add(m.get("session_id"));
			ratings.add(m.get("user_rating"));
		}
		String url = Globals.SERVER_URL + "/api/user.php?operation=rateSession&user_id=" + userId
				+ "&expo_id=" + expoId + "&session_id=" + getArrayromlist(ids)
				+ "&user_rating=" + getArrayromlist(ratings) + "&securityKey=" + securityKey;
		request(url, "rateSession", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject r) {
				try {
					if (r.getInt("status") == 1 && r.getInt("message") == 6) {
						new ModelSessionRating(app).updateFromServer(r.getJSONArray("data"));
					}
				} catch (JSONException e) {
					Log.e("rateSession", "" + e);
				}
			}
		});
	}

	/** Sends the favourites changed and not yet sent; the answer marks them synced. */
	public static void syncParticularUnSyncedFav2(Context ctx, String userId,
			ArrayList<Map<String, String>> list, String securityKey) {
		final Context app = ctx.getApplicationContext();
		List<String> expos = new ArrayList<String>();
		List<String> types = new ArrayList<String>();
		List<String> actions = new ArrayList<String>();
		List<String> flags = new ArrayList<String>();
		for (Map<String, String> m : list) {
			expos.add(m.get("expo_id"));
			types.add(m.get("fav_type"));
			actions.add(m.get("actionId"));
			flags.add(m.get("isFav"));
		}
		String url = Globals.SERVER_URL + "/api/user.php?operation=setFavourites&user_id=" + userId
				+ "&expo_id=" + getArrayromlist(expos) + "&fav_type=" + getArrayromlist(types)
				+ "&fav_action_id=" + getArrayromlist(actions) + "&is_favourite=" + getArrayromlist(flags)
				+ "&securityKey=" + securityKey;
		request(url, "setFavourites", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject r) {
				try {
					if (r.getInt("status") == 1 && r.getInt("message") == 6) {
						new ModelAllFavorites(app).updateFromServer(r.getJSONArray("data"));
					}
				} catch (JSONException e) {
					Log.e("setFavourites", "" + e);
				}
			}
		});
	}

	private static void request(String url, String tag, Response.Listener<JSONObject> listener) {
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Utils", "" + error);
			}
		});
		req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(req, tag);
	}

	/** Period of the lead and check-in upload (SyncRegistrationData) while the app runs. */
	private static final long REGISTRATION_SYNC_PERIOD = 60 * 1000L;
	private static Handler sRegistrationSync;

	/**
	 * Starts SyncRegistrationData now and then every REGISTRATION_SYNC_PERIOD while the app's
	 * process lives; calling it again only adds the start now, the schedule stays one.
	 */
	public static void scheduleRegistrationDataSync(Context ctx) {
		final Context app = ctx.getApplicationContext();
		final Intent sync = new Intent(app, SyncRegistrationData.class);
		app.startService(sync);
		if (sRegistrationSync == null) {
			sRegistrationSync = new Handler(Looper.getMainLooper());
			sRegistrationSync.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						app.startService(sync);
					} catch (IllegalStateException e) {
						// the app is in the background, where Android 8+ starts no service: next round
						Log.i("Utils", "registration sync skipped: " + e.getMessage());
					}
					sRegistrationSync.postDelayed(this, REGISTRATION_SYNC_PERIOD);
				}
			}, REGISTRATION_SYNC_PERIOD);
		}
	}

	/**
	 * Stores a getFloorPlan answer in tbl_floor_plan (status "1" updates, any other deletes, a new
	 * plan is inserted) and downloads the plans into FileUtils.FLOOR_DIR, through GetAppData's own code.
	 */
	public static void getFloorPlanData(JSONObject jobj, Context ctx) {
		new GetAppData().getFloorPlanData(jobj, ctx);
	}

	/** Keeps value under key in the SharedPreferences prefsName (e.g. the push registration id). */
	public static void storeData(Context ctx, String prefsName, String key, String value) {
		ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Readies HTTPS to the app's server at url: HttpsURLConnection (Volley's stack) gets a TLS
	 * context with the platform's trusted CAs, so certificates and host names stay checked (no
	 * trust-all). An http url needs nothing.
	 */
	public static void httpsTrustManager(String url) {
		if (!url.startsWith("https:")) {
			return;
		}
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(null, tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		} catch (GeneralSecurityException e) {
			Log.e("Utils", "TLS setup failed: " + e);
		}
	}

	// -- members added by area --

	/** Registers receiver for the app's own broadcast action (not exported, as Android 13+ asks). */
	public static void registerAppReceiver(Context ctx, BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= 33) {
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiver, filter);
		}
	}

	/** Unregisters receiver; one that is not registered is left alone. */
	public static void unregisterAppReceiver(Context ctx, BroadcastReceiver receiver) {
		try {
			ctx.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.w("Utils", "receiver was not registered");
		}
	}
}
