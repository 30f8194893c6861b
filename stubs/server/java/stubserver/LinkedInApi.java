// Stand-in for the LinkedIn sign-in and profile API that the linkedin-j stand-in (stubs/java) calls,
// for tests and local runs, served under /linkedin/ of the stand-in server; the app points the
// library here through the system property linkedinapi.baseUrl.
package stubserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /linkedin/uas/oauth/requestToken (oauth_callback), GET|POST /linkedin/uas/oauth/authorize (the
 * sign-in page; Cancel sends the browser on with oauth_problem=user_refused), POST
 * /linkedin/uas/oauth/accessToken (oauth_token, oauth_verifier): see OAuth1, over the "linkedin"
 * accounts of data.json "social_accounts". GET /linkedin/v1/people/~:(fields)?oauth_token=ACCESS →
 * the account as JSON (id, firstName, lastName, headline, industry, emailAddress, dateOfBirth{year,
 * month, day}); no or wrong token 401.
 */
final class LinkedInApi {
	private LinkedInApi() {
	}

	/** {HTTP status, content type, body}; a 302's body is its Location. */
	static Object[] answer(Store s, String method, String path, Map<String, String> p) throws JSONException {
		switch (path) {
			case "/linkedin/uas/oauth/requestToken":
				return OAuth1.requestToken(s, "linkedin", p);
			case "/linkedin/uas/oauth/authorize":
				return OAuth1.authorize(s, "linkedin", method, path, p, "oauth_problem=user_refused");
			case "/linkedin/uas/oauth/accessToken":
				return OAuth1.accessToken(s, "linkedin", p, false);
			default:
				break;
		}
		if (!path.startsWith("/linkedin/v1/people/~")) {
			return json(404, new JSONObject().put("status", 404).put("message", "Not found: " + path));
		}
		JSONObject a = OAuth1.account(s, "linkedin", p.getOrDefault("oauth_token", ""));
		if (a == null) {
			return json(401, new JSONObject().put("status", 401).put("message", "[unauthorized]. The token used in the OAuth request is not valid."));
		}
		JSONObject person = new JSONObject().put("id", a.optString("account_id")).put("firstName", a.optString("first_name"))
				.put("lastName", a.optString("last_name")).put("headline", a.optString("headline")).put("industry", a.optString("industry"))
				.put("emailAddress", a.optString("email"));
		String[] dob = a.optString("date_of_birth").split("-");
		if (dob.length == 3) {
			person.put("dateOfBirth", new JSONObject().put("year", Integer.parseInt(dob[0])).put("month", Integer.parseInt(dob[1]))
					.put("day", Integer.parseInt(dob[2])));
		}
		return json(200, person);
	}

	private static Object[] json(int status, JSONObject o) {
		return new Object[] { status, "application/json; charset=utf-8", o.toString() };
	}
}
