package com.obdanex.xporience.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.entities.KeyValue;

import java.util.List;

/**
 * Spinner rows of KeyValue labels (the industries of the lead form), drawn like the form's other
 * spinners: black text, drop-down rows in alternating light shades. As a BaseAdapter it is an
 * android.widget.SpinnerAdapter, which its name hides where it is imported.
 */
public class SpinnerAdapter extends BaseAdapter {

	private static final int[] COLORS = new int[] { 0x30FFFFFF, 0x30C9C9C9 };

	private LayoutInflater mInflater;
	private List<KeyValue> mItems;

	/** from names the screen the spinner is on ("Leads"); all rows look the same. */
	public SpinnerAdapter(Context ctx, List<KeyValue> items, String from) {
		mInflater = LayoutInflater.from(ctx);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(mItems.get(position).getValue());
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spinner_item, parent, false);
		}
		convertView.setBackgroundColor(COLORS[position % COLORS.length]);
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		tv.setText(mItems.get(position).getValue());
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(22);
		return convertView;
	}
}
