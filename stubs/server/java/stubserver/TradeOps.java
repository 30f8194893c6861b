// Stand-in for the app's backend (tests and local runs): check-in, leads and meetings.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Badge check-in by staff, exhibitor lead capture and visitor-exhibitor meetings. */
final class TradeOps {
	private TradeOps() {
	}

	/** Visitor keys a lead keeps: typed by the exhibitor, else from the visitor's profile (photo: profile only). */
	private static final String[] LEAD = { "first_name", "last_name", "photo_url", "email_id", "mobile_number", "gender",
			"date_of_birth", "marital_status", "business_email_id", "landline_ext", "landline_number", "company_name", "designation",
			"country_name", "city_name" };

	static void register(Map<String, Op> ops) {
		ops.put("UserCheckIn", TradeOps::userCheckIn);
		ops.put("generateLeads", TradeOps::generateLeads);
		ops.put("getLeadStatus", TradeOps::getLeadStatus);
		ops.put("updateLeadStatus", TradeOps::updateLeadStatus);
		ops.put("getExbMeetingList", (s, q) -> s.okList(meetingsOf(s, q.get("user_id"), q.get("event_id"),
				Store.since(q.get("last_modified_date")))));
		ops.put("requestMeeting", TradeOps::requestMeeting);
		ops.put("acceptMeeting", (s, q) -> answerMeeting(s, q, "2"));
		ops.put("declineMeeting", (s, q) -> answerMeeting(s, q, "3"));
	}

	/**
	 * Check-in staff (user_type 7) check badges in: badge_number and scan_manual are matching lists.
	 * 6 + data[new check-ins] when any badge was new; else 3 (already in) or 4 (no such badge).
	 */
	static JSONObject userCheckIn(Store s, Req q) throws JSONException {
		JSONObject staff = s.user(q.get("user_id"));
		if (staff == null || !"7".equals(staff.optString("user_type"))) {
			return Store.fail(0, 2);
		}
		String eid = q.get("event_id");
		List<String> badges = Store.list(q.get("badge_number")), scans = Store.list(q.get("scan_manual"));
		JSONArray done = new JSONArray();
		boolean already = false;
		for (int i = 0; i < badges.size(); i++) {
			JSONObject reg = s.first("registrations", "event_id", eid, "badge_number", badges.get(i));
			if (!Store.live(reg)) {
				continue;
			}
			if (s.first("check_ins", "event_id", eid, "badge_number", badges.get(i)) != null) {
				already = true;
				continue;
			}
			JSONObject visitor = s.user(reg.optString("user_id"));
			done.put(s.add("check_ins", new JSONObject().put("check_in_id", s.nextId("check_ins", "check_in_id")).put("event_id", eid)
					.put("badge_number", badges.get(i)).put("user_id", reg.optString("user_id"))
					.put("first_name", visitor == null ? "" : visitor.optString("first_name"))
					.put("last_name", visitor == null ? "" : visitor.optString("last_name"))
					.put("scan_manual", i < scans.size() ? scans.get(i) : "").put("checked_in_by", q.get("user_id"))
					.put("check_in_time", Store.date(System.currentTimeMillis() / 1000))));
		}
		if (done.length() > 0) {
			return Store.ok().put("data", s.out(done));
		}
		return Store.fail(0, already ? 3 : 4).put("data", new JSONArray());
	}

