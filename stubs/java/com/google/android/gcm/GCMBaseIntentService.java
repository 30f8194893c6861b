/*
 * Stand-in for GCMBaseIntentService of the GCM client library (gcm.jar), which no package registry
 * serves. An IntentService that turns the c2dm intents into the subclass callbacks:
 * RECEIVE -> onMessage, or onDeletedMessages for message_type "deleted_messages";
 * REGISTRATION -> onRegistered ("registration_id"), onUnregistered ("unregistered"),
 * onRecoverableError ("error" = SERVICE_NOT_AVAILABLE, registering again when it returns true)
 * or onError (any other "error").
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		mSenderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected abstract void onError(Context context, String errorId);

	/** Returns true to register again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.INTENT_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				if (onRecoverableError(context, error)) {
					GCMRegistrar.register(context, mSenderIds);
				}
			} else {
				onError(context, error);
			}
		} else if (GCMRegistrar.INTENT_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				if (total != null) {
					onDeletedMessages(context, Integer.parseInt(total));
				}
			} else {
				onMessage(context, intent);
			}
		}
	}
}
