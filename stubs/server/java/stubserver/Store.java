// Stand-in for the app's backend (tests and local runs): the in-memory record store.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All server state: data.json loaded into one JSONObject of named collections (arrays of records).
 * Every record carries `modified` (Unix seconds) and `status` ("1" live, anything else removed), so
 * incremental answers come from `modified > last_modified_date`. A write is always stamped later
 * than any last_modified_date already answered, so no client misses it.
 */
final class Store {
	/** Profile keys of a user, in the order getProfile sends them. */
	static final String[] PROFILE = { "user_id", "user_type", "title", "first_name", "last_name", "email_id", "gender",
			"date_of_birth", "marital_status", "business_email_id", "mobile_extention", "mobile_number", "landline_ext",
			"landline_number", "company_name", "designation", "work_experience", "address1", "address2", "po_box", "zip_code",
			"fax_number", "website_add", "other_city", "badgeprint_name", "qr_code", "photo_url", "country_id", "country_name",
			"state_id", "state_name", "city_id", "city_name", "industry_id", "industry_name", "exhibitor_id" };

	JSONObject data;
	/** http://localhost:PORT, put before every stored path that starts with /files/ or /pages/. */
	String base = "";
	/** Files written by requests (profile photos), by path. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Latest write stamp and latest last_modified_date answered. */
	private long lastStamp, answered;

	Store() {
		load();
	}

	/** (Re)reads data.json from the classpath and forgets every write. */
	void load() {
		uploads.clear();
		lastStamp = 0;
		answered = 0;
		try (InputStream in = Store.class.getResourceAsStream("/stubserver/data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (String k : data.keySet()) {
				if (data.opt(k) instanceof JSONArray) {
					for (JSONObject r : all(k)) {
						lastStamp = Math.max(lastStamp, r.optLong("modified"));
					}
				}
			}
		} catch (IOException | JSONException | NullPointerException e) {
			throw new IllegalStateException("stubserver/data.json not readable", e);
		}
	}

	// ---- records ----

