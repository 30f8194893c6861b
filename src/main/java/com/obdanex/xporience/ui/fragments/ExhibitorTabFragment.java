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
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExhibitorExpo;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.ExhibitorDetailsTabActivity;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's exhibitors ("all", or those of the category catId), or in "fav" mode the favourite
 * exhibitors of every event, with hall and stall. A search box filters by company; a row opens
 * ExhibitorDetailsTabActivity; the toggle sets the exhibitor favourite (guests are asked to log
 * in). Exhibitor favourites are keyed by exhibitor_id, as ModelExhibitor.getFavExhibitor reads them.
 */
@SuppressLint("ValidFragment")
public class ExhibitorTabFragment extends XPFragment {

	/** The list on screen, asked by the host's back key whether a search is open. */
	private static ExhibitorTabFragment sShown;

	private ExpoEntity expoEntity;
	private String whatExhibitors = "all";
	private String catId = "";
	private String mode = "";
	private Context mContext;
	private ListView lv;
	private EditText edtSearch;
	private ImageView imgClear;
	private TextView emptyAvailable, emptyFound;
	private ModelExhibitor dbExhibitor;
	private ModelExhibitorExpo dbExhibitorExpo;
	private ModelAllFavorites dbAllFavorites;
	private ImageLoader imloader;
	private ArrayList<Map<String, String>> mExhibitors = new ArrayList<Map<String, String>>();
	private ExhibitorAdapter adapter;
	private String searchedText = "";
	private int txtColor = 0, subTxtColor = 0;

	public ExhibitorTabFragment() {
	}

	public ExhibitorTabFragment(ExpoEntity expoEntity, String whatExhibitors, String catId, String mode) {
		this.expoEntity = expoEntity;
		this.whatExhibitors = whatExhibitors;
		this.catId = catId;
		this.mode = mode;
	}

	/** True while a search is open on the exhibitors list. */
	public static boolean chkVisibilityBtn() {
		return sShown != null && sShown.imgClear.getVisibility() == View.VISIBLE;
	}

