/*
 * Supplies the favourites list with product categories. Each favourite's data comes from
 * ModelProductCategory by action id and expo id, and the category's name and description become
 * the row's two lines. A tap opens HolderActivity on its exhibitor page.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.obdanex.xporience.db.ModelProductCategory;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.HolderActivity;

import java.util.Map;

/** Favourite product categories; a row opens the exhibitors of the category. */
@SuppressLint("ValidFragment")
public class FavCategoryFragment extends FavBaseFragment {

	public FavCategoryFragment() {
	}

	public FavCategoryFragment(ExpoEntity expoEntity) {
		super(expoEntity);
	}

	@Override
	protected String favType() {
		return "productCategory";
	}

	@Override
	protected Map<String, String> itemMap(String actionId, String expoId) {
		return new ModelProductCategory(mContext).getCategories(actionId, expoId);
	}

	@Override
	protected String title(Map<String, String> item) {
		return text(item.get("category_name"));
	}

	@Override
	protected String subtitle(Map<String, String> item) {
		return text(item.get("category_description"));
	}

	@Override
	protected void openDetails(Map<String, String> item) {
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", selectExpo(item.get(KEY_EXPO_ID)));
		b.putString("whichFrag", "exhibitor");
		// The favourite's action id goes in as catId, so the exhibitor page receives the category
		// this row stands for. speakerId and from are sent empty.
		b.putString("catId", item.get(KEY_ACTION_ID));
		b.putString("speakerId", "");
		b.putString("from", "");
		b.putString("headerName", title(item));
		Intent i = new Intent(getActivity(), HolderActivity.class);
		i.putExtras(b);
		startActivity(i);
	}
}
