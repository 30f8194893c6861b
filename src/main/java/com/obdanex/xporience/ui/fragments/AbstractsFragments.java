/*
 * Lists the selected event's abstracts from the local database, optionally narrowed to one
 * category chosen in a spinner. selectedCat is the shared state: the spinner listener sets it,
 * getCategories checks it against the current categories, and getAbstracts filters by it, where ""
 * means no filter. onResume registers the download receiver, re-themes, refills categories and
 * then reloads rows; onPause unregisters the receiver. A tapped row passes its columns to
 * AbstractDetailsActivity.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAbstract;
import com.obdanex.xporience.db.ModelAbstractsCat;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.AbstractDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The event's abstracts / award entry forms (tbl_abstracts, synced by getAbstractData), filtered
 * by a category chosen from tbl_abstracts_cat ("All" first). A row opens AbstractDetailsActivity;
 * the list reloads when DownloadFileViaAction reports a finished download ("abstracts").
 */
@SuppressLint("ValidFragment")
public class AbstractsFragments extends ListBaseFragment {

	/** The broadcast DownloadFileViaAction sends for AbstractDetailsActivity's downloads. */
	private static final String ACTION_ABSTRACTS = "abstracts";

	private Spinner spCategory;
	private ListView lv;
	private TextView empty;
	private ModelAbstract dbAbstract;
	private ModelAbstractsCat dbAbstractsCat;
	/**
	 * The spinner adapter holds this same list object, so getCategories refills it in place and
	 * notifies. Assigning a new list would leave the spinner showing the old one.
	 */
	private ArrayList<String> mCategories = new ArrayList<String>();
	private ArrayAdapter<String> catAdapter;
	private AbstractAdapter adapter;
	/**
	 * Kept across onResume calls, so the choice survives leaving and returning.
	 */
	private String selectedCat = "";

	/**
	 * A finished download reloads only the rows, so the Downloaded label updates; categories are
	 * left as they are.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getAbstracts();
		}
	};

	public AbstractsFragments() {
	}

	public AbstractsFragments(ExpoEntity expoEntity, String size) {
		// When the no-argument constructor is used instead, expoEntity is not set here and
		// openDetails rebuilds one from the store.
		this.expoEntity = expoEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.abstracts_fragment, container, false);
		// Application context is used for the models, row inflation and receiver registration, so
		// onResume and onPause register and unregister on the same context.
		mContext = getActivity().getApplicationContext();
		dbAbstract = new ModelAbstract(mContext);
		dbAbstractsCat = new ModelAbstractsCat(mContext);
		spCategory = (Spinner) rootView.findViewById(R.id.spinner_abs_category);
		lv = (ListView) rootView.findViewById(R.id.list_abstracts);
		empty = (TextView) rootView.findViewById(R.id.txt_no_abstracts);
		lv.setEmptyView(empty);
		adapter = new AbstractAdapter();
		lv.setAdapter(adapter);
		catAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mCategories);
		catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCategory.setAdapter(catAdapter);

		spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is "All".
				selectedCat = position == 0 ? "" : mCategories.get(position);
				// setSelection in getCategories can also fire this listener, so rows may load more
				// than once per resume; each load replaces the previous rows.
				getAbstracts();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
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
		// Only the app's own download service sends this (Android 13+ asks to say so).
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(downloadReceiver, new IntentFilter(ACTION_ABSTRACTS), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(downloadReceiver, new IntentFilter(ACTION_ABSTRACTS));
		}
		resetTheme(true, empty);
		// Categories are refilled first so a selectedCat that no longer exists is reset to ""
		// before rows are filtered by it.
		getCategories();
		getAbstracts();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two calls must stay balanced.
		mContext.unregisterReceiver(downloadReceiver);
	}

	/** Refills the category choice, keeping the chosen one when it still exists. */
	private void getCategories() {
		mCategories.clear();
		mCategories.addAll(dbAbstractsCat.getCategories(mStore.get("selected_expo_id", "")));
		catAdapter.notifyDataSetChanged();
		// For example, if selectedCat "Posters" sits at index 2, the spinner returns to 2. If that
		// category is gone, indexOf gives -1, so the spinner goes to "All" and the filter is
		// cleared.
		int pos = selectedCat.equals("") ? 0 : mCategories.indexOf(selectedCat);
		if (pos < 0) {
			pos = 0;
			selectedCat = "";
		}
		spCategory.setSelection(pos);
	}

	private void getAbstracts() {
		adapter.setRows(dbAbstract.getAbstractData(mStore.get("selected_expo_id", ""), selectedCat));
	}

	private void openDetails(Map<String, String> m) {
		// A missing constructor entity is rebuilt from the JSON stored under expo_entity_data.
		ExpoEntity entity = expoEntity != null ? expoEntity : ExpoEntity.create(mStore.get("expo_entity_data", ""));
		Bundle b = new Bundle();
		b.putString("description", m.get(ModelAbstract.COL_DESCRIPTION));
		b.putString("url", m.get(ModelAbstract.COL_FILE_URL));
		b.putString("abstract_id", m.get(ModelAbstract.COL_ABSTRACT_ID));
		b.putString("local_path", m.get(ModelAbstract.COL_LOCAL_PATH));
		b.putString("download_status", m.get(ModelAbstract.COL_DOWNLOAD_STATUS));
		b.putString("title", m.get(ModelAbstract.COL_TITLE));
		b.putString("file_url", m.get(ModelAbstract.COL_FILE_URL));
		b.putSerializable("expoEntity", entity);
		Intent i = new Intent(getActivity(), AbstractDetailsActivity.class);
		// All fields travel in one Bundle under the extra "abstract".
		i.putExtra("abstract", b);
		startActivity(i);
	}

	private class AbstractAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();

		void setRows(ArrayList<Map<String, String>> list) {
			// Takes the model's list as it is rather than copying it, then redraws.
			rows = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only its texts and visibility are reset.
			View view = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.abstracts_list_item, parent, false);
			Map<String, String> m = rows.get(position);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_abs_title);
			TextView tvCategory = (TextView) view.findViewById(R.id.tv_abs_category);
			TextView tvStatus = (TextView) view.findViewById(R.id.tv_abs_status);
			tvTitle.setText(m.get(ModelAbstract.COL_TITLE));
			tvCategory.setText(m.get(ModelAbstract.COL_ABSTRACT_CATEGORY));
			setRowColours(tvTitle, tvCategory);
			// "Downloaded" once the file is on the device, as the details screen then opens it.
			String path = m.get(ModelAbstract.COL_LOCAL_PATH);
			// For example, a path "/x/a.pdf" with status "Done" and the file present shows the
			// label. Status "Download", an empty path or a deleted file hides it.
			boolean local = path != null && path.length() > 0 && !"Download".equals(m.get(ModelAbstract.COL_DOWNLOAD_STATUS))
					&& new File(path).exists();
			tvStatus.setVisibility(local ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