	/** Closes the open search: clears it, which shows every exhibitor again. */
	public static void setVisibilityBtn() {
		if (sShown != null) {
			sShown.closeSearch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exhibitors_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		dbExhibitor = new ModelExhibitor(mContext);
		dbExhibitorExpo = new ModelExhibitorExpo(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		imloader = new ImageLoader(mContext);

		lv = (ListView) rootView.findViewById(R.id.listview);
		edtSearch = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
		imgClear = (ImageView) rootView.findViewById(R.id.img_clear_search);
		emptyAvailable = (TextView) rootView.findViewById(R.id.txtNoExpoAvailable);
		emptyFound = (TextView) rootView.findViewById(R.id.txtNoExpoFound);
		adapter = new ExhibitorAdapter();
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
		getExhibitors();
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

	/** Reloads the exhibitors, with the hall and stall they have in their event, by company. */
	private void getExhibitors() {
		mExhibitors.clear();
		if (isFavMode()) {
			mExhibitors.addAll(dbExhibitor.getFavExhibitor());
		} else {
			String expoId = mStore.get("selected_expo_id", "");
			for (Map<String, String> m : dbExhibitor.getExhibitor(expoId, whatExhibitors, catId, "")) {
				if (m.get("exhibitor_id") != null) {
					mExhibitors.add(m);
				}
			}
		}
		for (Map<String, String> m : mExhibitors) {
			Map<String, String> hallStall = dbExhibitorExpo.getHallStall(m.get("exhibitor_id"), m.get("expo_id"));
			if (hallStall != null) {
				if (hallStall.get("hall").length() > 0) {
					m.put("hall_number", hallStall.get("hall"));
				}
				if (hallStall.get("stall").length() > 0) {
					m.put("stall_number", hallStall.get("stall"));
				}
			}
		}
		Collections.sort(mExhibitors, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return ("" + a.get("company_name")).compareToIgnoreCase("" + b.get("company_name"));
			}
		});
		adapter.filter();
	}

	private void closeSearch() {
		edtSearch.setText("");
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	private void openDetails(Map<String, String> m) {
		ExpoEntity entity = expoEntity;
		if (isFavMode()) {
			// The details screen reads the selected expo from the store.
			entity = new ModelExpo(mContext).getExpoDetails1(m.get("expo_id"));
			mStore.set("selected_expo_id", m.get("expo_id"));
			mStore.set("expo_entity_data", entity.serialize());
		} else if (entity == null) {
			entity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", entity);
		b.putString("exhibitorId", m.get("exhibitor_id"));
		b.putSerializable("map", new HashMap<String, String>(m));
		Intent i = new Intent(getActivity(), ExhibitorDetailsTabActivity.class);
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

	/** Shows the exhibitors whose company holds the search text. */
	private class ExhibitorAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> shown = new ArrayList<Map<String, String>>();

		void filter() {
			shown.clear();
			for (Map<String, String> m : mExhibitors) {
				if (searchedText.length() == 0
						|| ("" + m.get("company_name")).toLowerCase(Locale.getDefault()).contains(searchedText)) {
					shown.add(m);
				}
			}
			notifyDataSetChanged();
			emptyAvailable.setVisibility(mExhibitors.isEmpty() ? View.VISIBLE : View.GONE);
			emptyFound.setVisibility(!mExhibitors.isEmpty() && shown.isEmpty() ? View.VISIBLE : View.GONE);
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
					: LayoutInflater.from(mContext).inflate(R.layout.exhibitors_list_item, parent, false);
			final Map<String, String> m = shown.get(position);
			TextView tvCompany = (TextView) view.findViewById(R.id.textView);
			TextView tvHallStall = (TextView) view.findViewById(R.id.textView1);
			ImageView img = (ImageView) view.findViewById(R.id.img_logo);
			final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

			String company = "" + m.get("company_name");
			int start = company.toLowerCase(Locale.getDefault()).indexOf(searchedText);
			if (searchedText.length() > 0 && start >= 0) {
				// The matched part of the company is highlighted.
				Spannable span = Spannable.Factory.getInstance().newSpannable(company);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), start,
						start + searchedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvCompany.setText(span, TextView.BufferType.SPANNABLE);
			} else {
				tvCompany.setText(company);
			}
			String hall = m.get("hall_number") == null ? "" : m.get("hall_number");
			String stall = m.get("stall_number") == null ? "" : m.get("stall_number");
			String hallStall = hall.length() > 0 ? getString(R.string.hall_of, hall) : "";
			if (stall.length() > 0) {
				hallStall += (hallStall.length() > 0 ? "   " : "") + getString(R.string.stall_of, stall);
			}
			tvHallStall.setText(hallStall);
			tvHallStall.setVisibility(hallStall.length() > 0 ? View.VISIBLE : View.GONE);
			if (txtColor != 0) {
				tvCompany.setTextColor(txtColor);
			}
			if (subTxtColor != 0) {
				tvHallStall.setTextColor(subTxtColor);
			}

			String logo = m.get("company_logo");
			imloader.DisplayImage(logo != null && logo.length() > 0 ? logo : defaultImage(), img, R.drawable.thumbnail);

			bfav.setChecked("1".equals(dbAllFavorites.isFav(m.get("exhibitor_id"), m.get("expo_id"), "exhibitor")));
			bfav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
						bfav.setChecked(!bfav.isChecked());
						Utils.confirmationDialog(getActivity(), getString(R.string.login_text), "login");
						return;
					}
					dbAllFavorites.updateOrInsertAllFavorite(m.get("expo_id"), "exhibitor", m.get("exhibitor_id"),
							bfav.isChecked() ? "1" : "0");
					if (isFavMode()) {
						getExhibitors();
					}
				}
			});
			return view;
		}

		/** common_theme's exhibitor_default_image, or "" (the placeholder then shows). */
		private String defaultImage() {
			try {
				return new JSONObject(mStore.get("common_theme", "")).optString("exhibitor_default_image");
			} catch (JSONException e) {
				return "";
			}
		}
	}
}
