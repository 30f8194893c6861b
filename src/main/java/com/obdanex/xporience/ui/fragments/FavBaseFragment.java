package com.obdanex.xporience.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the favourites lists of MyFavouriteActivity share: the favourites of one kind from
 * tbl_all_fav (of every event, or of one when an expo is given), each joined with its item's
 * row for the names; a row opens the item's details, the star takes it out of (or back into)
 * the favourites and sends the change to the server.
 */
abstract class FavBaseFragment extends XPFragment {

	/** Keys added to each item's map: the favourite's action id and expo id. */
	protected static final String KEY_ACTION_ID = "fav_action_id";
	protected static final String KEY_EXPO_ID = "fav_expo_id";
	private static final String KEY_FLAG = "fav_flag";

	protected Context mContext;
	protected ModelAllFavorites dbAllFavorite;
	protected ModelExpo dbExpo;
	private String expoId;
	private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	private FavAdapter adapter;

	public FavBaseFragment() {
	}

	/** A null expo lists the favourites of every event. */
	protected FavBaseFragment(ExpoEntity expoEntity) {
		if (expoEntity != null) {
			Bundle b = new Bundle();
			b.putString("expoId", expoEntity.getExpoId());
			setArguments(b);
		}
	}

	/** fav_type in tbl_all_fav. */
	protected abstract String favType();

	/** The item's row from its own table, or null (or an exception) when it is not stored. */
	protected abstract Map<String, String> itemMap(String actionId, String expoId);

	protected abstract String title(Map<String, String> item);

	protected abstract String subtitle(Map<String, String> item);

	protected abstract void openDetails(Map<String, String> item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fav_fragment, container, false);
		mContext = getActivity();
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbExpo = new ModelExpo(mContext);
		expoId = getArguments() != null ? getArguments().getString("expoId") : null;

		ListView list = (ListView) rootView.findViewById(R.id.fav_list);
		list.setEmptyView(rootView.findViewById(R.id.fav_empty));
		adapter = new FavAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetails(alist.get(position));
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFavourites();
	}

	private void loadFavourites() {
		ArrayList<Map<String, String>> favs;
		if (expoId == null) {
			favs = dbAllFavorite.getAllFavId(favType());
		} else {
			favs = dbAllFavorite.getFavAll(expoId, favType());
		}
		alist.clear();
		for (int i = 0; i < favs.size(); i++) {
			Map<String, String> fav = favs.get(i);
			if (!"1".equals(fav.get("isFav"))) {
				continue;
			}
			Map<String, String> item = null;
			try {
				item = itemMap(fav.get("actionId"), fav.get("expo_id"));
			} catch (Exception e) {
				// the item is no longer stored
				e.printStackTrace();
			}
			if (item != null && !item.isEmpty()) {
				HashMap<String, String> row = new HashMap<String, String>(item);
				row.put(KEY_ACTION_ID, fav.get("actionId"));
				row.put(KEY_EXPO_ID, fav.get("expo_id"));
				row.put(KEY_FLAG, "1");
				alist.add(row);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** Makes the item's event the selected one, as the event list does, and returns it. */
	protected ExpoEntity selectExpo(String expoId) {
		ExpoEntity expoEntity = dbExpo.getExpoDetails1(expoId);
		mStore.set("selected_expo_id", expoId);
		mStore.set("expo_entity_data", expoEntity.serialize());
		return expoEntity;
	}

	/** Stores the star's new state and sends the unsynced favourites to the server. */
	private void setFavourite(Map<String, String> item, boolean fav) {
		String isFav = fav ? "1" : "0";
		dbAllFavorite.updateOrInsertAllFavorite(item.get(KEY_EXPO_ID), favType(), item.get(KEY_ACTION_ID), isFav);
		item.put(KEY_FLAG, isFav);
		ArrayList<Map<String, String>> unsynced = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		if (unsynced.size() > 0 && NetworkUtils.isConnectingToInternet(mContext)) {
			Utils.syncParticularUnSyncedFav2(mContext, mStore.get("end_user_id", ""), unsynced,
					Utils.getsecuritykey1(mContext));
		}
	}

	/** Empty when the text is missing. */
	protected static String text(String s) {
		return s == null || s.equals("null") ? "" : s.trim();
	}

	private class FavAdapter extends RowsAdapter<Map<String, String>> {

		FavAdapter() {
			super(mContext, R.layout.fav_list_item);
		}

		@Override
		protected List<Map<String, String>> rows() {
			return alist;
		}

		@Override
		protected void fill(View convertView, final Map<String, String> item) {
			((TextView) convertView.findViewById(R.id.fav_tv_title)).setText(title(item));
			TextView tvSub = (TextView) convertView.findViewById(R.id.fav_tv_sub);
			String sub = subtitle(item);
			tvSub.setText(sub);
			tvSub.setVisibility(sub.length() > 0 ? View.VISIBLE : View.GONE);
			final CheckBox cbStar = (CheckBox) convertView.findViewById(R.id.fav_cb_star);
			cbStar.setChecked("1".equals(item.get(KEY_FLAG)));
			cbStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFavourite(item, cbStar.isChecked());
				}
			});
		}
	}
}
