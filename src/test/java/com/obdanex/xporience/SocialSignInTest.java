package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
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

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPLinkedInLogin;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.XPSocialLogin;
import com.obdanex.xporience.ui.XPTwitterLogin;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Social sign-in from XPLogin (job J2): LinkedIn (linkedin-j stand-in), Twitter (twitter4j pointed
 * by its own properties) and Facebook (Simple Facebook stand-in) each end in op socialLogin and a
 * signed-in user; a provider that refuses and a refused socialLogin show the code's failure
 * messages, as does LinkedIn without a connection; the social screen's own LinkedIn sign-in comes
 * back from the browser with the profile. The providers' OAuth endpoints and socialLogin are
 * played by a small server in this test, on the paths the app uses under Globals.SERVER_URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

	// one server for the class: twitter4j keeps the endpoints it read first for the whole process
	private static HttpServer server;
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static volatile String linkedInCallback;
	private static volatile boolean providerRefuses;
	private LocalStorage store;

	@Before
	public void setUp() throws Exception {
		Field f = IceDBHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			server.createContext("/", SocialSignInTest::handle);
			server.start();
		}
		requests.clear();
		providerRefuses = false;
		Globals.SERVER_URL = "http://localhost:" + server.getAddress().getPort();
		store = new LocalStorage(RuntimeEnvironment.getApplication());
	}

	// ---- the providers and socialLogin ----

	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			q.putAll(form(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + q + " " + auth);
			String type = "application/x-www-form-urlencoded", answer = null;
			if (path.endsWith("/api/user.php") && "socialLogin".equals(q.get("operation"))) {
				type = "application/json";
				JSONObject a = new JSONObject();
				if (q.get("email_id").startsWith("refused")) {
					a.put("status", 0).put("message", 3);
				} else {
					a.put("status", 1).put("message", 6).put("data", new JSONArray().put(new JSONObject().put("user_id", "9")
							.put("user_type", "1").put("first_name", q.get("first_name")).put("last_name", q.get("last_name"))
							.put("title", "").put("email_id", q.get("email_id")).put("badge_number", "").put("mobile_number", "")
							.put("company_name", "").put("designation", "").put("photo_url", "").put("qr_code", "")));
				}
				answer = a.toString();
			} else if (path.equals("/linkedin/uas/oauth/requestToken") && "YOUR_LINKEDIN_API_SECRET&".equals(q.get("oauth_signature"))) {
				linkedInCallback = q.get("oauth_callback");
				answer = "oauth_token=rt1&oauth_token_secret=rs1&oauth_callback_confirmed=true";
			} else if (path.equals("/linkedin/uas/oauth/authorize")) {
				redirect(ex, linkedInCallback + (providerRefuses ? "?oauth_problem=user_refused" : "?oauth_token=rt1&oauth_verifier=v1"));
				return;
			} else if (path.equals("/linkedin/uas/oauth/accessToken") && "v1".equals(q.get("oauth_verifier"))
					&& "YOUR_LINKEDIN_API_SECRET&rs1".equals(q.get("oauth_signature"))) {
				answer = "oauth_token=at1&oauth_token_secret=as1";
			} else if (path.startsWith("/linkedin/v1/people/~:(") && "at1".equals(q.get("oauth_token"))) {
				type = "application/json";
				answer = new JSONObject().put("id", "li-1").put("firstName", "Lina").put("lastName", "Karim")
						.put("emailAddress", "lina.karim@example.com").put("headline", "Buyer")
						.put("dateOfBirth", new JSONObject().put("year", 1990).put("month", 3).put("day", 5)).toString();
			} else if (path.equals("/twitter/oauth/request_token") && auth.contains("oauth_consumer_key=\"xporience\"")) {
				answer = "oauth_token=trt&oauth_token_secret=trs&oauth_callback_confirmed=true";
			} else if (path.equals("/twitter/oauth/authenticate")) {
				redirect(ex, "oauth://xporienceclient?oauth_token=trt" + (providerRefuses ? "&denied=trt" : "&oauth_verifier=tv"));
				return;
			} else if (path.equals("/twitter/oauth/access_token") && "tv".equals(q.get("oauth_verifier"))) {
				answer = "oauth_token=tat&oauth_token_secret=tas&user_id=42&screen_name=tomdemo";
			} else if ((path.equals("/twitter/1.1/users/show.json") || path.equals("/twitter/1.1/account/verify_credentials.json"))
					&& auth.contains("oauth_token=\"tat\"")) {
				type = "application/json";
				answer = new JSONObject().put("id", 42).put("id_str", "42").put("name", "Tom Demo").put("screen_name", "tomdemo")
						.put("email", "tom.demo@example.com").toString();
			}
			byte[] bytes = (answer == null ? "refused" : answer).getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(answer == null ? 401 : 200, bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void redirect(HttpExchange ex, String location) throws Exception {
		ex.getResponseHeaders().add("Location", location);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	// ---- helpers ----

	private static void waitFor(String what, BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The provider page the web view shows sends it on (302) to this URL. */
	private static String providerRedirect(WebView web) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/** Opens the provider's page in the screen's web view and follows it to the app's callback. */
	private static void approveInWebView(Activity screen) throws Exception {
		final WebView web = (WebView) screen.findViewById(R.id.web_linkedin);
		waitFor("authorisation page", () -> shadowOf(web).getLastLoadedUrl() != null);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, providerRedirect(web));
	}

	private void assertSignedIn(XPLogin login, String email, String first, String last, String provider) throws Exception {
		waitFor("signed in", () -> !store.get("end_user_id", "").equals(""));
		assertEquals("9", store.get("end_user_id", ""));
		assertEquals(email, store.get("end_user_login_mail", ""));
		assertEquals(first, store.get("end_user_name", ""));
		assertEquals(last, store.get("last_name", ""));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		boolean sent = false;
		for (String r : requests) {
			sent |= r.contains("operation=socialLogin") && r.contains("provider=" + provider);
		}
		assertTrue(requests.toString(), sent);
	}

	// ---- the job ----

	@Test
	public void linkedInSignsIn() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(XPLinkedInLogin.class.getName(), next.intent.getComponent().getClassName());
		final XPLinkedInLogin li = Robolectric.buildActivity(XPLinkedInLogin.class, next.intent).setup().get();
		approveInWebView(li);
		waitFor("profile", () -> li.isFinishing());
		assertEquals(4, shadowOf(li).getResultCode());
		Intent result = shadowOf(li).getResultIntent();
		assertEquals("lina.karim@example.com", result.getStringExtra("email"));
		assertEquals("Lina Karim", result.getStringExtra("name"));
		assertEquals("03/05/1990", store.get("end_user_dob", ""));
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
		approveInWebView(tw);
		waitFor("profile", () -> tw.isFinishing());
		assertEquals("tat", store.get("oauth_token", ""));
		assertEquals("tas", store.get("oauth_token_secret", ""));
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
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Logged in", ((TextView) fb.findViewById(R.id.lbl_fb_response)).getText().toString());
		fb.onBackPressed();
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertSignedIn(login, "demo.attendee@example.com", "Demo", "Attendee", "facebook");
	}

	@Test
	public void linkedInFromTheSocialScreenComesBackFromTheBrowserWithTheProfile() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_facebook_login).performClick();
		ActivityController<XPSocialLogin> social = Robolectric.buildActivity(XPSocialLogin.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup();
		social.get().findViewById(R.id.btn_linkdin_login).performClick();
		final Intent[] browser = new Intent[1];
		waitFor("browser", () -> {
			Intent i = shadowOf(social.get()).getNextStartedActivity();
			browser[0] = i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : browser[0];
			return browser[0] != null;
		});
		HttpURLConnection c = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		c.setInstanceFollowRedirects(false);
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location")))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo to = social.get().getPackageManager().resolveActivity(callback, 0);
		assertEquals(XPSocialLogin.class.getName(), to.activityInfo.name);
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
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		XPLinkedInLogin li = Robolectric.buildActivity(XPLinkedInLogin.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(app.getString(R.string.warning_no_internet), ShadowToast.getTextOfLatestToast());
		assertTrue(li.isFinishing());
		assertEquals(XPLogin.class.getName(), shadowOf(li).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linkedInRefusalShowsTheFailureAndGoesBackToSignIn() throws Exception {
		providerRefuses = true;
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		XPLinkedInLogin li = Robolectric.buildActivity(XPLinkedInLogin.class, next.intent).setup().get();
		approveInWebView(li);
		assertTrue(shadowOf((WebView) li.findViewById(R.id.web_linkedin)).getLastLoadData().data.contains("Login Failed !"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Login Failed with Linkedin", ShadowToast.getTextOfLatestToast());
		assertEquals(XPLogin.class.getName(), shadowOf(li).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", store.get("end_user_id", ""));
	}

	@Test
	public void twitterRefusalShowsTheFailureAndNobodySignsIn() throws Exception {
		providerRefuses = true;
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_twitter_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		XPTwitterLogin tw = Robolectric.buildActivity(XPTwitterLogin.class, next.intent).setup().get();
		approveInWebView(tw);
		assertTrue(shadowOf((WebView) tw.findViewById(R.id.web_linkedin)).getLastLoadData().data.contains("Login Failed"));
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", store.get("end_user_id", ""));
	}

	@Test
	public void refusedSocialLoginShowsTheFailure() throws Exception {
		XPLogin login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_linkedin_login).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(next.intent, 4, new Intent().putExtra("email", "refused@example.com").putExtra("name", "No Body"));
		waitFor("failure", () -> "Sign-in with LinkedIn failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Sign-in with LinkedIn failed", ((TextView) login.findViewById(R.id.tv_login_message)).getText().toString());
		assertEquals("", store.get("end_user_id", ""));
	}
}
