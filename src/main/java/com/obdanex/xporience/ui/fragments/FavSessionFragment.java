/*
 * Supplies the favourites list with sessions. Each session's map is read from ModelSession, the
 * row shows its title and its date, times and location, and a tap opens SessionDetailsTabActivty
 * with that map.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;

import java.util.HashMap;
import java.util.Map;

/** Favourite sessions; a row opens the session's details as My Agenda does. */
@SuppressLint("ValidFragment")
public class FavSessionFragment extends FavBaseFragment {

	public FavSessionFragment() {
	}

	public FavSessionFragment(ExpoEntity expoEntity) {
		super(expoEntity);
	}

	@Override
	protected String favType() {
		return "session";
	}

	@Override
	protected Map<String, String> itemMap(String actionId, String expoId) {
		return new ModelSession(mContext).getSessionMap(actionId, expoId);
	}

	@Override
	protected String title(Map<String, String> item) {
		return text(item.get("title"));
	}

	@Override
	protected String subtitle(Map<String, String> item) {
		// Date "d" with times "10:00" and "11:00" gives "d 10:00 - 11:00". A location "L" makes it
		// "d 10:00 - 11:00, L". The trim at the end only removes outer spaces.
		String sub = text(item.get("session_date")) + " " + text(item.get("start_time")) + " - "
				+ text(item.get("end_time"));
		String location = text(item.get("location"));
		if (location.length() > 0) {
			sub = sub + ", " + location;
		}
		return sub.trim();
	}

	@Override
	protected void openDetails(Map<String, String> item) {
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", selectExpo(item.get(KEY_EXPO_ID)));
		b.putString("sessionId", item.get(KEY_ACTION_ID));
		// An empty filterdate is passed, so no day filter is handed to the details screen.
		b.putString("filterdate", "");
		// The row's map is copied into a HashMap so it can travel in the Bundle as a Serializable.
		b.putSerializable("map", new HashMap<String, String>(item));
		Intent i = new Intent(getActivity(), SessionDetailsTabActivty.class);
		i.putExtras(b);
		startActivity(i);
	}
}
