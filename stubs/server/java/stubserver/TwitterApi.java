// Stand-in for the part of the Twitter API (v1.1 and OAuth 1 sign-in) the app's Twitter feed and
// Twitter sign-in use, for tests and local runs, served under /twitter/ of the stand-in server;
// twitter4j is pointed here by its own twitter4j.* properties.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /twitter/oauth2/token (Basic consumer credentials, grant_type=client_credentials) → an
 * application-only bearer token; GET /twitter/1.1/statuses/user_timeline.json?screen_name=NAME
 * (with that token) → the account's tweets of data.json "tweets", newest first. Errors as Twitter
 * sends them: no or wrong token 401 / code 89, unknown account 404 / code 34.
 * Sign-in (twitter4j's OAuth 1, see OAuth1, over the "twitter" accounts of data.json "social_accounts"):
 * POST /twitter/oauth/request_token, GET|POST /twitter/oauth/authenticate (or authorize: the sign-in
 * page; Cancel sends the browser on with denied=TOKEN), POST /twitter/oauth/access_token (answers also
 * user_id and screen_name); with that access token in the OAuth header, GET
 * /twitter/1.1/account/verify_credentials.json (email with include_email=true) and
 * /twitter/1.1/users/show.json?user_id|screen_name (unknown user 404 / code 50) → {id, id_str, name,
 * screen_name[, email]}.
 */
final class TwitterApi {
	static final String TOKEN = "stand-in-app-token";

	private TwitterApi() {
	}

	/** {HTTP status, content type, body} of the answer; a 302's body is its Location. */
	static Object[] answer(Store s, String method, String path, Map<String, String> p, String auth) throws JSONException {
		switch (path) {
			case "/twitter/oauth/request_token":
				return OAuth1.requestToken(s, "twitter", p);
			case "/twitter/oauth/authenticate":
			case "/twitter/oauth/authorize":
				return OAuth1.authorize(s, "twitter", method, path, p, "denied=TOKEN");
			case "/twitter/oauth/access_token":
				return OAuth1.accessToken(s, "twitter", p, true);
			case "/twitter/1.1/account/verify_credentials.json":
			case "/twitter/1.1/users/show.json":
				return user(s, path, p);
			default:
				break;
		}
		if (path.equals("/twitter/oauth2/token")) {
			if (!"POST".equals(method) || auth == null || !auth.startsWith("Basic ")
					|| !"client_credentials".equals(p.get("grant_type"))) {
				return error(403, 99, "Unable to verify your credentials");
			}
			return json(200, new JSONObject().put("token_type", "bearer").put("access_token", TOKEN).toString());
		}
		if (!path.equals("/twitter/1.1/statuses/user_timeline.json")) {
			return error(404, 34, "Sorry, that page does not exist.");
		}
		if (!("Bearer " + TOKEN).equals(auth)) {
			return error(401, 89, "Invalid or expired token.");
		}
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject t : s.all("tweets")) {
			if (Store.live(t) && t.optString("screen_name").equalsIgnoreCase(p.getOrDefault("screen_name", ""))) {
				l.add(t);
			}
		}
		if (l.isEmpty()) {
			return error(404, 34, "Sorry, that page does not exist.");
		}
		l.sort((a, b) -> Long.compare(id(b, "tweet_id"), id(a, "tweet_id")));
		JSONArray a = new JSONArray();
		for (JSONObject t : l) {
			JSONObject user = new JSONObject().put("id", id(t, "user_id")).put("id_str", t.optString("user_id"))
					.put("name", t.optString("name")).put("screen_name", t.optString("screen_name"));
			a.put(new JSONObject().put("id", id(t, "tweet_id")).put("id_str", t.optString("tweet_id"))
					.put("created_at", t.optString("created_at"))
					.put("extended".equals(p.get("tweet_mode")) ? "full_text" : "text", t.optString("text")).put("user", user));
		}
		return json(200, a.toString());
	}

	/** The signed-in account (verify_credentials) or the one asked for (users/show) as a Twitter user. */
	private static Object[] user(Store s, String path, Map<String, String> p) throws JSONException {
		JSONObject a = OAuth1.account(s, "twitter", p.getOrDefault("oauth_token", ""));
		if (a == null) {
			return error(401, 89, "Invalid or expired token.");
		}
		if (path.endsWith("/users/show.json")) {
			a = null;
			for (JSONObject r : s.where("social_accounts", "provider", "twitter")) {
				if (Store.live(r) && (r.optString("account_id").equals(p.get("user_id")) || r.optString("screen_name").equalsIgnoreCase(
						p.getOrDefault("screen_name", "")))) {
					a = r;
				}
			}
			if (a == null) {
				return error(404, 50, "User not found.");
			}
		}
		JSONObject u = new JSONObject().put("id", id(a, "account_id")).put("id_str", a.optString("account_id"))
				.put("name", (a.optString("first_name") + " " + a.optString("last_name")).trim()).put("screen_name", a.optString("screen_name"));
		if (path.endsWith("/verify_credentials.json") && "true".equals(p.get("include_email"))) {
			u.put("email", a.optString("email"));
		}
		return json(200, u.toString());
	}

	private static Object[] json(int status, String text) {
		return new Object[] { status, "application/json; charset=utf-8", text };
	}

	/** A 64-bit id kept as text (JSON numbers would lose digits). */
	private static long id(JSONObject r, String key) {
		return Long.parseLong(r.optString(key, "0"));
	}

	private static Object[] error(int status, int code, String message) throws JSONException {
		return json(status, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code)
				.put("message", message))).toString());
	}
}
