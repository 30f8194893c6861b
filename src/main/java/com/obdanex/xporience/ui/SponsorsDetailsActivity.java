/*
 * Shows one sponsor's details from a string map passed in the launching intent, with a banner
 * area, a favourite toggle, a tappable logo that opens the sponsor website, and a share dialog.
 * onCreate binds the views and listeners. onResume registers the ad-update receiver, redraws the
 * banner, starts a background ad refresh when online and fills the text fields; onPause undoes the
 * receiver, timer and service. The banner either shows the sponsor's own banner or rotates the
 * expo's stored banner ads on a timer, whose ticks are posted to the main thread, resuming from an
 * index kept in local storage. Sharing builds its texts from the sponsor map and the expo entity;
 * the feed path logs in first when there is no session and publishes from the login callback.
 */
package com.obdanex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdditionalAddsAdapter;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelNews;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle methods and listeners share state through fields: stringList and expoEntity describe
 * what is shown, position and t drive the banner rotation, and feed carries a post from the share
 * dialog to the login callback.
 */
@SuppressLint("ValidFragment")
public class SponsorsDetailsActivity extends XPBase {

	LocalStorage mStore;
	Context mContext;
	TextView tvTitle, tvDate, tvDesc, tvComp;
	ImageView img;
	ToggleButton bFav;
	File pictureFile;
	private ImageView imgHome, imgBack, imgSearch;
	private ImageLoader imloader;
	private TextView tvHeader;
	private RelativeLayout rlheader;
	ExpoEntity expoEntity;
	/**
	 * The sponsor record keyed by field name, read for id, website, banner_image, link,
	 * sponsor_type, company_name, sponser_desc, banner_logo and news.
	 */
	Map<String, String> stringList;
	ModelNews dbNews;
	ModelAllFavorites dbAllFavorites;
	Feed feed;
	/**
	 * Static and reassigned in onCreate and onResume; onActivityResult forwards results to it so a
	 * login started from the share dialog can finish.
	 */
	public static SimpleFacebook mSimpleFacebook;
	LinearLayout ll_Ads;
	ModelAds dbAds;
	NonSwipeableViewPager mViewPager;
	/**
	 * The current rotation timer, cancelled before a new one replaces it, when the ad list is
	 * empty, and in onPause.
	 */
	Timer t;
	String sponsorBannerImage = "", sponsorLink = "";
	/**
	 * Index of the next banner page, shared by showBannerAds and its rotating runnable, which
	 * advances it after each tick.
	 */
	int position = 0;

