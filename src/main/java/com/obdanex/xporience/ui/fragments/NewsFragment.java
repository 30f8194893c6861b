package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelNews;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.NewsDetailsActivity;
import com.obdanex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's news, newest first, or in "fav" mode the favourite news of every event. A search box
 * filters by title; a row opens NewsDetailsActivity; the toggle sets the favourite (type "news",
 * guests are asked to log in).
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends XPFragment {

	/** The list on screen, asked by the host's back key whether a search is open. */
	private static NewsFragment sShown;

	private ExpoEntity expoEntity;
	private String mode = "";
	private Context mContext;
	private ListView lv;
	private EditText edtSearch;
	private ImageView imgClear;
	private TextView emptyAvailable, emptyFound;
	private ModelNews dbNews;
	private ModelAllFavorites dbAllFavorites;
	private ImageLoader imloader;
	private ArrayList<Map<String, String>> mNews = new ArrayList<Map<String, String>>();
	private NewsAdapter adapter;
	private String searchedText = "";
	private int txtColor = 0, subTxtColor = 0;

	public NewsFragment() {
	}

	public NewsFragment(ExpoEntity expoEntity, String mode) {
		this.expoEntity = expoEntity;
		this.mode = mode;
	}

	/** True while a search is open on the news list. */
	public static boolean chkVisibilityBtn() {
		return sShown != null && sShown.imgClear.getVisibility() == View.VISIBLE;
	}

	/** Closes the open search: clears it, which shows all the news again. */
	public static void setVisibilityBtn() {
		if (sShown != null) {
			sShown.closeSearch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		dbNews = new ModelNews(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		imloader = new ImageLoader(mContext);

		lv = (ListView) rootView.findViewById(R.id.list_news);
		edtSearch = (EditText) rootView.findViewById(R.id.edt_search_news);
		imgClear = (ImageView) rootView.findViewById(R.id.img_clear_news_search);
		emptyAvailable = (TextView) rootView.findViewById(R.id.txt_no_news);
		emptyFound = (TextView) rootView.findViewById(R.id.txt_no_news_found);
		if (isFavMode()) {
			emptyAvailable.setText(R.string.news_fav_none);
		}
		adapter = new NewsAdapter();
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
				openDetails(adapter.getItem(position));
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		sShown = this;
		setTheme();
		getNews();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sShown == this) {
			sShown = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	private boolean isFavMode() {
		return "fav".equalsIgnoreCase(mode);
	}

	/** Reloads the news from the database and shows them through the current search. */
	private void getNews() {
		mNews.clear();
		mNews.addAll(isFavMode() ? dbNews.getFavNews() : dbNews.getNews(mStore.get("selected_expo_id", "")));
		adapter.filter();
	}

	private void closeSearch() {
		edtSearch.setText("");
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	/** The news item's expo: the current one, or in "fav" mode the favourite's own. */
	private String expoIdOf(Map<String, String> m) {
		return isFavMode() ? m.get("expo_id") : mStore.get("selected_expo_id", "");
	}

	private void openDetails(Map<String, String> m) {
		ExpoEntity entity = expoEntity;
		if (isFavMode()) {
			// The details screen reads the expo and its favourite key from the store.
			entity = new ModelExpo(mContext).getExpoDetails1(m.get("expo_id"));
			mStore.set("selected_expo_id", m.get("expo_id"));
			mStore.set("expo_entity_data", entity.serialize());
		} else if (entity == null) {
			entity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", entity);
		b.putSerializable("map", new HashMap<String, String>(m));
		Intent i = new Intent(getActivity(), NewsDetailsActivity.class);
		i.putExtras(b);
		startActivity(i);
	}

	/** Row text colours from the event theme (not in "fav" mode); empty values keep the layout's. */
	private void setTheme() {
		txtColor = 0;
		subTxtColor = 0;
		try {
			if (!isFavMode()) {
				JSONObject theme = new JSONObject("" + new ModelExpoTheme(mContext).getExpoTheme(mStore.get("selected_expo_id", "")));
				if (!theme.optString("list_txt_color").equals("")) {
					txtColor = Color.parseColor(theme.getString("list_txt_color"));
				}
				if (!theme.optString("list_subtxt_color").equals("")) {
					subTxtColor = Color.parseColor(theme.getString("list_subtxt_color"));
				}
			}
			String error = new JSONObject(mStore.get("common_theme", "")).optString("error_text_color");
			if (!error.equals("")) {
				emptyAvailable.setTextColor(Color.parseColor(error));
				emptyFound.setTextColor(Color.parseColor(error));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/** "yyyy-MM-dd" as "dd MMM yyyy"; other text is shown as it is. */
	private static String showDate(String date) {
		try {
			return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** Shows the news whose title holds the search text. */
	private class NewsAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> shown = new ArrayList<Map<String, String>>();

		void filter() {
			shown.clear();
			for (Map<String, String> m : mNews) {
				if (searchedText.length() == 0 || ("" + m.get("news")).toLowerCase(Locale.getDefault()).contains(searchedText)) {
					shown.add(m);
				}
			}
			notifyDataSetChanged();
			emptyAvailable.setVisibility(mNews.isEmpty() ? View.VISIBLE : View.GONE);
			emptyFound.setVisibility(!mNews.isEmpty() && shown.isEmpty() ? View.VISIBLE : View.GONE);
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
			View view = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.news_list_item, parent, false);
			final Map<String, String> m = shown.get(position);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_news_title);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_news_date);
			TextView tvDesc = (TextView) view.findViewById(R.id.tv_news_desc);
			ImageView img = (ImageView) view.findViewById(R.id.img_news);
			final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.btn_news_fav);

			String title = "" + m.get("news");
			int start = title.toLowerCase(Locale.getDefault()).indexOf(searchedText);
			if (searchedText.length() > 0 && start >= 0) {
				// The matched part of the title is highlighted.
				Spannable span = Spannable.Factory.getInstance().newSpannable(title);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), start,
						start + searchedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvTitle.setText(span, TextView.BufferType.SPANNABLE);
			} else {
				tvTitle.setText(title);
			}
			tvDate.setText(showDate(m.get("date")));
			tvDesc.setText(m.get("desc"));
			if (txtColor != 0) {
				tvTitle.setTextColor(txtColor);
			}
			if (subTxtColor != 0) {
				tvDate.setTextColor(subTxtColor);
				tvDesc.setTextColor(subTxtColor);
			}

			String pic = m.get("pic_thumbnail");
			if (pic == null || pic.length() == 0) {
				pic = m.get("pic");
			}
			imloader.DisplayImage(pic != null && pic.length() > 0 ? pic : defaultImage(), img, R.drawable.thumbnail);

			bfav.setChecked("1".equals(dbAllFavorites.isFav(m.get("id"), expoIdOf(m), "news")));
			bfav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
						bfav.setChecked(!bfav.isChecked());
						Utils.confirmationDialog(getActivity(), getString(R.string.login_text), "login");
						return;
					}
					dbAllFavorites.updateOrInsertAllFavorite(expoIdOf(m), "news", m.get("id"), bfav.isChecked() ? "1" : "0");
					if (isFavMode()) {
						getNews();
					}
				}
			});
			return view;
		}

		/** common_theme's news_default_image, or "" (the placeholder then shows). */
		private String defaultImage() {
			try {
				return new JSONObject(mStore.get("common_theme", "")).optString("news_default_image");
			} catch (JSONException e) {
				return "";
			}
		}
	}
}
