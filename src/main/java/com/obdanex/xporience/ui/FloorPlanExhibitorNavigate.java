/*
 * Lets the user pick an exhibitor of the event passed in the intent, then shows that exhibitor on
 * the floor plan within the same screen. onCreate loads the exhibitors once into mExhibitors,
 * sorted by company name. filter copies the matching entries into mShown, which both the adapter
 * and the click handler index, so mShown should change only through filter. The visibility of the
 * plan frame is the one piece of state that tells onBackPressed whether to return to the list or
 * to finish. onResume reapplies the event theme to the header and starts the banner-ad roll, and
 * onPause stops that roll.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.fragments.FloorPlansHall;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Floor-plan search (b_search of FloorPlansHall, extra "expoEntity"): the event's exhibitors, searchable
 * by company; the one picked is shown on the floor plan by FloorPlansHall's exhibitor constructor.
 * Back from the plan returns to the list.
 */
public class FloorPlanExhibitorNavigate extends XPBase {

	private ExpoEntity expoEntity;
	private Context mContext;
	private RelativeLayout rlheader;
	private TextView tvHeader, tvEmpty;
	private EditText edtSearch;
	private ListView listView;
	private FrameLayout flPlan;
	private ExhibitorAdapter adapter;
	/**
	 * The full sorted list; mShown holds the subset currently on screen, and list positions refer
	 * to mShown.
	 */
	private ArrayList<Map<String, String>> mExhibitors = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> mShown = new ArrayList<Map<String, String>>();
	private Handler adsHandler = new Handler();
	private Runnable adsRoll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it follows super.onCreate directly;
		// requesting a window feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before the layout is inflated so the views pick up this theme.
		setTheme(R.style.hotel);
		setContentView(R.layout.floorplan_exhibitor_navigate);
		mContext = this;
		// A missing extra leaves this null, and the getExpoId call below then throws.
		expoEntity = (ExpoEntity) getIntent().getSerializableExtra("expoEntity");

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		tvHeader.setText(R.string.floorplan_find_exhibitor);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		edtSearch = (EditText) findViewById(R.id.Search_Exhibitor_EDT);
		tvEmpty = (TextView) findViewById(R.id.txtNoExpoAvailable);
		listView = (ListView) findViewById(R.id.listview);
		flPlan = (FrameLayout) findViewById(R.id.fl_fragment_loader);