	/**
	 * An exhibitor (user_id, user_type 2) records a visitor met at the event, found by badge_number
	 * (or e-mail); the fields the exhibitor typed win over the visitor's profile. 6 + data = the
	 * visitor's details; 5 when this visitor is already a lead (fields updated); 4 unknown badge.
	 */
	static JSONObject generateLeads(Store s, Req q) throws JSONException {
		JSONObject exhibitor = s.user(q.get("user_id"));
		String eid = q.get("event_id"), badge = q.get("badge_number");
		if (exhibitor == null || !"2".equals(exhibitor.optString("user_type")) || !Store.live(s.event(eid))) {
			return Store.fail(0, 2);
		}
		JSONObject visitor = null;
		if (!badge.isEmpty()) {
			JSONObject reg = s.first("registrations", "event_id", eid, "badge_number", badge);
			if (!Store.live(reg)) {
				return Store.fail(0, 4);
			}
			visitor = s.user(reg.optString("user_id"));
		} else if (!q.get("email_id").isEmpty()) {
			for (JSONObject u : s.all("users")) {
				if (u.optString("email_id").equalsIgnoreCase(q.get("email_id"))) {
					visitor = u;
				}
			}
		}
		JSONObject lead = null;
		for (JSONObject l : s.where("leads", "user_id", q.get("user_id"), "event_id", eid)) {
			boolean same = visitor != null ? l.optString("exhibitor_end_users_id").equals(visitor.optString("user_id"))
					: !q.get("email_id").isEmpty() && l.optString("email_id").equalsIgnoreCase(q.get("email_id"));
			lead = same ? l : lead;
		}
		boolean known = lead != null;
		if (!known) {
			lead = new JSONObject().put("lead_id", s.nextId("leads", "lead_id")).put("user_id", q.get("user_id")).put("event_id", eid)
					.put("lead_status", "0").put("registration_date", Store.date(System.currentTimeMillis() / 1000));
			lead.put("exhibitor_end_users_id", visitor != null ? visitor.optString("user_id") : "L" + lead.optString("lead_id"));
		}
		for (String k : LEAD) {
			String typed = k.equals("photo_url") ? "" : q.get(k);
			lead.put(k, !typed.isEmpty() ? typed : visitor != null ? visitor.optString(k) : lead.optString(k));
		}
		for (String k : new String[] { "userType", "existing_user", "country_id", "city_id", "industry_id", "work_experience", "lead_type",
				"interested_products", "primary_interest", "next_action_type", "sales_cycle", "comment" }) {
			lead.put(k, q.get(k));
		}
		// Attachments are kept by size only.
		for (String k : new String[] { "audio_note", "user_files_1", "user_files_2", "user_files_3" }) {
			lead.put(k + "_size", q.get(k).length());
		}
		if (visitor == null && q.get("photo_url").length() > 0) {
			lead.put("photo_size", q.get("photo_url").length());
		}
		lead.put("badge_number", badge);
		lead.put("name", (lead.optString("first_name") + " " + lead.optString("last_name")).trim());
		if (known) {
			s.touch(lead);
			return Store.fail(1, 5);
		}
		s.add("leads", lead);
		JSONObject data = new JSONObject();
		for (String k : new String[] { "first_name", "last_name", "email_id", "mobile_number", "country_name", "city_name", "designation",
				"photo_url", "badge_number" }) {
			data.put(k, lead.optString(k));
		}
		return Store.ok().put("data", s.out(data));
	}

