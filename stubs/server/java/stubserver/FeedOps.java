// Stand-in for the app's backend (tests and local runs): ads and push notifications.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Banner and full-screen ads with their impression counts, and per-user notifications. */
final class FeedOps {
	private FeedOps() {
	}

	static void register(Map<String, Op> ops) {
		ops.put("getAdsBanner", FeedOps::getAdsBanner);
		ops.put("UpdateAdsImpression", FeedOps::updateAdsImpression);
		ops.put("getPushNotification", FeedOps::getPushNotification);
		ops.put("deletePushNotification", FeedOps::deletePushNotification);
	}

	/** Ads of every event changed since last_modified_date, with expo_id and the counted impressions/clicks. */
	static JSONObject getAdsBanner(Store s, Req q) throws JSONException {
		long since = Store.since(q.get("last_modified_date"));
		JSONArray data = new JSONArray();
		for (JSONObject ad : s.all("ads")) {
			if (Store.newer(ad, since)) {
				long shown = 0, clicks = 0;
				for (JSONObject st : s.where("ad_stats", "banner_id", ad.optString("ads_banner_id"))) {
					shown += st.optLong("impressions");
					clicks += st.optLong("clicks");
				}
				data.put(((JSONObject) s.out(ad)).put("expo_id", ad.optString("event_id")).put("impressions", String.valueOf(shown))
						.put("clicks", String.valueOf(clicks)));
			}
		}
		return Store.ok().put("last_modified_date", s.now()).put("data", data);
	}

	/** JSON body {user_id, device_id, bannerArray:[{banner_id, impression, click}]}: the device's counts so far. */
	static JSONObject updateAdsImpression(Store s, Req q) throws JSONException {
		JSONObject body = q.body == null ? new JSONObject() : q.body;
		JSONArray banners = body.optJSONArray("bannerArray");
		if (banners == null) {
			return Store.fail(0, 2);
		}
		String user = body.optString("user_id", q.get("user_id")), device = body.optString("device_id", q.get("device_id"));
		for (int i = 0; i < banners.length(); i++) {
			JSONObject b = banners.getJSONObject(i);
			JSONObject ad = s.first("ads", "ads_banner_id", b.optString("banner_id"));
			if (ad == null) {
				continue;
			}
			JSONObject st = s.first("ad_stats", "banner_id", b.optString("banner_id"), "user_id", user, "device_id", device);
			if (st == null) {
				st = s.add("ad_stats", new JSONObject().put("banner_id", b.optString("banner_id")).put("user_id", user)
						.put("device_id", device).put("impressions", 0).put("clicks", 0));
			}
			s.touch(st.put("impressions", Long.parseLong(b.optString("impression", "0").trim()))
					.put("clicks", Long.parseLong(b.optString("click", "0").trim())));
			s.touch(ad);
		}
		return Store.ok();
	}

	/**
	 * Notifications of the event addressed to everyone, to this user or to this user type, changed
	 * since last_modified_date and not deleted by this user.
	 */
	static JSONObject getPushNotification(Store s, Req q) throws JSONException {
		long since = Store.since(q.get("last_modified_date"));
		String uid = q.get("user_id"), type = q.get("user_type"), eid = q.get("event_id");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : s.all("notifications")) {
			String toUser = n.optString("to_user_id"), toType = n.optString("to_user_type");
			boolean forMe = (toUser.isEmpty() || toUser.equals(uid)) && (toType.isEmpty() || Store.list(toType).contains(type));
			boolean deleted = s.first("notification_deletes", "user_id", uid, "user_notification_id",
					n.optString("user_notification_id")) != null;
			if (Store.live(n) && forMe && !deleted && Store.newer(n, since) && (eid.isEmpty() || eid.equals(n.optString("event_id")))) {
				JSONObject ev = s.event(n.optString("event_id"));
				l.add(new JSONObject(n.toString()).put("event_name", ev == null ? "" : ev.optString("event_name")));
			}
		}
		return s.okList(l);
	}

	/** notification_array "[12, 15]": those notifications no longer come back for this user. */
	static JSONObject deletePushNotification(Store s, Req q) throws JSONException {
		List<String> ids = Store.list(q.get("notification_array"));
		if (ids.isEmpty()) {
			return Store.fail(0, 2);
		}
		for (String id : ids) {
			if (s.first("notification_deletes", "user_id", q.get("user_id"), "user_notification_id", id) == null) {
				s.add("notification_deletes", new JSONObject().put("user_id", q.get("user_id")).put("user_notification_id", id)
						.put("event_id", q.get("event_id")));
			}
		}
		return Store.ok();
	}
}
