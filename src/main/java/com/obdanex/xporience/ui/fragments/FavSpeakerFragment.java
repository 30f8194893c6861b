/*
 * Supplies the favourites list with speakers. A speaker is first looked up as a speaker and then
 * as a chair. The row shows the title with the name, and the designation with the company. A tap
 * opens SpeakerDetailsTabActivity with that map.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.obdanex.xporience.db.ModelSpeaker;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.SpeakerDetailsTabActivity;

import java.util.HashMap;
import java.util.Map;

/** Favourite speakers (chairs included); a row opens the speaker's details. */
@SuppressLint("ValidFragment")
public class FavSpeakerFragment extends FavBaseFragment {

	public FavSpeakerFragment() {
	}

	public FavSpeakerFragment(ExpoEntity expoEntity) {
		super(expoEntity);
	}

	@Override
	protected String favType() {
		return "speaker";
	}

	@Override
	protected Map<String, String> itemMap(String actionId, String expoId) {
		ModelSpeaker dbSpeaker = new ModelSpeaker(mContext);
		// getSpeakerMap leaves chairs to getSpeakerMapChair
		Map<String, String> map = dbSpeaker.getSpeakerMap(actionId, expoId);
		// Only when the speaker lookup finds nothing is the chair lookup tried. If both find
		// nothing, null is returned.
		if (map == null) {
			map = dbSpeaker.getSpeakerMapChair(actionId, expoId);
		}
		return map;
	}

	@Override
	protected String title(Map<String, String> item) {
		// The title column and the name are joined, and the trim drops the space when the title is
		// empty: "" and "X" give "X".
		return (text(item.get(ModelSpeaker.COL_TITLE)) + " " + text(item.get("name"))).trim();
	}

	@Override
	protected String subtitle(Map<String, String> item) {
		String designation = text(item.get(ModelSpeaker.COL_DESIGNATION));
		String company = text(item.get(ModelSpeaker.COL_COMPANY_NAME));
		// Designation "D" and company "C" give "D, C". When either is empty, plain concatenation
		// leaves just the other one, with no stray comma.
		if (designation.length() > 0 && company.length() > 0) {
			return designation + ", " + company;
		}
		return designation + company;
	}

	@Override
	protected void openDetails(Map<String, String> item) {
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", selectExpo(item.get(KEY_EXPO_ID)));
		b.putString("speakerId", item.get(KEY_ACTION_ID));
		b.putSerializable("map", new HashMap<String, String>(item));
		Intent i = new Intent(getActivity(), SpeakerDetailsTabActivity.class);
		i.putExtras(b);
		startActivity(i);
	}
}
