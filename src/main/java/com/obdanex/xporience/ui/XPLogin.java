/*
 * Decides at start whether to skip straight to HomeActivity or build the sign-in form. Provider
 * buttons open their own screens, and onActivityResult routes each return to a reader. The reader
 * gets email and names from the result extras, from Twitter through twitter4j on a background
 * task, or from the open Facebook session. socialLogin sends those to the server, while the form
 * goes through XLogic.login. Both paths count a reply with status 1 and message 6 as success;
 * storeUser then writes the user into mStore, which later onCreate calls read to skip the form.
 */
package com.obdanex.xporience.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnProfileListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The start: sign in with e-mail and password, with LinkedIn, Twitter or Facebook, or go on as a
 * guest. A user who signed in before, or a guest, goes straight on to the home screen.
 */
public class XPLogin extends XPBase {

	/**
	 * Request codes only tell onActivityResult which provider screen returned, so they just need
	 * to differ from each other.
	 */
	private static final int REQ_LINKEDIN = 1;
	private static final int REQ_TWITTER = 2;
	private static final int REQ_FACEBOOK = 3;

	/**
	 * Bound in onCreate after setContentView; they stay null when onCreate takes the early return
	 * to the home screen.
	 */
	private EditText etEmail;
	private EditText etPassword;
	private TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the early return, so the properties are also set when the screen goes
		// straight to the home screen.
		pointSocialSignInAtServer();
		// storeUser sets a non-empty end_user_id and the guest button sets login_mode to
		// GuestUser, so either earlier choice makes a later launch skip the form.
		if (!mStore.get("end_user_id", "").equals("") || mStore.get("login_mode", "").equals("GuestUser")) {
			startActivity(HomeActivity.class);
			// Without this return, the layout and listeners would still be built after the home
			// screen was started.
			return;
		}
		setContentView(R.layout.activity_login);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		tvMessage = (TextView) findViewById(R.id.tv_login_message);
		((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		((Button) findViewById(R.id.btn_guest)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A guest gets no end_user_id, so the onCreate check relies on login_mode alone to
				// recognise guests.
				mStore.set("login_mode", "GuestUser");
				mStore.set("user_type", "0");
				startActivity(HomeActivity.class);
			}
		});
		((Button) findViewById(R.id.btn_linkedin_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(XPLogin.this, XPLinkedInLogin.class), REQ_LINKEDIN);
			}
		});
		((Button) findViewById(R.id.btn_twitter_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// XPTwitterLogin leaves the new access token here
				mStore.set("oauth_token", "");
				// Clearing both keys first means onActivityResult sees a token only if this run of
				// XPTwitterLogin wrote one; an empty oauth_token means sign-in did not finish.
				mStore.set("oauth_token_secret", "");
				startActivityForResult(new Intent(XPLogin.this, XPTwitterLogin.class), REQ_TWITTER);
			}
		});
		((Button) findViewById(R.id.btn_facebook_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(XPLogin.this, XPSocialLogin.class), REQ_FACEBOOK);
			}
		});
	}

	/**
	 * The sign-in screens' libraries (and the event's Twitter feed) find the provider stand-ins on the
	 * app's server: the linkedin-j stand-in reads linkedinapi.baseUrl, twitter4j its own twitter4j.*
	 * properties (read once per process, at its first use, so they are set before any screen can use it).
	 */
	private static void pointSocialSignInAtServer() {
		System.setProperty("linkedinapi.baseUrl", Globals.SERVER_URL + "/linkedin");
		System.setProperty("twitter4j.oauth.requestTokenURL", Globals.SERVER_URL + "/twitter/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", Globals.SERVER_URL + "/twitter/oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", Globals.SERVER_URL + "/twitter/oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", Globals.SERVER_URL + "/twitter/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", Globals.SERVER_URL + "/twitter/1.1/");
		System.setProperty("twitter4j.oauth2.tokenURL", Globals.SERVER_URL + "/twitter/oauth2/token");
	}

	/**
	 * Back from a sign-in screen: XPLinkedInLogin answers 4 with email and name; XPTwitterLogin
	 * leaves its access token in the store; XPSocialLogin leaves a Facebook session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LinkedIn must answer result code 4, not RESULT_OK, and its extras are then read without
		// a null check. Twitter ignores resultCode and relies on the stored token. Facebook relies
		// on the session. Any other return does nothing.
		if (requestCode == REQ_LINKEDIN && resultCode == 4) {
			String[] names = splitName(data.getStringExtra("name"));
			socialLogin(data.getStringExtra("email"), names[0], names[1], "LinkedIn");
		} else if (requestCode == REQ_TWITTER && !mStore.get("oauth_token", "").equals("")) {
			signInWithTwitter();
		} else if (requestCode == REQ_FACEBOOK && SimpleFacebook.getInstance(this).isLogin()) {
			signInWithFacebook();
		}
	}

	/** "First Last" as {first, last}; a single word is the first name. */
	private static String[] splitName(String name) {
		String n = name == null ? "" : name.trim();
		int space = n.indexOf(' ');
		// Only the first space splits. For example, " Ada  King Lovelace " trims, finds the space
		// at index 3, and gives {"Ada", "King Lovelace"} after trimming the rest. "Cher" gives
		// {"Cher", ""}, and null gives {"", ""}.
		return space < 0 ? new String[] { n, "" } : new String[] { n.substring(0, space), n.substring(space + 1).trim() };
	}

	/** Reads the Twitter account (with its e-mail) of the stored access token, then signs in with it. */
	private void signInWithTwitter() {
		// Read on the main thread and captured as finals for the background task.
		final String token = mStore.get("oauth_token", "");
		final String secret = mStore.get("oauth_token_secret", "");
		showProgressDialog("Please wait...");
		// verifyCredentials is a network call, so it runs in doInBackground; onPostExecute is back
		// on the main thread, where the dialog and views can be touched.
		new AsyncTask<String, Integer, User>() {
			@Override
			protected User doInBackground(String... params) {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(Globals.TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(Globals.TWITTER_CONSUMER_SECRET);
				builder.setOAuthAccessToken(token);
				builder.setOAuthAccessTokenSecret(secret);
				// Asks for the account's e-mail in the reply. When Twitter returns none,
				// socialLogin rejects the sign-in with the provider failure message.
				builder.setIncludeEmailEnabled(true);
				try {
					return new TwitterFactory(builder.build()).getInstance().verifyCredentials();
				} catch (TwitterException e) {
					e.printStackTrace();
					// null carries any TwitterException to onPostExecute, which shows the failure
					// text.
					return null;
				}
			}

			@Override
			protected void onPostExecute(User user) {
				hideProgressDialog();
				if (user == null) {
					showLoginMessage(getString(R.string.social_login_failed, "Twitter"));
					return;
				}
				String[] names = splitName(user.getName());
				socialLogin(user.getEmail(), names[0], names[1], "Twitter");
			}
		}.execute("");
	}

	/** Reads the profile of the open Facebook session, then signs in with it. */
	private void signInWithFacebook() {
		Profile.Properties properties = new Profile.Properties.Builder().add("id").add("first_name")
				.add("last_name").add("email").build();
		// onThinking shows the dialog, and each of the three ending callbacks hides it before
		// acting.
		SimpleFacebook.getInstance(this).getProfile(properties, new OnProfileListener() {
			@Override
			public void onThinking() {
				showProgressDialog("Please wait...");
			}

			@Override
			public void onComplete(Profile profile) {
				hideProgressDialog();
				// The profile's e-mail can be null when not granted; socialLogin checks that
				// before sending.
				socialLogin(profile.getEmail(), profile.getFirstName(), profile.getLastName(), "Facebook");
			}

			@Override
			public void onException(Throwable throwable) {
				hideProgressDialog();
				showLoginMessage(getString(R.string.social_login_failed, "Facebook"));
			}

			@Override
			public void onFail(String reason) {
				hideProgressDialog();
				showLoginMessage(getString(R.string.social_login_failed, "Facebook"));
			}
		});
	}

	/** Signs in with a provider's profile: op socialLogin, answered as login. */
	private void socialLogin(String email, String firstName, String lastName, final String provider) {
		// Without an e-mail nothing is sent, and the dialog is never shown.
		if (email == null || email.equals("")) {
			showLoginMessage(getString(R.string.social_login_failed, provider));
			return;
		}
		// LinkedHashMap keeps insertion order, so the query string lists operation first and the
		// rest in this order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("operation", "socialLogin");
		params.put("email_id", email);
		params.put("first_name", firstName);
		params.put("last_name", lastName);
		// Locale.US makes "LinkedIn" become "linkedin" whatever the device language, avoiding
		// locale-specific case rules.
		params.put("provider", provider.toLowerCase(Locale.US));
		showProgressDialog("Please wait...");
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				try {
					// getInt throws JSONException when status or message is missing or not
					// numeric, which lands in the catch and shows the generic message.
					if (json.getInt("status") == 1 && json.getInt("message") == 6) {
						// Only the first element of data is stored.
						storeUser(json.getJSONArray("data").getJSONObject(0));
						startActivity(HomeActivity.class);
					} else {
						showLoginMessage(getString(R.string.social_login_failed, provider));
					}
				} catch (JSONException e) {
					showLoginMessage(getString(R.string.something_wrong));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				hideProgressDialog();
				Utils.handleError(XPLogin.this, error, 0);
				// Overwrites the label with the provider failure text after Utils.handleError has
				// run.
				tvMessage.setText(getString(R.string.social_login_failed, provider));
			}
		};
		// A GET with no body: the parameters are URL-encoded by GetRequest.urlEncodeUTF8 and
		// appended to SERVER_URL plus XLogic.API_PATH.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Globals.SERVER_URL + XLogic.API_PATH
				+ GetRequest.urlEncodeUTF8(params), (JSONObject) null, listener, listener);
		// Zero retries, so a slow reply after the timeout is never answered by a second identical
		// sign-in request.
		req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(req, "socialLogin");
	}

	/**
	 * Shows the text both in the label, where it stays, and as a short toast.
	 */
	private void showLoginMessage(String msg) {
		tvMessage.setText(msg);
		justToast(msg);
	}

	private void signIn() {
		// The e-mail is trimmed but the password is not, so spaces in a password are sent as
		// typed.
		String email = etEmail.getText().toString().trim();
		String password = etPassword.getText().toString();
		// Empty fields are rejected before the network check, so that message wins when both
		// apply.
		if (email.equals("") || password.equals("")) {
			showLoginMessage(getString(R.string.enter_email_password));
			return;
		}
		if (!NetworkUtils.isConnectingToInternet(this)) {
			showLoginMessage(getString(R.string.no_internet));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("email_id", email);
		params.put("password", password);
		params.put("device_id", DeviceUtils.getDeviceId(this));
		showProgressDialog("Please wait...");
		XLogic.login(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				try {
					// Same success rule as socialLogin; any other status or message counts as
					// wrong e-mail or password.
					if (json.getInt("status") == 1 && json.getInt("message") == 6) {
						storeUser(json.getJSONArray("data").getJSONObject(0));
						startActivity(HomeActivity.class);
					} else {
						showLoginMessage(getString(R.string.invalid_userpass));
					}
				} catch (JSONException e) {
					showLoginMessage(getString(R.string.something_wrong));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				hideProgressDialog();
				Utils.handleError(XPLogin.this, error, 0);
				// Every Volley error leaves the no-internet text in the label, whatever the cause.
				tvMessage.setText(getString(R.string.no_internet));
			}
		}, params);
	}

	/** Keeps the signed-in user under the keys the screens read. */
	private void storeUser(JSONObject user) throws JSONException {
		// "User" marks a signed-in account, as opposed to the guest button's "GuestUser".
		mStore.set("login_mode", "User");
		// getString throws JSONException for a missing key. The caller then shows the generic
		// message and does not open the home screen, but keys written before the missing one stay
		// in the store.
		mStore.set("end_user_id", user.getString("user_id"));
		mStore.set("user_type", user.getString("user_type"));
		// user_type is kept under both keys, so screens reading either one see the same value.
		mStore.set("end_user_type", user.getString("user_type"));
		mStore.set("end_user_name", user.getString("first_name"));
		mStore.set("last_name", user.getString("last_name"));
		mStore.set("end_user_title", user.getString("title"));
		mStore.set("end_user_login_mail", user.getString("email_id"));
		mStore.set("badge_number", user.getString("badge_number"));
		mStore.set("end_user_mobile", user.getString("mobile_number"));
		mStore.set("end_user_company_name", user.getString("company_name"));
		mStore.set("end_user_designation", user.getString("designation"));
		mStore.set("photo_url", user.getString("photo_url"));
		mStore.set("qr_code", user.getString("qr_code"));
	}
}
