// Stand-in for the app's backend (tests and local runs): sessions, ratings, favourites and live polls.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Attendance, session questions, ratings, favourites and live polling. */
final class AgendaOps {
	private AgendaOps() {
	}

	static void register(Map<String, Op> ops) {
		ops.put("userAttendingSession", AgendaOps::userAttendingSession);
		ops.put("AskSessionQuestion", AgendaOps::askSessionQuestion);
		ops.put("rateSession", AgendaOps::rateSession);
		ops.put("setFavourites", AgendaOps::setFavourites);
		ops.put("getSessionPoll", AgendaOps::getSessionPoll);
		ops.put("submitPollAnswer", AgendaOps::submitPollAnswer);
		ops.put("orgGetPollResult", AgendaOps::orgGetPollResult);
	}

	/** Mean of the users' ratings of the session, one decimal; "0" when nobody rated it. */
	static String average(Store s, String sessionId) throws JSONException {
		List<JSONObject> l = s.where("ratings", "session_id", sessionId);
		double sum = 0;
		for (JSONObject r : l) {
			sum += r.optDouble("user_rating", 0);
		}
		return l.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / l.size());
	}

	/** getAllData's xp_session_rating: per rated session of the event, the average and this user's rating. */
	static JSONArray ratings(Store s, String userId, String eventId, long since) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject x : s.where("sessions", "event_id", eventId)) {
			String sid = x.optString("session_id");
			long modified = 0;
			for (JSONObject r : s.where("ratings", "session_id", sid)) {
				modified = Math.max(modified, r.optLong("modified"));
			}
			if (modified > since) {
				JSONObject mine = s.first("ratings", "session_id", sid, "user_id", userId);
				a.put(new JSONObject().put("event_id", eventId).put("session_id", sid).put("avarage_rating", average(s, sid))
						.put("user_rating", mine == null ? "" : mine.optString("user_rating")).put("status", "1")
						.put("modified", modified));
			}
		}
		return a;
	}

	static JSONObject userAttendingSession(Store s, Req q) throws JSONException {
		JSONObject session = s.first("sessions", "session_id", q.get("session_id"));
		if (!Store.live(session) || s.user(q.get("user_id")) == null) {
			return Store.fail(0, 2);
		}
		JSONObject a = s.first("attendance", "user_id", q.get("user_id"), "session_id", q.get("session_id"));
		if (a == null) {
			a = s.add("attendance", new JSONObject().put("user_id", q.get("user_id")).put("event_id", session.optString("event_id"))
					.put("session_id", q.get("session_id")));
		}
		s.touch(a.put("attending_status", "1".equals(q.get("attending_status")) ? "1" : "0"));
		s.touch(session);
		return Store.ok();
	}

	/** The app may encode the question twice; it is decoded until it no longer changes. */
	static JSONObject askSessionQuestion(Store s, Req q) throws JSONException {
		String text = q.get("question"), d;
		try {
			while (!(d = URLDecoder.decode(text, StandardCharsets.UTF_8)).equals(text)) {
				text = d;
			}
		} catch (IllegalArgumentException e) {
			// a lone "%" stays as it is
		}
		text = text.trim();
		if (text.isEmpty() || !Store.live(s.first("sessions", "session_id", q.get("session_id")))) {
			return Store.fail(0, 2);
		}
		s.add("questions", new JSONObject().put("question_id", s.nextId("questions", "question_id")).put("user_id", q.get("user_id"))
				.put("event_id", q.get("event_id")).put("session_id", q.get("session_id")).put("question", text)
				.put("asked_at", Store.date(System.currentTimeMillis() / 1000)));
		return Store.ok();
	}

	/** session_id and user_rating are matching lists ("[301,302]" / "[4,5]"); one rating per user and session. */
	static JSONObject rateSession(Store s, Req q) throws JSONException {
		List<String> ids = Store.list(q.get("session_id"));
		List<String> values = Store.list(q.has("user_rating") ? q.get("user_rating") : q.get("rating"));
		if (ids.isEmpty() || ids.size() != values.size() || s.user(q.get("user_id")) == null) {
			return Store.fail(0, 2);
		}
		JSONArray data = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			JSONObject session = s.first("sessions", "session_id", ids.get(i));
			if (session == null) {
				continue;
			}
			JSONObject r = s.first("ratings", "user_id", q.get("user_id"), "session_id", ids.get(i));
			if (r == null) {
				r = s.add("ratings", new JSONObject().put("user_id", q.get("user_id")).put("event_id", session.optString("event_id"))
						.put("session_id", ids.get(i)));
			}
			s.touch(r.put("user_rating", values.get(i)));
			s.touch(session);
			data.put(new JSONObject().put("session_id", ids.get(i)).put("event_id", session.optString("event_id"))
					.put("user_rating", values.get(i)).put("avarage_rating", average(s, ids.get(i))));
		}
		return Store.ok().put("data", data);
	}

	/**
	 * fav_type, fav_action_id and is_favourite are matching lists; expo_id is one id for all or a
	 * matching list. Answers with all of the user's favourites.
	 */
	static JSONObject setFavourites(Store s, Req q) throws JSONException {
		List<String> types = Store.list(q.get("fav_type")), actions = Store.list(q.get("fav_action_id")),
				flags = Store.list(q.get("is_favourite")), expos = Store.list(q.get("expo_id"));
		if (s.user(q.get("user_id")) == null || types.size() != actions.size() || types.size() != flags.size() || expos.isEmpty()) {
			return Store.fail(0, 2);
		}
		for (int i = 0; i < types.size(); i++) {
			String expo = expos.get(Math.min(i, expos.size() - 1));
			JSONObject f = s.first("favourites", "user_id", q.get("user_id"), "expo_id", expo, "fav_type", types.get(i),
					"fav_action_id", actions.get(i));
			if (f == null) {
				f = s.add("favourites", new JSONObject().put("user_id", q.get("user_id")).put("expo_id", expo)
						.put("fav_type", types.get(i)).put("fav_action_id", actions.get(i)));
			}
			s.touch(f.put("is_favourite", "1".equals(flags.get(i)) ? "1" : "0"));
		}
		return s.okList(s.where("favourites", "user_id", q.get("user_id")));
	}

	/** The open poll question of the session, its options and the option this user chose ("" if none). */
	static JSONObject getSessionPoll(Store s, Req q) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject p : s.where("polls", "event_id", q.get("event_id"), "session_id", q.get("session_id"), "is_open", "1")) {
			if (Store.live(p)) {
				JSONObject v = s.first("poll_votes", "question_id", p.optString("question_id"), "user_id", q.get("user_id"));
				data.put(((JSONObject) s.out(p)).put("user_option_id", v == null ? "" : v.optString("option_id")));
			}
		}
		return data.length() == 0 ? Store.fail(0, 11) : Store.ok().put("data", data);
	}

	static JSONObject submitPollAnswer(Store s, Req q) throws JSONException {
		JSONObject p = s.first("polls", "question_id", q.get("question_id"));
		if (!Store.live(p) || !"1".equals(p.optString("is_open"))) {
			return Store.fail(0, 11);
		}
		if (option(p, q.get("option_id")) == null || s.user(q.get("user_id")) == null) {
			return Store.fail(0, 2);
		}
		JSONObject v = s.first("poll_votes", "question_id", q.get("question_id"), "user_id", q.get("user_id"));
		if (v == null) {
			v = s.add("poll_votes", new JSONObject().put("question_id", q.get("question_id")).put("user_id", q.get("user_id")));
		}
		s.touch(v.put("option_id", q.get("option_id")));
		return Store.ok();
	}

	private static JSONObject option(JSONObject poll, String id) throws JSONException {
		JSONArray o = poll.getJSONArray("option");
		for (int i = 0; i < o.length(); i++) {
			if (o.getJSONObject(i).optString("id").equals(id)) {
				return o.getJSONObject(i);
			}
		}
		return null;
	}

	/** Per option: `result` = percentage of the votes (two decimals) and `votes`; `voter_count` in total. */
	static JSONObject orgGetPollResult(Store s, Req q) throws JSONException {
		JSONObject p = s.first("polls", "question_id", q.get("question_id"));
		if (p == null) {
			return Store.fail(0, 11);
		}
		List<JSONObject> votes = s.where("poll_votes", "question_id", q.get("question_id"));
		JSONArray o = p.getJSONArray("option"), data = new JSONArray();
		for (int i = 0; i < o.length(); i++) {
			String id = o.getJSONObject(i).optString("id");
			int n = s.where("poll_votes", "question_id", q.get("question_id"), "option_id", id).size();
			data.put(new JSONObject().put("option_id", id).put("value", o.getJSONObject(i).optString("value")).put("votes", n)
					.put("result", String.format(Locale.US, "%.2f", votes.isEmpty() ? 0.0 : 100.0 * n / votes.size())));
		}
		return Store.ok().put("data", data).put("voter_count", String.valueOf(votes.size()));
	}
}
