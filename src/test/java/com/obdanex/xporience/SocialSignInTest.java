/*
 * Drives XPLogin's social sign-in buttons under Robolectric. Each test builds the provider screen
 * from the intent XPLogin started for a result, then completes or cancels the provider form
 * through providerPage, and hands the outcome back to XPLogin with receiveResult. Success is
 * judged by assertSignedIn: it waits for end_user_id in LocalStorage, looks the user up by e-mail
 * in the server's state JSON, and checks the stored names and the HomeActivity launch. Failure
 * tests check toasts, message text and that end_user_id stays empty.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPLinkedInLogin;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.XPSocialLogin;
import com.obdanex.xporience.ui.XPTwitterLogin;
import com.obdanex.xporience.utils.LocalStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Social sign-in from XPLogin: LinkedIn (linkedin-j stand-in), Twitter (twitter4j pointed
 * by its own properties) and Facebook (Simple Facebook stand-in) each end in op socialLogin and a
 * signed-in user, a new visitor of the stand-in for a new e-mail; a provider account of an existing
 * user signs that user in; a provider that refuses and a refused socialLogin show the code's failure
 * messages, as does LinkedIn without a connection; the social screen's own LinkedIn sign-in comes
 * back from the browser with the profile. The providers are the stand-in server's (their sign-in
 * pages filled in as the web view would show them, with accounts of its data set).
 */
public class SocialSignInTest extends AppTestBase {

	/**
	 * Every use here is a get with an empty-string default, so "" means the app has not stored
	 * that value.
	 */
	private LocalStorage store;

	@Before
	public void setUp() {
		store = new LocalStorage(app());
	}

	// ---- helpers ----

	/** Signs in (or cancels) on the provider page shown at url; answers where it sends the browser. */
	private static String providerPage(String url, String login, String password) throws Exception {
		// A null login takes the cancel branch, which sets only cancel=1 and ignores the password;
		// otherwise login and password are both filled in.
		WebForm page = new WebForm(url);
		// Callers use the returned string as the callback address. The refusal test also uses it
		// to read the page text sent back after a wrong password.
		return (login == null ? page.set("cancel", "1") : page.set("login", login).set("password", password)).submit();
	}

