/*
 * Renders one check box per product, reading and writing the shared static Globals.alistSateManage
 * rather than any state of its own. The ticks therefore outlive the adapter and any recycled row.
 */
package com.obdanex.xporience.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.utils.Globals;

import java.util.ArrayList;
import java.util.Map;

/**
 * Check-list of the event's products for the lead form (ui.Productlistdlg). A row is ticked while
 * its product_id is in Globals.alistSateManage; ticking adds the id there, unticking removes it.
 */
public class ProdCheckListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Map<String, String>> mProducts;

	public ProdCheckListAdapter(Context ctx, ArrayList<Map<String, String>> products) {
		mInflater = LayoutInflater.from(ctx);
		mProducts = products;
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its inflated layout, so only its text and tick are reset below.
			convertView = mInflater.inflate(R.layout.leads_prod_check_item, parent, false);
		}
		final String productId = mProducts.get(position).get(ProductModel.COL_PRODUCT_ID);
		CheckBox chk = (CheckBox) convertView.findViewById(R.id.chk_product);
		chk.setText(mProducts.get(position).get(ProductModel.COL_PRODUCT_NAME));
		// This has to be set on every call, because a recycled convertView may still show the tick
		// of a different product.
		chk.setChecked(Globals.alistSateManage.contains(productId));
		// This is a click listener rather than a checked-change listener, so the setChecked call
		// above does not add or remove ids while a row is being rebound.
		chk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					// The contains check keeps each id in the list at most once. That matters
					// because List.remove(Object) drops only the first match, so a single remove
					// on untick fully clears the id.
					if (!Globals.alistSateManage.contains(productId)) {
						Globals.alistSateManage.add(productId);
					}
				} else {
					Globals.alistSateManage.remove(productId);
				}
			}
		});
		return convertView;
	}
}
