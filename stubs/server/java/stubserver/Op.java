// Stand-in for the app's backend (tests and local runs): one operation and its request.
package stubserver;

import java.util.Map;

import org.json.JSONObject;

/** One `operation=NAME` of user.php; it reads and writes the store and returns the JSON answer. */
interface Op {
	JSONObject run(Store s, Req q) throws Exception;
}

/** Query, form and JSON-body parameters of one request. */
final class Req {
	final Map<String, String> params;
	final JSONObject body;

	Req(Map<String, String> params, JSONObject body) {
		this.params = params;
		this.body = body;
	}

	/** The parameter, or "" when absent. */
	String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	boolean has(String key) {
		return params.containsKey(key);
	}
}
