/*
 * The constructor reads the theme once. The fallback logo comes from the stored common_theme JSON,
 * and the row text colours come from the theme of the selected expo. getView then fills each row
 * from its map. Headers depend on the row before, so the list must arrive grouped by sponsor_type.
 * A tap copies the row, adds the keys the details screen reads, and starts that screen.
 */
package com.obdanex.xporience.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.SponsorsDetailsActivity;
import com.obdanex.xporience.utils.LocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of ModelSponsers.getSponsers (sponsors "1" or partners "2", in their sequence): a header
 * wherever the sponsor type changes, the logo (else common_theme's sponsor_default_image), the
 * company and its description. A tap opens SponsorsDetailsActivity with "expoEntity" and "map".
 */
public class SponsorsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Map<String, String>> mList;
	private LocalStorage mStore;
	private ImageLoader imloader;
	/**
	 * This stays "" when common_theme is missing or fails to parse.
	 */
	private String defaultImage = "";
	/**
	 * A value of 0 means no theme colour, so getView leaves the layout's own colour. A colour that
	 * parses to 0 (fully transparent black) is treated the same way.
	 */
	private int txtColor = 0, subTxtColor = 0;

	/** userId: the signed-in end_user_id; the rows themselves do not depend on it. */
	public SponsorsAdapter(String userId, Context ctx, ArrayList<Map<String, String>> list) {
		mContext = ctx;
		mList = list;
		mStore = new LocalStorage(ctx);
		imloader = new ImageLoader(ctx);
		try {
			// With the default "", new JSONObject("") throws JSONException, and defaultImage stays
			// "".
			defaultImage = new JSONObject(mStore.get("common_theme", "")).optString("sponsor_default_image");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The "" + prefix turns a null theme into the text "null". That is not a JSON object,
			// so it ends in the JSONException catch below with both colours left at 0.
			JSONObject theme = new JSONObject("" + new ModelExpoTheme(ctx).getExpoTheme(mStore.get("selected_expo_id", "")));
			// optString gives "" for an absent key, so parseColor runs only on colours that are
			// present.
			if (!theme.optString("list_txt_color").equals("")) {
				txtColor = Color.parseColor(theme.getString("list_txt_color"));
			}
			if (!theme.optString("list_subtxt_color").equals("")) {
				subTxtColor = Color.parseColor(theme.getString("list_subtxt_color"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.sponsors_list_item, parent, false);
		final Map<String, String> m = mList.get(position);
		TextView tvSection = (TextView) view.findViewById(R.id.tv_sponsor_section);
		TextView tvCompany = (TextView) view.findViewById(R.id.tv_sponsor_company);
		TextView tvDesc = (TextView) view.findViewById(R.id.tv_sponsor_desc);
		ImageView img = (ImageView) view.findViewById(R.id.img_sponsor_logo);

		String type = "" + m.get("sponsor_type");
		// For example, types "1","1","2" show a header at positions 0 and 2 only. Position 0
		// always compares as a change, because it has no previous row.
		if (position == 0 || !type.equals("" + mList.get(position - 1).get("sponsor_type"))) {
			tvSection.setText(type);
			tvSection.setVisibility(type.trim().length() > 0 ? View.VISIBLE : View.GONE);
		} else {
			// This is hidden explicitly because a recycled view may still show the header of
			// another row.
			tvSection.setVisibility(View.GONE);
		}
		tvCompany.setText(m.get("company_name"));
		String desc = m.get("sponser_desc") == null ? "" : m.get("sponser_desc");
		tvDesc.setText(desc);
		tvDesc.setVisibility(desc.length() > 0 ? View.VISIBLE : View.GONE);
		if (txtColor != 0) {
			tvCompany.setTextColor(txtColor);
		}
		if (subTxtColor != 0) {
			tvDesc.setTextColor(subTxtColor);
		}
		String logo = m.get("banner_logo");
		// A missing or empty banner_logo falls back to the theme's default image.
		imloader.DisplayImage(logo != null && logo.length() > 0 ? logo : defaultImage, img, R.drawable.thumbnail);

		view.findViewById(R.id.ll_sponsor_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetails(m);
			}
		});
		return view;
	}

	/** The details screen keys the favourite by "id" and names the sponsor in its share text as "news". */
	private void openDetails(Map<String, String> m) {
		// The row is copied, so the added keys do not change the adapter's own maps. A HashMap is
		// also what putSerializable needs.
		HashMap<String, String> map = new HashMap<String, String>(m);
		map.put("id", m.get("sponsor_id"));
		map.put("news", m.get("company_name"));
		Bundle b = new Bundle();
		// Built from "expo_entity_data" at tap time, so it reflects whatever is stored then.
		b.putSerializable("expoEntity", ExpoEntity.create(mStore.get("expo_entity_data", "")));
		b.putSerializable("map", map);
		Intent i = new Intent(mContext, SponsorsDetailsActivity.class);
		i.putExtras(b);
		mContext.startActivity(i);
	}
}
