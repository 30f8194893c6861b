// Stand-in for the event's web pages the app shows in its WebViews (tests and local runs): the
// registration form, the visitor survey and the session check-in, made for each request from the
// stand-in's data and recording what their forms send.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /pages/registration?form=NAME&user_id&event_id → the fields of data.json "registration_forms"
 *     NAME, filled from the user's profile; POST registers the user for the event as freePreRegistration
 *     does, keeping the form and its fields on the registration (`form`, `answers`).
 * GET /pages/visitor_survey?survey=ID&user_id&event_id → the questions of "surveys" ID (inputs q1, q2, …);
 *     POST adds the answers to "survey_answers".
 * GET /pages/session_checkin?event_id&user_id → the event's live sessions and a badge number; POST checks
 *     the holder of that badge for the event in to the session ("session_check_ins", checked_in_by = user_id).
 * Each form posts to its own path; the answer is a page saying what was recorded, or the form again with
 * the message of the first empty required field (marked *) or of the refusal.
 */
final class WebPages {
	private WebPages() {
	}

	/** {HTTP status, content type, HTML}. */
	static Object[] answer(Store s, String method, String path, Map<String, String> p) throws JSONException {
		boolean post = "POST".equals(method);
		switch (path) {
			case "/pages/registration":
				return registration(s, post, p);
			case "/pages/visitor_survey":
				return survey(s, post, p);
			case "/pages/session_checkin":
				return checkIn(s, post, p);
			default:
				return html(404, page("Not found", "There is no page " + path + ".", ""));
		}
	}

	private static Object[] registration(Store s, boolean post, Map<String, String> p) throws JSONException {
		JSONObject form = s.first("registration_forms", "form", p.getOrDefault("form", ""));
		if (!Store.live(form)) {
			return html(404, page("Registration", "There is no registration form " + p.get("form") + ".", ""));
		}
		String uid = p.getOrDefault("user_id", ""), eid = p.getOrDefault("event_id", "");
		JSONArray fields = form.getJSONArray("fields");
		String message = post ? missing(fields, p) : "";
		if (post && message.isEmpty()) {
			Map<String, String> q = new LinkedHashMap<>();
			q.put("end_user_id", uid);
			q.put("expo_id", eid);
			JSONObject done = AccountOps.freePreRegistration(s, new Req(q, null));
			if (done.getInt("status") == 1) {
				JSONObject reg = s.registration(uid, eid), answers = new JSONObject();
				for (int i = 0; i < fields.length(); i++) {
					String name = fields.getJSONObject(i).optString("name");
					answers.put(name, p.getOrDefault(name, ""));
				}
				s.touch(reg.put("form", form.optString("form")).put("answers", answers));
				return html(200, page(form.optString("title"), "", "<p>Registered: " + esc(p.get("first_name") + " " + p.get("last_name"))
						+ " for " + esc(s.event(eid).optString("event_name")) + ", badge " + esc(reg.optString("badge_number")) + ".</p>\n"));
			}
			int m = done.getInt("message");
			message = m == 11 ? "This event is no longer open for registration."
					: m == 1 ? "This event is paid: register through the app's pre-registration and payment."
							: "Sign in to the app to register.";
		}
		JSONObject u = s.user(uid);
		StringBuilder b = new StringBuilder(hidden("form", form.optString("form"))).append(hidden("user_id", uid)).append(hidden("event_id", eid));
		for (int i = 0; i < fields.length(); i++) {
			String name = fields.getJSONObject(i).optString("name");
			b.append(field(fields.getJSONObject(i), post ? p.getOrDefault(name, "") : u == null ? "" : u.optString(name)));
		}
		return html(200, page(form.optString("title"), message, form("/pages/registration", b, "Register")));
	}

