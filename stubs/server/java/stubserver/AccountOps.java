// Stand-in for the app's backend (tests and local runs): accounts, registrations and contacts.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Login, profile, preferences, event registrations and badges, contacts and connection requests. */
final class AccountOps {
	private AccountOps() {
	}

	/** Profile keys updateProfile may change (ids are turned into the matching names). */
	private static final List<String> EDITABLE = Arrays.asList("title", "first_name", "last_name", "gender", "date_of_birth",
			"marital_status", "business_email_id", "mobile_extention", "mobile_number", "landline_ext", "landline_number",
			"company_name", "designation", "work_experience", "address1", "address2", "po_box", "zip_code", "fax_number",
			"website_add", "other_city", "badgeprint_name", "state_name");

	static void register(Map<String, Op> ops) {
		ops.put("login", AccountOps::login);
		ops.put("socialLogin", AccountOps::socialLogin);
		ops.put("changePassword", AccountOps::changePassword);
		ops.put("getProfile", AccountOps::getProfile);
		ops.put("updateProfile", AccountOps::updateProfile);
		ops.put("registerGCMId", AccountOps::registerGCMId);
		ops.put("setCountryPref", (s, q) -> setPrefs(s, q, "country_id", "country_prefs"));
		ops.put("setIndustryPref", (s, q) -> setPrefs(s, q, "industry_id", "industry_prefs"));
		ops.put("freePreRegistration", AccountOps::freePreRegistration);
		ops.put("deleteVisitedExpo", AccountOps::deleteVisitedExpo);
		ops.put("getUserBadge", AccountOps::getUserBadge);
		ops.put("getContact", AccountOps::getContact);
		ops.put("addContact", AccountOps::addContact);
		ops.put("deleteContact", AccountOps::deleteContact);
		ops.put("getFriendRequests", AccountOps::getFriendRequests);
		ops.put("acceptFriendRequest", (s, q) -> answerRequest(s, q, true));
		ops.put("declineFriendRequest", (s, q) -> answerRequest(s, q, false));
	}

	static JSONObject login(Store s, Req q) throws JSONException {
		for (JSONObject u : s.all("users")) {
			if (Store.live(u) && u.optString("email_id").equalsIgnoreCase(q.get("email_id").trim())
					&& u.optString("password").equals(q.get("password"))) {
				return signedIn(s, q, u);
			}
		}
		return Store.fail(0, 3);
	}

	/** login's answer for the user: data[{profile keys, badge_number}]. */
	private static JSONObject signedIn(Store s, Req q, JSONObject u) throws JSONException {
		if (!q.get("device_id").isEmpty()) {
			s.touch(u.put("device_id", q.get("device_id")));
		}
		// The badge shown on the QR screen: the first app event the user is registered for.
		JSONObject p = null;
		JSONArray ids = s.data.getJSONObject("app").getJSONArray("event_ids");
		for (int i = 0; i < ids.length() && (p == null || p.optString("badge_number").isEmpty()); i++) {
			p = s.profile(u, ids.optString(i));
		}
		return Store.ok().put("data", new JSONArray().put(p));
	}

	/**
	 * Sign-in through a provider (email_id, first_name, last_name, provider): the live user with that
	 * e-mail, else a new visitor made from the names (no password of its own), answered as login.
	 * No e-mail, or a new e-mail without a first name: 0/2.
	 */
	static JSONObject socialLogin(Store s, Req q) throws JSONException {
		String email = q.get("email_id").trim();
		if (email.isEmpty()) {
			return Store.fail(0, 2);
		}
		for (JSONObject u : s.all("users")) {
			if (Store.live(u) && u.optString("email_id").equalsIgnoreCase(email)) {
				return signedIn(s, q, u);
			}
		}
		if (q.get("first_name").trim().isEmpty()) {
			return Store.fail(0, 2);
		}
		String id = s.nextId("users", "user_id");
		JSONObject u = new JSONObject();
		for (String k : Store.PROFILE) {
			u.put(k, "");
		}
		u.put("user_id", id).put("user_type", "1").put("first_name", q.get("first_name").trim())
				.put("last_name", q.get("last_name").trim()).put("email_id", email).put("qr_code", "XP-USR-" + id)
				.put("badgeprint_name", (q.get("first_name") + " " + q.get("last_name")).trim())
				.put("provider", q.get("provider")).put("password", UUID.randomUUID().toString())
				.put("country_prefs", new JSONArray()).put("industry_prefs", new JSONArray()).put("gcm_regid", "").put("device_id", "");
		return signedIn(s, q, s.add("users", u));
	}

	static JSONObject changePassword(Store s, Req q) throws JSONException {
		JSONObject u = s.user(q.get("user_id"));
		if (u == null || !u.optString("password").equals(q.get("old_password"))) {
			return Store.fail(0, 3);
		}
		if (q.get("new_password").isEmpty()) {
			return Store.fail(0, 2);
		}
		s.touch(u.put("password", q.get("new_password")));
		return Store.ok();
	}

