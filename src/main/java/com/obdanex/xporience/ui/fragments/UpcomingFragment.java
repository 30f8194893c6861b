/*
 * Lists the upcoming events from the local database and turns a tap into opening that event. The
 * list is reloaded into mExpos on every resume, and the adapter and the click listener both read
 * that field at the time of use, so replacing it and calling notifyDataSetChanged refreshes the
 * rows and keeps taps matched to positions. Opening an event writes the selection to the shared
 * store before HomeActivity starts. Each row is coloured from the event's stored theme JSON.
 */
package com.obdanex.xporience.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.imageloadingutility.ImageLoaderFrmUrl;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.utils.Res;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * The upcoming events (ModelExpo.getExpo("upcomming")) in MyExpoFragment's container. A row
 * selects its event as the event list does and opens the event's home in HomeActivity.
 */
public class UpcomingFragment extends XPFragment {

	/** The dashboard fragment whose container holds this list. */
	private XPFragment mParent;

	private ListView lvUpcoming;
	/**
	 * Starts empty so the adapter reports zero rows until the first onResume fills it.
	 */
	private ArrayList<Map<String, String>> mExpos = new ArrayList<Map<String, String>>();
	private ExpoAdapter mAdapter;

	/**
	 * The parent is set straight on the new fragment's field rather than passed to a constructor.
	 */
	public static UpcomingFragment getInstance(XPFragment parent) {
		UpcomingFragment f = new UpcomingFragment();
		f.mParent = parent;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.account_upcoming, container, false);
		lvUpcoming = (ListView) v.findViewById(R.id.list_upcoming);
		// When mExpos is empty, the list is hidden and the no-upcoming text shows instead.
		lvUpcoming.setEmptyView(v.findViewById(R.id.tv_no_upcoming));
		mAdapter = new ExpoAdapter(getActivity());
		lvUpcoming.setAdapter(mAdapter);
		lvUpcoming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// No header views are added to this list, so pos is the index into mExpos as it is
				// at the moment of the tap.
				openExpo(mExpos.get(pos).get("expoid"));
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so that changes made while another screen was open show up; a
		// new list object is assigned, and the adapter sees it because it reads the field on every
		// call.
		mExpos = new ModelExpo(getActivity()).getExpo("upcomming");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the event as the selected one (selected_expo_id, expo_entity_data), loads its home
	 * background ahead, and opens its home.
	 */
	private void openExpo(String expoId) {
		mStore.set("selected_expo_id", expoId);
		// The serialized details are written next to the id, and both are in the store before
		// HomeActivity starts.
		mStore.set("expo_entity_data", new ModelExpo(getActivity()).getExpoDetails1(expoId).serialize());
		try {
			// A theme that is missing or lacks detail_page_bg_img throws JSONException, which is
			// only logged, so the event still opens without the background loaded ahead.
			JSONObject theme = new JSONObject("" + new ModelExpoTheme(getActivity()).getExpoTheme(expoId));
			new ImageLoaderFrmUrl(getActivity()).DisplayImage("" + theme.getString("detail_page_bg_img"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent i = new Intent(getActivity(), HomeActivity.class);
		i.putExtra("expoId", expoId);
		startActivity(i);
	}

	/** Rows as in the event list: banner, name, "d - d MMMM yyyy", address, short description. */
	private class ExpoAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;
		/**
		 * Must match the layout of the stored startDate and endDate; a value in any other form
		 * throws ParseException, and the row's date label is then left unset.
		 */
		private final SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		/**
		 * Locale.US keeps the month names in English whatever the device language is.
		 */
		private final SimpleDateFormat mMonthFmt = new SimpleDateFormat("MMMM yyyy", Locale.US);

		ExpoAdapter(Context ctx) {
			mContext = ctx;
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mExpos.size();
		}

		@Override
		public Object getItem(int pos) {
			return mExpos.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Map<String, String> expo = mExpos.get(pos);
			// Prefixing "" keeps the value a String for trim, so an image value that is blank
			// after trimming counts as having no list image.
			String listImage = ("" + expo.get("eventListImage")).trim();
			// Events with a list image get the banner row; the others the logo row with a colour.
			View v = mInflater.inflate(listImage.length() != 0 ? R.layout.list_item_upcoming : R.layout.list_expo_upcoming,
					parent, false);
			TextView lblTitle = (TextView) v.findViewById(R.id.lbl_expo_title);
			TextView lblDate = (TextView) v.findViewById(R.id.lbl_start_end_date);
			TextView lblAddress = (TextView) v.findViewById(R.id.lbl_timing);
			TextView lblDesc = (TextView) v.findViewById(R.id.lbl_desc);

			lblTitle.setText(expo.get("name"));
			lblAddress.setText(expo.get("address"));
			String desc = "" + expo.get("shortDesc");
			// An empty short description removes the line from the row instead of leaving a blank
			// gap.
			if (desc.length() > 0) {
				lblDesc.setText(desc);
			} else {
				lblDesc.setVisibility(View.GONE);
			}
			try {
				Calendar start = Calendar.getInstance();
				start.setTime(mFmt.parse(expo.get("startDate")));
				Calendar end = Calendar.getInstance();
				end.setTime(mFmt.parse(expo.get("endDate")));
				// Only the day numbers are taken from the start and end, with month and year from
				// the end: start day 5 and end day 7 give "5 - 7 " followed by the end's month
				// name and year. A range across two months therefore shows only the end month.
				lblDate.setText(start.get(Calendar.DATE) + " - " + end.get(Calendar.DATE) + " " + mMonthFmt.format(end.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The event's list colours.
			try {
				Res res = new Res(mContext.getResources());
				JSONObject theme = new JSONObject("" + new ModelExpoTheme(mContext).getExpoTheme(expo.get("expoid")));
				// getString throws for a missing key, and the catch then skips every colour after
				// it, so all three keys must be present before any of them is applied.
				String listBgColor = "" + theme.getString("list_bg_color");
				String listTextColor = "" + theme.getString("list_txt_color");
				String listSubTextColor = "" + theme.getString("list_subtxt_color");
				// The background colour is applied only on the logo row; banner rows keep their
				// layout background.
				if (listImage.length() == 0 && !listBgColor.equals("")) {
					((RelativeLayout) v.findViewById(R.id.rlayout_bg))
							.setBackgroundColor(res.setNewColor(R.color.list_bg_color, Color.parseColor(listBgColor)));
				}
				if (!listTextColor.equals("")) {
					lblTitle.setTextColor(res.setNewColor(R.color.list_txt_color, Color.parseColor(listTextColor)));
				}
				if (!listSubTextColor.equals("")) {
					// One sub-text colour is shared by the date, address and description lines.
					int sub = res.setNewColor(R.color.list_subtxt_color, Color.parseColor(listSubTextColor));
					lblDate.setTextColor(sub);
					lblAddress.setTextColor(sub);
					lblDesc.setTextColor(sub);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Banner rows load the list image and logo rows load the event logo; the same
			// placeholder shows while loading and when loading fails.
			Glide.with(UpcomingFragment.this)
					.load(listImage.length() != 0 ? listImage : "" + expo.get("expoLogo"))
					.placeholder(R.drawable.horizontal_thumb)
					.error(R.drawable.horizontal_thumb).crossFade()
					.into((ImageView) v.findViewById(R.id.img_banner));
			return v;
		}
	}
}
