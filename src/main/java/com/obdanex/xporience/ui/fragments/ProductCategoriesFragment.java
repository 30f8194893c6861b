/*
 * Lists the event's product categories with a favourite toggle on each row. onCreateView sets up
 * the list over mCategories, and each onResume clears that list and refills it for the expo id in
 * the store, then notifies the adapter. Tapping a row starts HolderActivity with the exhibitor
 * list for that category, titled with its name. The toggle writes the favourite under the type
 * "productCategory" and also updates the row's map, so a redraw keeps the new state.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelProductCategory;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.HolderActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The event's product categories by name, each with a favourite toggle (guests are asked to log
 * in); a row opens the exhibitors of that category.
 */
@SuppressLint("ValidFragment")
public class ProductCategoriesFragment extends ListBaseFragment {

	private ListView lv;
	private TextView emptyAvailable;
	private ModelAllFavorites dbAllFavorites;
	/**
	 * It is filled in place with clear and addAll, so the adapter always reads this same list.
	 */
	private ArrayList<Map<String, String>> mCategories = new ArrayList<Map<String, String>>();
	private CategoryAdapter adapter;

	public ProductCategoriesFragment() {
	}

	public ProductCategoriesFragment(ExpoEntity expoEntity) {
		this.expoEntity = expoEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.categories_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		dbAllFavorites = new ModelAllFavorites(mContext);
		lv = (ListView) rootView.findViewById(R.id.listview);
		emptyAvailable = (TextView) rootView.findViewById(R.id.txtNoExpoAvailable);
		lv.setEmptyView(emptyAvailable);
		adapter = new CategoryAdapter();
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> m = mCategories.get(position);
				// With the no-argument constructor expoEntity is null, so it is rebuilt from the
				// stored data and kept for later taps.
				if (expoEntity == null) {
					expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
				}
				Bundle b = new Bundle();
				b.putSerializable("expoEntity", expoEntity);
				b.putString("whichFrag", "exhibitor");
				b.putString("catId", m.get("category_id"));
				b.putString("speakerId", "");
				b.putString("from", "");
				b.putString("headerName", m.get("category_name"));
				Intent i = new Intent(getActivity(), HolderActivity.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The theme is applied again on each resume, before the rows are reloaded.
		setTheme(true, emptyAvailable);
		mCategories.clear();
		// The categories come from the expo id saved in the store, not from expoEntity.
		mCategories.addAll(new ModelProductCategory(mContext).getProductCategories(mStore.get("selected_expo_id", "")));
		adapter.notifyDataSetChanged();
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return mCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only new rows are inflated.
			View view = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.categories_list_item, parent, false);
			final Map<String, String> m = mCategories.get(position);
			TextView tvName = (TextView) view.findViewById(R.id.textView);
			TextView tvDescription = (TextView) view.findViewById(R.id.textView1);
			tvName.setText(m.get("category_name"));
			// A null description is treated as empty, and the line below then hides it.
			String description = m.get("category_description") == null ? "" : m.get("category_description");
			tvDescription.setText(description);
			tvDescription.setVisibility(description.length() > 0 ? View.VISIBLE : View.GONE);
			setRowColours(tvName, tvDescription);

			final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			// Only "1" marks a favourite; any other value, null included, leaves the toggle
			// unchecked.
			bfav.setChecked("1".equals(m.get("is_favourite")));
			bfav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When guestAsked returns true, the click stops here and nothing is stored.
					if (guestAsked(bfav)) {
						return;
					}
					// ToggleButton flips its state before onClick runs, so isChecked is already
					// the new value.
					String isFav = bfav.isChecked() ? "1" : "0";
					dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "productCategory",
							m.get("category_id"), isFav);
					// Changing the map keeps the new state when the row is bound again after
					// scrolling.
					m.put("is_favourite", isFav);
				}
			});
			return view;
		}
	}
}