	static JSONObject getProfile(Store s, Req q) throws JSONException {
		JSONObject u = s.user(q.get("user_id"));
		if (!Store.live(u)) {
			return Store.fail(0, 3);
		}
		return Store.ok().put("data", s.profile(u, q.get("event_id")));
	}

	static JSONObject updateProfile(Store s, Req q) throws JSONException {
		JSONObject u = s.user(q.get("user_id"));
		if (!Store.live(u)) {
			return Store.fail(0, 1);
		}
		for (String k : EDITABLE) {
			if (q.has(k)) {
				u.put(k, q.get(k));
			}
		}
		name(s, q, u, "country_id", "countries", "country_id", "country_name", "country_name");
		name(s, q, u, "city_id", "cities", "city_id", "city_name", "city_name");
		name(s, q, u, "industry_id", "industries", "expo_industry_id", "expo_industry_name", "industry_name");
		String photo = q.get("photo_url");
		if (photo.startsWith("/files/") || photo.startsWith("http")) {
			u.put("photo_url", photo.startsWith(s.base) ? photo.substring(s.base.length()) : photo);
		} else if (!photo.isEmpty()) {
			// A base64 image, as the app sends it: kept in memory and served under /files/uploads/.
			String ext = q.get("photo_extension").isEmpty() ? "jpg" : q.get("photo_extension").replace(".", "");
			String path = "/files/uploads/user" + u.optString("user_id") + "-" + s.stamp() + "." + ext;
			s.uploads.put(path, Base64.getMimeDecoder().decode(photo));
			u.put("photo_url", path);
		}
		s.touch(u);
		return Store.ok().put("data", s.profile(u, q.get("event_id")));
	}

	/** Sets user[param] to the id sent and user[nameKey] to the matching name of the reference list. */
	private static void name(Store s, Req q, JSONObject u, String param, String coll, String idKey, String listName, String nameKey)
			throws JSONException {
		if (q.get(param).isEmpty()) {
			return;
		}
		u.put(param, q.get(param));
		for (JSONObject r : s.all(coll)) {
			if (r.optString(idKey).equals(q.get(param))) {
				u.put(nameKey, r.optString(listName));
			}
		}
	}

	static JSONObject registerGCMId(Store s, Req q) throws JSONException {
		JSONObject u = s.user(q.get("end_user_id"));
		if (u == null) {
			return Store.fail(0, 2);
		}
		s.touch(u.put("gcm_regid", q.get("gcm_regid")));
		return Store.ok();
	}

	/** setCountryPref / setIndustryPref: message 5 when nothing changes. */
	static JSONObject setPrefs(Store s, Req q, String param, String prefs) throws JSONException {
		JSONObject u = s.user(q.get("end_user_id"));
		if (u == null) {
			return Store.fail(0, 2);
		}
		JSONArray now = new JSONArray(Store.list(q.get(param)));
		JSONArray old = u.optJSONArray(prefs);
		if (old != null && old.toString().equals(now.toString())) {
			return Store.fail(1, 5);
		}
		s.touch(u.put(prefs, now));
		return Store.ok();
	}

	/** Registers the user for a free event; 0/11 when the event is gone, 0/1 when it must be paid. */
	static JSONObject freePreRegistration(Store s, Req q) throws JSONException {
		JSONObject ev = s.event(q.get("expo_id")), u = s.user(q.get("end_user_id"));
		if (!Store.live(ev)) {
			return Store.fail(0, 11);
		}
		if (!Store.live(u)) {
			return Store.fail(0, 2);
		}
		if (!ev.optString("visitor_payment_amount").isEmpty()) {
			return Store.fail(0, 1);
		}
		JSONObject reg = s.register(u, ev);
		return Store.ok().put("data", new JSONArray().put(s.out(reg)));
	}

	/** Withdraws the user's registrations (status "4"); message 5 when there was none. */
	static JSONObject deleteVisitedExpo(Store s, Req q) throws JSONException {
		int n = 0;
		for (String eid : Store.list(q.get("expo_id"))) {
			JSONObject r = s.registration(q.get("end_user_id"), eid);
			if (r != null) {
				s.touch(r.put("status", "4"));
				n++;
			}
		}
		return n == 0 ? Store.fail(1, 5) : Store.ok();
	}

	static JSONObject getUserBadge(Store s, Req q) throws JSONException {
		JSONObject r = s.registration(q.get("end_user_id"), q.get("expo_id"));
		if (r == null) {
			return Store.fail(0, 11);
		}
		return Store.ok().put("data", new JSONArray().put(new JSONObject().put("pdf_url", s.out(r.optString("pdf_url")))
				.put("badge_number", r.optString("badge_number")).put("event_id", r.optString("event_id"))));
	}