	private static Object[] survey(Store s, boolean post, Map<String, String> p) throws JSONException {
		JSONObject survey = s.first("surveys", "survey_id", p.getOrDefault("survey", ""));
		if (!Store.live(survey)) {
			return html(404, page("Survey", "There is no survey " + p.get("survey") + ".", ""));
		}
		// the questions as fields q<question_id>
		JSONArray questions = survey.getJSONArray("questions"), fields = new JSONArray();
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			fields.put(new JSONObject().put("name", "q" + q.optString("question_id")).put("label", q.optString("question"))
					.put("required", q.optString("required")).putOpt("options", q.optJSONArray("options")));
		}
		String message = post ? missing(fields, p) : "";
		if (post && message.isEmpty()) {
			JSONObject answers = new JSONObject();
			StringBuilder shown = new StringBuilder("<p>Thank you. Your answers were recorded:</p>\n<ul>\n");
			for (int i = 0; i < questions.length(); i++) {
				String id = questions.getJSONObject(i).optString("question_id"), a = p.getOrDefault("q" + id, "");
				answers.put(id, a);
				shown.append("<li>").append(esc(questions.getJSONObject(i).optString("question"))).append(": ").append(esc(a)).append("</li>\n");
			}
			s.add("survey_answers", new JSONObject().put("answer_id", s.nextId("survey_answers", "answer_id"))
					.put("survey_id", survey.optString("survey_id")).put("event_id", survey.optString("event_id"))
					.put("user_id", p.getOrDefault("user_id", "")).put("answers", answers));
			return html(200, page(survey.optString("title"), "", shown.append("</ul>\n").toString()));
		}
		StringBuilder b = new StringBuilder(hidden("survey", survey.optString("survey_id"))).append(hidden("user_id", p.getOrDefault("user_id", "")))
				.append(hidden("event_id", p.getOrDefault("event_id", "")));
		for (int i = 0; i < fields.length(); i++) {
			b.append(field(fields.getJSONObject(i), p.getOrDefault(fields.getJSONObject(i).optString("name"), "")));
		}
		return html(200, page(survey.optString("title"), message, form("/pages/visitor_survey", b, "Send")));
	}

	private static Object[] checkIn(Store s, boolean post, Map<String, String> p) throws JSONException {
		String eid = p.getOrDefault("event_id", "");
		JSONObject ev = s.event(eid);
		if (!Store.live(ev)) {
			return html(404, page("Session check-in", "There is no event " + eid + ".", ""));
		}
		JSONArray sessions = new JSONArray();
		for (JSONObject r : s.where("sessions", "event_id", eid)) {
			if (Store.live(r)) {
				sessions.put(new JSONObject().put("value", r.optString("session_id"))
						.put("text", r.optString("session_date") + " " + r.optString("start_time") + " " + r.optString("title")));
			}
		}
		JSONArray fields = new JSONArray().put(new JSONObject().put("name", "session_id").put("label", "Session").put("required", "1")
				.put("options", sessions)).put(new JSONObject().put("name", "badge_number").put("label", "Badge number").put("required", "1"));
		String title = "Session check-in: " + ev.optString("event_name");
		String message = post ? missing(fields, p) : "";
		if (post && message.isEmpty()) {
			String sid = p.get("session_id"), badge = p.get("badge_number").trim();
			JSONObject session = s.first("sessions", "session_id", sid, "event_id", eid), reg = s.first("registrations", "badge_number", badge,
					"event_id", eid);
			if (!Store.live(session)) {
				message = "Choose a session of this event.";
			} else if (!Store.live(reg)) {
				message = "No registration for this event has badge " + badge + ".";
			} else {
				JSONObject u = s.user(reg.optString("user_id"));
				String who = u.optString("first_name") + " " + u.optString("last_name") + " (badge " + badge + ")";
				if (s.first("session_check_ins", "session_id", sid, "badge_number", badge) != null) {
					return html(200, page(title, "", "<p>" + esc(who) + " was already checked in to " + esc(session.optString("title")) + ".</p>\n"));
				}
				s.add("session_check_ins", new JSONObject().put("check_in_id", s.nextId("session_check_ins", "check_in_id")).put("session_id", sid)
						.put("event_id", eid).put("user_id", u.optString("user_id")).put("badge_number", badge)
						.put("checked_in_by", p.getOrDefault("user_id", "")));
				return html(200, page(title, "", "<p>Checked in: " + esc(who) + " to " + esc(session.optString("title")) + ".</p>\n"));
			}
		}
		StringBuilder b = new StringBuilder(hidden("event_id", eid)).append(hidden("user_id", p.getOrDefault("user_id", "")));
		for (int i = 0; i < fields.length(); i++) {
			b.append(field(fields.getJSONObject(i), p.getOrDefault(fields.getJSONObject(i).optString("name"), "")));
		}
		return html(200, page(title, message, form("/pages/session_checkin", b, "Check in")));
	}

	/** The message for the first required field sent empty, or "". */
	private static String missing(JSONArray fields, Map<String, String> p) {
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.optJSONObject(i);
			if ("1".equals(f.optString("required")) && p.getOrDefault(f.optString("name"), "").trim().isEmpty()) {
				return "Please fill in: " + f.optString("label");
			}
		}
		return "";
	}

	// ---- HTML ----

	static Object[] html(int status, String page) {
		return new Object[] { status, "text/html; charset=utf-8", page };
	}

	static String page(String title, String message, String content) {
		return "<!DOCTYPE html>\n<!-- Made by the stand-in server (tests and local runs). -->\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>\n"
				+ "<body style=\"font-family:sans-serif;margin:12px\">\n<h3>" + esc(title) + "</h3>\n"
				+ (message.isEmpty() ? "" : "<p class=\"message\" style=\"color:#B00020\">" + esc(message) + "</p>\n") + content + "</body></html>\n";
	}

	static String form(String action, CharSequence fields, String button) {
		return "<form method=\"post\" action=\"" + esc(action) + "\">\n" + fields + "<p><button type=\"submit\">" + esc(button)
				+ "</button></p>\n</form>\n";
	}

	static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + esc(name) + "\" value=\"" + esc(value) + "\">\n";
	}

	/** A labelled input, or a select when the field has options (strings, or {value, text}). */
	static String field(JSONObject f, String value) {
		String name = esc(f.optString("name")), label = esc(f.optString("label")) + ("1".equals(f.optString("required")) ? " *" : "");
		JSONArray options = f.optJSONArray("options");
		if (options == null) {
			return "<p><label>" + label + "<br><input type=\"" + ("password".equals(f.optString("name")) ? "password" : "text") + "\" name=\""
					+ name + "\" value=\"" + esc(value) + "\"></label></p>\n";
		}
		StringBuilder b = new StringBuilder("<p><label>" + label + "<br><select name=\"" + name + "\">\n");
		for (int i = 0; i < options.length(); i++) {
			JSONObject o = options.optJSONObject(i);
			String v = o == null ? options.optString(i) : o.optString("value"), text = o == null ? v : o.optString("text");
			b.append("<option value=\"").append(esc(v)).append('"').append(v.equals(value) ? " selected" : "").append('>').append(esc(text))
					.append("</option>\n");
		}
		return b.append("</select></label></p>\n").toString();
	}

	static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
