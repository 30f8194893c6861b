// Stand-in for the part of the Twitter REST API (v1.1) the app's Twitter feed uses, for tests and
// local runs, served under /twitter/ of the stand-in server; twitter4j is pointed here by its own
// twitter4j.* properties.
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
 */
final class TwitterApi {
	static final String TOKEN = "stand-in-app-token";

	private TwitterApi() {
	}

	/** {HTTP status, JSON text} of the answer. */
	static Object[] answer(Store s, String method, String path, Map<String, String> p, String auth) throws JSONException {
		if (path.equals("/twitter/oauth2/token")) {
			if (!"POST".equals(method) || auth == null || !auth.startsWith("Basic ")
					|| !"client_credentials".equals(p.get("grant_type"))) {
				return error(403, 99, "Unable to verify your credentials");
			}
			return new Object[] { 200, new JSONObject().put("token_type", "bearer").put("access_token", TOKEN).toString() };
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
		return new Object[] { 200, a.toString() };
	}

	/** A 64-bit id kept as text (JSON numbers would lose digits). */
	private static long id(JSONObject r, String key) {
		return Long.parseLong(r.optString(key, "0"));
	}

	private static Object[] error(int status, int code, String message) throws JSONException {
		return new Object[] { status, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code)
				.put("message", message))).toString() };
	}
}