	List<JSONObject> all(String coll) throws JSONException {
		JSONArray a = data.optJSONArray(coll);
		if (a == null) {
			a = new JSONArray();
			data.put(coll, a);
		}
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	/** Records whose keys equal the given values: where("sessions", "event_id", "101", ...). */
	List<JSONObject> where(String coll, String... kv) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : all(coll)) {
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				match &= r.optString(kv[i]).equals(kv[i + 1]);
			}
			if (match) {
				l.add(r);
			}
		}
		return l;
	}

	JSONObject first(String coll, String... kv) throws JSONException {
		List<JSONObject> l = where(coll, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Appends a new record, live unless it says otherwise, stamped now. */
	JSONObject add(String coll, JSONObject r) throws JSONException {
		if (!r.has("status")) {
			r.put("status", "1");
		}
		r.put("modified", stamp());
		all(coll);
		data.getJSONArray(coll).put(r);
		return r;
	}

	JSONObject touch(JSONObject r) throws JSONException {
		r.put("modified", stamp());
		return r;
	}

	/** One more than the largest numeric value of key in the collection. */
	String nextId(String coll, String key) throws JSONException {
		long max = 0;
		for (JSONObject r : all(coll)) {
			try {
				max = Math.max(max, Long.parseLong(r.optString(key)));
			} catch (NumberFormatException e) {
				// ids such as "L3" do not count
			}
		}
		return String.valueOf(max + 1);
	}

	static boolean live(JSONObject r) {
		return r != null && "1".equals(r.optString("status"));
	}

	static boolean newer(JSONObject r, long since) {
		return r.optLong("modified") > since;
	}

	// ---- clock ----

	/** A write's time: now, never earlier than the last write, always after the last answer's date. */
	long stamp() {
		lastStamp = Math.max(Math.max(System.currentTimeMillis() / 1000, lastStamp), answered + 1);
		return lastStamp;
	}

	/** An answer's last_modified_date: no record is newer, every later write will be. */
	long now() {
		long t = Math.max(System.currentTimeMillis() / 1000, lastStamp);
		answered = Math.max(answered, t);
		return t;
	}

	/** The client's last_modified_date; "1", "" or anything unreadable mean "everything". */
	static long since(String lmd) {
		try {
			return Long.parseLong(lmd.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
	}

	// ---- answers ----

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 1).put("message", 6);
	}

	static JSONObject fail(int status, int message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	/** ok() with data = the records rendered and last_modified_date = now. */
	JSONObject okList(List<JSONObject> records) throws JSONException {
		return ok().put("last_modified_date", now()).put("data", out(records));
	}

	/** A deep copy in which every string starting with /files/ or /pages/ gets the server's base URL. */
	Object out(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v, c = new JSONObject();
			for (String k : o.keySet()) {
				c.put(k, out(o.opt(k)));
			}
			return c;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, c = new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				c.put(out(a.opt(i)));
			}
			return c;
		}
		if (v instanceof String && (((String) v).startsWith("/files/") || ((String) v).startsWith("/pages/"))) {
			return base + v;
		}
		return v;
	}

	JSONArray out(List<JSONObject> records) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject r : records) {
			a.put(out(r));
		}
		return a;
	}

	/** "[12, 15]", "12,15" or "12" as a list of trimmed values; "" or "[]" as an empty list. */
	static List<String> list(String v) {
		List<String> l = new ArrayList<>();
		String s = v.trim();
		if (s.startsWith("[") && s.endsWith("]")) {
			s = s.substring(1, s.length() - 1);
		}
		for (String p : s.split(",")) {
			if (!p.trim().isEmpty()) {
				l.add(p.trim());
			}
		}
		return l;
	}

	// ---- domain helpers shared by the operation groups ----

	JSONObject user(String id) throws JSONException {
		return first("users", "user_id", id);
	}

	JSONObject event(String id) throws JSONException {
		return first("events", "event_id", id);
	}

	/** The user's live registration (badge) for the event, or null. */
	JSONObject registration(String userId, String eventId) throws JSONException {
		for (JSONObject r : where("registrations", "user_id", userId, "event_id", eventId)) {
			if (live(r)) {
				return r;
			}
		}
		return null;
	}

	/** Registers the user for the event (or revives a withdrawn registration) and returns it. */
	JSONObject register(JSONObject u, JSONObject ev) throws JSONException {
		String uid = u.optString("user_id"), eid = ev.optString("event_id");
		JSONObject r = first("registrations", "user_id", uid, "event_id", eid);
		if (r != null) {
			if (!live(r)) {
				touch(r.put("status", "1"));
			}
			return r;
		}
		String badge = String.format(Locale.US, "%s%03d", eid, Long.parseLong(uid.replaceAll("\\D", "0")));
		return add("registrations", new JSONObject().put("end_users_expo_id", nextId("registrations", "end_users_expo_id"))
				.put("user_id", uid).put("event_id", eid).put("badge_number", badge)
				.put("pdf_url", "/files/badges/" + badge + ".pdf"));
	}

	/** The profile keys of a user (never the password), with the badge of eventId if any. */
	JSONObject profile(JSONObject u, String eventId) throws JSONException {
		JSONObject p = new JSONObject();
		for (String k : PROFILE) {
			p.put(k, u.optString(k));
		}
		JSONObject reg = registration(u.optString("user_id"), eventId);
		p.put("badge_number", reg == null ? "" : reg.optString("badge_number"));
		return (JSONObject) out(p);
	}

	/**
	 * An event with both key sets the client reads: getEventDetails/upcomingExpos (event_name,
	 * event_logo, ...) and userExpos (expo_name, expo_logo, ...), plus the user's registration.
	 */
	JSONObject expo(JSONObject ev, String userId) throws JSONException {
		JSONObject e = new JSONObject(ev.toString());
		e.remove("theme");
		e.remove("menu");
		e.put("slider_array", ev.optJSONArray("slider_array") == null ? "" : out(ev.optJSONArray("slider_array")).toString());
		String eid = ev.optString("event_id");
		e.put("expo_id", eid).put("expo_name", ev.optString("event_name")).put("expo_logo", ev.optString("event_logo"))
				.put("expo_description", ev.optString("event_long_description"))
				.put("lat_long", ev.optString("lattitude_longitude")).put("reg_url", ev.optString("registration_url"))
				.put("phone_number", ev.optString("landline_ext") + " " + ev.optString("landline_number"));
		JSONObject reg = registration(userId, eid);
		e.put("end_users_expo_id", reg == null ? "" : reg.optString("end_users_expo_id"));
		e.put("reg_id", reg == null ? "" : reg.optString("badge_number"));
		JSONObject fav = first("favourites", "user_id", userId, "fav_type", "expo", "fav_action_id", eid);
		e.put("is_favourite", fav != null && "1".equals(fav.optString("is_favourite")) ? "1" : "0");
		return (JSONObject) out(e);
	}

	/** A one-page PDF showing the lines (badges of registrations made at run time). */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
		for (String l : lines) {
			text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		}
		text.append(" ET");
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder();
		write(b, "%PDF-1.4\n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format(Locale.US, "%010d 00000 n \n", b.size()));
			write(b, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
		}
		int start = b.size();
		write(b, "xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n" + xref + "trailer\n<< /Size " + (objs.length + 1)
				+ " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return b.toByteArray();
	}

	private static void write(ByteArrayOutputStream b, String s) {
		b.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
	}
}
