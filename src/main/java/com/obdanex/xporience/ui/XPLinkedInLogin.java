/*
 * Runs a LinkedIn OAuth sign-in inside a WebView and returns the user's name and email to the
 * calling activity. onCreate checks connectivity and sets up the WebView client. A background task
 * then fetches a request token and loads its authorization page. The WebView client catches the
 * callback URL, takes the verifier from it and starts a second task that trades it for an access
 * token and reads the profile. liToken is shared between the two tasks, so the second depends on
 * the first having finished. Separately, onResume registers a broadcast receiver and the device
 * with GCM when online, and onDestroy undoes both.
 */
package com.obdanex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.obdanex.xporience.R;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;
import com.obdanex.xporience.utils.WakeLocker;
import com.obdanex.xporience.utils.XPLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;

/**
 * Uses showProgressDialog, hideProgressDialog, justToast, startActivity(Class) and mStore, which
 * are not defined here and so come from the superclass.
 */
public class XPLinkedInLogin extends XPBase {
	/**
	 * One OAuth service per activity instance; it issues both the request token and the access
	 * token, so both must come from this same object.
	 */
	private final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService( "YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_API_SECRET");
	private final LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_API_SECRET");
	/**
	 * Written on a background thread by linkdinLogin and read by processAccessToken; it stays null
	 * until the first task completes.
	 */
	private LinkedInRequestToken liToken;
	private LinkedInApiClient client;
	private WebView mWeb;
	private FrameLayout flOverlay;
	private String mName;

	private Calendar mBirthCal;
	/**
	 * Parses the date of birth rebuilt from its parts, e.g. day 7, month 3, year 1990 gives
	 * "7/3/1990", which is 7 March 1990.
	 */
	private SimpleDateFormat mFmt1 = new SimpleDateFormat("d/M/yyyy",Locale.getDefault());
	private SimpleDateFormat mFmt2 = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	String pic="";
	
