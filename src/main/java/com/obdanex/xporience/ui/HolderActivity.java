/*
 * Shows one content screen per launch inside the tabcontent container under a header bar, picking
 * the fragment and header text from the launch extras "whichFrag", "from", "catId" and
 * "headerName". onCreate reads these extras, applies a style before inflating the layout and
 * commits a single fragment. On each resume the activity registers two receivers, starts the ads
 * service when online, recolours the header from stored theme JSON, pushes unsynced ratings and
 * favourites, and rebuilds a timed banner-ad slideshow; onPause undoes the receiver, timer and
 * service setup. The slideshow, onPause and the ads receiver share the position and t fields, and
 * several values pass through LocalStorage keys such as "selected_expo_id" and
 * "ads_banner_lastindex". The "fav" scope skips the expo entity and the banner ads entirely.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.AbstractsFragments;
import com.obdanex.xporience.ui.fragments.EventInfoTabFragment;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.ExhibitorTabFragment;
import com.obdanex.xporience.ui.fragments.FeedbackFragment;
import com.obdanex.xporience.ui.fragments.MeetingsFragment;
import com.obdanex.xporience.ui.fragments.NewsFragment;
import com.obdanex.xporience.ui.fragments.ProductCategoriesFragment;
import com.obdanex.xporience.ui.fragments.ProductsFragment;
import com.obdanex.xporience.ui.fragments.ServicesFragment;
import com.obdanex.xporience.ui.fragments.SessionFragmentNew;
import com.obdanex.xporience.ui.fragments.SpeakersFragment;
import com.obdanex.xporience.ui.fragments.SponsorsListFragment;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
import com.obdanex.xporience.utils.AnimeListner;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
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

public class HolderActivity extends XPBase implements View.OnClickListener {

	private ImageView imgHome, imgBack, imgSearch;
	private NonSwipeableViewPager mViewPager;
	private TextView tvHeader;
	private RelativeLayout rlheader;
	Intent intentAds;
	private Context mContext;
	public XProgressDialog mDlg;
	private ContactModel mContactModel;
	private String whichFrag = "";
	private String catId = "";
	private String speakerId = "";
	private String fromScope = "";
	public LocalStorage mStore;
	private ModelExpo dbExpo;
	/**
	 * Static, so it outlives this instance: a later launch in "fav" scope does not assign it and
	 * keeps whatever an earlier non-fav launch stored here.
	 */
	public static ExpoEntity expoEntity;
	/**
	 * Index of the next banner page the slideshow will show; written by the slideshow Runnable on
	 * the main thread and reset to 0 in onPause.
	 */
	int position = 0;
	private LinearLayout ll_Ads;
	/**
	 * Timer driving the banner slideshow; null when no slideshow is running, so onPause and
	 * showBannerAds only cancel a live timer.
	 */
	private Timer t;
	String headerText = "";
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelExhibitor dbexhibitor;
	ModelAds dbAds;

	/**
	 * Rebuilds the banner slideshow when a broadcast carries the extra "updateAds" equal to
	 * "updateAds", except in "fav" scope, where the ad strip is hidden instead.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds"); // Get extra
																// data included
																// in the Intent
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
					+ action);
			if (action.equals("updateAds")) {
				if (!fromScope.equalsIgnoreCase("fav")) {
					showBannerAds();
				} else {
					ll_Ads.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Starts a full data fetch for the selected expo when told that new server data exists; the
	 * fetch is skipped entirely while offline.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			Log.i("!!!!!!!!!!!!!!!!!", "New Message action: " + action);
			if (action
					.equals("com.obdanex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER")) {

				boolean isnet = NetworkUtils
						.isConnectingToInternet(mContext);
				String lastModifiedDate = dbExpo.getLastMDateExpo(mStore
						.get("selected_expo_id", ""));
				// A missing date, an empty one or the literal text "null" all fall back to "1", so
				// the fetch still receives a non-empty last-modified value.
				if (lastModifiedDate == null || lastModifiedDate.length() == 0
						|| lastModifiedDate.equals("null")) {
					lastModifiedDate = "1";
				}

				if (isnet) {
					Log.i("-------> in getAllData scope XPExpoDetailTabsActivity",
							"in getAllData scope XPExpoDetailTabsActivity====>");
					Utils.getAllData(lastModifiedDate,
							mStore.get("selected_expo_id", ""), mContext);
				}

			}
		}
	};

	/**
	 * Static and reassigned in both onCreate and onResume, so the login and publish listeners
	 * always talk to the instance fetched for the newest resumed activity.
	 */
	public static SimpleFacebook mSimpleFacebook;
	Feed feed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStore = new LocalStorage(HolderActivity.this);
		Bundle b = getIntent().getExtras();
		// The extras bundle is read without a null check; every later branch compares against
		// these strings, so the caller must supply "whichFrag" and "from".
		whichFrag = b.getString("whichFrag");
		catId = b.getString("catId");
		speakerId = b.getString("speakerId");
		fromScope = b.getString("from");

		// Concatenating with "" turns a missing headerName into the text "null" instead of a null
		// reference.
		headerText = "" + b.getString("headerName");

		// The style must be applied before setContentView, because a theme only affects views
		// inflated after it is set.
		if (fromScope.equalsIgnoreCase("fav")) {
			setTheme(R.style.common);
		} else {
			setTheme(R.style.hotel);
		}

		setContentView(R.layout.activity_holder);
		mContext = HolderActivity.this;

		if (mContext == null) {
			mContext = getApplicationContext();
		}

		ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		// The back arrow first lets a fragment close its own visible state: the first of the four
		// fragments whose check returns true handles the press, and only if none does is the
		// keyboard hidden and the activity finished.
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (SpeakersFragment.chkVisibilityBtn()) {
						SpeakersFragment.setVisibilityBtn();
					} else if (ExhibitorTabFragment.chkVisibilityBtn()) {
						ExhibitorTabFragment.setVisibilityBtn();
					} else if (NewsFragment.chkVisibilityBtn()) {
						NewsFragment.setVisibilityBtn();
					} else if (ProductsFragment.chkVisibilityBtn()) {
						ProductsFragment.setVisibilityBtn();
					} else {
						// Hiding the keyboard is wrapped separately because getCurrentFocus() can
						// return null when no view has focus; the activity still finishes in that
						// case.
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}
				} catch (Exception e) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					finish();
					e.printStackTrace();
				}

			}
		});

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSessionRating = new ModelSessionRating(mContext);
		dbexhibitor = new ModelExhibitor(mContext);
		dbExpo = new ModelExpo(mContext);
		dbAds = new ModelAds(mContext);

		// Only non-fav launches carry an expo entity and read its full-screen ad map.
		if (!fromScope.equalsIgnoreCase("fav")) {
			expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
			Log.i("################### ", "expoEntity.getExpoId()=========>"
					+ expoEntity.getExpoId());
			Map<String, String> adMap = dbAds.getFullAds(expoEntity
					.getExpoId());
			if (adMap != null) {
				adMap.isEmpty();
			}
		}
		Log.i("################### ", "whichFrag=========>"
				+ whichFrag);
		// Tells the shared base screen logic that the expo detail area is active; onResume writes
		// the same value again.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		mContactModel = new ContactModel(getApplicationContext());
		mStore.get("end_user_type", "1").equals("1");

		mContext = HolderActivity.this;

		try {

			// An empty whichFrag leaves the container empty and the header blank, because the
			// header text was cleared above.
			if (whichFrag.length() > 0) {
				if (fromScope.equalsIgnoreCase("fav")) {
					// In "fav" scope every fragment but the agenda receives a null expo and the
					// "fav" mode, so it lists favourites rather than one expo's data.
					if (whichFrag.equalsIgnoreCase("exhibitor")) {
						tvHeader.setText("Favourite " + headerText);
						ExhibitorTabFragment newFragment = new ExhibitorTabFragment(
								null, "all", "", "fav");
						getSupportFragmentManager().beginTransaction()
								.replace(android.R.id.tabcontent, newFragment)
								.commit();
					}else if (whichFrag.equalsIgnoreCase("news")) {
						tvHeader.setText("Favourite " + headerText);
						imgSearch.setVisibility(View.GONE);
						NewsFragment newFragment = new NewsFragment(null,"fav");
						getSupportFragmentManager()
								.beginTransaction()
								.replace(android.R.id.tabcontent, newFragment)
								.commit();
					} else if (whichFrag.equalsIgnoreCase("services")) {
						tvHeader.setText("Favourite " + headerText);
						ServicesFragment newFragment = new ServicesFragment(
								null, "fav");
						getSupportFragmentManager().beginTransaction()
								.replace(android.R.id.tabcontent, newFragment)
								.commit();
					} 
					else if (whichFrag.equalsIgnoreCase("speaker")) {
						tvHeader.setText("Favourite " + headerText);
						SpeakersFragment newFragment = new SpeakersFragment(
								null, "fav");
						getSupportFragmentManager().beginTransaction()
								.replace(android.R.id.tabcontent, newFragment)
								.commit();
					}
					else if (whichFrag.equalsIgnoreCase("session")) {
						tvHeader.setText("My Agenda");
						SessionFragmentNew newFragment = new SessionFragmentNew(
								expoEntity, 0L, "fav");
						getSupportFragmentManager()
								.beginTransaction()
								.replace(android.R.id.tabcontent, newFragment)
								.commit();
					}

				} else {
					// The current expo is serialized into LocalStorage under "expo_entity_data"
					// before any fragment is created.
					String serializedData = expoEntity.serialize();
					mStore.set("expo_entity_data", serializedData);
					if (whichFrag.equalsIgnoreCase("event")) {
						tvHeader.setText("Event Info");
						imgSearch.setVisibility(View.GONE);
						EventInfoTabFragment newFragment = new EventInfoTabFragment(expoEntity);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}  
					else if (whichFrag.equalsIgnoreCase("exhibitor")) {
						tvHeader.setText(headerText);
						// An empty catId opens the full exhibitor list in "all" mode; any other
						// value opens the list for that category only.
						if (catId.equals("")) {
							
							ExhibitorTabFragment newFragment = new ExhibitorTabFragment(expoEntity, "all", "", "");
							getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
						} else {
							ExhibitorTabFragment newFragment = new ExhibitorTabFragment(expoEntity, "", catId, "");
							getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
						}
					} else if (whichFrag.equalsIgnoreCase("services")) {
						tvHeader.setText(headerText);
						ServicesFragment newFragment = new ServicesFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("session")) {
						tvHeader.setText("Agenda");
						SessionFragmentNew newFragment = new SessionFragmentNew(expoEntity, 0L);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("speaker")) {
						tvHeader.setText(headerText);
						SpeakersFragment newFragment = new SpeakersFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("categories")) {
						tvHeader.setText("Categories");
						ProductCategoriesFragment newFragment = new ProductCategoriesFragment(expoEntity);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("news")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						NewsFragment newFragment = new NewsFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("sponsors")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						SponsorsListFragment newFragment = new SponsorsListFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("Abstracts")) {
						tvHeader.setText(headerText);
						imgSearch.setVisibility(View.GONE);
						AbstractsFragments newFragment = new AbstractsFragments(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("floorMap")) {
						tvHeader.setText("Floor Map");
					} else if (whichFrag.equalsIgnoreCase("meetings")) {
						tvHeader.setText("Meetings");
						imgSearch.setVisibility(View.GONE);
						MeetingsFragment newFragment = new MeetingsFragment(expoEntity, "");
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					} else if (whichFrag.equalsIgnoreCase("feedback")) {
						tvHeader.setText("Feedback");
						imgSearch.setVisibility(View.GONE);
						FeedbackFragment newFragment = new FeedbackFragment(expoEntity);
						getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, newFragment).commit();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fades the content container out and opens cls only when the animation ends; this activity
	 * stays on the back stack.
	 */
	public void hideMenu(final Class cls) {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);

		x.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
				startActivityAndKeep(cls);
			}
		});
		findViewById(android.R.id.tabcontent).startAnimation(x);
	}

	public void hideMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);

		x.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	public void showMenu() {
		Animation x = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);

		x.setAnimationListener(new AnimeListner() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * Opens cls on top of this activity without finishing it, unlike startActivity(Class) below,
	 * which finishes this screen after launching.
	 */
	@Override
	public void startActivityAndKeep(Class<?> cls) {
		Intent i = new Intent(HolderActivity.this, cls);
		startActivity(i);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(HolderActivity.this, cls);
		startActivity(i);
		finish();
	}

	/**
	 * Creates a new non-cancelable dialog each call and stores it in mDlg, so hideProgressDialog
	 * dismisses only the most recent one.
	 */
	public void showProgressDialog() {

		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	/**
	 * Pushes locally stored session ratings and favourites that have not reached the server yet.
	 * Connectivity is checked once, so both uploads use the same reading, and each upload is
	 * skipped when its list is empty.
	 */
	protected void syncUnsyncedData() {
		boolean isnet = NetworkUtils
				.isConnectingToInternet(mContext);

		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();

		// Ratings are limited to the selected expo, while the favourites query below takes no expo
		// id and covers every expo.
		sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore
				.get("selected_expo_id", ""));

		Log.i("-------> sessionIdAndIsRatingList.size()",
				"sessionIdAndIsRatingList.size()====>"
						+ sessionIdAndIsRatingList.size());

		if (sessionIdAndIsRatingList.size() > 0) {
			if (isnet) {
				Utils.syncUnSyncedSessionRating(mContext,
						mStore.get("end_user_id", ""),
						mStore.get("selected_expo_id", ""),
						sessionIdAndIsRatingList,
						Utils.getsecuritykey1(mContext));
			}
		}

		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> actionIdAndIsFavList.size()",
				"expoIdAndFavTypeList.size()====>"
						+ expoIdAndFavTypeList.size());

		if (expoIdAndFavTypeList.size() > 0) {
			if (isnet) {
				Utils.syncParticularUnSyncedFav2(mContext,
						mStore.get("end_user_id", ""), expoIdAndFavTypeList,
						Utils.getsecuritykey1(mContext));
			}
		}
	}

	/**
	 * Shows a full-screen ad dialog: opening it records an impression, and tapping the image
	 * records a click impression and opens the ad link in a browser.
	 */
	private void showFullAds(final Map<String, String> adMap) {

		final ImageLoader imLoader = new ImageLoader(mContext);
		final Dialog d = new Dialog(mContext,
				android.R.style.Theme_Black_NoTitleBar);
		d.getWindow().getWindowManager();

		d.setContentView(R.layout.ads_dialog);
		d.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.t3));
		d.setCancelable(true);

		ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
		ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);

		Log.i("@@@@@@@@@@@@@@@",
				"adsId====>" + adMap.get("ads_banner_id"));
		Utils.updateImpressionDB(mContext,
				adMap.get("ads_banner_id"), false);

		imLoader.DisplayImage("" + adMap.get("banner_image"), imAds,
				R.drawable.thumbnail);

		imClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		imAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					d.dismiss();
					Utils.updateImpressionDB(mContext,
							adMap.get("ads_banner_id"), true);
					String url = "" + adMap.get("link");
					if (!url.startsWith("https://")
							&& !url.startsWith("http://")) {
						url = "http://" + url;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					mContext.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		d.show();
	}

	@Override
	public void onClick(View v) {
		// Only a click on the content container reacts; every other view id is ignored.
		switch (v.getId()) {
		case android.R.id.tabcontent:
			hideMenu();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Receivers and the slideshow are removed here because onResume registers and rebuilds
		// them on every resume.
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		// Setting t to null after cancelling lets showBannerAds and later pauses skip another
		// cancel.
		if (t != null) {
			t.cancel();
			t = null;
		}
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so the catch keeps onPause going if registration in onResume failed.
		try {
			Log.i("------>>", "TabActivity onpause()");
			unregisterReceiver(updateReceiver);
			position = 0;
			boolean isnet = NetworkUtils
					.isConnectingToInternet(HolderActivity.this);

			// onResume starts the ads service only when online; it is stopped whenever it was
			// started, even if the connection is gone by now.
			if (intentAds != null) {
				stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// Registered first and outside the try, so ad-update broadcasts are heard even if a later
		// step in this method throws.
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		try {
			

			// fromScope is re-read from the launch intent, so the header colouring chooses between
			// the shared theme and the expo theme from the same extra that onCreate used.
			fromScope = getIntent().getExtras().getString("from");
			if (fromScope.equalsIgnoreCase("fav")) {
				setCommonTheme();
			} else {
				setTheme();
			}

			boolean isnet = NetworkUtils
					.isConnectingToInternet(HolderActivity.this);
			// The ads service is started only when online, with the extra "action" set to
			// "updateAds".
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}

			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ",
					"Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"
							+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			Log.i("------>>", "HolderActivity onResume()");
			mSimpleFacebook = SimpleFacebook.getInstance(this);

			// Listens for the broadcast action given here; onReceive then compares the "action"
			// extra with its own string before fetching.
			registerReceiver(updateReceiver, new IntentFilter(
					"com.example.action.NEW_DATA_RECEIVED_FROM_SERVER"));

			// Runs on every resume, so ratings and favourites saved while offline are retried each
			// time the screen returns.
			syncUnsyncedData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Placed outside the try so the banner strip is rebuilt or hidden even when an earlier
		// step in onResume failed.
		if (!fromScope.equalsIgnoreCase("fav")) {
			showBannerAds();
		} else {
			ll_Ads.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies the selected expo's header colours.
	 * */
	private void setTheme() {
		// Reads the theme JSON for the selected expo and recolours the header background and title
		// from its "list_bg_color" and "list_txt_color" values. If no theme is stored, colorString
		// becomes the text "null"; new JSONObject("null") then throws JSONException, which is
		// caught, so the header keeps its layout colours.
		try
		{
			Res res = new Res(mContext.getResources());
		ModelExpoTheme obj = new ModelExpoTheme(mContext);
        String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
                
        Log.d(EventListFragment.class.getSimpleName(), "Jordan==="+colorString);
        
        JSONObject jsonObj = new JSONObject(colorString);
      
        String listBgColor = "" + jsonObj.getString("list_bg_color");
        String listTextColor = "" + jsonObj.getString("list_txt_color");
		
        rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
        tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
		}
		catch(Resources.NotFoundException e)
		{
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Recolours only the header background from the "listing_header_bg_color" value in the shared
	 * theme stored under "common_theme". An empty stored theme makes new JSONObject("") throw
	 * JSONException, which is caught, leaving the header unchanged.
	 */
	private void setCommonTheme() {
		
		 
		try {
			Res res = new Res(mContext.getResources());
            String commonTheme = mStore.get("common_theme", "");
            
            JSONObject jsonObj = new JSONObject(commonTheme);
          
            String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
         
            // An empty colour value leaves the header background as it is instead of passing "" to
            // Color.parseColor.
            if(!drawerHeaderColor.equals("")){
            	
            	 rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
            	
            }
            
		}
		catch(Resources.NotFoundException e)
		{
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Loads the expo's banner ads and, when there are any, shows them in the pager and rotates
	 * through them on a timer; with no ads the strip is hidden.
	 */
	private void showBannerAds() {
		final ArrayList<Map<String, String>> alist = dbAds
				.getBannerAds(expoEntity.getExpoId());

		if (alist.size() != 0) {
			ll_Ads.setVisibility(View.VISIBLE);
			AdsAdapter mCustomPagerAdapter = new AdsAdapter(HolderActivity.this,
					alist);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			mViewPager.setAdapter(mCustomPagerAdapter);

			// Restores the index last shown, so the rotation continues where it stopped on an
			// earlier resume or screen.
			position = mStore.get("ads_banner_lastindex", 0);
			mViewPager.setCurrentItem(position, true);

			final Handler handler = new Handler();

			// Rolls the banner pager forward and wraps around at the last ad
			final Runnable Update = new Runnable() {
				@Override
				public void run() {

					Log.i("mViewPager.getCurrentItem()  "
							+ mViewPager.getCurrentItem(),
							"alist.size()" + (alist.size() - 1));
					try {
						// Passing the index of the last ad resets position to 0 and jumps there
						// without animation, so the pager does not visibly scroll back across
						// every page.
						if (position >= alist.size()) {
							position = 0;
							mViewPager.setCurrentItem(position, false);
						} else {
							Log.i("slid show", "start");
							mViewPager.setCurrentItem(position, true);
						}

						// Storing the index on every tick lets the next showBannerAds call, on
						// this screen or another, resume the rotation at the same ad.
						mStore.set("ads_banner_lastindex", position);

						// The impression is logged for the ad at the index just shown; if that
						// lookup throws, the exception is caught and position still advances
						// below.
						Utils.updateImpressionDB(
								mContext,
								alist.get(position).get("ads_banner_id"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The increment is outside the try, so a failing tick still moves the rotation
					// on.
					position++;
				}
			};

			// The first tick fires after 10 seconds and then every Globals.adsRollTime
			// milliseconds. TimerTask runs on the timer's own thread, so each tick is posted to
			// the Handler created here on the main thread, where the pager may be touched.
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
			}, 10000L, Globals.adsRollTime);

		} else {
			// the ads may have become empty; stop the rotation of the old ones
			if (t != null) {
				t.cancel();
			}
			ll_Ads.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostResume() {
		Log.i("------>>", "HolderActivity onPostResume()");
		super.onPostResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for this activity; onStop makes the matching stop call.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// System.gc() is only a request; the runtime may ignore it.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		Log.i("------>>", "HolderActivity ondestroy()");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the shared SimpleFacebook instance so it can handle replies to
		// requests it started from this activity.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * The progress dialog shown while login is in progress is hidden on every outcome; only a
	 * successful login goes on to publish the feed.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {
		@Override
		public void onFail(String reason) {
			Log.i("", "Logged in fail");
			hideProgressDialog();
		}

		@Override
		public void onException(Throwable throwable) {
			Log.i("", "Logged in except");
			hideProgressDialog();
		}

		@Override
		public void onThinking() {
			showProgressDialog("Please wait...   ");
			Log.i("", "Logged in thinking..");
		}

		@Override
		public void onLogin() {
			Log.i("", "Logged in succ");
			hideProgressDialog();
			// Publishes whatever feed the field holds at login time, reporting to
			// onPublishListener, which logs the new post id.
			mSimpleFacebook.publish(feed, true, onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();
		}
	};

	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String postId) {
			Log.i("fb publish", "Published successfully. The new post id = "
					+ postId);
		}
	};

	/**
	 * The system back key follows the same order as the header back arrow: the first of the four
	 * fragments with a visible state handles the press, otherwise the default back behaviour runs,
	 * and that also happens if any check throws.
	 */
	@Override
	public void onBackPressed() {
		try {
			
			if (SpeakersFragment.chkVisibilityBtn()) {
				SpeakersFragment.setVisibilityBtn();
			} else if (ExhibitorTabFragment.chkVisibilityBtn()) {
				ExhibitorTabFragment.setVisibilityBtn();
			} else if(NewsFragment.chkVisibilityBtn()){
				NewsFragment.setVisibilityBtn();
			} else if (ProductsFragment.chkVisibilityBtn()) {
				ProductsFragment.setVisibilityBtn();
				
			} else {
				super.onBackPressed();
			}
		}
		catch(Exception e){
			super.onBackPressed();
			e.printStackTrace();
		}
		
	}

}