	/** The exhibitor's leads for the events listed in event_id, changed since last_modified_date. */
	static JSONObject getLeadStatus(Store s, Req q) throws JSONException {
		long since = Store.since(q.get("last_modified_date"));
		List<String> events = Store.list(q.get("event_id"));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject lead : s.where("leads", "user_id", q.get("user_id"))) {
			if (Store.newer(lead, since) && (events.isEmpty() || events.contains(lead.optString("event_id")))) {
				l.add(lead);
			}
		}
		return s.okList(l).put("action", l.isEmpty() ? "nochange" : "updated");
	}

	/** lead_user_id and lead_status are matching lists. */
	static JSONObject updateLeadStatus(Store s, Req q) throws JSONException {
		List<String> ids = Store.list(q.get("lead_user_id")), status = Store.list(q.get("lead_status"));
		if (ids.size() != status.size()) {
			return Store.fail(0, 2);
		}
		for (int i = 0; i < ids.size(); i++) {
			for (JSONObject lead : s.where("leads", "user_id", q.get("user_id"), "exhibitor_end_users_id", ids.get(i))) {
				s.touch(lead.put("lead_status", status.get(i)));
			}
		}
		return Store.ok();
	}

	/**
	 * The user's meetings of the event changed since `since`: an exhibitor user sees the meetings of
	 * their exhibitor, anyone else their own requests. Each carries the visitor's and the event's details.
	 */
	static List<JSONObject> meetingsOf(Store s, String userId, String eventId, long since) throws JSONException {
		JSONObject u = s.user(userId);
		List<JSONObject> l = new ArrayList<>();
		if (u == null) {
			return l;
		}
		boolean exhibitor = "2".equals(u.optString("user_type"));
		for (JSONObject m : s.where("meetings", "event_id", eventId)) {
			boolean mine = exhibitor ? m.optString("exhibitor_id").equals(u.optString("exhibitor_id"))
					: m.optString("user_id").equals(userId);
			if (mine && Store.newer(m, since)) {
				l.add(meeting(s, m));
			}
		}
		return l;
	}

	static JSONObject meeting(Store s, JSONObject m) throws JSONException {
		JSONObject o = new JSONObject(m.toString()), v = s.user(m.optString("user_id")), ev = s.event(m.optString("event_id"));
		JSONObject x = s.first("exhibitors", "exhibitor_id", m.optString("exhibitor_id"));
		for (String k : new String[] { "first_name", "last_name", "email_id", "mobile_extention", "mobile_number" }) {
			o.put(k, v == null ? "" : v.optString(k));
		}
		o.put("visitor_photo", v == null ? "" : v.optString("photo_url"));
		o.put("event_name", ev == null ? "" : ev.optString("event_name"));
		o.put("company_name", x == null ? "" : x.optString("company_name"));
		return o;
	}

	/** A visitor asks an exhibitor of the event for a meeting (date yyyy-MM-dd, time hh:mm a). */
	static JSONObject requestMeeting(Store s, Req q) throws JSONException {
		JSONObject u = s.user(q.get("user_id")), link = s.first("exhibitor_expos", "exhibitor_id", q.get("exhibitor_id"), "expo_id",
				q.get("event_id"));
		if (!Store.live(u) || !Store.live(link) || q.get("meeting_subject").trim().isEmpty()) {
			return Store.fail(0, 2);
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
			f.setLenient(false);
			f.parse(q.get("meeting_date") + " " + q.get("meeting_time"));
		} catch (ParseException e) {
			return Store.fail(0, 2);
		}
		JSONObject m = s.add("meetings", new JSONObject().put("meeting_id", s.nextId("meetings", "meeting_id"))
				.put("event_id", q.get("event_id")).put("exhibitor_id", q.get("exhibitor_id")).put("user_id", q.get("user_id"))
				.put("meeting_subject", q.get("meeting_subject").trim()).put("meeting_description", q.get("meeting_description"))
				.put("meeting_date", q.get("meeting_date")).put("meeting_time", q.get("meeting_time"))
				.put("meeting_venue", "Stand " + link.optString("stall") + ", " + link.optString("hall")).put("reason", "")
				.put("status", "1"));
		return Store.ok().put("data", new JSONArray().put(s.out(meeting(s, m))));
	}

	/** Either party answers a meeting: "2" accepted, "3" declined (with the reason). */
	static JSONObject answerMeeting(Store s, Req q, String status) throws JSONException {
		JSONObject m = s.first("meetings", "meeting_id", q.get("meeting_id")), u = s.user(q.get("user_id"));
		if (m == null || u == null) {
			return Store.fail(0, 2);
		}
		boolean party = m.optString("user_id").equals(q.get("user_id"))
				|| "2".equals(u.optString("user_type")) && m.optString("exhibitor_id").equals(u.optString("exhibitor_id"));
		if (!party) {
			return Store.fail(0, 2);
		}
		s.touch(m.put("status", status).put("reason", q.get("reason")));
		return Store.ok().put("data", new JSONArray().put(s.out(meeting(s, m))));
	}
}