	// GCM Operations
	private String regId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linkdin_login);
		
		// Allowing everything on the main thread keeps StrictMode from throwing when network calls
		// run there on API levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		flOverlay = (FrameLayout)findViewById(R.id.fl_overlay);
		flOverlay.setVisibility(View.GONE);
		// initWebView must run before linkdinLogin, because that task's onPostExecute loads the
		// authorization URL into mWeb.
		if(NetworkUtils.isConnectingToInternet(this)){
			initWebView();
			linkdinLogin();
		}else{
			justToast(getString(R.string.warning_no_internet));
			finish();
			startActivity(XPLogin.class);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// checkDevice and checkManifest throw when GCM is unsupported or the manifest is
			// incomplete; catching here keeps the activity alive.
			registerDeviceToGCM();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Start the analytics tracking
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
		// Stop the analytics tracking
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		System.gc();
	}
	/**
	 *init the webview & make the configration 
	 */
	private void initWebView() {
		mWeb = (WebView)findViewById(R.id.web_linkedin);
		// Stops the WebView from storing the LinkedIn password or form input.
		mWeb.getSettings().setSavePassword(false);
		mWeb.getSettings().setSaveFormData(false);
		mWeb.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog("Please wait...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgressDialog();				
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The prefix matches the callback passed when the request token is fetched.
				// Returning true keeps the WebView from loading the custom scheme. A missing
				// oauth_verifier means the user did not grant access, so a failure page shows and
				// loginFailed runs after 2000 ms.
				if(url.startsWith("x-oauthflow-linkedin://litestcalback")){
					Uri uri = Uri.parse(url);
					String verifier = uri.getQueryParameter("oauth_verifier");
					if(verifier != null){
						String html = "<h3 style='color:LightSlateGray'><center>Login Successful"
							+"<br>Please wait,we are loading your profile. </center></h3>";
						view.loadData(html, "text/html; charset=utf-8", "UTF-8");
						processAccessToken(verifier);
						
					} else {
						String html = "<h3 style='color:FireBrick'><center>Login Failed !</center></h3>";
						view.loadData(html, "text/html; charset=utf-8", "UTF-8");
						Handler hand = new Handler();
						hand.postDelayed(new Runnable() {
							public void run() {
								loginFailed();
							}
						}, 2000);
					}
					return true;
				}
				// Any URL containing this text is also handled as a failure. Unlike the callback
				// branch, it falls through to the default result instead of returning true.
				if(url.contains("sourcekode")){
					String html = "<h3 style='color:FireBrick'><center>Login Failed !</center></h3>";
					view.loadData(html, "text/html; charset=utf-8", "UTF-8");
					Handler hand = new Handler();
					hand.postDelayed(new Runnable() {
						public void run() {
							loginFailed();
						}
					}, 2000);
					
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});
		
	}
	/**
	 * method which give you a fresh temporary liToken & load the login url and later
	 * we will start the negotiation with Linkdin  
	 */
	private void linkdinLogin() {
		// The token request does network I/O, so it runs in doInBackground; onPostExecute then
		// loads the authorization page on the UI thread.
		new AsyncTask<String, Integer, String>() {
		
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("Please wait...");
			}
			@Override
			protected String doInBackground(String... params) {
				// Must stay identical to the prefix checked in shouldOverrideUrlLoading, or the
				// verifier is never caught.
				liToken = oAuthService.getOAuthRequestToken("x-oauthflow-linkedin://litestcalback");
				return null;
			}
		
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				hideProgressDialog();
				mWeb.loadUrl(liToken.getAuthorizationUrl());
			}
			
		}.execute("");
	}
	
	/**
	 * A null or empty verifier skips the exchange and yields a null Person, which onPostExecute
	 * treats as a cancelled login.
	 */
	private void processAccessToken(String verifier) {
		new AsyncTask<String, Integer, Person>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("Authenticating...");
			}
			@Override
			protected Person doInBackground(String... params) {
					Person p = null;
					if(params != null && params[0] != null && !params[0].equals("")){
						// Pairs the verifier with the request token from linkdinLogin; both must
						// belong to the same authorization.
						LinkedInAccessToken token = oAuthService.getOAuthAccessToken(liToken,params[0]);
						client = factory.createLinkedInApiClient(token);
						p = client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID,
							ProfileField.FIRST_NAME,ProfileField.LAST_NAME, ProfileField.HEADLINE,ProfileField.INDUSTRY,
							ProfileField.PICTURE_URL,ProfileField.PUBLIC_PROFILE_URL,ProfileField.DATE_OF_BIRTH,
							ProfileField.LOCATION_NAME,ProfileField.MAIN_ADDRESS, ProfileField.LOCATION_COUNTRY,
							ProfileField.EMAIL_ADDRESS,ProfileField.PHONE_NUMBERS));

					}
					return p;
			}
			@Override
			protected void onPostExecute(Person result) {
				super.onPostExecute(result);
				hideProgressDialog();
				if(result != null) {
					mBirthCal = Calendar.getInstance();
					// Only the year is checked for null. Month and day are turned into text by
					// concatenation and then parsed.
					if(result.getDateOfBirth() != null && result.getDateOfBirth().getYear() != null){
						// Calendar months start at zero, so LinkedIn month 3 becomes 2, which is
						// Calendar.MARCH.
						mBirthCal.set(Integer.parseInt(""+result.getDateOfBirth().getYear()), 
									  Integer.parseInt(""+result.getDateOfBirth().getMonth()) - 1, 
									  Integer.parseInt(""+result.getDateOfBirth().getDay()));
						SimpleDateFormat sdt = new SimpleDateFormat("MM/dd/yyyy",Locale.getDefault());
						try {
							// Reformats to month-first text before storing it, e.g. "7/3/1990"
							// becomes "03/07/1990" under the key end_user_dob.
							mStore.set("end_user_dob", sdt.format(mFmt1.parse(result.getDateOfBirth().getDay()+"/"+result.getDateOfBirth().getMonth()+"/"+result.getDateOfBirth().getYear())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					pic = result.getPictureUrl();
									
					// Logs only whether each field was returned, never its value.
					Log.i("email--> ", "linkedin-- >"+(result.getEmailAddress() != null));
					Log.i("pro pic--> ", "linkedin-- >"+(result.getPublicProfileUrl() != null));
					Log.i("dob--> ", "linkedin-- >"+(result.getDateOfBirth() != null));
					Log.i("result--> ", "x-- >"+(result != null));
					Log.i("contact--> ", "linkedin-- >"+(result.getPhoneNumbers() != null));
					Log.i("namw--> ", "linkedin-- >"+(result.getFirstName() != null));
					Intent intentMessage = new Intent();
					intentMessage.putExtra("email", result.getEmailAddress());
					intentMessage.putExtra("name", result.getFirstName()+" "+result.getLastName());
					
					// The caller recognises a LinkedIn result by code 4 and reads the "email" and
					// "name" extras.
					setResult(4, intentMessage);

					finish();
				
				}else{
					// No profile means the activity stays open showing the callback page.
					XPLog.d("Login Canceled");
				}
			}
		}.execute(verifier);
	}
	
	/**
	 * Closes this screen and returns the user to XPLogin.
	 */
	private void loginFailed() {
		justToast("Login Failed with Linkedin");
		finish();
		startActivity(XPLogin.class);
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	/**
	 * GCM Registration
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			/* Releasing wake lock */
			WakeLocker.release();

		}
	};
	private void registerDeviceToGCM() {
		boolean isnet = Utils.checkeInternetConnection(this);
		if(isnet){
			GCMRegistrar.checkDevice(this);
			// Cant forget to check the manifest
			GCMRegistrar.checkManifest(this);
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.obdanex.xporience.DISPLAY_MESSAGE"));
			// When already registered, the cached id is used. Otherwise register asks GCM for an
			// id, and the reply arrives asynchronously elsewhere, so regId stays empty here.
			if (GCMRegistrar.isRegistered(this)) {
				Log.i("GCMRegistrar.isRegistered", " GCMRegistrar.isRegistered=====>" + GCMRegistrar.isRegistered(this));
				regId = GCMRegistrar.getRegistrationId(this);
				Log.i("regId", "regId=====>" + regId);
			} else {
				Log.i("GCMRegistrar.isRegistered", " GCMRegistrar.isRegistered=====>" + GCMRegistrar.isRegistered(this));
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
			// An empty regId triggers another registration request.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else{
				// The id is refreshed only when the library also marks it as registered on the
				// server.
				if(GCMRegistrar.isRegisteredOnServer(this)){
					regId = GCMRegistrar.getRegistrationId(this);
					Log.i("regId Already registered with GCM ", "regId=====>" + regId);
				}
			}
			Log.i("regId", "regId while storing in shared preferences=====>" + regId);
		}else{
			justToast(getString(R.string.warning_no_internet));
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver was never registered, e.g. when the device
			// was offline in onResume or onCreate finished early. The catch logs this instead of
			// crashing.
			unregisterReceiver(mHandleMessageReceiver);
			// Lets the GCM library release what it holds for this context.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
}