	/** The user's live contacts with the details of the person (type 4: a speaker; else a user or exhibitor). */
	static JSONObject getContact(Store s, Req q) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject c : s.where("contacts", "user_id", q.get("user_id"))) {
			if (!Store.live(c)) {
				continue;
			}
			String id = c.optString("contacted_user_id"), type = c.optString("contact_type");
			JSONObject p = "4".equals(type) ? s.first("speakers", "speaker_id", id) : s.user(id);
			if (p == null) {
				p = s.first("exhibitors", "exhibitor_id", id);
			}
			if (p == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			for (String k : new String[] { "first_name", "last_name", "email_id", "mobile_extention", "mobile_number", "company_name",
					"designation", "business_email_id", "landline_ext", "landline_number", "country_name", "state_name", "city_name",
					"photo_url" }) {
				o.put(k, p.optString(k));
			}
			if (o.optString("photo_url").isEmpty()) {
				o.put("photo_url", p.optString("company_logo"));
			}
			o.put("contacted_user_id", id).put("contact_enduser_id", id).put("contact_type", type)
					.put("name", o.optString("first_name") + " " + o.optString("last_name")).put("event_id", c.optString("event_id"))
					.put("modified", c.optLong("modified"));
			data.put(s.out(o));
		}
		return Store.ok().put("last_modified_date", s.now()).put("data", data);
	}

	/** Adds (or revives) a contact of the user. */
	static JSONObject contact(Store s, String userId, String id, String type, String eventId) throws JSONException {
		JSONObject c = s.first("contacts", "user_id", userId, "contacted_user_id", id, "contact_type", type);
		if (c != null) {
			return Store.live(c) ? c : s.touch(c.put("status", "1"));
		}
		return s.add("contacts", new JSONObject().put("contact_id", s.nextId("contacts", "contact_id")).put("user_id", userId)
				.put("contacted_user_id", id).put("contact_type", type).put("event_id", eventId));
	}

	static String idParam(Req q) {
		for (String k : new String[] { "contact_id", "contacted_user_id", "contact_ids" }) {
			if (q.has(k)) {
				return q.get(k);
			}
		}
		return "";
	}

	static JSONObject addContact(Store s, Req q) throws JSONException {
		List<String> ids = Store.list(idParam(q));
		if (s.user(q.get("user_id")) == null || ids.isEmpty()) {
			return Store.fail(0, 2);
		}
		String type = Store.list(q.get("contact_type")).isEmpty() ? "1" : Store.list(q.get("contact_type")).get(0);
		for (String id : ids) {
			contact(s, q.get("user_id"), id, type, q.get("event_id"));
		}
		return Store.ok();
	}

	/** Removes the contacts; contact_type (one value or a list matching the ids) narrows the match. */
	static JSONObject deleteContact(Store s, Req q) throws JSONException {
		List<String> ids = Store.list(idParam(q)), types = Store.list(q.get("contact_type"));
		int n = 0;
		for (int i = 0; i < ids.size(); i++) {
			String type = types.isEmpty() ? "" : types.get(Math.min(i, types.size() - 1));
			for (JSONObject c : s.where("contacts", "user_id", q.get("user_id"), "contacted_user_id", ids.get(i))) {
				if (Store.live(c) && (type.isEmpty() || type.equals(c.optString("contact_type")))) {
					s.touch(c.put("status", "0"));
					n++;
				}
			}
		}
		return n == 0 ? Store.fail(1, 5) : Store.ok();
	}

	/** Pending connection requests sent to the user, with the sender's details. */
	static JSONObject getFriendRequests(Store s, Req q) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : s.where("friend_requests", "to_user_id", q.get("user_id"), "status", "1")) {
			JSONObject o = new JSONObject(r.toString()), from = s.user(r.optString("from_user_id"));
			for (String k : new String[] { "first_name", "last_name", "email_id", "company_name", "designation", "photo_url",
					"user_type" }) {
				o.put(k, from == null ? "" : from.optString(k));
			}
			l.add(o);
		}
		return s.okList(l);
	}

	/** Accepting makes each user a contact of the other; declining only closes the request. */
	static JSONObject answerRequest(Store s, Req q, boolean accept) throws JSONException {
		JSONObject r = s.first("friend_requests", "request_id", q.get("request_id"));
		if (r == null || !r.optString("to_user_id").equals(q.get("user_id")) || !Store.live(r)) {
			return Store.fail(0, 2);
		}
		s.touch(r.put("status", accept ? "2" : "3").put("reason", q.get("reason")));
		if (accept) {
			String from = r.optString("from_user_id"), to = r.optString("to_user_id");
			contact(s, to, from, typeOf(s.user(from)), r.optString("event_id"));
			contact(s, from, to, typeOf(s.user(to)), r.optString("event_id"));
		}
		return Store.ok();
	}

	/** Contact type of a user: "2" for an exhibitor, "1" for anyone else. */
	private static String typeOf(JSONObject u) {
		return u != null && "2".equals(u.optString("user_type")) ? "2" : "1";
	}
}
