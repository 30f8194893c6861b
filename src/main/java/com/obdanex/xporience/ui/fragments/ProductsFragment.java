package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.ProductDetailsTabActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Products: the event's (mode ""), the favourite products of every event ("fav"), or one
 * exhibitor's (owner "exhibitor", the PRODUCTS tab of its details). A search box filters by name;
 * a row opens ProductDetailsTabActivity; the toggle sets the product favourite (guests are asked
 * to log in).
 */
@SuppressLint("ValidFragment")
public class ProductsFragment extends SearchListFragment {

	/** The list on screen, asked by the host's back key whether a search is open. */
	private static ProductsFragment sShown;

	private String exhibitorId = "";
	private ProductModel dbProduct;

	public ProductsFragment() {
		super(R.layout.products_fragment, R.layout.products_list_item, "product_name");
	}

	/** The event's products, or with "fav" the favourite ones. */
	public ProductsFragment(String mode) {
		this();
		this.mode = mode;
	}

	/** The products of one exhibitor (ownerType "exhibitor"). */
	public ProductsFragment(String ownerType, ExpoEntity expoEntity, String exhibitorId, Map<String, String> exhibitorMap) {
		this();
		this.mode = ownerType;
		this.expoEntity = expoEntity;
		this.exhibitorId = exhibitorId;
	}

	/** True while a search is open on the products list. */
	public static boolean chkVisibilityBtn() {
		return searchOpen(sShown);
	}

	/** Closes the open search: clears it, which shows every product again. */
	public static void setVisibilityBtn() {
		closeSearchOf(sShown);
	}

	@Override
	protected void setShown(boolean shown) {
		sShown = shown ? this : sShown == this ? null : sShown;
	}

	@Override
	protected void createModels() {
		dbProduct = new ProductModel(mContext);
	}

	/** The products, by name. */
	@Override
	protected void load(ArrayList<Map<String, String>> rows) {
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
				rows.add(m);
			}
		}
		sortBySearchKey(rows);
	}

	@Override
	protected void open(Map<String, String> m) {
		openDetails(new Intent(getActivity(), ProductDetailsTabActivity.class), m, m.get("product_event_id"));
	}

	@Override
	protected void bindRow(View view, Map<String, String> m) {
		TextView tvName = (TextView) view.findViewById(R.id.textView);
		TextView tvDescription = (TextView) view.findViewById(R.id.textView1);
		ImageView img = (ImageView) view.findViewById(R.id.img_logo);

		showSearched(tvName, m);
		String description = m.get("product_description") == null ? "" : m.get("product_description");
		tvDescription.setText(description);
		tvDescription.setVisibility(description.length() > 0 ? View.VISIBLE : View.GONE);
		setRowColours(tvName, tvDescription);

		// ProductModel gives a missing picture as "null".
		String pic = m.get("product_url");
		imloader.DisplayImage(pic != null && pic.length() > 0 && !pic.equals("null") ? pic : commonTheme("product_default_image"),
				img, R.drawable.thumbnail);

		favToggle((ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite), "product",
				m.get("product_id"), m.get("product_event_id"));
	}
}
