/*
 * Lists the info pages of one expo, received as an ExpoEntity extra, above a rotating banner-ad
 * strip. onResume registers the "updateAds" receiver, colors the header from the expo theme,
 * starts the ad slideshow, and asks SyncAllDataActiveService to refresh ads when online. It then
 * reloads the pages from ModelInfoPages. onPause removes the receiver, cancels the timer and stops
 * the service. Tapping a page opens WebViewCommon with its content, while the event-info text
 * opens HolderActivity on the "event" fragment. An empty page list does the same, with the
 * "is_map_empty" flag in mStore controlling when it happens.
 */
package com.obdanex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelInfoPages;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.ListSizeHelper;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity handling logic to show list of info pages
 *
 */
public class InfoActivity extends XPBase implements View.OnClickListener {

	private ExpoEntity expoEntity;

	/**
	 * Replaced on each resume with the rows handed to the adapter, so item-click positions index
	 * the same list the rows were drawn from.
	 */
	private ArrayList<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

	ModelInfoPages dbInfoPages;

	private Context mContext;

	ListView lv;

	private ImageView imgHome, imgBack,imgSearch;

	private RelativeLayout rlheader;

	private TextView tvHeader, tv1, tvEventInfo;

	LinearLayout ll_Ads;
	NonSwipeableViewPager mViewPager;
	ModelAds dbAds;

	Intent intentAds;
	/**
	 * Index of the next ad the slideshow will show. It is kept in mStore as "ads_banner_lastindex"
	 * so a new slideshow starts where the last one stopped.
	 */
	int position = 0;
	/**
	 * Only one slideshow timer lives at a time; showBannerAds cancels the old one, and onPause
	 * cancels and clears it.
	 */
	Timer t;
	String headerText = "";

