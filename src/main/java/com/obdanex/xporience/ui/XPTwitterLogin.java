/*
 * Runs a Twitter OAuth sign-in inside an embedded WebView and then loads the signed-in user's
 * profile. onCreate sets up the WebView client, then either fetches a request token and loads its
 * authentication page, or shows a toast when the store's flag reports that the user is already
 * signed in. The WebView client intercepts the callback URL and pulls out the verifier to start
 * the profile task, which trades it for an access token, saves the token and secret in mStore, and
 * closes the activity once the profile loads. The Twitter client and the request token are static
 * fields shared by the token task and the profile task, so the profile stage depends on the token
 * stage having run first.
 */
package com.obdanex.xporience.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.utils.Globals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class XPTwitterLogin extends XPBase {
	private WebView mWeb;
	/**
	 * Static, so getProfile uses the client that requestToken created; each new token request
	 * replaces it.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken;
	
	private FrameLayout flOverlay;
	private SimpleDateFormat mFmt1 = new SimpleDateFormat("d/M/yyyy",
			Locale.getDefault());

	private SimpleDateFormat mFmt2 = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	private Calendar mBirthCal;
	private String mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linkdin_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		flOverlay = (FrameLayout) findViewById(R.id.fl_overlay);
		initWebView();
		loginToTwitter();
	}

	private void initWebView() {
		mWeb = (WebView) findViewById(R.id.web_linkedin);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The overlay appears while each page loads and hides when loading finishes, which
				// also covers the result pages loaded with loadData.
				show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hide();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Intercept the OAuth callback and pull out the verifier
				if (url.startsWith("oauth://xporienceclient")) {
					Uri uri = Uri.parse(url);
					String verifier = uri
							.getQueryParameter("oauth_verifier");
					justToast("GOT TOKEN:" + verifier);
					// Without a verifier, a failure page is shown and the profile task never
					// starts.
					if (verifier != null) {
						final String data = "<h3>Login Successful... Please wait, loading your Profile</h3>";
						view.loadData(data, "text/html; charset=utf-8",
								"UTF-8");
						getProfile(verifier);
					} else {
						String data = "<h3 style='color:red'>Login Failed</h3>";
						view.loadData(data, "text/html; charset=utf-8",
								"UTF-8");
						Handler h = new Handler();
						h.postDelayed(new Runnable() {

							@Override
							public void run() {
							}
						}, 2000);
					}
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

		});

	}

	private void show() {
		flOverlay.setVisibility(View.VISIBLE);

	}

	private void hide() {
		flOverlay.setVisibility(View.GONE);
	}

	private void loginToTwitter() {
		// The stored flag alone decides; when it is set, no token is requested and the overlay is
		// hidden.
		if (!isTwitterLoggedInAlready()) {

			requestToken();
		} else {
			hide();
			Toast.makeText(getApplicationContext(),
					"Already Logged into twitter", Toast.LENGTH_LONG).show();
		}
	}
	 @Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this); 
	  }
	   @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }

	private void requestToken() {
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				show();
			}

			@Override
			protected String doInBackground(String... params) {
				// The configuration is built inside each run, so every call creates a fresh
				// Twitter instance from the consumer key and secret in Globals.
				ConfigurationBuilder builder = new ConfigurationBuilder();

				builder.setOAuthConsumerKey(Globals.TWITTER_CONSUMER_KEY);

				builder.setOAuthConsumerSecret(Globals.TWITTER_CONSUMER_SECRET);

				Configuration configuration = builder.build();

				TwitterFactory factory = new TwitterFactory(configuration);
				twitter = factory.getInstance();
				try {
					// This callback prefix matches the one shouldOverrideUrlLoading checks, and
					// the verifier is captured only while the two strings agree.
					requestToken = twitter.getOAuthRequestToken("oauth://xporienceclient");
				} catch (TwitterException e) {
					e.printStackTrace();
					// Null tells onPostExecute that the request failed, and it then shows the
					// failure page.
					return null;
				}

				return requestToken.getAuthenticationURL();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					mWeb.loadData("<h3 style='color:red'>Login Failed</h3>",
							"text/html; charset=utf-8", "UTF-8");
				} else {
					mWeb.loadUrl(requestToken.getAuthenticationURL());
				}
				hide();
			}
		}.execute("");

	}

	private void getProfile(String verifier) {
		new AsyncTask<String, String, User>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				show();
			}

			@Override
			protected User doInBackground(String... params) {
				User profile = null;
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(
							requestToken, params[0]);
					// The token and secret are saved before the profile request, so they stay
					// stored even when showUser fails.
					mStore.set("oauth_token", accessToken.getToken());
					mStore.set("oauth_token_secret",
							accessToken.getTokenSecret());
					long userID = accessToken.getUserId();
					 // Loads the user by the ID carried in the access token.
					 profile = twitter.showUser(userID);
					
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return profile;
			}

			@Override
			protected void onPostExecute(User result) {
				super.onPostExecute(result);
				
				hide();
				 // On success the profile is only logged and the activity closes; a null result,
				 // left by a TwitterException in either call, shows the failure page instead.
				 if (null!=result) {
			            Log.d("Name", result.getName()+"");
			            Log.d("Id", result.getId()+"");
			            Log.d("ScreenName", result.getScreenName()+"");
			            finish();
			        } else {
			            mWeb.loadData("<h3 style='color:red'>Login Failed</h3>",
			                    "text/html; charset=utf-8", "UTF-8");
			        }
			}
		}.execute(verifier);

	}

	

	/**
	 * Reads a boolean from mStore, falling back to false when the key is absent.
	 */
	private boolean isTwitterLoggedInAlready() {
		// twitter login status from the store
		return mStore.get("isTwitterLogedIn", false);
	}
	

	

}
