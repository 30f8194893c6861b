// Stand-in for the app's backend (tests and local runs): event catalogue and bulk sync operations.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Events, themes, reference lists, getAllData and the per-event content lists. */
final class EventOps {
	private EventOps() {
	}

	static void register(Map<String, Op> ops) {
		ops.put("getEventId", EventOps::getEventId);
		ops.put("getEventDetails", EventOps::getEventDetails);
		ops.put("getEventTheme", EventOps::getEventTheme);
		ops.put("getCommonTheme", (s, q) -> Store.ok().put("data", s.out(s.data.getJSONObject("app").getJSONObject("common_theme"))));
		ops.put("getConstants", (s, q) -> Store.ok().put("data", s.out(s.data.getJSONObject("app").getJSONObject("constants"))));
		ops.put("getOrganizerDetails", (s, q) -> Store.ok().put("data", s.out(s.data.getJSONObject("app").getJSONObject("organiser"))));
		ops.put("getIndustry", (s, q) -> withPrefs(s, q, "industries", "industry_prefs"));
		ops.put("getCountry", (s, q) -> withPrefs(s, q, "countries", "country_prefs"));
		ops.put("getCity", EventOps::getCity);
		ops.put("upcomingExpos", EventOps::upcomingExpos);
		ops.put("userExpos", EventOps::userExpos);
		ops.put("getAllData", EventOps::getAllData);
		ops.put("getInfoPages", EventOps::getInfoPages);
		ops.put("getExpoDocuments", EventOps::getExpoDocuments);
		ops.put("getSocialFeedURL", EventOps::getSocialFeedURL);
		ops.put("getFloorPlan", EventOps::getFloorPlan);
		ops.put("getAbstractData", EventOps::getAbstractData);
		ops.put("awardEntryFormDownload", EventOps::awardEntryFormDownload);
	}

