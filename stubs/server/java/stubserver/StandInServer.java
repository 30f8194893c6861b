// Stand-in for the app's backend, for tests and local runs: a small working replacement of the
// web API (user.php) and of the files it hands out, on the JDK's com.sun.net.httpserver.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in backend. Any path ending in user.php is the API: it dispatches on the query or form
 * parameter `operation` (GET query, POST form body, or POST JSON body with `operation` in the
 * query). /…/payment-mode.php is the payment page; /twitter/, /linkedin/ and /pages/ see below. Any
 * other path is a file of data/files (GET /files/floor/hall1.html). State is data/data.json loaded
 * into memory; every write below is kept and shows in later answers until reset(). Stored paths
 * starting with /files/ or /pages/ are sent with this server's base URL in front, so any port works.
 *
 * Conventions: integer `status` and `message`; success 1/6; lists under `data` (getAllData and
 * getAbstractData: named xp_* arrays). Records carry `modified` (int seconds) and `status` ("1"
 * live, other removed); an operation taking `last_modified_date` ("1" = everything) answers only
 * records modified after it, plus a top-level integer `last_modified_date`. `securityKey` and
 * `timeZone` are accepted and ignored. Lists in parameters are "[a,b]", "a,b" or "a".
 *
 * Operations (params → answer on success; failures as noted):
 *  Events and reference data (EventOps)
 *   getEventId (eventCode) → data[event ids]; unknown code 0/11
 *   getEventDetails (event_id list) → data[event: both key sets + menu_theme[menu_id, menu_title, sequence,
 *       webview_url, status = the user types it shows to ("0,1,2,7"), icon, event_id]]
 *   getEventTheme (event_id list) → data[{event_id, theme keys}]
 *   getCommonTheme, getConstants, getOrganizerDetails () → data{…}
 *   getCountry / getIndustry ([end_user_id]) → data[{country_id, country_name} / {expo_industry_id, expo_industry_name}],
 *       count, preferences[the user's ids]
 *   getCity (last_modified_date) → last_modified_date, data[{city_id, city_name, country_code, status}]
 *   upcomingExpos (end_user_id, last_modified_date) → last_modified_date, data[events not yet ended]
 *   userExpos (end_user_id, last_modified_date) → last_modified_date, data[registered events, status "1", withdrawn "4",
 *       end_users_expo_id, reg_id = badge]
 *   getAllData (end_user_id, expo_id, last_modified_date) → last_modified_date, xp_expo[{expo_id, status}], xp_session
 *       (+ session_attending of the user, avarage_rating), xp_speaker, xp_session_speaker, xp_exhibitor, xp_exhibitor_expos,
 *       xp_exhibitor_brands, xp_exhibitor_products, xp_product_category, xp_category_exhibitor_map, xp_sponsers,
 *       xp_services, xp_meetings (the user's), xp_news, xp_session_rating, xp_favourites (the user's)
 *   getInfoPages (event_id[, last_modified_date]) → last_modified_date, data[{page_id, event_id, page_name, page_content (Base64 of the HTML)}]
 *   getExpoDocuments (expo_id, end_user_id[, last_modified_date]) → data[{doc_id, doc_name, doc_url, doc_type, expo_id,
 *       exhibitor_id, product_id, master_type, status}]
 *   getSocialFeedURL (event_id) → data[{title, social_feed_url}]
 *   getFloorPlan (last_modified_date) → is_floorplan_available, last_modified_date, data[{floor_plan_id, event_id,
 *       document_type, document_url, status}]
 *   getAbstractData (event_id, last_modified_date) → last_modified_date, xp_abstract_category[], xp_abstract_list[]
 *   awardEntryFormDownload (event_id, user_id, abstract_id) → 1/6 (download recorded); unknown abstract 0/2
 *  Accounts (AccountOps)
 *   login (POST form: email_id, password, device_id) → data[{profile keys of getProfile, badge_number}]; bad e-mail/password 0/3
 *   socialLogin (email_id, first_name, last_name, provider[, device_id]) → as login, for the user with that e-mail or a
 *       new visitor (user_type 1) made from the names; no e-mail, or a new one without a first name 0/2
 *   changePassword (POST form: user_id, old_password, new_password) → 1/6; wrong old password 0/3
 *   getProfile (user_id, event_id, user_type) → data{profile keys, badge_number for event_id}; unknown user 0/3
 *   updateProfile (user_id, profile keys…, country_id, city_id, industry_id, photo_url = base64 + photo_extension)
 *       → 1/6 + data{profile}; unknown user 0/1
 *   registerGCMId (end_user_id, gcm_regid) → 1/6
 *   setCountryPref (end_user_id, country_id list) / setIndustryPref (end_user_id, industry_id list) → 1/6; unchanged 1/5
 *   freePreRegistration (end_user_id, expo_id) → 1/6 + data[registration]; event gone 0/11; paid event 0/1
 *   deleteVisitedExpo (end_user_id, expo_id list) → 1/6 (registrations withdrawn); none 1/5
 *   getUserBadge (end_user_id, expo_id) → data[{pdf_url, badge_number, event_id}]; no badge 0/11
 *   getContact (user_id, event_id) → data[{contacted_user_id, contact_enduser_id, name, first_name, last_name, email_id,
 *       mobile_extention, mobile_number, company_name, designation, business_email_id, landline_ext, landline_number,
 *       country_name, state_name, city_name, contact_type, photo_url}]
 *   addContact (user_id, contact_id list, contact_type, event_id) → 1/6; type 4 = speaker id, else user (or exhibitor) id
 *   deleteContact (user_id, contact_id list[, contact_type one or list]) → 1/6; nothing removed 1/5
 *   getFriendRequests (user_id) → last_modified_date, data[{request_id, from_user_id, to_user_id, event_id, message,
 *       status, first_name, last_name, email_id, company_name, designation, photo_url, user_type}] (pending ones)
 *   acceptFriendRequest / declineFriendRequest (request_id, user_id[, reason]) → 1/6; accepted: contacts both ways
 *  Agenda (AgendaOps)
 *   userAttendingSession (user_id, event_id, session_id, attending_status 1|0) → 1/6
 *   AskSessionQuestion (user_id, question, event_id, session_id) → 1/6 (question decoded until stable)
 *   rateSession (user_id, expo_id, session_id list, user_rating list) → 1/6 + data[{session_id, event_id, user_rating,
 *       avarage_rating}]
 *   setFavourites (user_id, expo_id one or list, fav_type list, fav_action_id list, is_favourite list) → 1/6 +
 *       last_modified_date + data[the user's favourites]
 *   getSessionPoll (event_id, session_id, user_id) → data[{question_id, event_id, session_id, question, option[{id, value}],
 *       is_open, user_option_id}]; none open 0/11
 *   submitPollAnswer (question_id, option_id, user_id) → 1/6 (one vote per user, last one counts); closed 0/11
 *   orgGetPollResult (user_id, question_id, event_id) → data[{option_id, value, votes, result = % "66.67"}], voter_count
 *  Trade (TradeOps)
 *   UserCheckIn (event_id, badge_number list, scan_manual list, user_id of a type-7 user, user_type) → 1/6 + data[new
 *       check-ins]; all already in 0/3; unknown badges 0/4; not staff 0/2
 *   generateLeads (POST form: user_id of a type-2 user, event_id, userType, existing_user, badge_number or email_id,
 *       typed fields…) → 1/6 + data{first_name, last_name, email_id, mobile_number, country_name, city_name, designation,
 *       photo_url, badge_number}; same visitor again 1/5; unknown badge 0/4
 *   getLeadStatus (user_id, last_modified_date, event_id list) → last_modified_date, action updated|nochange, data[{
 *       exhibitor_end_users_id, name, email_id, mobile_number, gender, date_of_birth, marital_status, business_email_id,
 *       landline_ext, landline_number, company_name, designation, country_name, city_name, lead_status, registration_date}]
 *   updateLeadStatus (lead_user_id list, lead_status list, user_id) → 1/6
 *   getExbMeetingList (user_id, last_modified_date, event_id) → last_modified_date, data[meetings]
 *   requestMeeting (user_id, exhibitor_id, event_id, meeting_subject, meeting_description, meeting_date yyyy-MM-dd,
 *       meeting_time hh:mm a) → 1/6 + data[meeting with status "1"]
 *   acceptMeeting / declineMeeting (meeting_id, user_id, reason) → 1/6 + data[meeting with status "2" / "3"]
 *       Meeting keys: meeting_id, event_id, exhibitor_id, user_id, meeting_subject, meeting_description, meeting_date,
 *       meeting_time, meeting_venue, status, reason, first_name, last_name, email_id, mobile_extention, mobile_number,
 *       visitor_photo, event_name, company_name
 *  Ads and notifications (FeedOps)
 *   getAdsBanner (last_modified_date) → last_modified_date, data[{ads_banner_id, event_id, expo_id, type banner|full,
 *       banner_image, link, end_date, status, impressions, clicks}]
 *   UpdateAdsImpression (POST JSON {user_id, device_id, bannerArray[{banner_id, impression, click}]}) → 1/6
 *   getPushNotification (user_id, event_id, last_modified_date, user_type) → last_modified_date, data[{event_id,
 *       user_notification_id, notification_message, notification_title, added_date, event_name}]
 *   deletePushNotification (user_id, notification_array list, event_id, user_type) → 1/6
 *  Unknown operation: 0/2.
 *
 * Twitter (TwitterApi): /twitter/oauth2/token and /twitter/1.1/statuses/user_timeline.json, the
 * event accounts' tweets of data.json "tweets"; Twitter sign-in: /twitter/oauth/request_token,
 * authenticate, access_token, /twitter/1.1/account/verify_credentials.json and users/show.json.
 * LinkedIn (LinkedInApi): /linkedin/uas/oauth/requestToken, authorize, accessToken and
 * /linkedin/v1/people/~:(fields). Both sign in the provider accounts of data.json "social_accounts"
 * through a sign-in page that sends the browser on to the app's callback (OAuth1).
 * Web pages (WebPages): /pages/registration, /pages/visitor_survey, /pages/session_checkin, the
 * registration form, visitor survey and session check-in the app shows in its WebViews, made from the
 * data; their forms post back and what they send is recorded.
 *
 * Payment page: GET …/payment-mode.php?end_user_id&expo_id&totalAmount asks the PaymentGateway; the
 * default one answers unpaid, so the page ends by going to fail://xporience.com (success://… and
 * the registration only with a paid gateway set by a test; RecordNotExist://… for an unknown event).
 *
 * Adding operations: write a class with `static void register(Map<String, Op> ops)` and add one
 * line to the constructor.
 */
public class StandInServer {
	public static final int DEFAULT_PORT = 8642;

	private final int port;
	private final Store store = new Store();
	private final Map<String, Op> ops = new HashMap<>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<>());
	private volatile PaymentGateway gateway = PaymentGateway.UNPAID;
	private HttpServer http;
	private ExecutorService pool;

	/** port 0 takes a free port; baseUrl() tells which. */
	public StandInServer(int port) {
		this.port = port;
		EventOps.register(ops);
		AccountOps.register(ops);
		AgendaOps.register(ops);
		TradeOps.register(ops);
		FeedOps.register(ops);
	}

	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
		synchronized (store) {
			store.base = "http://localhost:" + http.getAddress().getPort();
		}
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	/** http://localhost:PORT */
	public String baseUrl() {
		synchronized (store) {
			return store.base;
		}
	}

	/** A copy of the whole state: data.json's collections plus everything written since. */
	public JSONObject state() {
		synchronized (store) {
			try {
				return new JSONObject(store.data.toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Every request received: "METHOD /raw/uri?query" plus " body" when there was one. */
	public List<String> requests() {
		synchronized (log) {
			return new ArrayList<>(log);
		}
	}

	/** Reloads data.json, forgetting every write and the request log; the payment gateway is unpaid again. */
	public void reset() {
		synchronized (store) {
			store.load();
		}
		log.clear();
		gateway = PaymentGateway.UNPAID;
	}

	/** Only tests set a paid gateway; the stand-in's own answers unpaid. */
	public void setPaymentGateway(PaymentGateway gateway) {
		this.gateway = gateway;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath(), raw = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			log.add(ex.getRequestMethod() + " " + ex.getRequestURI().toString() + (body.isEmpty() ? "" : " " + body));
			Map<String, String> params = parse(raw);
			if (path.endsWith("user.php")) {
				JSONObject json = null;
				if (body.trim().startsWith("{")) {
					json = new JSONObject(body);
				} else if (!body.isEmpty()) {
					params.putAll(parse(body));
				}
				api(ex, new Req(params, json));
			} else if (path.endsWith("/payment-mode.php")) {
				payment(ex, params);
			} else if (path.startsWith("/twitter/") || path.startsWith("/linkedin/") || path.startsWith("/pages/")) {
				String auth = ex.getRequestHeaders().getFirst("Authorization"), method = ex.getRequestMethod();
				params.putAll(parse(body));
				params.putAll(OAuth1.header(auth));
				Object[] a;
				synchronized (store) {
					a = path.startsWith("/twitter/") ? TwitterApi.answer(store, method, path, params, auth)
							: path.startsWith("/linkedin/") ? LinkedInApi.answer(store, method, path, params)
									: WebPages.answer(store, method, path, params);
				}
				if ((Integer) a[0] == 302) {
					ex.getResponseHeaders().set("Location", (String) a[2]);
				}
				send(ex, (Integer) a[0], (String) a[1], ((String) a[2]).getBytes(StandardCharsets.UTF_8));
			} else {
				file(ex, URLDecoder.decode(path, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", ("{\"status\":0,\"message\":2,\"error\":" + JSONObject.quote(String.valueOf(e))
					+ "}").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** name=value pairs, URL-decoded; names are trimmed. */
	private static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			if (!k.isEmpty()) {
				m.put(decode(k).trim(), decode(v));
			}
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void api(HttpExchange ex, Req q) throws Exception {
		Op op = ops.get(q.get("operation"));
		JSONObject answer;
		synchronized (store) {
			answer = op == null ? Store.fail(0, 2).put("error", "unknown operation") : op.run(store, q);
		}
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The billing stand-in: asks the gateway, then sends the page that reports the outcome to the app. */
	private void payment(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
		String user = p.getOrDefault("end_user_id", ""), expo = p.getOrDefault("expo_id", ""), amount = p.getOrDefault("totalAmount", "");
		JSONObject ev;
		synchronized (store) {
			ev = store.event(expo);
		}
		String target, text;
		if (!Store.live(ev)) {
			target = "RecordNotExist://xporience.com";
			text = "This event is no longer available.";
		} else if (gateway.isPaid(user, expo, amount)) {
			synchronized (store) {
				JSONObject u = store.user(user);
				if (u != null) {
					store.register(u, ev);
				}
			}
			target = "success://xporience.com";
			text = "Payment received. Thank you.";
		} else {
			target = "fail://xporience.com";
			text = "The payment was not completed.";
		}
		String title = ev == null ? "" : ev.optString("event_name") + ": " + amount + " " + ev.optString("currency");
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Payment</title></head>\n<body>\n<h3>"
				+ title.replace("&", "&amp;").replace("<", "&lt;") + "</h3>\n<p>" + text + "</p>\n<p><a href=\"" + target
				+ "\">Continue</a></p>\n<script>window.location.href = \"" + target + "\";</script>\n</body></html>\n";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** data/files from the classpath; uploaded photos; badges of registrations made at run time. */
	private void file(HttpExchange ex, String path) throws IOException, JSONException {
		byte[] bytes = null;
		if (path.startsWith("/files/") && !path.contains("..")) {
			try (InputStream in = StandInServer.class.getResourceAsStream("/stubserver" + path)) {
				bytes = in == null ? null : in.readAllBytes();
			}
			synchronized (store) {
				if (bytes == null) {
					bytes = store.uploads.get(path);
				}
				if (bytes == null && path.startsWith("/files/badges/") && path.endsWith(".pdf")) {
					String badge = path.substring("/files/badges/".length(), path.length() - 4);
					JSONObject reg = store.first("registrations", "badge_number", badge);
					if (reg != null) {
						JSONObject u = store.user(reg.optString("user_id")), ev = store.event(reg.optString("event_id"));
						bytes = Store.pdf(ev.optString("event_name"), u.optString("first_name") + " " + u.optString("last_name"),
								u.optString("company_name"), "Badge " + badge);
					}
				}
			}
		}
		if (bytes == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type(path), bytes);
		}
	}

	private static String type(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "html":
				return "text/html; charset=utf-8";
			case "pdf":
				return "application/pdf";
			case "png":
				return "image/png";
			case "jpg":
			case "jpeg":
				return "image/jpeg";
			case "json":
				return "application/json; charset=utf-8";
			default:
				return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : bytes.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	/** Runs the stand-in on the given port (default 8642) until the process is stopped. */
	public static void main(String[] args) throws IOException, InterruptedException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.start();
		System.out.println("Stand-in server running at " + server.baseUrl() + " (API: " + server.baseUrl()
				+ "/api/user.php?operation=NAME)");
		Thread.currentThread().join();
	}
}