	/**
	 * Registered in onResume and unregistered in onPause, so ad updates redraw the banner only
	 * while the screen is in the foreground.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: "
					+ action);
			// Only an extra equal to updateAds triggers a redraw, using the currently selected
			// expo id from local storage.
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(this);
		// The style is set before setContentView so the inflated layout picks it up.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_sponsors_details);
		mContext = this;
		imloader = new ImageLoader(mContext);
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		// The launching intent must carry an ExpoEntity under expoEntity and the sponsor map under
		// map; onResume later replaces expoEntity with the copy kept in local storage.
		Bundle b = getIntent().getExtras();

		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		stringList = (Map) b.getSerializable("map");
		// showBannerAds reads mStore, mContext and stringList, so this call must stay after those
		// three are assigned.
		showBannerAds(mStore.get("selected_expo_id", ""));
		dbNews = new ModelNews(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		pictureFile = new File(rootSdDirectory, "attachment.jpg");

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDesc = (TextView) findViewById(R.id.tv_description);
		tvComp = (TextView) findViewById(R.id.tv_cmp);
		img = (ImageView) findViewById(R.id.imageView1);
		bFav = (ToggleButton) findViewById(R.id.btn_favourite);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

		// The header shows only the back button and a fixed title; home and search are hidden.
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Sponsor Details");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentFocus can be null when no view has focus; the catch lets finish still
				// run in that case.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();

			}
		});
		ImageView imgShare = (ImageView) findViewById(R.id.img_share3);

		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ShareFragmentDialog();
			}
		});

		bFav.setFocusable(false);

		bFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests cannot save favourites: the toggle is forced back to unchecked and a
				// login prompt is shown instead.
				if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
					if (bFav.isChecked()) {
						String isFav = "1";
						Log.i("mListItemsDummy id-- ", "updated");
						// The favourite is stored under the selected expo with type "sponsor" and the
						// sponsor's id; "1" marks it set and "0" clears it.
						dbAllFavorites.updateOrInsertAllFavorite(mStore.get(
								"selected_expo_id", ""), "sponsor",
								stringList.get("id"), isFav);

					} else {

						Log.i("mListItemsDummy id-- ", "updated");
						String isFav = "0";
						dbAllFavorites.updateOrInsertAllFavorite(mStore.get(
								"selected_expo_id", ""), "sponsor",
								stringList.get("id"), isFav);
					}
				} else {
					bFav.setChecked(false);
					Utils.confirmationDialog(mContext,
							getResources().getString(R.string.login_text),
							"login");
				}
			}
		});
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Concatenating with an empty string turns a missing website into the text null,
				// so only an explicitly empty value skips opening the browser.
				String url = "" + stringList.get("website");
				Log.i("sponsor--pos----??>>>",
						"urll-->>" + stringList.get("website"));
				if (!("" + url).equals("")) {
					if (!url.startsWith("http://")
							&& !url.startsWith("https://"))
						url = "http://" + url;
					Log.i("sponsor--pos----??>>>", "urll-->>" + url);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("" + url));

					mContext.startActivity(browserIntent);
				}
			}
		});

	}

	/**
	 * Called from onCreate, onResume and the update receiver, so it may run several times; each
	 * call rebuilds the pager adapter, and the rotating branch replaces any running timer. eventId
	 * is used only to query the stored banner ads.
	 */
	public void showBannerAds(String eventId) {

		Log.d(SponsorsDetailsActivity.class.getSimpleName(), "Banner image="
				+ stringList.toString());

		// The empty-string prefix makes a missing banner_image the text null, which is not blank,
		// so only an explicitly empty value selects the rotating expo ads.
		sponsorBannerImage = "" + stringList.get("banner_image");
		sponsorLink = "" + stringList.get("link");
		Log.d(SponsorsDetailsActivity.class.getSimpleName(), "Banner image="
				+ sponsorBannerImage + " data=" + sponsorLink);
		// An empty sponsor banner means the expo's stored banner ads rotate; otherwise the
		// sponsor's own banner is shown as a single page.
		if (sponsorBannerImage.trim().equals("")) {
			ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			dbAds = new ModelAds(mContext);
			final ArrayList<Map<String, String>> alist = dbAds
					.getBannerAds(eventId);
			if (alist.size() != 0) {
				ll_Ads.setVisibility(View.VISIBLE);

				AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
				mViewPager.setAdapter(mCustomPagerAdapter);

				// Rotation resumes at the index saved by the previous tick. If the saved index is
				// 2 and only two ads remain, the first tick finds 2 >= 2 and resets to page 0.
				position = mStore.get("ads_banner_lastindex", 0);

				mViewPager.setCurrentItem(position, true);

				// Auto start of viewpager
				final Handler handler = new Handler();
				final Runnable Update = new Runnable() {
					public void run() {
						Log.i("mViewPager.getCurrentItem()  "
								+ mViewPager.getCurrentItem(), "alist.size()"
								+ (alist.size() - 1));
						try {
							// The index resets once it passes the last slot, and only after the
							// page is set is it advanced. With three ads and a stored index of 0,
							// the ticks select 0, 1, 2, then jump back to 0 without animation.
							if (position >= alist.size()) {
								position = 0;

								mViewPager.setCurrentItem(position, false);
							} else {
								Log.i("slid show", "start");
								mViewPager.setCurrentItem(position, true);
							}

							// The saved index is the page just shown, stored before the increment
							// at the end of the tick.
							mStore.set("ads_banner_lastindex", position);

							// Entry in DB
							Utils.updateImpressionDB(mContext, alist
									.get(position).get("ads_banner_id"), false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						position++;
					}
				};
				/*
				 * The timer runs on its own thread, which cannot update UI
				 * elements, so each tick is posted to the handler.
				 */
				// stop the previous slideshow before starting a new one
				if (t != null) {
					t.cancel();
				}
				t = new Timer();
				// The first tick fires 10000 ms after scheduling and later ticks every
				// Globals.adsRollTime ms; each only posts the runnable to the main-thread handler.
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.post(Update);
					}
				}, 10000, Globals.adsRollTime);
			}

			else {

				// With no stored ads, any running rotation is stopped and the banner area is
				// hidden.
				if (t != null) {
					t.cancel();
				}
				ll_Ads.setVisibility(View.GONE);

			}
		} else {

			// The sponsor's own banner is wrapped in a one-item list and handed to the
			// additional-ads adapter tagged sponsor; no timer is started in this branch.
			ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);

			mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			ll_Ads.setVisibility(View.VISIBLE);
			ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
			tempList.add(stringList);

			AdditionalAddsAdapter mCustomPagerAdapterAdditional = new AdditionalAddsAdapter(
					this, tempList, "sponsor");
			mViewPager.setAdapter(mCustomPagerAdapterAdditional);
			mViewPager.setCurrentItem(position, true);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
		// onPause cancels the timer, so the banner is rebuilt on every resume to restart the
		// rotation.
		showBannerAds(mStore.get("selected_expo_id", ""));
		try {
			setTheme();
			/**
			 * Ads Update
			 */
			boolean isnet = NetworkUtils.isConnectingToInternet(this);

			// intentAds is kept only when the service is started, so onPause can stop that same
			// service.
			if (isnet) {

				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(SponsorsDetailsActivity.this,
						SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}

			Log.i("onresume news  details -- ", "");
			String serializedDataFromPreference = mStore.get(
					"expo_entity_data", "");
			// The entity stored under expo_entity_data replaces the one from the intent; the share
			// dialog reads its name, logo and website.
			expoEntity = ExpoEntity.create(serializedDataFromPreference);
			dbNews.open();
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			String spon = "Sponsors";
			String sponsorsTitle = stringList.get("sponsor_type");
			// Both the test and the replacement ignore case. "Gold Sponsors" becomes "Gold
			// Sponsor", and "GOLD SPONSORS" becomes "GOLD Sponsor".
			if (sponsorsTitle.toLowerCase().contains(spon.toLowerCase())) {
				sponsorsTitle = sponsorsTitle.replaceAll("(?i)" + spon, "Sponsor");
			}
			tvTitle.setText(sponsorsTitle);
			Log.d("Mira Sponsor list=", stringList.toString());
			// Missing company_name or sponser_desc values appear as the text null because of the
			// empty-string prefix.
			tvComp.setText("" + stringList.get("company_name"));
			Log.i("onresume news  details -- ",
					"news details====>"
							+ stringList.get("sponser_desc"));
			tvDesc.setText("" + stringList.get("sponser_desc"));

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A no-argument overload, separate from the setTheme(int) call in onCreate. It applies the
	 * expo's list colours to the header and picks the logo image. JSON, colour-parsing and
	 * resource errors are logged, and the views keep whatever they already show.
	 */
	private void setTheme() {

		try {

			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);

			// A missing theme becomes the text null, which JSONObject rejects with a JSONException
			// caught below.
			String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Mira==="
					+ colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			// The text colour is applied only when a background colour is set. Color.parseColor
			// throws IllegalArgumentException for unknown colours and
			// StringIndexOutOfBoundsException for an empty string; both are caught at the end.
			if (!listBgColor.equals("")) {

				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(listBgColor)));
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
						Color.parseColor(listTextColor)));
			}

			// Handle Default image
			if (!("" + stringList.get("banner_logo")).equals("")) {
				imloader.DisplayImage("" + stringList.get("banner_logo"), img,
						R.drawable.thumbnail);
			} else {
				try {
					String commonTheme = mStore.get("common_theme", "");
					JSONObject jsonObjCommon = new JSONObject(commonTheme);
					String sponsorDefaultImg = "" + jsonObjCommon.getString("sponsor_default_image");
					if (!sponsorDefaultImg.equals("")) {
						imloader.DisplayImage(sponsorDefaultImg, img,
								R.drawable.thumbnail);
					} else {
						imloader.DisplayImage("", img, R.drawable.thumbnail);
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stays null until the first resume with a network connection.
	 */
	Intent intentAds;

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: the receiver, the rotation timer and the ad refresh service are all
		// released here.
		Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
		if (t != null) {
			t.cancel();
		}
		try {

			/**
			 * Ads Update
			 */
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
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
		// Analytics tracking starts here and is paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the library complete a login begun in the share dialog and
		// report it to onLoginListener.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * A progress dialog appears in onThinking and is hidden by every other callback, so it never
	 * stays up after the login ends.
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
			// show progress while login is happening
			showProgressDialog("Please wait...   ");
			Log.i("", "Logged in thinking..");
		}

		@Override
		public void onLogin() {
			Log.i("", "Logged in succ");
			hideProgressDialog();
			// feed was built in the share dialog before login started, so the pending post goes
			// out once login succeeds.
			mSimpleFacebook.publish(feed, true, onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			// user didn't accept read permissions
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

	public void ShareFragmentDialog() {
		final LocalStorage mLocalStorage = new LocalStorage(this);
		String userName = "";
		if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
			userName = mLocalStorage.get("end_user_name", "");
		} else {
			userName = "I have";
		}

		final String title = getResources().getString(R.string.app_name_sha);
		final String description = userName + " viewed "
				+ stringList.get("news") + " from " + expoEntity.getExpoName()
				+ " using " + getResources().getString(R.string.app_name_sha)
				+ " ";
		final String image = "" + expoEntity.getExpoLogo();
		final String caption = "More info:" + expoEntity.getWebsiteUrl();
		final String link = "" + expoEntity.getWebsiteUrl();
		final String msg = userName+" viewed "+stringList.get("news")+" from "+expoEntity.getExpoName()+" using "
				+ getResources().getString(R.string.app_name_sha) + " " + caption;
		final String msgTw = userName+" viewed "+stringList.get("news")+" from "+expoEntity.getExpoName();
		Log.i("image", "" + image);
		final Dialog dialog = new Dialog(this);
		// The window feature is requested before setContentView, as the platform requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// One intent is shared by three buttons; each sets its own type, package and text before
		// starting it, and every click first dismisses the dialog.
		final Intent intent = new Intent(Intent.ACTION_SEND);

		ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
		ImageView imgTweeter = (ImageView) dialog
				.findViewById(R.id.ImageViewtw);
		ImageView imgGPlus = (ImageView) dialog
				.findViewById(R.id.imageViewgplus);
		ImageView imgLinkedIn = (ImageView) dialog
				.findViewById(R.id.imageViewlinkedin);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
		LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

		// When none of the four sharing apps is installed, a message replaces the icon row;
		// otherwise only the icons of installed apps stay visible.
		if (!Utils.isAppInstalledOrNot(this, "com.twitter.android")
				&& !Utils.isAppInstalledOrNot(this,
						"com.google.android.apps.plus")
				&& !Utils.isAppInstalledOrNot(this, "com.facebook.katana")
				&& !Utils.isAppInstalledOrNot(this, "com.linkedin.android")) {
			llApps.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);

		} else {
			txtMsg.setVisibility(View.GONE);
			llApps.setVisibility(View.VISIBLE);

			if (!Utils.isAppInstalledOrNot(this, "com.twitter.android"))
				imgTweeter.setVisibility(View.GONE);
			if (!Utils.isAppInstalledOrNot(this,
					"com.google.android.apps.plus"))
				imgGPlus.setVisibility(View.GONE);
			if (!Utils.isAppInstalledOrNot(this, "com.facebook.katana"))
				imgFB.setVisibility(View.GONE);
			if (!Utils.isAppInstalledOrNot(this, "com.linkedin.android"))
				imgLinkedIn.setVisibility(View.GONE);
		}

		imgFB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {
					feed = new Feed.Builder().setMessage("").setName(title)
							.setCaption(caption).setDescription(description)
							.setPicture(image).setLink(link).build();

					// With an open session the feed is published at once; otherwise login runs
					// first and onLoginListener publishes it.
					if (mSimpleFacebook.getSession() != null) {
						Log.i("", "Logged in session not null");
						mSimpleFacebook.publish(feed, true, onPublishListener);
					}
					else {
						Log.i("", "Logged insession Null");
						mSimpleFacebook.login(onLoginListener);
					}
				}

				else {
					// Each share button shows the same no-internet dialog when the connectivity
					// check fails.
					Utils.commonDialog(SponsorsDetailsActivity.this, getResources()
							.getString(R.string.app_name_sha), getResources()
							.getString(R.string.no_internet),
							getResources().getString(R.string.ok), "",
							"internet error");
				}
			}
		});

		imgTweeter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {

					// This button shares the shorter msgTw text, with no app name or link.
					intent.setType("text/plain");
					intent.setPackage("com.twitter.android");
					intent.putExtra(Intent.EXTRA_TEXT, msgTw);
					startActivity(intent);

				}

				else {
					Utils.commonDialog(SponsorsDetailsActivity.this, getResources()
							.getString(R.string.app_name_sha), getResources()
							.getString(R.string.no_internet),
							getResources().getString(R.string.ok), "",
							"internet error");
				}
			}
		});

		imgGPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {
					intent.setType("image/png");
					intent.setPackage("com.google.android.apps.plus");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				}

				else {
					Utils.commonDialog(SponsorsDetailsActivity.this, getResources()
							.getString(R.string.app_name_sha), getResources()
							.getString(R.string.no_internet),
							getResources().getString(R.string.ok), "",
							"internet error");
				}
			}
		});

		imgLinkedIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(SponsorsDetailsActivity.this)) {
					intent.setType("text/plain");
					intent.setPackage("com.linkedin.android");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);

				}

				else {
					Utils.commonDialog(SponsorsDetailsActivity.this, getResources()
							.getString(R.string.app_name_sha), getResources()
							.getString(R.string.no_internet),
							getResources().getString(R.string.ok), "",
							"internet error");
				}
			}
		});
		dialog.show();

	}

	/**
	 * Downloads the expo logo into attachment.jpg at the external storage root, replacing any
	 * earlier file. Any failure is printed, and the finally block closes both streams and
	 * disconnects, whatever step failed.
	 */
	public void share_image_text_GPLUS() {
		FileOutputStream fos = null;
		InputStream in = null;
		HttpURLConnection connection = null;
		try {

			File rootSdDirectory = Environment.getExternalStorageDirectory();
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");

			// The old file is deleted and recreated so the download always starts from an empty
			// file.
			if (pictureFile.exists()) {

				pictureFile.delete();
			}

			pictureFile.createNewFile();

			fos = new FileOutputStream(pictureFile);

			URL url = new URL(expoEntity.getExpoLogo());

			connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();

			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int size = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((size = in.read(buffer)) > 0) {
				fos.write(buffer, 0, size);
			}
			fos.close();

		} catch (Exception e) {
			System.out.print(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

}
