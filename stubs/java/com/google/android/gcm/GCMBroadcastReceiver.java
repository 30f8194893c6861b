/*
 * Stand-in for GCMBroadcastReceiver of the GCM client library (gcm.jar), which no package registry
 * serves. It hands the c2dm RECEIVE and REGISTRATION intents to the app's
 * <package>.GCMIntentService. The manifest declares it with those two actions.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		deliver(context, intent);
	}

	/** Starts <package>.GCMIntentService with a copy of the intent. */
	static void deliver(Context context, Intent intent) {
		String pkg = context.getPackageName();
		context.startService(new Intent(intent).setClassName(pkg, pkg + ".GCMIntentService"));
	}
}
