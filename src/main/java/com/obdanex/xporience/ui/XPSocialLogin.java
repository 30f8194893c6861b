/*
 * Signs the user in to Facebook through the SimpleFacebook library and to LinkedIn through a
 * browser-based OAuth flow, and shows each step's status or the fetched profile text in one shared
 * label. Facebook button taps pass one of three listener objects to the library, whose callbacks
 * update the label and switch which buttons are enabled. LinkedIn sign-in runs in two stages: a
 * background task fetches a request token and opens its authorization page in a browser, and the
 * callback later reaches onNewIntent, whose verifier is exchanged for an access token before the
 * profile is fetched. The request token lives in an instance field between the stages, so the
 * second stage depends on linkdinLogin having completed in the same activity instance.
 */
package com.obdanex.xporience.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;
import com.obdanex.xporience.R;

import java.util.EnumSet;

public class XPSocialLogin extends XPBase implements View.OnClickListener {
	protected static final String TAG = XPSocialLogin.class.getName();;
	private Button btnFbLogin, btnFbLogout, btnFbGetProfile,btnLinkdinLogin,btnLinkdinLogout;
	/**
	 * Request token from the first LinkedIn stage, written on a background thread in linkdinLogin
	 * and read by processAccessToken, which pairs it with the verifier.
	 */
	private LinkedInRequestToken liToken;
	/**
	 * Rebuilt from the new access token each time the second LinkedIn stage runs.
	 */
	private LinkedInApiClient client;
	/**
	 * One service object per activity instance handles both the request-token fetch and the
	 * access-token exchange.
	 */
	private final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory
			.getInstance().createLinkedInOAuthService("YOUR_LINKEDIN_API_KEY",
					"YOUR_LINKEDIN_API_SECRET");
	private final LinkedInApiClientFactory factory = LinkedInApiClientFactory
			.newInstance("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_API_SECRET");

