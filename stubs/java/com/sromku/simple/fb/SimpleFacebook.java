/*
 * Stand-in for SimpleFacebook of the Simple Facebook library, which no package registry serves
 * (and whose Facebook SDK 3.x sessions no longer work). A local sign-in and share service: login
 * always succeeds and keeps a session token, the profile is a local one kept in the
 * SharedPreferences "simple_fb_profile" (plain defaults made on first login), and published feeds
 * are kept in memory. Callbacks arrive on the main thread after the call returns, as they would
 * from the network.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SimpleFacebook {

	private static final String TAG = "SimpleFacebook";
	private static final String PREFS = "simple_fb_profile";
	private static final String KEY_SESSION = "session";
	private static final String[] FIELDS = { "id", "name", "first_name", "last_name", "username",
			"email", "gender", "birthday", "hometown", "picture" };

	private static SimpleFacebook sInstance;

	private final SharedPreferences mPrefs;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SecureRandom mRandom = new SecureRandom();
	private final List<Feed> mPublished = new ArrayList<Feed>();

	private SimpleFacebook(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new SimpleFacebook(activity.getApplicationContext());
		}
		return sInstance;
	}

	/** The session token while logged in, else null. */
	public String getSession() {
		return mPrefs.getString(KEY_SESSION, null);
	}

	public boolean isLogin() {
		return getSession() != null;
	}

	/** Opens a session (making the local profile on first use), then onLogin. */
	public void login(final OnLoginListener listener) {
		listener.onThinking();
		if (!mPrefs.contains("id")) {
			String id = String.valueOf(100000000000000L + (mRandom.nextLong() & Long.MAX_VALUE) % 900000000000000L);
			mPrefs.edit()
					.putString("id", id)
					.putString("first_name", "Demo")
					.putString("last_name", "Attendee")
					.putString("name", "Demo Attendee")
					.putString("username", "demo.attendee")
					.putString("email", "demo.attendee@example.com")
					.putString("gender", "")
					.putString("birthday", "")
					.putString("hometown", "")
					.putString("picture", "https://social.example/" + id + "/picture")
					.commit();
		}
		mPrefs.edit().putString(KEY_SESSION, UUID.randomUUID().toString()).commit();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLogin();
			}
		});
	}

	/** Closes the session; the local profile stays for the next login. */
	public void logout(final OnLogoutListener listener) {
		listener.onThinking();
		mPrefs.edit().remove(KEY_SESSION).commit();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLogout();
			}
		});
	}

	/** Answers the asked fields of the local profile; fails when logged out. */
	public void getProfile(Profile.Properties properties, final OnProfileListener listener) {
		if (!isLogin()) {
			listener.onFail("You are not logged in");
			return;
		}
		listener.onThinking();
		Map<String, String> values = new HashMap<String, String>();
		for (String field : FIELDS) {
			values.put(field, mPrefs.getString(field, null));
		}
		final Profile profile = new Profile(values, properties);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(profile);
			}
		});
	}

	/** Keeps the feed and answers with a new post id; withDialog is ignored (no feed dialog here). */
	public void publish(Feed feed, boolean withDialog, final OnPublishListener listener) {
		if (!isLogin()) {
			listener.onFail("You are not logged in");
			return;
		}
		mPublished.add(feed);
		final String postId = mPrefs.getString("id", "") + "_" + (mRandom.nextLong() & Long.MAX_VALUE);
		Log.i(TAG, "published " + postId + " " + feed.getParams());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(postId);
			}
		});
	}

	/** Login finishes without another activity here, so no result is awaited. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/** Stand-in only: the feeds published so far, oldest first. */
	public List<Feed> getPublishedFeeds() {
		return mPublished;
	}
}