	// refreshes the banner ads when the sync service reports updated ads
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On an "updateAds" broadcast the ads for the currently selected expo are reloaded,
			// which restarts the slideshow.
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The intent must carry "expoEntity" and "headerName"; the header text is shown as the
		// screen title.
		Bundle b = getIntent().getExtras();
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		headerText = b.getString("headerName");
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_info);

		mContext = InfoActivity.this;
		
	    rlheader = (RelativeLayout)findViewById(R.id.rl_header);
		
		// db handler of info pages table
		dbInfoPages = new ModelInfoPages(mContext);

		// list view of info pages
		lv = (ListView) findViewById(R.id.listView1);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		
		imgSearch.setVisibility(View.GONE);
		
		tvHeader.setText(headerText);
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		// tv_info1 is looked up again as tvEventInfo below, so both fields refer to the same view
		// and this activity is its click listener.
		tv1 = (TextView) findViewById(R.id.tv_info1);

		tv1.setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(mContext, WebViewCommon.class);
				// The concatenation turns a missing value into the text "null" rather than a null
				// extra.
				i.putExtra("page", "" + mapList.get(position).get("page_content"));
				i.putExtra("infoName", "" + mapList.get(position).get("page_name"));
				startActivity(i);
			
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		tvEventInfo = (TextView) findViewById(R.id.tv_info1);
		tvEventInfo.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	public void showBannerAds(String eventId) {

		// Views and the ads table handler are looked up again on each call, so this works both
		// from onResume and from the receiver.
		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);

		dbAds = new ModelAds(mContext);

		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);

		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(InfoActivity.this, alist);
			mViewPager.setAdapter(mCustomPagerAdapter);

			// Example with three ads and a stored index of 2: the first tick shows ad 2 and moves
			// on to 3. The next tick finds 3 is at least the size, resets to 0 and moves to 1.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);
			// Auto start of viewpager
			final Handler handler = new Handler();
			final Runnable Update = new Runnable() {
				public void run() {

					Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()"+ (alist.size() -1));
					
					try {
						
					
						// Past the last ad the pager jumps back to the first one without animation,
						// instead of scrolling backwards through every page.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						
						}
						// The index is saved before the impression is recorded, so a resume
						// continues from the ad last shown.
						mStore.set("ads_banner_lastindex", position);
						// Each tick that shows an ad records one impression for its
						// "ads_banner_id".
						Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
						
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					// Advances even when the tick threw, so one bad entry does not stall the
					// rotation.
					position++;
				}
			};
			// The first tick comes after 10 seconds, then every Globals.adsRollTime milliseconds.
			// TimerTask runs on a background thread, so each tick is posted to the handler to
			// change the ViewPager on the thread that created it.
			// stop the previous slideshow before starting a new one
			if (t != null) {
				t.cancel();
			}
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 10000, Globals.adsRollTime);
		} else {
			// With no ads for this expo the whole strip is hidden.
			ll_Ads.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so ad updates are handled only while the
		// screen is in front.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");

		try {
			setTheme();
			showBannerAds(mStore.get("selected_expo_id", ""));

			// The refresh service is started only when a connection is available; intentAds is
			// kept so onPause can stop it.
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}

			// Clears the previous list, which the old adapter still holds, before a fresh list is
			// loaded from the database.
			mapList.clear();
			// getting info pages for selected expo id

			mapList = dbInfoPages.getInfoPages(expoEntity.getExpoId());

			InfoAdapter adapter = new InfoAdapter(mContext, mapList);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// setting list view height
			ListSizeHelper.getListViewSize(lv);
			// With no pages, the first resume sets the flag and opens the event screen. When the
			// user comes back, the next resume finds the flag set, clears it and finishes, so
			// returning from the event screen also leaves this one.
			if (mapList.isEmpty()) {

				boolean check = mStore.get("is_map_empty",false);
				
				if (check) {

					mStore.set("is_map_empty", false);

					finish();
				} else {
					mStore.set("is_map_empty", true);

					Bundle b = new Bundle();
					b.putString("catId", "");
					b.putString("speakerId", "");
					b.putString("infoName", "Event Info");
					b.putSerializable("expoEntity", expoEntity);
					b.putString("whichFrag", "event");
					b.putString("from", "");

					Intent i = new Intent(mContext, HolderActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			}

		} catch (Exception e) {
			// Any failure while resuming is only logged, leaving whatever the screen already
			// shows.
			e.printStackTrace();
		}

	}

	private void setTheme() {
		try {

			Res res = new Res(mContext.getResources());

			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			// The concatenation turns a null theme into "null", which fails to parse and lands in
			// the JSONException catch.
			String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String listBgColor = "" + jsonObj.getString("list_bg_color");

			String listTextColor = "" + jsonObj.getString("list_txt_color");

			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));

			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		// stop the slideshow; onResume starts it again
		if (t != null) {
			t.cancel();
			t = null;
		}

		try {
			// Stops the ad-refresh service started in onResume, if one was started.
			if (intentAds != null) {
				stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();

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
		System.gc();
	}

	/**
	 * adapter handling logic to populate list view of info pages
	 *
	 */
	public class InfoAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> mapList;
		private LayoutInflater mInflator;
		ImageLoader imageLoader;

		public InfoAdapter(Context ctx, ArrayList<Map<String, String>> mapList) {
			this.mapList = mapList;
			mInflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(ctx);
		}

		@Override
		public int getCount() {
			return mapList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mapList.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			Holder1 h;
			if (convertView == null) {
				convertView = mInflator.inflate(R.layout.listview_item_row, parent, false);
				h = new Holder1();
				h.lblCatName = (TextView) convertView.findViewById(R.id.textViewName);
				h.imgLogo = (ImageView) convertView.findViewById(R.id.imageViewIcon);
				convertView.setTag(h);
			} else {
				h = (Holder1) convertView.getTag();
			}

			h.lblCatName.setText(mapList.get(pos).get("page_name"));

			// Hidden on every bind, so the row's icon never appears on this list.
			h.imgLogo.setVisibility(View.GONE);

			return convertView;
		}

		public class Holder1 {
			public TextView lblCatName;
			public ImageView imgLogo;
		}
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view to sit in a LinearLayout whose first child is a TextView; that
		// child's text becomes "infoName".
		LinearLayout llparent = (LinearLayout) v.getParent();

		TextView tv = (TextView) llparent.getChildAt(0);

		Bundle b = new Bundle();
		b.putString("catId", "");
		b.putString("speakerId", "");
		b.putString("infoName", "" + tv.getText().toString());

		switch (v.getId()) {
		// Only tv_info1 leads anywhere; other views that route their clicks here fall through to
		// default and do nothing.
		case R.id.tv_info1:
			b.putSerializable("expoEntity", expoEntity);
			b.putString("whichFrag", "event");
			b.putString("from", "");

			Intent i = new Intent(mContext, HolderActivity.class);
			i.putExtras(b);
			startActivity(i);

			break;

		default:
			break;
		}

	}

}
