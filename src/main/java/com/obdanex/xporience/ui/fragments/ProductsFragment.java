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
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.ProductDetailsTabActivity;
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
 * Products: the event's (mode ""), the favourite products of every event ("fav"), or one
 * exhibitor's (owner "exhibitor", the PRODUCTS tab of its details). A search box filters by name;
 * a row opens ProductDetailsTabActivity; the toggle sets the product favourite (guests are asked
 * to log in).
 */
@SuppressLint("ValidFragment")
public class ProductsFragment extends XPFragment {

	/** The list on screen, asked by the host's back key whether a search is open. */
	private static ProductsFragment sShown;

	private ExpoEntity expoEntity;
	private String mode = "";
	private String exhibitorId = "";
	private Context mContext;
	private ListView lv;
	private EditText edtSearch;
	private ImageView imgClear;
	private TextView emptyAvailable, emptyFound;
	private ProductModel dbProduct;
	private ModelAllFavorites dbAllFavorites;
	private ImageLoader imloader;
	private ArrayList<Map<String, String>> mProducts = new ArrayList<Map<String, String>>();
	private ProductAdapter adapter;
	private String searchedText = "";
	private int txtColor = 0, subTxtColor = 0;

	public ProductsFragment() {
	}

	/** The event's products, or with "fav" the favourite ones. */
	public ProductsFragment(String mode) {
		this.mode = mode;
	}

	/** The products of one exhibitor (ownerType "exhibitor"). */
	public ProductsFragment(String ownerType, ExpoEntity expoEntity, String exhibitorId, Map<String, String> exhibitorMap) {
		this.mode = ownerType;
		this.expoEntity = expoEntity;
		this.exhibitorId = exhibitorId;
	}

	/** True while a search is open on the products list. */
	public static boolean chkVisibilityBtn() {
		return sShown != null && sShown.imgClear.getVisibility() == View.VISIBLE;
	}

	/** Closes the open search: clears it, which shows every product again. */
	public static void setVisibilityBtn() {
		if (sShown != null) {
			sShown.closeSearch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.products_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		dbProduct = new ProductModel(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		imloader = new ImageLoader(mContext);

		lv = (ListView) rootView.findViewById(R.id.listview);
		edtSearch = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
		imgClear = (ImageView) rootView.findViewById(R.id.img_clear_search);
		emptyAvailable = (TextView) rootView.findViewById(R.id.txtNoExpoAvailable);
		emptyFound = (TextView) rootView.findViewById(R.id.txtNoExpoFound);
		adapter = new ProductAdapter();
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
		getProducts();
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

	/** Reloads the products, by name. */
	private void getProducts() {
		mProducts.clear();
		ArrayList<Map<String, String>> list;
		if (isFavMode()) {
			list = dbProduct.getFavProduct();
		} else if ("exhibitor".equalsIgnoreCase(mode)) {
			list = dbProduct.getProductListByExhibitor(exhibitorId,
					expoEntity != null ? expoEntity.getExpoId() : mStore.get("selected_expo_id", ""));
		} else {
			list = dbProduct.getProductList(mStore.get("selected_expo_id", ""));
		}
		for (Map<String, String> m : list) {
			// A favourite whose product is gone comes back as an empty map.
			if (m.get("product_id") != null) {
				mProducts.add(m);
			}
		}
		Collections.sort(mProducts, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return ("" + a.get("product_name")).compareToIgnoreCase("" + b.get("product_name"));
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
			entity = new ModelExpo(mContext).getExpoDetails1(m.get("product_event_id"));
			mStore.set("selected_expo_id", m.get("product_event_id"));
			mStore.set("expo_entity_data", entity.serialize());
		} else if (entity == null) {
			entity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", entity);
		b.putSerializable("map", new HashMap<String, String>(m));
		Intent i = new Intent(getActivity(), ProductDetailsTabActivity.class);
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

	/** Shows the products whose name holds the search text. */
	private class ProductAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> shown = new ArrayList<Map<String, String>>();

		void filter() {
			shown.clear();
			for (Map<String, String> m : mProducts) {
				if (searchedText.length() == 0
						|| ("" + m.get("product_name")).toLowerCase(Locale.getDefault()).contains(searchedText)) {
					shown.add(m);
				}
			}
			notifyDataSetChanged();
			emptyAvailable.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
			emptyFound.setVisibility(!mProducts.isEmpty() && shown.isEmpty() ? View.VISIBLE : View.GONE);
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
					: LayoutInflater.from(mContext).inflate(R.layout.products_list_item, parent, false);
			final Map<String, String> m = shown.get(position);
			TextView tvName = (TextView) view.findViewById(R.id.textView);
			TextView tvDescription = (TextView) view.findViewById(R.id.textView1);
			ImageView img = (ImageView) view.findViewById(R.id.img_logo);
			final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

			String name = "" + m.get("product_name");
			int start = name.toLowerCase(Locale.getDefault()).indexOf(searchedText);
			if (searchedText.length() > 0 && start >= 0) {
				// The matched part of the name is highlighted.
				Spannable span = Spannable.Factory.getInstance().newSpannable(name);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), start,
						start + searchedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvName.setText(span, TextView.BufferType.SPANNABLE);
			} else {
				tvName.setText(name);
			}
			String description = m.get("product_description") == null ? "" : m.get("product_description");
			tvDescription.setText(description);
			tvDescription.setVisibility(description.length() > 0 ? View.VISIBLE : View.GONE);
			if (txtColor != 0) {
				tvName.setTextColor(txtColor);
			}
			if (subTxtColor != 0) {
				tvDescription.setTextColor(subTxtColor);
			}

			// ProductModel gives a missing picture as "null".
			String pic = m.get("product_url");
			imloader.DisplayImage(pic != null && pic.length() > 0 && !pic.equals("null") ? pic : defaultImage(), img,
					R.drawable.thumbnail);

			bfav.setChecked("1".equals(dbAllFavorites.isFav(m.get("product_id"), m.get("product_event_id"), "product")));
			bfav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
						bfav.setChecked(!bfav.isChecked());
						Utils.confirmationDialog(getActivity(), getString(R.string.login_text), "login");
						return;
					}
					dbAllFavorites.updateOrInsertAllFavorite(m.get("product_event_id"), "product", m.get("product_id"),
							bfav.isChecked() ? "1" : "0");
					if (isFavMode()) {
						getProducts();
					}
				}
			});
			return view;
		}

		/** common_theme's product_default_image, or "" (the placeholder then shows). */
		private String defaultImage() {
			try {
				return new JSONObject(mStore.get("common_theme", "")).optString("product_default_image");
			} catch (JSONException e) {
				return "";
			}
		}
	}
}
