/*
 * Supplies the favourites list with whole events. Each row's data comes from
 * ModelExpo.getExpoDetails, and the subtitle holds the event's day range and city. A tap opens
 * HolderActivity on the event page.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.HolderActivity;

import java.util.Map;

/** Favourite events; a row opens the event's information. */
@SuppressLint("ValidFragment")
public class FavEventFragment extends FavBaseFragment {

	public FavEventFragment() {
	}

	public FavEventFragment(ExpoEntity expoEntity) {
		super(expoEntity);
	}

	@Override
	protected String favType() {
		return "expo";
	}

	@Override
	protected Map<String, String> itemMap(String actionId, String expoId) {
		// Only the action id is used, because for this type it is the expo's own id; expoId is not
		// passed on.
		return dbExpo.getExpoDetails(actionId);
	}

	@Override
	protected String title(Map<String, String> item) {
		return text(item.get("name"));
	}

	/** "start - end, city" with the dates' day parts. */
	@Override
	protected String subtitle(Map<String, String> item) {
		// Only the text before the first space is kept. Start "X 09:00" and end "X 17:00" both
		// give "X", so the subtitle is just "X". With city "C" it becomes "X, C".
		String start = text(item.get("startDate")).split(" ")[0];
		String end = text(item.get("endDate")).split(" ")[0];
		String sub = start.equals(end) ? start : start + " - " + end;
		String city = text(item.get("city"));
		if (city.length() > 0) {
			sub = sub + ", " + city;
		}
		return sub.trim();
	}

	@Override
	protected void openDetails(Map<String, String> item) {
		Bundle b = new Bundle();
		// The event is looked up by the action id rather than KEY_EXPO_ID, since an event
		// favourite's action id is the expo id.
		b.putSerializable("expoEntity", selectExpo(item.get(KEY_ACTION_ID)));
		b.putString("whichFrag", "event");
		b.putString("catId", "");
		b.putString("speakerId", "");
		b.putString("from", "");
		b.putString("headerName", title(item));
		Intent i = new Intent(getActivity(), HolderActivity.class);
		i.putExtras(b);
		startActivity(i);
	}
}