	private TextView lblResponse;
	private SimpleFacebook mSimpleFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before setUIState at the end of onCreate, which calls isLogin on it.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_login);
		btnFbLogin = (Button) findViewById(R.id.btn_fb_login);
		btnFbLogout = (Button) findViewById(R.id.btn_fb_logout);
		btnFbGetProfile = (Button) findViewById(R.id.btn_fb_get_profile);
		btnLinkdinLogin = (Button) findViewById(R.id.btn_linkdin_login);
		btnLinkdinLogout = (Button) findViewById(R.id.btn_linkdin_logout);
		

		lblResponse = (TextView) findViewById(R.id.lbl_fb_response);

		btnFbLogin.setOnClickListener(this);
		btnFbLogout.setOnClickListener(this);
		btnFbGetProfile.setOnClickListener(this);
		btnLinkdinLogin.setOnClickListener(this);
		btnLinkdinLogout.setOnClickListener(this);

		// Chooses the Facebook button layout from the library's session state, so a user who is
		// already signed in sees Login disabled and Logout and Get Profile enabled.
		setUIState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Fetched again with this activity on each resume; an exception is only printed, and
			// the instance from onCreate stays in use.
			mSimpleFacebook = SimpleFacebook.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 @Override
	  public void onStart() {
	    super.onStart();
	    // The analytics session for this screen starts here and ends in onStop, so the two calls
	    // stay paired.
	    EasyTracker.getInstance(this).activityStart(this); 
	  }
	   @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	    System.gc();
	  }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result is forwarded so that the library can finish a login dialog it
		// started from this activity.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent carries the LinkedIn callback URI, and its oauth_verifier query value goes to
		// the second stage as the task parameter.
		String verifier = intent.getData().getQueryParameter(
				"oauth_verifier");
		processAccessToken(verifier);
	}
	// Login listener
	private OnLoginListener onLoginListener = new OnLoginListener() {

		@Override
		public void onFail(String reason) {
			lblResponse.setText(reason);
			Log.w(TAG, "Failed to login");
		}

		@Override
		public void onException(Throwable throwable) {
			lblResponse.setText("Exception: " + throwable.getMessage());
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onThinking() {
			lblResponse.setText("Thinking...");
		}

		@Override
		public void onLogin() {
			lblResponse.setText("Logged in");
			loggedInUIState();
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			// Sends the declined permission type to a toast rather than the label, with the enum
			// constant's name placed into the message.
			justToast(String.format("You didn't accept %s permissions", type.name()));
		}
	};

	// Logout listener
	private OnLogoutListener onLogoutListener = new OnLogoutListener() {

		@Override
		public void onFail(String reason) {
			lblResponse.setText(reason);
			Log.w(TAG, "Failed to login");
		}

		@Override
		public void onException(Throwable throwable) {
			lblResponse.setText("Exception: " + throwable.getMessage());
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onThinking() {
			lblResponse.setText("Thinking...");
		}

		@Override
		public void onLogout() {
			lblResponse.setText("Logged out");
			loggedOutUIState();
		}
	};

	/**
	 * On success it shows the requested profile fields one per line; the fail and exception paths
	 * write the same label text as the login listener.
	 */
	private OnProfileListener onProfileListener = new OnProfileListener() {

		@Override
		public void onThinking() {
			lblResponse.setText("Thinking...");
		}

		@Override
		public void onFail(String reason) {
			lblResponse.setText(reason);
			Log.w(TAG, "Failed to login");
		}

		@Override
		public void onException(Throwable throwable) {
			lblResponse.setText("Exception: " + throwable.getMessage());
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onComplete(Profile response) {
			// Built by string concatenation, so any field the response lacks appears as the text
			// "null".
			String info = "";
			info += "FNAME: " + response.getFirstName();
			info += "\nLNAME: " + response.getLastName();
			info += "\nEMAIL: " + response.getEmail();
			info += "\nID: " + response.getId();
			info += "\nUserName: " + response.getUsername();
			info += "\nGender: " + response.getGender();
			info += "\nHometown: " + response.getHometown();
			info += "\nName: " + response.getName();
			info += "\nBirdthDate: " + response.getBirthday();
			info += "\nProfilePic: " + response.getPicture();
			lblResponse.setText(info);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fb_login:
			mSimpleFacebook.login(onLoginListener);
			break;
		case R.id.btn_fb_logout:
			mSimpleFacebook.logout(onLogoutListener);
			break;
		case R.id.btn_fb_get_profile:

			// set the picture attributes
			PictureAttributes pictureAttributes = Attributes
					.createPictureAttributes();
			// Asks for a 300 by 300 square picture; these attributes go with the "picture"
			// property added below, so the returned picture follows this size.
			pictureAttributes.setHeight(300);
			pictureAttributes.setWidth(300);
			pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);

			// create your own profile properties
			Profile.Properties properties = new Profile.Properties.Builder().add(
					"id")
					.add("first_name")
					.add("last_name")
					.add("birthday")
					.add("email")
					.add("name")
					.add("gender")
					.add("picture", pictureAttributes)
					.add("hometown").build();
			// The property list limits which fields are requested, and onComplete reads these same
			// fields, so a newly displayed field also needs a matching add here.
			mSimpleFacebook.getProfile(properties, onProfileListener);
			break;

			case R.id.btn_linkdin_login:
				// Starts only the first stage; the profile appears later, once the browser
				// callback reaches onNewIntent.
				linkdinLogin();
			
				
				break;
		}
	}

	
	/**
	 * ***Login using Linkedin**
	 */
	

	private void linkdinLogin() {
		// The token fetch runs in doInBackground, off the main thread, while the label updates and
		// the browser launch run in onPreExecute and onPostExecute on the main thread.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				lblResponse.setText("Thinking");
			}

			@Override
			protected String doInBackground(String... params) {
				// After the user authorizes, LinkedIn redirects the browser to this callback, and
				// that redirect is what brings the verifier back to onNewIntent.
				liToken = oAuthService
						.getOAuthRequestToken("x-oauthflow-linkedin://litestcalback");

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				lblResponse.setText("Got Token");
				// Opens the authorization page in an external browser while this activity waits
				// for the callback.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken
						.getAuthorizationUrl()));
				startActivity(i);
			}
		}.execute("");
	}
	private void processAccessToken(String verifier) {

		// Second stage: the verifier reaches doInBackground as params[0] through
		// execute(verifier).
		new AsyncTask<String, Integer, Person>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				lblResponse.setText("Thinking");
			}

			@Override
			protected Person doInBackground(String... params) {
				// The exchange needs the stored request token from the first stage together with
				// the verifier.
				final LinkedInAccessToken accessToken = oAuthService
						.getOAuthAccessToken(liToken, params[0]);
				client = factory.createLinkedInApiClient(accessToken);
			
				// Only the fields in this set are requested; onPostExecute reads name, ID, date of
				// birth, public profile URL, picture URL and email, and all of them are in the
				// set.
				return client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID,
						ProfileField.FIRST_NAME, ProfileField.LAST_NAME,
						ProfileField.HEADLINE, ProfileField.INDUSTRY,
						ProfileField.PICTURE_URL, ProfileField.PUBLIC_PROFILE_URL,ProfileField.DATE_OF_BIRTH,ProfileField.LOCATION_NAME,ProfileField.MAIN_ADDRESS,
						ProfileField.LOCATION_COUNTRY,ProfileField.EMAIL_ADDRESS));
			}

			@Override
			protected void onPostExecute(Person result) {
				super.onPostExecute(result);
				String info = "";
				info += "Name: " + result.getFirstName()+" "+result.getLastName();
				info += "\nID: " + result.getId();
				// Formats the date as day-month-year, so day 5, month 3 and year 1990 give
				// "5-3-1990".
				info += "\nDOB: " + result.getDateOfBirth().getDay()+"-"+result.getDateOfBirth().getMonth()+"-"+result.getDateOfBirth().getYear();
				info += "\nPublic Profile URL: " + result.getPublicProfileUrl();
				info += "\nProfile Pic: " + result.getPictureUrl();
				info += "\nEmail Address: " + result.getEmailAddress();
				lblResponse.setText(info);
				
			 
			}
		}.execute(verifier);
	}
	private void setUIState() {
		if (mSimpleFacebook.isLogin()) {
			loggedInUIState();
		}
		else {
			loggedOutUIState();
		}
	}

	/**
	 * Exactly one of Login and Logout is enabled at a time, and Get Profile is enabled only in
	 * this signed-in state; loggedOutUIState sets the reverse.
	 */
	private void loggedInUIState() {
		btnFbLogin.setEnabled(false);
		btnFbLogout.setEnabled(true);
		btnFbGetProfile.setEnabled(true);
		lblResponse.setText("Logged in");
	}

	private void loggedOutUIState() {
		btnFbLogin.setEnabled(true);
		btnFbLogout.setEnabled(false);
		btnFbGetProfile.setEnabled(false);
		lblResponse.setText("Logged out");
	}
}
