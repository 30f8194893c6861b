// Stand-in for the OAuth 1.0a sign-in that the LinkedIn and Twitter stand-ins share (tests and
// local runs), over the provider accounts of data.json "social_accounts".
package stubserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request token (kept with its oauth_callback) → the provider's sign-in page for it, where the member
 * types the e-mail or screen name and the password of one of the provider's accounts and allows, or
 * cancels; the browser is then sent on (302) to the callback with oauth_token and oauth_verifier, or
 * with the provider's refusal. The token and its verifier are traded once for an access token, which
 * names the account. Tokens are kept in data.json "oauth_tokens" (kind request|access); parameters come
 * from the query, the form body or the OAuth Authorization header; signatures are not checked.
 */
final class OAuth1 {
	private OAuth1() {
	}

	/** The oauth_* parameters of an `Authorization: OAuth k="v", …` header (none for other schemes). */
	static Map<String, String> header(String auth) {
		Map<String, String> m = new LinkedHashMap<>();
		if (auth != null && auth.startsWith("OAuth ")) {
			Matcher x = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
			while (x.find()) {
				m.put(x.group(1), URLDecoder.decode(x.group(2), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	static Object[] requestToken(Store s, String provider, Map<String, String> p) throws JSONException {
		if (p.getOrDefault("oauth_callback", "").isEmpty()) {
			return text(400, "oauth_problem=parameter_absent&oauth_parameters_absent=oauth_callback");
		}
		JSONObject t = token(s, provider, "request").put("callback", p.get("oauth_callback"));
		return text(200, "oauth_token=" + t.optString("token") + "&oauth_token_secret=" + t.optString("secret") + "&oauth_callback_confirmed=true");
	}

	/** GET: the sign-in page of the request token; POST (login, password, or cancel): on to the callback. */
	static Object[] authorize(Store s, String provider, String method, String path, Map<String, String> p, String refusal)
			throws JSONException {
		String title = "Sign in with " + ("linkedin".equals(provider) ? "LinkedIn" : "Twitter");
		JSONObject t = s.first("oauth_tokens", "provider", provider, "kind", "request", "token", p.getOrDefault("oauth_token", ""));
		if (!Store.live(t) || !t.optString("verifier").isEmpty()) {
			return WebPages.html(400, WebPages.page(title, "This sign-in link is no longer valid.", ""));
		}
		String message = "";
		if ("POST".equals(method)) {
			String callback = t.optString("callback") + (t.optString("callback").contains("?") ? "&" : "?");
			if (p.containsKey("cancel")) {
				s.touch(t.put("status", "0"));
				return new Object[] { 302, "text/plain; charset=utf-8", callback + refusal.replace("TOKEN", t.optString("token")) };
			}
			String login = p.getOrDefault("login", "").trim();
			for (JSONObject a : s.where("social_accounts", "provider", provider)) {
				if (Store.live(a) && !login.isEmpty() && (login.equalsIgnoreCase(a.optString("email")) || login.equalsIgnoreCase(a.optString("screen_name")))
						&& a.optString("password").equals(p.get("password"))) {
					s.touch(t.put("verifier", UUID.randomUUID().toString().substring(0, 8)).put("account_id", a.optString("account_id")));
					return new Object[] { 302, "text/plain; charset=utf-8", callback + "oauth_token=" + t.optString("token") + "&oauth_verifier="
							+ t.optString("verifier") };
				}
			}
			message = "Wrong e-mail or password.";
		}
		String fields = WebPages.hidden("oauth_token", t.optString("token"))
				+ WebPages.field(new JSONObject().put("name", "login").put("label", "E-mail or user name"), p.getOrDefault("login", ""))
				+ WebPages.field(new JSONObject().put("name", "password").put("label", "Password"), "");
		return WebPages.html(200, WebPages.page(title, message, "<form method=\"post\" action=\"" + path + "\">\n" + fields
				+ "<p><button type=\"submit\">Allow</button> <button type=\"submit\" name=\"cancel\" value=\"1\">Cancel</button></p>\n</form>\n"));
	}

	/** The approved request token and its verifier → an access token of the account; extra: answer user_id and screen_name. */
	static Object[] accessToken(Store s, String provider, Map<String, String> p, boolean extra) throws JSONException {
		JSONObject t = s.first("oauth_tokens", "provider", provider, "kind", "request", "token", p.getOrDefault("oauth_token", ""));
		if (!Store.live(t) || t.optString("verifier").isEmpty() || !t.optString("verifier").equals(p.get("oauth_verifier"))) {
			return text(401, "oauth_problem=token_rejected");
		}
		s.touch(t.put("status", "0"));
		JSONObject a = token(s, provider, "access").put("account_id", t.optString("account_id"));
		JSONObject account = s.first("social_accounts", "account_id", t.optString("account_id"));
		return text(200, "oauth_token=" + a.optString("token") + "&oauth_token_secret=" + a.optString("secret") + (extra ? "&user_id="
				+ account.optString("account_id") + "&screen_name=" + URLEncoder.encode(account.optString("screen_name"), StandardCharsets.UTF_8) : ""));
	}

	/** The live account of a live access token of the provider, or null. */
	static JSONObject account(Store s, String provider, String accessToken) throws JSONException {
		JSONObject t = s.first("oauth_tokens", "provider", provider, "kind", "access", "token", accessToken);
		JSONObject a = Store.live(t) ? s.first("social_accounts", "account_id", t.optString("account_id")) : null;
		return Store.live(a) ? a : null;
	}

	private static JSONObject token(Store s, String provider, String kind) throws JSONException {
		return s.add("oauth_tokens", new JSONObject().put("provider", provider).put("kind", kind)
				.put("token", UUID.randomUUID().toString().replace("-", "")).put("secret", UUID.randomUUID().toString().replace("-", ""))
				.put("callback", "").put("verifier", "").put("account_id", ""));
	}

	private static Object[] text(int status, String body) {
		return new Object[] { status, "application/x-www-form-urlencoded", body };
	}
}
