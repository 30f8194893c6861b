package com.obdanex.xporience.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the searchable lists of an event or of the favourites ("fav" mode): a search box filters
 * the rows by one field, whose matched part is highlighted; its clear icon shows while it holds text
 * and closes it; texts tell of no rows and of no match; a row's toggle sets its favourite; a tap opens
 * the row's details. Each class keeps its list on screen in its own static sShown (setShown), which
 * the host's back key asks whether a search is open.
 */
public abstract class SearchListFragment extends ListBaseFragment {

	private final int layout, rowLayout;
	/** The field the search looks in. */
	private final String searchKey;
	protected ModelAllFavorites dbAllFavorites;
	protected ImageLoader imloader;
	protected TextView emptyAvailable, emptyFound;
	private ListView lv;
	private EditText edtSearch;
	private ImageView imgClear;
	private ArrayList<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private RowAdapter adapter;
	private String searchedText = "";

	protected SearchListFragment(int layout, int rowLayout, String searchKey) {
		this.layout = layout;
		this.rowLayout = rowLayout;
		this.searchKey = searchKey;
	}

	/** Makes this its class's list on screen, or with false, if it is, none. */
	protected abstract void setShown(boolean shown);

	/** Makes the screen's own database models (mContext is set). */
	protected abstract void createModels();

	/** Adds the rows to show, in their order. */
	protected abstract void load(ArrayList<Map<String, String>> rows);

	/** Fills view, made from the row layout, with the row m. */
	protected abstract void bindRow(View view, Map<String, String> m);

	/** What a tap on the row m opens. */
	protected abstract void open(Map<String, String> m);

	/** True while a search is open on shown, the list on screen. */
	static boolean searchOpen(SearchListFragment shown) {
		return shown != null && shown.imgClear.getVisibility() == View.VISIBLE;
	}

	/** Closes the open search of shown, the list on screen: clears it, which shows every row again. */
	static void closeSearchOf(SearchListFragment shown) {
		if (shown != null) {
			shown.closeSearch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(layout, container, false);
		mContext = getActivity().getApplicationContext();
		createModels();
		dbAllFavorites = new ModelAllFavorites(mContext);
		imloader = new ImageLoader(mContext);

		findViews(rootView);
		adapter = new RowAdapter();
		lv.setAdapter(adapter);

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchedText = s.toString().trim().toLowerCase(Locale.getDefault());
				imgClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				adapter.filter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSearch();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(adapter.getItem(position));
			}
		});
		return rootView;
	}

	/** Finds the list, the search box and its clear icon, the "none" and the "no match" texts. */
	protected void findViews(View rootView) {
		findViews(rootView, R.id.listview, R.id.Search_Exhibitor_EDT, R.id.img_clear_search, R.id.txtNoExpoAvailable,
				R.id.txtNoExpoFound);
	}

	protected final void findViews(View rootView, int list, int search, int clear, int none, int noMatch) {
		lv = (ListView) rootView.findViewById(list);
		edtSearch = (EditText) rootView.findViewById(search);
		imgClear = (ImageView) rootView.findViewById(clear);
		emptyAvailable = (TextView) rootView.findViewById(none);
		emptyFound = (TextView) rootView.findViewById(noMatch);
	}

	@Override
	public void onResume() {
		super.onResume();
		setShown(true);
		// Not in "fav" mode: the rows of every event keep the layout's colours.
		resetTheme(!isFavMode(), emptyAvailable, emptyFound);
		reload();
	}

	@Override
	public void onPause() {
		super.onPause();
		setShown(false);
	}

	/** Reloads the rows and shows them through the current search. */
	protected void reload() {
		mRows.clear();
		load(mRows);
		adapter.filter();
	}

	/** Sorts rows by the searched field, ignoring case. */
	protected void sortBySearchKey(ArrayList<Map<String, String>> rows) {
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return ("" + a.get(searchKey)).compareToIgnoreCase("" + b.get(searchKey));
			}
		});
	}

	private void closeSearch() {
		edtSearch.setText("");
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	/** The row's event: the current one, or in "fav" mode the favourite's own. */
	protected String expoIdOf(Map<String, String> m) {
		return isFavMode() ? m.get("expo_id") : mStore.get("selected_expo_id", "");
	}

	/** m's searched field in tv, its part that matches the search highlighted. */
	protected void showSearched(TextView tv, Map<String, String> m) {
		String text = "" + m.get(searchKey);
		int start = text.toLowerCase(Locale.getDefault()).indexOf(searchedText);
		if (searchedText.length() > 0 && start >= 0) {
			Spannable span = Spannable.Factory.getInstance().newSpannable(text);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), start,
					start + searchedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(span, TextView.BufferType.SPANNABLE);
		} else {
			tv.setText(text);
		}
	}

	/** common_theme's value of key (a default image), or "" (the placeholder then shows). */
	protected String commonTheme(String key) {
		try {
			return new JSONObject(mStore.get("common_theme", "")).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * bfav shows whether id is a favourite of type in expoId and sets it so (guests are asked to log
	 * in); in "fav" mode the list then reloads.
	 */
	protected void favToggle(final ToggleButton bfav, final String type, final String id, final String expoId) {
		bfav.setChecked("1".equals(dbAllFavorites.isFav(id, expoId, type)));
		bfav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guestAsked(bfav)) {
					return;
				}
				dbAllFavorites.updateOrInsertAllFavorite(expoId, type, id, bfav.isChecked() ? "1" : "0");
				if (isFavMode()) {
					reload();
				}
			}
		});
	}

	/**
	 * Starts details with the row m ("map") and its event ("expoEntity"): the shown one, or in "fav"
	 * mode expoId's, which becomes the selected event, as the details screens read it from the store.
	 */
	protected void openDetails(Intent details, Map<String, String> m, String expoId) {
		ExpoEntity entity = expoEntity;
		if (isFavMode()) {
			entity = new ModelExpo(mContext).getExpoDetails1(expoId);
			mStore.set("selected_expo_id", expoId);
			mStore.set("expo_entity_data", entity.serialize());
		} else if (entity == null) {
			entity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		details.putExtra("expoEntity", entity);
		details.putExtra("map", new HashMap<String, String>(m));
		startActivity(details);
	}

	/** Shows the rows whose searched field holds the search text. */
	private class RowAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> shown = new ArrayList<Map<String, String>>();

		void filter() {
			shown.clear();
			for (Map<String, String> m : mRows) {
				if (searchedText.length() == 0 || ("" + m.get(searchKey)).toLowerCase(Locale.getDefault()).contains(searchedText)) {
					shown.add(m);
				}
			}
			notifyDataSetChanged();
			emptyAvailable.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
			emptyFound.setVisibility(!mRows.isEmpty() && shown.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(rowLayout, parent, false);
			bindRow(view, shown.get(position));
			return view;
		}
	}
}
