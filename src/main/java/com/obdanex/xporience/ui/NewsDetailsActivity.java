/*
 * Shows one news item, whose fields arrive as a string map in the launching intent's "map" extra,
 * and lets the user mark it as a favorite or share it. onCreate binds views and click handlers.
 * onResume fills the title, date, text, image and favorite toggle, starts the ads sync service
 * when online, and restarts the banner slideshow; onPause undoes the receiver, the timer and the
 * service. Banner ads come from ModelAds for the expo id stored under "selected_expo_id" and
 * rotate on a Timer whose ticks are posted to the UI thread through a Handler, with the current
 * index kept in LocalStorage. Sharing opens a dialog that either publishes a feed through
 * SimpleFacebook, logging in first when there is no session, or hands text to an installed app
 * with ACTION_SEND.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * News details screen showing a single news item
 */
@SuppressLint("ValidFragment")
public class NewsDetailsActivity extends XPBase {

    TextView tvTitle, tvDate, tvDesc;
    ImageView img;
    ModelNews dbNews;
    ModelAllFavorites dbAllFavorites;
    ExpoEntity expoEntity;
    ToggleButton bFav;
    Context mContext;
    /**
     * Index of the next banner to show; the slideshow runnable moves it forward and wraps it back
     * to 0 once it passes the last ad.
     */
    int position = 0;
    /**
     * Set only when onResume actually started the sync service, so onPause stops the service only
     * in that case.
     */
    Intent intentAds;

    LinearLayout ll_Ads;
    ModelAds dbAds;
    NonSwipeableViewPager mViewPager;
    private ImageView imgBack, imgHome, imgSearch;
    private TextView tvHeader;
    Feed feed;
    /**
     * Static, so every instance of this activity shares it; onCreate and onResume both refresh it
     * from getInstance(this).
     */
    public static SimpleFacebook mSimpleFacebook;

    File pictureFile;

    LocalStorage mStore;
    private ImageLoader imloader;
    /**
     * News fields read by key throughout the screen: id, news, date, desc and pic.
     */
    Map<String, String> stringList;
    private RelativeLayout rlheader;
    /**
     * Timer driving the current slideshow; showBannerAds replaces it, and onPause cancels it and
     * clears it.
     */
    Timer t;

