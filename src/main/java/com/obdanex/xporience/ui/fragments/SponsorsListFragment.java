/*
 * Shows the sponsors of the selected expo as a searchable list grouped under sponsor-type headers,
 * and opens a details screen for a tapped row. getSponsors loads rows from the sponsor table into
 * two lists: mListNews, the full set handed to each new MyAdapter1, and mListItemArrayList, the
 * rows that click positions index into. Typing in the search box runs the adapter's Filter, whose
 * results replace both the adapter's shown rows and mListItemArrayList, so a tap still finds the
 * row it hit. Theme colours and a default sponsor image come from a JSON string in mStore, and
 * screen views are reported through the analytics tracker.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelSponsers;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.SponsorsDetailsActivity;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.StringMatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SponsorsListFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {
	/** VARIABLE DECLARATION **/
	View rootView;
	int FRAGMENT_CODE = 1;
	int RESULT_OK = 2;
	ModelSponsers dbSponsers;
	ModelAllFavorites dbAllFavorite;
	ModelExpo dbExpo;
	Context mContext;
	ListView mListViewNews;
	TextView empty,emptyAvailable;
	/**
	 * Rows that list positions map to on click; getSponsors reassigns it from the database, and
	 * publishResults or onResume overwrite its contents so it matches what the adapter shows.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Full unfiltered sponsor list; each MyAdapter1 keeps this same list object as its
	 * stringArray, so refilling it changes the source that later filtering reads.
	 */
	ArrayList<Map<String, String>> mListNews = new ArrayList<Map<String, String>>();
	MyAdapter1 adapter;
	public EditText EDT_SEARCH;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Lowercased search text that getView uses to highlight matches in company names.
	 */
	String searchedText = "";
	ExpoEntity expoEntity;
	private Tracker tracker;

	public SponsorsListFragment() {

	}

	public SponsorsListFragment(ExpoEntity expoEntity, String size) {
		// onResume replaces expoEntity with the one rebuilt from mStore, so the value passed here
		// is used only until then.
		this.expoEntity = expoEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sponsors, container, false);
		mContext = getActivity().getApplicationContext();
		emptyAvailable = (TextView) rootView.findViewById(R.id.txtNoExpoAvailable);
		empty = (TextView) rootView.findViewById(R.id.txtNoExpoFound);
		// Must run after both empty-state TextViews are found, since it recolours them.
		setCommonTheme();
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		dbSponsers = new ModelSponsers(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbExpo = new ModelExpo(mContext);
		mListViewNews = (ListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);

		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept lowercase so getView's contains and indexOf checks match
				// case-insensitively.
				searchedText = s.toString().toLowerCase();
				try {
					// Clearing the box reloads from the database and builds a fresh adapter
					// instead of filtering, and shows the "nothing available" text rather than the
					// "no match" text if there are no rows.
					if (s.toString().length() == 0) {
						getSponsors();
						adapter = new MyAdapter1(mContext, mListNews);
						adapter.notifyDataSetChanged();
						mListViewNews.setAdapter(adapter);
						if (adapter.isEmpty()) {
							empty.setVisibility(View.GONE);
							mListViewNews.setEmptyView(emptyAvailable);
						}
					} else {
						// When the text ends in two spaces, nothing is filtered and the list keeps
						// its last result; a double space elsewhere in the text still filters as
						// usual.
						if (s.toString().contains("  ")) {
							int l = s.length();
							char o1 = s.charAt(l - 1);
							char o2 = s.charAt(l - 2);
							if (String.valueOf(o1).equals(" ")
									&& String.valueOf(o2).equals(" ")) {
								Log.i("***************** ", "Character sequence contains 2 paces ****************");
							} else {
								adapter.getFilter().filter(s.toString());

							}

						} else {
							adapter.getFilter().filter(s.toString());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});

		mListViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				try {
					// Storing the expo id keeps later getSponsors calls on the same expo as the
					// details screen.
					mStore.set("selected_expo_id", expoEntity.getExpoId());
					// Reads from mListItemArrayList rather than the adapter, which is why every
					// filter result is copied into it in display order.
					Map<String, String> map_sponsers = mListItemArrayList.get(position);
					Log.i("&&&&&&&&&&&&& ====>>>", "==>>>>news id " + map_sponsers.get("id"));
					// The cast needs the row to be a HashMap; if not, the exception is caught and
					// no details screen opens.
					HashMap<String, String> m = (HashMap) map_sponsers;
					Bundle b = new Bundle();
					Intent i = new Intent(getActivity(), SponsorsDetailsActivity.class);
					b.putSerializable("expoEntity", expoEntity);
					b.putSerializable("map", m);
					i.putExtras(b);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return rootView;
	}
	
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			// If the stored theme is not valid JSON or lacks error_text_color, JSONException is
			// caught and both texts keep their layout colour.
			String themeVal = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(themeVal);
			String ErrorTextColor = "" + jsonObj.getString("error_text_color");
			if(!ErrorTextColor.equals("")) {
				emptyAvailable.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(ErrorTextColor)));
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color ,Color.parseColor(ErrorTextColor)));
			} 
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tracker is fetched here and used in onResume, which the fragment lifecycle calls
		// later.
		tracker = EasyTracker.getInstance(getActivity());	
	}
	
	@Override
	public void onResume() {
		super.onResume();

		tracker.set("&cd", this.getClass().getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
		Log.i("------>>", "news onResume()");
		try {
			// Rebuilds the expo from its serialized form in mStore so the screen follows the expo
			// selected elsewhere.
			String serializedDataFromPreference = mStore.get("expo_entity_data", "");
			expoEntity = ExpoEntity.create(serializedDataFromPreference);
			EDT_SEARCH.setText("");
			// Nothing loaded yet: query the database. Otherwise reuse mListNews and reset
			// mListItemArrayList to the full list, so taps line up with the unfiltered rows the
			// new adapter shows.
			if(mListNews.isEmpty()) {
				getSponsors();
				adapter = new MyAdapter1(mContext, mListNews);
				adapter.notifyDataSetChanged();
				mListViewNews.setAdapter(adapter);
				if (adapter.isEmpty()) {
					empty.setVisibility(View.GONE);
					mListViewNews.setEmptyView(emptyAvailable);
				}
			} else {
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListNews);
				adapter = new MyAdapter1(mContext, mListNews);
				adapter.notifyDataSetChanged();
				mListViewNews.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
		System.gc();
	}
	
	/**
	 * Reloads sponsors each time the page becomes visible; this refills mListNews in place but
	 * leaves the current adapter's copy of shown rows untouched until an adapter is rebuilt.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			try {
				getSponsors();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Both lists are cleared first, then mListItemArrayList is set to the rows for the stored expo
	 * id and each row is copied into mListNews; any exception is swallowed, leaving whatever was
	 * loaded so far.
	 */
	public void getSponsors() {
		try {
			mListItemArrayList.clear();
			mListNews.clear();
			mListItemArrayList = dbSponsers.getSponsers(mStore.get("selected_expo_id", ""), "1");
			if (mListItemArrayList.size() > 0) {
				for (int j = 0; j < mListItemArrayList.size(); j++) {
					mListNews.add(mListItemArrayList.get(j));
				}
				Log.i("mListMainList siz==>", "" + mListNews.size());
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Shows mListItemsDummy (the current filtered rows) and takes section headers from those same
	 * rows at the same position.
	 */
	public class MyAdapter1 extends BaseAdapter {
		private Context context;
		private ImageLoader imloader;
		private LayoutInflater mInflator;
		/**
		 * Index 0 stands for rows starting with a digit and indexes 1 to 26 for the letters A to
		 * Z, as used by getPositionForSection.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private ArrayList<Map<String, String>> stringArray;
		ArrayList<Map<String, String>> mListItemsDummy;

		public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;
			mInflator = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListItemsDummy = new ArrayList<Map<String, String>>();
			// A separate list from stringArray, so filtering can change the shown rows without
			// losing the full set.
			this.mListItemsDummy.addAll(stringArray);
			imloader = new ImageLoader(context);

		}

		public int getCount() {

			return mListItemsDummy.size();
		}

		public Object getItem(int arg0) {
			return mListItemsDummy.get(arg0);
		}

		public long getItemId(int arg0) {
			// Every row reports id 0, so list clicks go by position only.
			return 0;
		}

		public View getView(int position, View v, ViewGroup parent) {
			View view;
			try {
				// A new row is inflated on every call and the recycled view is ignored, so the
				// header TextView added by setSection never builds up across reuses.
				LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflate.inflate(R.layout.list_item_sponsors, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvnews_title);
				TextView tvDeac = (TextView) view.findViewById(R.id.textView1);
				tvDeac.setVisibility(View.VISIBLE);

				tvDeac.setText(mListItemsDummy.get(position).get("sponser_desc"));
				// datatoSearch is computed but not read later in this method.
				String datatoSearch = mListItemsDummy.get(position).get("sponser_desc").toLowerCase(Locale.getDefault());
				String SearchedString = mListItemsDummy.get(position).get("company_name").toLowerCase(Locale.getDefault());
				if (!searchedText.equals("")) {
					searchedText = searchedText.toString().toLowerCase();
					if (SearchedString.contains(searchedText)) {
						Log.e("test", SearchedString + " contains: " + searchedText);
						try {
							// Highlight the matched part of the company name
							int start = SearchedString.indexOf(searchedText);
							// Example: company "Acme Labs" with search "lab" gives start 5 and end
							// 8, so "Lab" is coloured.
							int end = start + searchedText.length();

							Spannable spanText = Spannable.Factory.getInstance().newSpannable(
									mListItemsDummy.get(position).get("company_name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.searched_string_color)), start, end, 33);
							tvTitle.setText(spanText, TextView.BufferType.SPANNABLE);
						} catch (Exception e) {
							// If the span cannot be built, the name is shown plain rather than the
							// row failing.
							tvTitle.setText(mListItemsDummy.get(position).get("company_name"));
							e.printStackTrace();
						}
					} else {
						tvTitle.setText(mListItemsDummy.get(position).get("company_name"));
					}
				} else {
					tvTitle.setText(mListItemsDummy.get(position).get("company_name"));
				}
				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				// Concatenating with "" turns a missing banner_logo into the text "null", which is
				// not empty, so the loader branch is taken.
				if (!"".equals(mListItemsDummy.get(position).get("banner_logo") + "")) {

					imloader.DisplayImage("" + mListItemsDummy.get(position).get("banner_logo"), img, R.drawable.thumbnail);
				} else {
					try {
						String themeVal = mStore.get("common_theme", "");
						JSONObject jsonObj = new JSONObject(themeVal);
						String defaultImg = "" + jsonObj.getString("sponsor_default_image");
						if (!defaultImg.equals("")) {
							imloader.DisplayImage("" + defaultImg, img, R.drawable.thumbnail);
						} else {
							// An empty URL is passed so the loader can fall back to its thumbnail
							// placeholder.
							imloader.DisplayImage("", img, R.drawable.thumbnail);
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				TextView tvdesc = (TextView) view.findViewById(R.id.tvdate);
				tvdesc.setVisibility(View.GONE);
				LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
				LinearLayout rlSession = (LinearLayout) view.findViewById(R.id.relsession);

				// Capitalises only the first letter, e.g. "gold" becomes "Gold"; an empty
				// sponsor_type throws, which the catch turns into returning the recycled view.
				String label = Character.toUpperCase(mListItemsDummy.get(position).get("sponsor_type").charAt(0))
						+ mListItemsDummy.get(position).get("sponsor_type").substring(1);

				String firstChar = label;

				// The first row always starts a section; later rows compare their raw sponsor_type
				// with the previous row's.
				if (position == 0) {

					setSection(header, label, rlSession);

				} else {
					String preLabel = mListItemsDummy.get(position - 1).get("sponsor_type");
					Log.i("@@@@@@@@@@", "sessionFrg preLabel" + preLabel);
					Log.i("@@@@@@@@", "sessionFrg firstChar" + firstChar);

					// A new section header only where the sponsor type changes
					if (!mListItemsDummy.get(position).get("sponsor_type").equals(preLabel)) {

						setSection(header, label, rlSession);
					} else {
						header.setVisibility(View.GONE);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any error the passed-in view is returned, which may be null for a new row.
				view = v;
			}
			return view;
		}

		/**
		 * Builds the section label as a black left-aligned TextView with fixed padding and appends
		 * it to the row's header layout.
		 */
		private void setSection(LinearLayout header, String label, LinearLayout rlSession) {
			// Create a TextView
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText(label);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(20, 5, 0, 5);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.weight = 1.0f;
			params1.gravity = Gravity.LEFT;
			text.setLayoutParams(params1);
			header.addView(text);
		}

		/**
		 * Walks down from the requested section to 0 looking for the first row whose sponsor_type
		 * initial matches via StringMatcher; for example section 3 tries 'C', then 'B', then 'A',
		 * then digits 0 to 9. If none matches, it falls back to comparing each uppercased initial
		 * with the section number itself, returning -1 when nothing matches, or 0 when section
		 * equals the row count.
		 */
		public int getPositionForSection(int section) {

			for (int iSection = section; iSection >= 0; iSection--) {

				for (int i = 0; i < getCount(); i++) {
					if (iSection == 0) {
						for (int j = 0; j <= 9; j++) {

							if (StringMatcher.match(String.valueOf(stringArray.get(i).get("sponsor_type").charAt(0)),
									String.valueOf(j)))
								return i;

						}

					} else {
						if (StringMatcher.match(String.valueOf(stringArray.get(i).get("sponsor_type").charAt(0)),
								String.valueOf(mSections.charAt(iSection))))
							return i;
					}

				}
			}
			if (section != stringArray.size()) {

				for (int i = 0; i < stringArray.size(); i++) {

					String l = stringArray.get(i).get("sponsor_type");
					char firstChar = l.toUpperCase().charAt(0);

					if (firstChar == section) {

						return i;

					}

				}
				return -1;
			} else
				return 0;
		}

		public int getSectionForPosition(int arg0) {

			return 0;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {

			Filter filter = new Filter() {

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					if (results != null) {
						try {
							// For empty input results.values is stringArray itself, so the shown
							// rows then share that list object.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values; // has the filtered values
							mListItemArrayList.clear();
							mListItemArrayList.addAll(mListItemsDummy);

							notifyDataSetChanged(); // notifies the data with new filtered

							// With no rows left, the "no match" text takes over from the "nothing
							// available" text.
							if (mListItemsDummy.isEmpty()) {
								emptyAvailable.setVisibility(View.GONE);
								mListViewNews.setEmptyView(empty);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
					// Each adapter is built with a list, so this only matters if stringArray was
					// set to null.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(mListItemsDummy); // saves the original data in stringArrayList
					}

					/*
					 * If constraint(CharSequence that is received) is null returns the stringArrayList(Original)
					 * values
					 */
					/* else does the Filtering and returns FilteredArrList(Filtered) */

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					String searchStr = "";
					// Empty input returns the whole stringArray, which publishResults copies into
					// mListItemArrayList so click positions match.
					if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");

						results.count = stringArray.size();
						results.values = stringArray;

					}

					else {
						// Matching is a lowercase substring test on company_name only; every hit
						// is added to the result, which publishResults copies into the click list,
						// keeping their order identical.
						searchStr = constraint.toString().toLowerCase();

						for (int i = 0; i < stringArray.size(); i++) {
							String data = stringArray.get(i).get("company_name");
							Log.i("@@@@@@@@@@@@@@@@@@@@", "str====>OutPut" + data.toLowerCase());
							Log.i("@@@@@@@@@@@@@@@@@@@@", "str====>Input" + searchStr.toString());

							if (data.toLowerCase().contains(searchStr.toString())) {
								FilteredArrList.add(stringArray.get(i));

							}

							else if (data.toUpperCase().contains(searchStr.toString())) {
								FilteredArrList.add(stringArray.get(i));

							}
							else {
								// performFiltering runs off the UI thread, so the empty-view
								// switch is posted to the list view; it is posted once for each
								// row that does not match.
								mListViewNews.post(new Runnable() {
									public void run() {
										emptyAvailable.setVisibility(View.GONE);
										mListViewNews.setEmptyView(empty);
									}
								});

							}

						}

						results.count = FilteredArrList.size();
						results.values = FilteredArrList;

					}
					return results;
				}
			};
			return filter;
		}

		/**
		 * Filters in place on sponsor_type or company_name with the default locale, then refreshes
		 * the list; returns 0 when text was given and 1 when it was empty, which restores all
		 * rows.
		 */
		public int filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			int result = 1;
			if (mListItemsDummy.size() > 0)
				mListItemsDummy.clear();
			if (charText.length() != 0) {
				for (int i = 0; i < stringArray.size(); i++) {
					String sponsorType = stringArray.get(i).get("sponsor_type");
					String companyName = stringArray.get(i).get("company_name");
					if (sponsorType.toLowerCase(Locale.getDefault()).contains(charText)
							|| companyName.toLowerCase(Locale.getDefault()).contains(charText))
						mListItemsDummy.add(stringArray.get(i));
				}
				result = 0;
			} else {
				mListItemsDummy.addAll(stringArray);
			}

			notifyDataSetChanged();
			return result;

		}
	}

	/* Pull to Refresh */
	public void onRefresh() {
		// A pull with search text present only stops the spinner, so a filtered view is never
		// replaced by a reload.
		String srch = EDT_SEARCH.getText().toString().trim();
		if (srch.length() == 0) {
			getSponsors();
			adapter = new MyAdapter1(mContext, mListNews);
			adapter.notifyDataSetChanged();
			mListViewNews.setAdapter(adapter);
			if (adapter.isEmpty()) {
				empty.setVisibility(View.GONE);
				mListViewNews.setEmptyView(emptyAvailable);
			}
			// Once the list is rebuilt, the spinner keeps running for 5 seconds before it is
			// hidden.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		} else {
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * True when Double.parseDouble accepts the text, e.g. "12", "3.5" or "1e3"; "12a" gives false.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;

	}

	/**
	 * Orders rows by the value under key, ignoring case; a row missing that key throws
	 * NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {

			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

}
