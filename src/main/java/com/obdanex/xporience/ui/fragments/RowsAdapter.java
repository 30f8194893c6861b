package com.obdanex.xporience.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obdanex.xporience.R;
import com.obdanex.xporience.utils.NativeIntents;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The adapter of a fragment's list: a row for each item of rows(), inflated from one layout (and reused
 * when the list hands a row back) and filled by fill; and the DOWNLOAD/VIEW button of a document row.
 */
abstract class RowsAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layout;

	RowsAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	/** The list shown, read again at each call (the fragment may put a new one in its place). */
	protected abstract List<T> rows();

	protected abstract void fill(View row, T item);

	@Override
	public int getCount() {
		return rows().size();
	}

	@Override
	public Object getItem(int position) {
		return rows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : newRow(parent);
		fill(row, rows().get(position));
		return row;
	}

	/** A new row from the layout. */
	protected View newRow(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layout, parent, false);
	}

	/**
	 * A document row's button: "downloading" without a tap while its download runs; else, with its
	 * file on the device, "view" opening it from owner; else "download" running download.
	 */
	static void documentButton(final XPFragment owner, Button btn, boolean downloading, final File file,
			View.OnClickListener download) {
		if (downloading) {
			btn.setText(R.string.doc_downloading);
			btn.setOnClickListener(null);
		} else if (file != null) {
			btn.setText(R.string.doc_view);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						NativeIntents.openFileIntent(owner.getActivity(), file);
					} catch (IOException e) {
						owner.justToast(owner.getString(R.string.doc_open_failed));
					}
				}
			});
		} else {
			btn.setText(R.string.doc_download);
			btn.setOnClickListener(download);
		}
	}
}