    // reload banner ads when the sync service reports an update
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The marker travels in the "updateAds" extra rather than in the intent action, and
            // only that exact value reloads the banners for the selected expo.
            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            if (action.equals("updateAds")) {
                showBannerAds(mStore.get("selected_expo_id", ""));
            }
        }
    };

    // onCreate launch
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStore = new LocalStorage(NewsDetailsActivity.this);
        // The theme is applied before setContentView so the layout is inflated with the hotel
        // style.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_news_details);

        mContext = this;
        imloader = new ImageLoader(mContext);
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        // details expo properties
        Bundle b = getIntent().getExtras();
        // The bundle must carry both extras; expoEntity is replaced in onResume from the stored
        // expo_entity_data, so this value only serves until the first resume.
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        // The map is cast without checks and is expected to hold String keys and values.
        stringList = (Map<String, String>) b.getSerializable("map");

        // ads
        showBannerAds(mStore.get("selected_expo_id", ""));

        // open news and favorites database models
        dbNews = new ModelNews(this);
        dbAllFavorites = new ModelAllFavorites(this);

        File rootSdDirectory = Environment.getExternalStorageDirectory();
        pictureFile = new File(rootSdDirectory, "attachment.jpg");

        // News details layout
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDesc = (TextView) findViewById(R.id.tv_description);
        img = (ImageView) findViewById(R.id.imageView1);
        bFav = (ToggleButton) findViewById(R.id.btn_favourite);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

        imgSearch.setVisibility(View.GONE);
        // header title
        tvHeader.setText("News Details");

        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        imgBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // clear keyboard
                try {

                    // getCurrentFocus can return null when no view has focus; the catch absorbs
                    // the resulting exception so finish still runs.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hide the soft keyboard
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();

            }
        });

        // share news details
        ImageView imgShare = (ImageView) findViewById(R.id.img_share3);
        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Builds and shows the share dialog from the current news item and expo.
                ShareFragmentDialog();

            }
        });

        // on button click for favorite
        bFav.setFocusable(false);
        bFav.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

                    // The toggle has already flipped by the time onClick runs, so isChecked is the
                    // new state: checked stores "1" and unchecked stores "0" for this news id
                    // under the selected expo.
                    String isFav = "0";
                    if (bFav.isChecked()) {
                        isFav = "1";
                        Log.i("mListItemsDummy id-- ", "updated");
                        dbAllFavorites.updateOrInsertAllFavorite(mStore.get(
                                "selected_expo_id", ""), "news", stringList.get("id"), isFav);
                    } else {
                        isFav = "0";
                        Log.i("mListItemsDummy id-- ", "updated");
                        dbAllFavorites.updateOrInsertAllFavorite(mStore.get(
                                "selected_expo_id", ""), "news", stringList.get("id"), isFav);
                    }
                } else {
                    bFav.setChecked(false);
                    Utils.confirmationDialog(
                            mContext,
                            getResources().getString(R.string.login_text),
                            "login");
                }

            }
        });

    }

    /**
     * Rebuilds the banner pager from the ads stored for eventId, or hides the ad strip and stops
     * any running slideshow when there are none. It runs from onCreate, from onResume and from the
     * update receiver, so each call must cancel the previous timer before it starts a new one.
     */
    public void showBannerAds(String eventId) {
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
        dbAds = new ModelAds(NewsDetailsActivity.this);
        ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            final AdsAdapter mCustomPagerAdapter = new AdsAdapter(
                    NewsDetailsActivity.this, alist);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // Resumes from the last stored index so the rotation carries on across screens and
            // resumes instead of starting over.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);

            final Handler handler = new Handler();
            final ArrayList<Map<String, String>> finalAlist1 = alist;
            // Each tick shows the banner at position, stores that index, records an impression for
            // it and then advances. With three ads and a stored index of 2, the first tick shows
            // ad 2 and sets position to 3; the next tick sees 3 >= 3, jumps back to ad 0 without
            // animation and sets position to 1.
            final Runnable Update = new Runnable() {
                public void run() {
                    Log.i(
                            "mViewPager.getCurrentItem()  "
                                    + mViewPager.getCurrentItem(),
                            "alist.size()" + (finalAlist1.size() - 1));
                    try {
                        // Wraps around once the end of the list is reached; the jump back to the
                        // first ad is not animated.
                        if (position >= finalAlist1.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        // Writing the index on every tick is what lets the next showBannerAds call
                        // resume at the same ad.
                        mStore.set("ads_banner_lastindex", position);
                        Utils.updateImpressionDB(NewsDetailsActivity.this, finalAlist1
                                .get(position).get("ads_banner_id"), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    position++;

                }
            };
            // stop the previous slideshow before starting a new one
            if (t != null) {
                t.cancel();
            }
            t = new Timer();
            // The first tick comes after 10000 ms and the rest every Globals.adsRollTime ms.
            // TimerTask runs on the timer's thread, so it only posts Update to the Handler created
            // here on the UI thread, where the pager may be changed.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 10000,
                    Globals.adsRollTime);
        } else {
            // No ads for this expo: any slideshow left from an earlier call is stopped before the
            // strip is hidden.
            if (t != null) {
                t.cancel();
            }
            ll_Ads.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so ad updates are only received while the
        // screen is in the foreground.
        Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
        try {
            // The sync service is only started when online; onPause stops it if it was started.
            boolean isnet = NetworkUtils.isConnectingToInternet(NewsDetailsActivity.this);
            if (isnet) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "updateAds");
                intentAds = new Intent(NewsDetailsActivity.this,
                        SyncAllDataActiveService.class);
                intentAds.putExtras(bundle);
                startService(intentAds);

            }

            Log.i("onresume news  details -- ", "");

            // restart the banner slideshow stopped in onPause
            showBannerAds(mStore.get("selected_expo_id", ""));

            String serializedDataFromPreference = mStore.get(
                    "expo_entity_data", "");
            // The expo used when sharing is always reloaded from storage on resume, which
            // overrides the extra read in onCreate.
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            dbNews.open();
            mSimpleFacebook = SimpleFacebook.getInstance(this);
            // load News title
            tvTitle.setText(stringList.get("news"));
            String newDateString = "";

            // Dates arrive as year-month-day text and are shown as day, short month name and year.
            // The same formatter is reused after applyPattern, and Locale.US keeps month names in
            // English.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Date dt1;
            try {
                dt1 = format1.parse(stringList.get("date"));
                format1.applyPattern("dd MMM yyyy");
                newDateString = format1.format(dt1);

            } catch (ParseException e) {

                e.printStackTrace();
            }

            tvDate.setText(newDateString);
            tvDesc.setText(stringList.get("desc"));
            // load News details images
            imloader.DisplayImage("" + stringList.get("pic"), img,
                    R.drawable.thumbnail);

            // checkin data for favorite symbol
            String fav = dbAllFavorites.getFavStatus(mStore.get(
                    "selected_expo_id", ""), "news", stringList.get("id"));
            Log.i("isfav news  details -- ", "" + fav);
            if (fav.equals("1")) {
                bFav.setChecked(true);
            } else {
                bFav.setChecked(false);
            }
            // Runs after the image is loaded above, so a failure inside setTheme still leaves the
            // news image shown.
            setTheme();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header text color, background color change
     *
     */
    private void setTheme() {
        // Colors the header from the selected expo's theme JSON and then loads the news image
        // again, or a default image when the item has none.
        try {
            Res res = new Res(mContext.getResources());

            ModelExpoTheme obj = new ModelExpoTheme(mContext);
            String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Devon===" + colorString);

            // The expo theme must be JSON holding list_bg_color and list_txt_color in a form
            // Color.parseColor accepts, such as "#RRGGBB"; other values are caught below.
            JSONObject jsonObj = new JSONObject(colorString);
            // getString throws JSONException when a key is missing, and parseColor throws
            // IllegalArgumentException on bad text. Both are caught below, and the rest of the
            // method is skipped, header colors included.
            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTextColor = "" + jsonObj.getString("list_txt_color");
            rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

            // Concatenating with "" turns a missing pic into the text "null", so only an empty
            // string reaches the default image branch.
            if (!("" + stringList.get("pic")).equals("")) {
                // load News details images
                imloader.DisplayImage("" + stringList.get("pic"), img,
                        R.drawable.thumbnail);
            } else {
                // The fallback image URL comes from the common_theme JSON; when news_default_image
                // is empty, the loader is called with an empty URL and the thumbnail placeholder.
                try {
                    String commonTheme = mStore.get("common_theme", "");
                    JSONObject jsonObjCommon = new JSONObject(commonTheme);
                    String newsDefaultImg = "" + jsonObjCommon.getString("news_default_image");
                    if (!newsDefaultImg.equals("")) {
                        imloader.DisplayImage(newsDefaultImg,
                                img, R.drawable.thumbnail);
                    } else {
                        imloader.DisplayImage("",
                                img, R.drawable.thumbnail);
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

    @Override
    protected void onPause() {
        super.onPause();
        Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
        // stop the banner slideshow while the screen is not visible
        if (t != null) {
            t.cancel();
            t = null;
        }

        try {
            boolean isnet = NetworkUtils.isConnectingToInternet(NewsDetailsActivity.this);
            // intentAds is non-null only if onResume started the service, which happens only when
            // online.
            if (intentAds != null) {
                stopService(intentAds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so analytics records the time this screen is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    // Google analytics methods
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        System.gc();
    }

    /**
     * Builds the share texts from the news title and the expo, then shows a full-screen dialog
     * with one button per installed share target.
     */
    public void ShareFragmentDialog() {
        // instance of save preference
        String userName;
        LocalStorage mLocalStorage = new LocalStorage(NewsDetailsActivity.this);
        if (!mStore.get("login_mode", "")
                .equalsIgnoreCase("GuestUser")) {// For social login
            userName = mLocalStorage.get("end_user_name", "");

        } else {// for guest login
            userName = "I have";
        }

        final String title = getResources().getString(R.string.app_name_sha);
        // description feeds the Facebook post; msg adds the "More info:" caption with the website
        // URL, and msgTw omits the app name and the caption.
        final String description = userName + " viewed " + stringList.get("news") + " from "
                + expoEntity.getExpoName() + " using "
                + getResources().getString(R.string.app_name_sha) + " ";

        final String image = "" + expoEntity.getExpoLogo();
        final String caption = "More info:" + expoEntity.getWebsiteUrl();
        final String link = "" + expoEntity.getWebsiteUrl();
        final String msg = userName + " viewed " + stringList.get("news") + " from "
                + expoEntity.getExpoName() + " using "
                + getResources().getString(R.string.app_name_sha) + " "
                + caption;
        final String msgTw = userName + " viewed " + stringList.get("news") + " from "
                + expoEntity.getExpoName();
        Log.i("image", "" + image);

        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, so the window feature is set first; the
        // zero ColorDrawable makes the dialog background transparent.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // share intent reused by the app buttons
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
        ImageView imgTweeter = (ImageView) dialog
                .findViewById(R.id.ImageViewtw);
        ImageView imgGPlus = (ImageView) dialog
                .findViewById(R.id.imageViewgplus);
        ImageView imgLinkedIn = (ImageView) dialog
                .findViewById(R.id.imageViewlinkedin);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
        LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);
        // When none of the four checked packages is installed, the app row is replaced by a
        // message; otherwise only the icons of missing apps are hidden, and the Facebook icon
        // follows the same rule even though it publishes through SimpleFacebook.
        if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this, "com.twitter.android")
                && !Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
                "com.google.android.apps.plus") && !Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
                "com.facebook.katana") && !Utils.isAppInstalledOrNot(NewsDetailsActivity.this,
                "com.linkedin.android")) {
            llApps.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
        } else {
            txtMsg.setVisibility(View.GONE);
            llApps.setVisibility(View.VISIBLE);
            if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this, "com.twitter.android")) {
                imgTweeter.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this, "com.google.android.apps.plus")) {
                imgGPlus.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this, "com.facebook.katana")) {
                imgFB.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(NewsDetailsActivity.this, "com.linkedin.android")) {
                imgLinkedIn.setVisibility(View.GONE);
            }
        }

        // share on Facebook, logging in first if there is no session
        imgFB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();// dismiss dialog

                if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {
                    // The feed is kept in the field so that onLogin can publish it after a login
                    // started from here.
                    feed = new Feed.Builder().setMessage("").setName(title)
                            .setCaption(caption).setDescription(description)
                            .setPicture(image).setLink(link).build();
                    // With a session the feed is published at once; without one, login is started
                    // and onLoginListener.onLogin publishes it when login succeeds.
                    if (mSimpleFacebook.getSession() != null) {
                        Log.i("", "Logged in session not null");
                        mSimpleFacebook.publish(feed, true, onPublishListener);
                    } else {
                        Log.i("", "Logged insession Null");
                        mSimpleFacebook.login(onLoginListener);
                    }

                } else {
                    Utils.commonDialog(NewsDetailsActivity.this, getResources()
                                    .getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "internet error");
                }

            }
        });

        imgTweeter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();// dismiss dialog
                if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {

                    // Each app button needs a connection first and shows the shared no-internet
                    // dialog otherwise.
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msgTw);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(NewsDetailsActivity.this, getResources()
                                    .getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "internet error");
                }

            }
        });

        imgGPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();// dismiss dialog
                if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {
                    intent.setType("image/png");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(NewsDetailsActivity.this, getResources()
                                    .getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "internet error");
                }

            }
        });
        imgLinkedIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();// dismiss dialog
                if (Utils.checkeInternetConnection(NewsDetailsActivity.this)) {

                    intent.setType("text/plain");
                    intent.setPackage("com.linkedin.android");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(NewsDetailsActivity.this, getResources()
                                    .getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "",
                            "internet error");
                }

            }
        });


        dialog.show();

    }

    /**
     * Downloads the expo logo into attachment.jpg at the external storage root, deleting any
     * earlier copy first. It does the network I/O on the thread that calls it.
     */
    public void share_image_text_GPLUS() {
        FileOutputStream fos = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {

            File rootSdDirectory = Environment.getExternalStorageDirectory();
            File pictureFile = new File(rootSdDirectory, "attachment.jpg");
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            pictureFile.createNewFile();

            fos = new FileOutputStream(pictureFile);

            // download the expo logo into the attachment file
            URL url = new URL(expoEntity.getExpoLogo());
            connection = (HttpURLConnection) url
                    .openConnection();

            connection.setRequestMethod("GET");
            connection.connect();

            in = connection.getInputStream();

            int buffSize = 1024;
            byte[] buffer = new byte[buffSize];

            // Read bytes (and store them) until there is nothing more to read
            int len = 0;
            // read returns -1 at end of stream, so the loop stops there, copying up to 1024 bytes
            // per pass.
            while ((len = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }

            // clean up
            fos.close();

        } catch (Exception e) {
            // Any failure, such as a bad logo URL or a storage error, is only printed; the finally
            // block still closes both streams and disconnects.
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

    /**
     * Callbacks for the login started from the Facebook button; onThinking shows the progress
     * dialog, and each other callback hides it.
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
            // publish the pending feed once logged in
            Log.i("", "Logged in succ");
            hideProgressDialog();
            // Publishes the feed built in the Facebook click handler, so the share completes after
            // the user logs in.
            mSimpleFacebook.publish(feed, true, onPublishListener);
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideProgressDialog();
        }

    };
    /**
     * Only logs the new post id; no other callback is overridden, so failures produce no message
     * for the user.
     */
    OnPublishListener onPublishListener = new OnPublishListener() {
        @Override
        public void onComplete(String response) {
            Log.i("fb publish", "Published successfully. The new post id = "
                    + response);
        }
    };

    /**
     * Every result is forwarded to SimpleFacebook, which needs it to finish the login flow it
     * started from this activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

}