		// Read once; the search then filters this list in memory instead of querying again.
		mExhibitors = new ModelExhibitor(mContext).getExhibitor(expoEntity.getExpoId(), "all", "", "");
		Collections.sort(mExhibitors, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				// Prefixing "" turns a null company_name into the text "null", so such a row sorts
				// as if it were named "null" instead of throwing.
				return ("" + a.get("company_name")).compareToIgnoreCase("" + b.get("company_name"));
			}
		});
		adapter = new ExhibitorAdapter();
		listView.setAdapter(adapter);
		// Fills mShown with every exhibitor, since every string contains "", and shows the empty
		// message only when the event has none.
		filter("");

		edtSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke against the full list, so deleting characters brings
				// rows back.
				filter(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mShown, the same list the adapter draws from.
				showOnPlan(mShown.get(position));
			}
		});
	}

	/** Lists the exhibitors whose company name holds text (all for ""). */
	private void filter(String text) {
		// The search text is trimmed and lowercased in the default locale, and so are the names,
		// so "  ACME" matches "Acme Corp"; a null name becomes "null" and matches a search for
		// "nul".
		String t = text.trim().toLowerCase(Locale.getDefault());
		mShown.clear();
		for (Map<String, String> m : mExhibitors) {
			if (("" + m.get("company_name")).toLowerCase(Locale.getDefault()).contains(t)) {
				mShown.add(m);
			}
		}
		// The adapter is notified before the empty message is toggled, so both reflect the same
		// mShown.
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The floor plan with this exhibitor marked, in place of the list. */
	private void showOnPlan(Map<String, String> exhibitor) {
		// onBackPressed puts the search title back.
		tvHeader.setText("" + exhibitor.get("company_name"));
		edtSearch.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		flPlan.setVisibility(View.VISIBLE);
		// exhibitor_id is passed unchanged, so a row without one reaches FloorPlansHall with a
		// null id.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragment_loader, new FloorPlansHall(expoEntity, "exhibitor", exhibitor.get("exhibitor_id")))
				.commit();
	}

	@Override
	public void onBackPressed() {
		// The frame's visibility is the only record of which view is showing.
		if (flPlan.getVisibility() == View.VISIBLE) {
			getSupportFragmentManager().beginTransaction()
					.remove(getSupportFragmentManager().findFragmentById(R.id.fl_fragment_loader)).commit();
			flPlan.setVisibility(View.GONE);
			edtSearch.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			tvHeader.setText(R.string.floorplan_find_exhibitor);
			// Re-runs the search with the text still in the box, so the list matches it again.
			filter(edtSearch.getText().toString());
		} else {
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, because onPause stops the ad roll and this
		// restarts it.
		setHeaderTheme();
		showBannerAds();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the chain of posts so that the pager does not advance and count impressions while
		// the screen is hidden.
		adsHandler.removeCallbacks(adsRoll);
	}

	/** The header colours of the selected event's theme; a theme without them keeps the defaults. */
	private void setHeaderTheme() {
		try {
			Res res = new Res(mContext.getResources());
			// The theme is looked up by the stored selected_expo_id, not by expoEntity. A null
			// theme becomes the text "null", which JSONObject rejects with a JSONException,
			// leaving the default colours.
			JSONObject jsonObj = new JSONObject("" + new ModelExpoTheme(mContext).getExpoTheme(mStore.get("selected_expo_id", "")));
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(jsonObj.getString("list_bg_color"))));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(jsonObj.getString("list_txt_color"))));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The event's banner ads, rolled every Globals.adsRollTime; each ad shown counts an impression. */
	private void showBannerAds() {
		// Reloaded on each resume, so each resume also builds a new adapter and a new roll.
		final ArrayList<Map<String, String>> ads = new ModelAds(mContext).getBannerAds(expoEntity.getExpoId());
		LinearLayout llAds = (LinearLayout) findViewById(R.id.ll_Ads);
		if (ads.isEmpty()) {
			llAds.setVisibility(View.GONE);
			return;
		}
		llAds.setVisibility(View.VISIBLE);
		final NonSwipeableViewPager pager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
		pager.setAdapter(new AdsAdapter(this, ads));
		// A fresh runnable is made on each resume; the previous one was removed in onPause, so two
		// chains do not run at once.
		adsRoll = new Runnable() {
			@Override
			public void run() {
				// Wraps after the last ad; with 3 ads the pages go 0, 1, 2, 0.
				int position = (pager.getCurrentItem() + 1) % ads.size();
				// Smooth scrolling is skipped only when wrapping to 0, so the pager jumps back
				// instead of scrolling through every page.
				pager.setCurrentItem(position, position != 0);
				Utils.updateImpressionDB(mContext, ads.get(position).get("ads_banner_id"), false);
				// Reposts itself, so the roll continues until onPause removes it.
				adsHandler.postDelayed(this, Globals.adsRollTime);
			}
		};
		// The ad visible at once is counted here, since the runnable counts only the ads it rolls
		// to.
		Utils.updateImpressionDB(mContext, ads.get(pager.getCurrentItem()).get("ads_banner_id"), false);
		adsHandler.postDelayed(adsRoll, Globals.adsRollTime);
	}

	private class ExhibitorAdapter extends BaseAdapter {
		/**
		 * ImageLoader's memory cache is static, so logos already loaded elsewhere in the app
		 * appear at once.
		 */
		private final ImageLoader imLoader = new ImageLoader(mContext);

		@Override
		public int getCount() {
			return mShown.size();
		}

		@Override
		public Object getItem(int position) {
			return mShown.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids change whenever filter reorders mShown.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row has every field rebound below, so it shows no text left over from an
			// earlier row.
			View v = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.floorplan_exhibitor_item, parent, false);
			Map<String, String> m = mShown.get(position);
			((TextView) v.findViewById(R.id.textView)).setText("" + m.get("company_name"));
			((TextView) v.findViewById(R.id.textView1)).setText(m.get("stall_number") == null ? "" : m.get("stall_number"));
			// A null logo becomes the text "null", which is not empty, so DisplayImage queues a
			// load that yields no image and the stub stays.
			imLoader.DisplayImage("" + m.get("company_logo"), (ImageView) v.findViewById(R.id.img_logo), R.drawable.thumbnail_square);
			return v;
		}
	}
}