	/** Signs in on the provider's page in the screen's web view and follows it to the app's callback. */
	private static void approveInWebView(Activity screen, String login, String password) throws Exception {
		// XPTwitterLogin reuses this web_linkedin id for its web view, so the helper serves both
		// provider screens.
		final WebView web = (WebView) screen.findViewById(R.id.web_linkedin);
		// The web view is loaded asynchronously, so the helper waits until Robolectric has
		// recorded a URL before it reads it.
		waitFor("authorisation page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// Handing the provider's answer to the screen's own WebViewClient imitates the web view
		// navigating to the callback, which is how the screen learns the outcome without a real
		// browser.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, providerPage(shadowOf(web).getLastLoadedUrl(), login, password));
	}

	private static JSONObject user(String email) throws Exception {
		// This is a linear scan with a case-sensitive match on email_id. It returns null when no
		// user matches, which refusedSocialLoginShowsTheFailure relies on. The e-mail must be
		// non-null, since equals is called on it.
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (email.equals(users.getJSONObject(i).getString("email_id"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** The home opens for the stand-in's new visitor with that e-mail (a user made by socialLogin has a provider). */
	private void assertSignedIn(XPLogin login, String email, String first, String last, String provider) throws Exception {
		// Sign-in completes asynchronously, so the checks below would otherwise read the empty
		// defaults.
		waitFor("signed in", () -> !store.get("end_user_id", "").equals(""));
		JSONObject user = user(email);
		// If user(email) found nobody, this line fails with a NullPointerException rather than an
		// assertion message.
		assertEquals(user.getString("user_id"), store.get("end_user_id", ""));
		// Joining first name, last name and provider into one string lets a single assertion
		// report all three on a mismatch.
		assertEquals(first + " " + last + " " + provider, user.getString("first_name") + " " + user.getString("last_name") + " "
				+ user.getString("provider"));
		assertEquals(email, store.get("end_user_login_mail", ""));
		assertEquals(first, store.get("end_user_name", ""));
		assertEquals(last, store.get("last_name", ""));
		// getNextStartedActivity consumes the recorded launch, so only one such check per activity
		// can succeed.
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- sign-in ----

	@Test
	public void linkedInSignsIn() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		// The recorded intent serves twice: it builds XPLinkedInLogin, and it is passed back with
		// receiveResult so XPLogin matches the result to its request.
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(XPLinkedInLogin.class.getName(), next.intent.getComponent().getClassName());
		final XPLinkedInLogin li = Robolectric.buildActivity(XPLinkedInLogin.class, next.intent).setup().get();
		approveInWebView(li, "lina.karim@example.com", "lina-li");
		// The screen finishes itself once the profile has been fetched after the callback; only
		// then are its result code and intent set.
		waitFor("profile", () -> li.isFinishing());
		// The screen reports success with result code 4 rather than RESULT_OK, and the same code
		// is handed back to XPLogin below.
		assertEquals(4, shadowOf(li).getResultCode());
		Intent result = shadowOf(li).getResultIntent();
		assertEquals("lina.karim@example.com", result.getStringExtra("email"));
		assertEquals("Lina Karim", result.getStringExtra("name"));
		// The date of birth is written by the LinkedIn screen itself, before XPLogin ever sees the
		// result.
		assertEquals("03/05/1990", store.get("end_user_dob", ""));
		// This invokes XPLogin's result handling with the e-mail and name extras, which is what
		// starts its socialLogin call.
		shadowOf(login).receiveResult(next.intent, 4, result);
		assertSignedIn(login, "lina.karim@example.com", "Lina", "Karim", "linkedin");
	}

	@Test
	public void twitterSignsIn() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_twitter_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(XPTwitterLogin.class.getName(), next.intent.getComponent().getClassName());
		final XPTwitterLogin tw = Robolectric.buildActivity(XPTwitterLogin.class, next.intent).setup().get();
		approveInWebView(tw, "tomdemo", "tom-tw");
		waitFor("profile", () -> tw.isFinishing());
		// The last entry of oauth_tokens is the one the server issued most recently. It must be
		// the access token of this sign-in, and the screen must have stored exactly its token and
		// secret.
		JSONArray tokens = server.state().getJSONArray("oauth_tokens");
		JSONObject access = tokens.getJSONObject(tokens.length() - 1);
		assertEquals("twitter access", access.getString("provider") + " " + access.getString("kind"));
		assertEquals(access.getString("token"), store.get("oauth_token", ""));
		assertEquals(access.getString("secret"), store.get("oauth_token_secret", ""));
		// XPLogin gets RESULT_CANCELED with no data, yet a sign-in follows, so that sign-in cannot
		// come from the result intent.
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertSignedIn(login, "tom.demo@example.com", "Tom", "Demo", "twitter");
	}

	@Test
	public void facebookSignsIn() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_facebook_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(XPSocialLogin.class.getName(), next.intent.getComponent().getClassName());
		XPSocialLogin fb = Robolectric.buildActivity(XPSocialLogin.class, next.intent).setup().get();
		fb.findViewById(R.id.btn_fb_login).performClick();
		// Idling the main looper runs the queued sign-in callbacks, so the response label is set
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Logged in", ((TextView) fb.findViewById(R.id.lbl_fb_response)).getText().toString());
		fb.onBackPressed();
		// As with Twitter, a cancelled result with null data still leads to a signed-in user.
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertSignedIn(login, "demo.attendee@example.com", "Demo", "Attendee", "facebook");
	}

	@Test
	public void linkedInFromTheSocialScreenComesBackFromTheBrowserWithTheProfile() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		// The Facebook button opens XPSocialLogin; that screen's own LinkedIn button is the path
		// under test here.
		login.findViewById(R.id.btn_facebook_login).performClick();
		ActivityController<XPSocialLogin> social = Robolectric.buildActivity(XPSocialLogin.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup();
		social.get().findViewById(R.id.btn_linkdin_login).performClick();
		// A one-element array lets the lambda below store the intent it finds, since captured
		// locals must be effectively final.
		final Intent[] browser = new Intent[1];
		waitFor("browser", () -> {
			Intent i = shadowOf(social.get()).getNextStartedActivity();
			// Each poll consumes one started intent and keeps the first ACTION_VIEW one. A later
			// non-VIEW intent therefore cannot erase an intent already found.
			browser[0] = i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : browser[0];
			return browser[0] != null;
		});
		// The provider's redirect is wrapped as a BROWSABLE VIEW intent, the shape in which a
		// browser hands a deep link to an app.
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(providerPage(browser[0].getDataString(), "lina.karim@example.com",
				"lina-li"))).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolving through the package manager checks that the manifest routes such a callback to
		// XPSocialLogin before it is delivered.
		ResolveInfo to = social.get().getPackageManager().resolveActivity(callback, 0);
		assertEquals(XPSocialLogin.class.getName(), to.activityInfo.name);
		// newIntent delivers the callback to the running screen through onNewIntent, rather than
		// to a newly built instance.
		social.newIntent(callback);
		TextView shown = (TextView) social.get().findViewById(R.id.lbl_fb_response);
		waitFor("profile", () -> shown.getText().toString().contains("Email Address: lina.karim@example.com"));
		assertTrue(shown.getText().toString().contains("Name: Lina Karim"));
	}

	// ---- error paths ----

	@Test
	public void linkedInOfflineWarnsAndGoesBackToSignIn() {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		Context app = RuntimeEnvironment.getApplication();
		// The network is cleared after the click but before the screen is set up, so
		// XPLinkedInLogin's connectivity check during creation finds no active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		XPLinkedInLogin li = Robolectric.buildActivity(XPLinkedInLogin.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(app.getString(R.string.warning_no_internet), ShadowToast.getTextOfLatestToast());
		assertTrue(li.isFinishing());
		// Besides finishing, the screen starts XPLogin itself, so the user lands back on the
		// sign-in screen.
		assertEquals(XPLogin.class.getName(), shadowOf(li).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linkedInRefusalShowsTheFailureAndGoesBackToSignIn() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		XPLinkedInLogin li = Robolectric.buildActivity(XPLinkedInLogin.class, next.intent).setup().get();
		// a wrong password gets the page again; then the member cancels
		WebView web = (WebView) li.findViewById(R.id.web_linkedin);
		waitFor("authorisation page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// This wrong-password attempt goes straight through providerPage, so the web view is never
		// told about it and still holds the original page for the cancel below.
		assertTrue(providerPage(shadowOf(web).getLastLoadedUrl(), "lina.karim@example.com", "guess").contains("Wrong e-mail or password."));
		approveInWebView(li, null, null);
		// After the refusal the screen replaces the page with inline content through loadData, and
		// that content must carry the failure text.
		assertTrue(shadowOf((WebView) li.findViewById(R.id.web_linkedin)).getLastLoadData().data.contains("Login Failed !"));
		// The toast and the return to XPLogin are posted with a delay that two seconds of looper
		// time covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Login Failed with Linkedin", ShadowToast.getTextOfLatestToast());
		assertEquals(XPLogin.class.getName(), shadowOf(li).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", store.get("end_user_id", ""));
	}

	@Test
	public void twitterRefusalShowsTheFailureAndNobodySignsIn() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_twitter_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		XPTwitterLogin tw = Robolectric.buildActivity(XPTwitterLogin.class, next.intent).setup().get();
		approveInWebView(tw, null, null);
		// The refusal is shown as inline content in the web view, the same way as in the LinkedIn
		// case.
		assertTrue(shadowOf((WebView) tw.findViewById(R.id.web_linkedin)).getLastLoadData().data.contains("Login Failed"));
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		// Idling lets any work XPLogin queued for the cancelled result run before the check that
		// nobody is signed in.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", store.get("end_user_id", ""));
	}

	@Test
	public void refusedSocialLoginShowsTheFailure() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		// a new e-mail without a name makes no visitor
		shadowOf(login).receiveResult(next.intent, 4, new Intent().putExtra("email", "nameless@example.com").putExtra("name", ""));
		waitFor("failure", () -> "Sign-in with LinkedIn failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Sign-in with LinkedIn failed", ((TextView) login.findViewById(R.id.tv_login_message)).getText().toString());
		assertEquals("", store.get("end_user_id", ""));
		// The server's users array must hold no record for that e-mail.
		assertNull(user("nameless@example.com"));
	}

	@Test
	public void providerAccountOfAUserSignsInThatUser() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		// The extras carry a mixed-case e-mail and a name unlike the account's. The stored first
		// and last names must still come from the existing user, not from the extras.
		shadowOf(login).receiveResult(next.intent, 4, new Intent().putExtra("email", "Marco.Silva@example.com").putExtra("name", "M S"));
		waitFor("signed in", () -> !store.get("end_user_id", "").equals(""));
		assertEquals("4 Marco Silva 101004", store.get("end_user_id", "") + " " + store.get("end_user_name", "") + " "
				+ store.get("last_name", "") + " " + store.get("badge_number", ""));
		// The users array must hold 4 entries afterwards, which is the check that this sign-in
		// added no user.
		assertEquals(4, server.state().getJSONArray("users").length());
	}
}
