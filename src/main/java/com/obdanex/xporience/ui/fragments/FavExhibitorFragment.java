/*
 * Supplies the favourites list with exhibitors. Each row's data comes from ModelExhibitor, but
 * only after checking that the exhibitor exists for that expo. The row shows the company and its
 * hall and stall. A tap opens ExhibitorDetailsTabActivity with the row's map.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.ExhibitorDetailsTabActivity;

import java.util.HashMap;
import java.util.Map;

/** Favourite exhibitors; a row opens the exhibitor's details. */
@SuppressLint("ValidFragment")
public class FavExhibitorFragment extends FavBaseFragment {

	public FavExhibitorFragment() {
	}

	public FavExhibitorFragment(ExpoEntity expoEntity) {
		super(expoEntity);
	}

	@Override
	protected String favType() {
		return "exhibitor";
	}

	@Override
	protected Map<String, String> itemMap(String actionId, String expoId) {
		ModelExhibitor dbExhibitor = new ModelExhibitor(mContext);
		// the favourite's action id is the exhibitor id (as ModelExhibitor.getFavExhibitor reads it)
		if (!dbExhibitor.isExhibitorExist(actionId, expoId)) {
			// An exhibitor with no local row for this expo yields null instead of a map.
			return null;
		}
		return dbExhibitor.getExhibitorMap(actionId, expoId, actionId);
	}

	@Override
	protected String title(Map<String, String> item) {
		String company = text(item.get("company_name"));
		// If the company name is empty, the contact name is shown instead.
		return company.length() > 0 ? company : text(item.get("name"));
	}

	@Override
	protected String subtitle(Map<String, String> item) {
		String hall = text(item.get("hall_number"));
		String stall = text(item.get("stall_number"));
		// Hall "3" with stall "12" gives "Hall 3, Stall 12". Only a stall gives "Stall 12", and
		// neither gives an empty subtitle.
		String sub = hall.length() > 0 ? "Hall " + hall : "";
		if (stall.length() > 0) {
			sub = (sub.length() > 0 ? sub + ", " : "") + "Stall " + stall;
		}
		return sub;
	}

	@Override
	protected void openDetails(Map<String, String> item) {
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", selectExpo(item.get(KEY_EXPO_ID)));
		b.putString("exhibitorId", item.get(KEY_ACTION_ID));
		// The row's map is copied into a HashMap so it can travel in the Bundle as a Serializable.
		b.putSerializable("map", new HashMap<String, String>(item));
		Intent i = new Intent(getActivity(), ExhibitorDetailsTabActivity.class);
		i.putExtras(b);
		startActivity(i);
	}
}
