/*
 * Stand-in for GCMRegistrar of the GCM client library (gcm.jar), which no package registry serves
 * and whose push service is shut down. The stand-in plays the push service itself: register()
 * makes a random registration id and delivers it to the app's GCMIntentService in a
 * com.google.android.c2dm.intent.REGISTRATION intent, as the service would. The ids and the
 * "registered on server" flag live in the app's SharedPreferences.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.SecureRandom;

public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_PENDING_ID = "pendingRegId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device can use the stand-in service, so there is nothing to refuse. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException unless the manifest declares the receiver and the service. */
	public static void checkManifest(Context context) {
		String pkg = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		for (String action : new String[] { INTENT_REGISTRATION, INTENT_RECEIVE }) {
			if (pm.queryBroadcastReceivers(new Intent(action).setPackage(pkg), 0).isEmpty()) {
				throw new IllegalStateException("No receiver for " + action + " in " + pkg);
			}
		}
		try {
			pm.getServiceInfo(new ComponentName(pkg, pkg + ".GCMIntentService"), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Service " + pkg + ".GCMIntentService not declared");
		}
	}

	/**
	 * Asks for a registration id; it arrives later in GCMIntentService.onRegistered. A device
	 * already registered gets its id again, and calls before the answer share one new id.
	 */
	public static void register(Context context, String... senderIds) {
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString(KEY_REG_ID, "");
		if (id.length() == 0) {
			id = prefs.getString(KEY_PENDING_ID, "");
		}
		if (id.length() == 0) {
			byte[] bytes = new byte[48];
			new SecureRandom().nextBytes(bytes);
			id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			prefs.edit().putString(KEY_PENDING_ID, id).commit();
		}
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.putExtra("registration_id", id);
		GCMBroadcastReceiver.deliver(context, intent);
	}

	/** The stored registration id, "" when there is none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	/** The stand-in holds no receiver or timer for the caller, so nothing is released. */
	public static void onDestroy(Context context) {
	}

	/** Stores the id the REGISTRATION intent brought ("" on unregistration); a new id is not yet on the server. */
	static void setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit().putString(KEY_REG_ID, regId).remove(KEY_PENDING_ID);
		if (!regId.equals(prefs.getString(KEY_REG_ID, ""))) {
			editor.putBoolean(KEY_ON_SERVER, false);
		}
		editor.commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