	/** Records of the event changed since the client's last_modified_date (removed ones included). */
	static List<JSONObject> changed(Store s, String coll, String eventId, String lmd) throws JSONException {
		long since = Store.since(lmd);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : s.where(coll, "event_id", eventId)) {
			if (Store.newer(r, since)) {
				l.add(r);
			}
		}
		return l;
	}

	static JSONObject getEventId(Store s, Req q) throws JSONException {
		JSONObject app = s.data.getJSONObject("app");
		if (!app.optString("event_code").equals(q.get("eventCode"))) {
			return Store.fail(0, 11);
		}
		JSONArray all = app.getJSONArray("event_ids"), ids = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (Store.live(s.event(all.optString(i)))) {
				ids.put(all.optString(i));
			}
		}
		return Store.ok().put("data", ids);
	}

	static JSONObject getEventDetails(Store s, Req q) throws JSONException {
		JSONArray data = new JSONArray();
		for (String id : Store.list(q.get("event_id"))) {
			JSONObject ev = s.event(id);
			if (Store.live(ev)) {
				JSONArray menu = (JSONArray) s.out(ev.getJSONArray("menu"));
				for (int i = 0; i < menu.length(); i++) {
					menu.getJSONObject(i).put("event_id", id);
				}
				data.put(s.expo(ev, "").put("menu_theme", menu));
			}
		}
		return Store.ok().put("data", data);
	}

	static JSONObject getEventTheme(Store s, Req q) throws JSONException {
		JSONArray data = new JSONArray();
		for (String id : Store.list(q.get("event_id"))) {
			JSONObject ev = s.event(id);
			if (Store.live(ev)) {
				data.put(((JSONObject) s.out(ev.getJSONObject("theme"))).put("event_id", id));
			}
		}
		return Store.ok().put("data", data);
	}

	/** getCountry / getIndustry: the list, its size and the user's stored preferences. */
	static JSONObject withPrefs(Store s, Req q, String coll, String prefs) throws JSONException {
		JSONObject u = s.user(q.get("end_user_id"));
		JSONArray p = u == null ? new JSONArray() : u.optJSONArray(prefs);
		return Store.ok().put("data", s.out(s.all(coll))).put("count", s.all(coll).size())
				.put("preferences", p == null ? new JSONArray() : p);
	}

	static JSONObject getCity(Store s, Req q) throws JSONException {
		long since = Store.since(q.get("last_modified_date"));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : s.all("cities")) {
			if (Store.newer(c, since)) {
				l.add(c);
			}
		}
		return s.okList(l);
	}

	/** Live events that have not ended, changed since last_modified_date. */
	static JSONObject upcomingExpos(Store s, Req q) throws JSONException {
		long since = Store.since(q.get("last_modified_date"));
		String today = Store.date(System.currentTimeMillis() / 1000);
		JSONArray data = new JSONArray();
		for (JSONObject ev : s.all("events")) {
			if (Store.live(ev) && ev.optString("end_date").compareTo(today) >= 0 && Store.newer(ev, since)) {
				data.put(s.expo(ev, q.get("end_user_id")));
			}
		}
		return Store.ok().put("last_modified_date", s.now()).put("data", data);
	}

	/** The user's registrations changed since last_modified_date, as events; withdrawn ones with status "4". */
	static JSONObject userExpos(Store s, Req q) throws JSONException {
		long since = Store.since(q.get("last_modified_date"));
		String uid = q.get("end_user_id");
		JSONArray data = new JSONArray();
		for (JSONObject r : s.where("registrations", "user_id", uid)) {
			JSONObject ev = s.event(r.optString("event_id"));
			if (ev != null && Store.newer(r, since)) {
				JSONObject e = s.expo(ev, uid);
				e.put("end_users_expo_id", r.optString("end_users_expo_id")).put("reg_id", r.optString("badge_number"))
						.put("status", Store.live(r) && Store.live(ev) ? "1" : "4").put("modified", r.optLong("modified"));
				data.put(e);
			}
		}
		return Store.ok().put("last_modified_date", s.now()).put("data", data);
	}

	/** Bulk sync of one event: every xp_* array, each filtered by modified > last_modified_date. */
	static JSONObject getAllData(Store s, Req q) throws JSONException {
		String eid = q.get("expo_id"), lmd = q.get("last_modified_date"), uid = q.get("end_user_id");
		long since = Store.since(lmd);
		JSONObject ev = s.event(eid);
		JSONObject r = Store.ok().put("last_modified_date", s.now());
		r.put("xp_expo", new JSONArray().put(new JSONObject().put("expo_id", eid).put("status", ev == null ? "0" : ev.optString("status"))
				.put("modified", ev == null ? 0 : ev.optLong("modified"))));

		JSONArray sessions = new JSONArray();
		for (JSONObject x : changed(s, "sessions", eid, lmd)) {
			JSONObject a = s.first("attendance", "user_id", uid, "session_id", x.optString("session_id"));
			sessions.put(((JSONObject) s.out(x)).put("session_attending", a == null ? "0" : a.optString("attending_status"))
					.put("avarage_rating", AgendaOps.average(s, x.optString("session_id"))));
		}
		r.put("xp_session", sessions);
		r.put("xp_speaker", s.out(changed(s, "speakers", eid, lmd)));
		r.put("xp_session_speaker", s.out(changed(s, "session_speakers", eid, lmd)));

		JSONArray exhibitors = new JSONArray();
		for (JSONObject link : s.where("exhibitor_expos", "expo_id", eid)) {
			JSONObject x = s.first("exhibitors", "exhibitor_id", link.optString("exhibitor_id"));
			if (x != null && (Store.newer(x, since) || Store.newer(link, since))) {
				exhibitors.put(((JSONObject) s.out(x)).put("event_id", eid)
						.put("status", Store.live(link) ? x.optString("status") : link.optString("status")));
			}
		}
		r.put("xp_exhibitor", exhibitors);
		List<JSONObject> links = new ArrayList<>();
		for (JSONObject link : s.where("exhibitor_expos", "expo_id", eid)) {
			if (Store.newer(link, since)) {
				links.add(link);
			}
		}
		r.put("xp_exhibitor_expos", s.out(links));
		r.put("xp_exhibitor_brands", s.out(changed(s, "brands", eid, lmd)));
		r.put("xp_exhibitor_products", s.out(changed(s, "products", eid, lmd)));
		r.put("xp_product_category", s.out(changed(s, "product_categories", eid, lmd)));
		r.put("xp_category_exhibitor_map", s.out(changed(s, "category_exhibitor_map", eid, lmd)));
		r.put("xp_sponsers", s.out(changed(s, "sponsors", eid, lmd)));
		JSONArray services = new JSONArray();
		for (JSONObject x : changed(s, "services", eid, lmd)) {
			services.put(((JSONObject) s.out(x)).put("expo_id", eid));
		}
		r.put("xp_services", services);
		r.put("xp_meetings", s.out(TradeOps.meetingsOf(s, uid, eid, since)));
		r.put("xp_news", s.out(changed(s, "news", eid, lmd)));
		r.put("xp_session_rating", AgendaOps.ratings(s, uid, eid, since));
		List<JSONObject> favs = new ArrayList<>();
		for (JSONObject f : s.where("favourites", "user_id", uid, "expo_id", eid)) {
			if (Store.newer(f, since)) {
				favs.add(f);
			}
		}
		r.put("xp_favourites", s.out(favs));
		return r;
	}

	/** page_content travels Base64-encoded (UTF-8), as the app's page screen decodes it. */
	static JSONObject getInfoPages(Store s, Req q) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject p : changed(s, "info_pages", q.get("event_id"), q.get("last_modified_date"))) {
			JSONObject o = (JSONObject) s.out(p);
			data.put(o.put("page_content", Base64.getEncoder().encodeToString(o.optString("page_content").getBytes(StandardCharsets.UTF_8))));
		}
		return Store.ok().put("last_modified_date", s.now()).put("data", data);
	}

	static JSONObject getExpoDocuments(Store s, Req q) throws JSONException {
		String eid = q.get("expo_id");
		JSONArray data = new JSONArray();
		for (JSONObject d : changed(s, "documents", eid, q.get("last_modified_date"))) {
			data.put(((JSONObject) s.out(d)).put("expo_id", eid));
		}
		return Store.ok().put("last_modified_date", s.now()).put("data", data);
	}

	static JSONObject getSocialFeedURL(Store s, Req q) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject f : s.where("social_feeds", "event_id", q.get("event_id"))) {
			if (Store.live(f)) {
				data.put(new JSONObject().put("title", f.optString("title")).put("social_feed_url", s.out(f.optString("social_feed_url"))));
			}
		}
		return Store.ok().put("data", data);
	}

	/** Plans of every event (the client sends no event id); "yes" when some event has several halls. */
	static JSONObject getFloorPlan(Store s, Req q) throws JSONException {
		long since = Store.since(q.get("last_modified_date"));
		List<JSONObject> l = new ArrayList<>();
		boolean several = false;
		for (JSONObject p : s.all("floor_plans")) {
			if (Store.newer(p, since)) {
				l.add(p);
			}
			int n = 0;
			for (JSONObject o : s.where("floor_plans", "event_id", p.optString("event_id"))) {
				n += Store.live(o) ? 1 : 0;
			}
			several |= n > 1;
		}
		return s.okList(l).put("is_floorplan_available", several ? "yes" : "no");
	}

	static JSONObject getAbstractData(Store s, Req q) throws JSONException {
		String eid = q.get("event_id").trim(), lmd = q.get("last_modified_date");
		return Store.ok().put("last_modified_date", s.now())
				.put("xp_abstract_category", s.out(changed(s, "abstract_categories", eid, lmd)))
				.put("xp_abstract_list", s.out(changed(s, "abstracts", eid, lmd)));
	}

	static JSONObject awardEntryFormDownload(Store s, Req q) throws JSONException {
		if (!Store.live(s.first("abstracts", "abstract_id", q.get("abstract_id")))) {
			return Store.fail(0, 2);
		}
		s.add("abstract_downloads", new JSONObject().put("user_id", q.get("user_id")).put("event_id", q.get("event_id"))
				.put("abstract_id", q.get("abstract_id")));
		return Store.ok();
	}
}
