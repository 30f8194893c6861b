/*
 * Shows an event's social feeds as icon-only tabs in a pager, with a strip of rotating banner ads
 * below. onCreate reads a comma-separated list of network names from LocalStorage and builds one
 * TabsEntity per recognised name into the static tabDataArray. It hands that list to
 * TabsPagerAdapter and binds both the TabPageIndicator and the ViewPagerTabStrip to the same
 * pager; setTheme then recolours the header and strip from the expo's theme JSON. onResume
 * registers the "updateAds" receiver, shows banners from ModelAds and, when online, starts
 * SyncAllDataActiveService; onPause unregisters, cancels the slideshow timer and stops that
 * service. The launching intent must carry an "expoEntity" extra, because onCreate and
 * showBannerAds both dereference it.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.custom.ViewPagerTabStrip;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.TabsEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.FeedTweeterFragment;
import com.obdanex.xporience.ui.fragments.WebviewCommonFragment;
import com.obdanex.xporience.ui.fragments.XPMessageDialog;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
import com.obdanex.xporience.utils.Globals;

import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the dialog and navigation hooks that XPBase declares (hideProgressDialog, showMessage,
 * the two activity starters), so code holding an XPBase can drive this screen.
 */
public class SocialFeedsActivity extends XPBase {
    Runnable runnable;
    Intent intentAds;
    public XProgressDialog mDlg;
    ImageView imgplay;
    public LocalStorage mStore;
    LinearLayout ll_Ads;
    int defaultSelection = 0;
    ModelAds dbAds;
    /**
     * The banner slideshow timer. A cancelled Timer cannot be scheduled again, so showBannerAds
     * cancels the old one and builds a new one on each call, and onPause cancels it.
     */
    Timer t;
    Handler handler;
    NonSwipeableViewPager mViewPager;

    private ProgressDialog pd;

    private ViewPagerTabStrip tabs;
    private ImageView imgBack, imgSearch;
    private TabPageIndicator mPageIndicator;
    private ImageView imgHome;
    private Context mContext;
    private RelativeLayout rlheader;
    private TextView tvHeader;
    String[] slidingArray = null;
    /**
     * Opaque grey by default; setTheme overwrites it with the parsed session strip colour when the
     * theme loads.
     */
    private int currentColor = 0xFF666666;
    /**
     * These are static, so every instance shares them and each onCreate points them at the newest
     * pager and adapter.
     */
    public static ViewPager viewPager;
    public static TabsPagerAdapter mAdapter;
    private ContactModel mContactModel;

    String headerText = "";

    int unReadMeetingCount = 0;
    /**
     * Index of the banner the slideshow shows next. It is restored from "ads_banner_lastindex" in
     * showBannerAds and incremented after every tick.
     */
    int position = 0;
    private String slidingArrayStr = "";
    public static SimpleFacebook mSimpleFacebook;
    private ModelExpo dbExpo;
    public ExpoEntity expoEntity;

    /**
     * TabsPagerAdapter copies this list, so clearing or refilling it later does not change the
     * tabs of an adapter that already exists.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
    public static int count = 0;

    /**
     * Registered in onResume and unregistered in onPause, so banner refreshes only happen while
     * the screen is in front. It acts only when the string extra "updateAds" also has the value
     * "updateAds".
     */
    private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + action);
            if (action.equals("updateAds")) {
                showBannerAds();
            }
        }
    };

    @Override
    protected void onPostResume() {
        Log.i("------>>", "TabActivity onPostResume()");
        super.onPostResume();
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

    @Override
    protected void onDestroy() {
        Log.i("------>>", "TabActivity ondestroy()");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = new LocalStorage(this);
        // The theme is applied before setContentView so the layout is inflated with the hotel
        // style.
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_exhibitor_details_tab);
        mContext = SocialFeedsActivity.this;

        // This dialog belongs to getSocialMediaDetails. That method shows it before the request
        // and dismisses it on most response paths.
        pd = new ProgressDialog(mContext);
        pd.setMessage("Please wait....");
        pd.setCancelable(false);
        pd.setTitle("Checking floor plan updates...");

        if (mContext == null) {
            mContext = getApplicationContext();
        }
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        // The header shows only the back arrow; the home and search icons are hidden.
        imgSearch.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCurrentFocus returns null when no view has focus, which makes getWindowToken
                // throw. The catch means finish still runs in that case.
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

        dbExpo = new ModelExpo(mContext);
        // Precondition: the extras must exist and hold a serializable "expoEntity" and a
        // "headerName" string; without the extras bundle, this line throws.
        Bundle b = getIntent().getExtras();
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        headerText = b.getString("headerName");
        tvHeader.setText(headerText);

        Globals.mTab = "";

        Log.i("################### ",
                "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());

        dbAds = new ModelAds(mContext);

        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());

        // Marks this screen as the current XPBase destination. onBackPressed sets it back to
        // "xpdashboard", and onResume sets it to this screen again.
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");

        // Kept in a static field so onActivityResult can forward results to it; onResume fetches
        // it again for the current activity.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        mContactModel = new ContactModel(getApplicationContext());

        mStore.get("end_user_type", "1").equals("1");

        viewPager = (ViewPager) findViewById(R.id.pager);
        try {
            // The stored value looks like a bracketed list. For example, "[twitter, youtube]"
            // loses its brackets, splits into "twitter" and " youtube", and after trim gives a
            // Twitter tab then a YouTube tab, in stored order. Matching is case-sensitive, so
            // "Twitter" adds no tab. An empty string adds no tabs and leaves an adapter with count
            // 0.
            slidingArrayStr = mStore.get(Globals.socialMediaTitles, "");
            // tabDataArray is static and outlives this instance, so it is emptied before it is
            // refilled to keep tabs from doubling or carrying over from an earlier visit.
            tabDataArray.clear();
            if (!slidingArrayStr.equals("")) {
                slidingArrayStr = slidingArrayStr.replace("[", "");
                slidingArrayStr = slidingArrayStr.replace("]", "");

                Log.i("", "getSocial sliding slidingArrayStr===>"
                        + slidingArrayStr);

                slidingArray = slidingArrayStr.split(",");

                Log.i("", "sliding array===>" + Arrays.toString(slidingArray));


                if (slidingArray.length > 0) {
                    for (int i = 0; i < slidingArray.length; i++) {
                        TabsEntity tabsEntity = new TabsEntity();
                        // Every tab name is empty, so the indicators show only the icon for each
                        // network.
                        if (slidingArray[i].trim().equals("twitter")) {
                            tabsEntity.setTabFragments(new FeedTweeterFragment(expoEntity));
                            tabsEntity.setTabDrawable(R.drawable.twitter32);
                            tabsEntity.setTabName("");
                        } else if (slidingArray[i].trim().equals("facebook")) {
                            tabsEntity.setTabFragments(new WebviewCommonFragment("facebook"));
                            tabsEntity.setTabDrawable(R.drawable.facebook32);
                            tabsEntity.setTabName("");
                        } else if (slidingArray[i].trim().equals("linkedin")) {
                            tabsEntity.setTabFragments(new WebviewCommonFragment("linkedin"));
                            tabsEntity.setTabDrawable(R.drawable.linkedin32);
                            tabsEntity.setTabName("");
                        } else if (slidingArray[i].trim().equals("youtube")) {
                            tabsEntity.setTabFragments(new WebviewCommonFragment("youtube"));
                            tabsEntity.setTabDrawable(R.drawable.youtube32_2);
                            tabsEntity.setTabName("");
                        } else {
                            continue;
                        }
                        // Only entries naming one of the four known networks add a tab.
                        tabDataArray.add(tabsEntity);
                    }
                }
            }

            Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());
            // The adapter takes its own copy of tabDataArray, so its count stays fixed even if a
            // later onCreate clears the static list.
            mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);


            Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());
            // The ViewPagerTabStrip and the TabPageIndicator are bound to the same pager. If a
            // view lookup or binding throws, the catch lets setTheme and the listeners below still
            // run.
            viewPager.setAdapter(mAdapter);
            mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            // mPageIndicator.setTabIconLocation(1); not in viewpagerindicator 2.4.1 (icons sit left)
            mPageIndicator.setViewPager(viewPager);
            tabs.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs after the strip is bound. It rebinds the strip with setViewPager once its colours
        // are set.
        setTheme();

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldSelected = viewPager.getCurrentItem();
                Log.i("viewPager.getCurrentItem()====> ",
                        "viewPager.getCurrentItem()====>" + oldSelected);
                Toast.makeText(mContext,
                        "viewPager.getCurrentItem()" + oldSelected,
                        Toast.LENGTH_LONG).show();

            }
        });


        // The listener is set on the indicator, not on the pager; in the viewpagerindicator
        // library a bound indicator passes the pager's page events on to this listener.
        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("viewPager.getCurrentItem()====> ",
                        "viewPager.getCurrentItem() ViewPageListener====>"
                                + position);
                Log.i("viewPager.getCurrentItem()====> ",
                        "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"
                                + mAdapter.getPageTitle(position));
                mAdapter.notifyDataSetChanged();

                NetworkUtils.isConnectingToInternet(mContext);

                // Return to the first fragment of the back stack when switching tabs
                FragmentManager manager = getSupportFragmentManager();
                // Popping inclusively from the id of entry 0 removes that entry and every entry
                // above it. For example, three entries become zero, so the newly selected tab
                // starts without fragments pushed from the previous one.
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                    manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

            }
        };

        mPageIndicator
                .setOnPageChangeListener(ViewPageListener);

        // Always opens on the first tab, whichever network that is.
        viewPager.setCurrentItem(0);
    }

    /**
     * Theme colours come from ModelExpoTheme, keyed by the "selected_expo_id" stored value. If no
     * theme is stored, "" + null gives "null", which JSONObject rejects with a JSONException, so
     * the default colours stay.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoTheme = new ModelExpoTheme(mContext);

            String colorString = "" + expoTheme.getExpoTheme(mStore.get("selected_expo_id", ""));

            Log.d(EventListFragment.class.getSimpleName(), "Anita===" + colorString);

            JSONObject jsonObj = new JSONObject(colorString);

            // Each getString throws JSONException when its key is missing, so one absent key skips
            // all the recolouring below.
            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTextColor = "" + jsonObj.getString("list_txt_color");
            String listSubTextColor = "" + jsonObj.getString("list_subtxt_color");
            String buttonBgColor = "" + jsonObj.getString("button_bg_color");
            String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            String buttonTextColor = "" + jsonObj.getString("button_text_color");
            String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
            String sessionStripColor = "" + jsonObj.getString("session_strip_color");

            // Color.parseColor throws IllegalArgumentException for an unknown colour and
            // StringIndexOutOfBoundsException for an empty string; those are the two cases caught
            // at the end. Calls that ran before a failure keep their colours.
            rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

            tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(listTextColor)));
            tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
            tabs.setShouldExpand(true);

            // The active strip colour is also kept in currentColor so it is available outside
            // setTheme.
            currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));
            tabs.setViewPager(viewPager);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one ad full screen in a cancelable dialog. It reads the map keys "ads_banner_id",
     * "banner_image" and "link", and records an impression with false when shown and with true
     * when the image is tapped.
     */
    private void showFullAds(final Map<String, String> adMap) {
        ImageLoader imLoader = new ImageLoader(mContext);
        final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
        d.getWindow().getWindowManager();
        d.setContentView(R.layout.ads_dialog);
        d.getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.t3));
        d.setCancelable(true);
        ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
        final ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
        Log.i("@@@@@@@@@@@@@@@",
                "adsId====>" + adMap.get("ads_banner_id"));
        Utils.updateImpressionDB(mContext,
                adMap.get("ads_banner_id"), false);
        // ImageLoader shows R.drawable.thumbnail as a placeholder while banner_image loads.
        imLoader.DisplayImage(
                "" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);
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
                    Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"),
                            true);
                    String url = "" + adMap.get("link");

                    if (!url.startsWith("https://")
                            && !url.startsWith("http://")) {
                        url = "http://" + url;
                    }
                    // If no app can open the URL, startActivity throws ActivityNotFoundException,
                    // which the surrounding catch handles after the dialog is already closed.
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
    public void onPause() {
        super.onPause();
        Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
        try {
            Log.i("------>>", "TabActivity exhibitor details onpause()");
            // The in-memory index is reset here, but showBannerAds reloads the saved index on the
            // next resume anyway.
            position = 0;
            if (t != null) {
                t.cancel();
            }
            boolean isnet = NetworkUtils.isConnectingToInternet(this);
            // intentAds is only created in onResume when online; it is stopped whenever it was
            // started.
            if (intentAds != null) {
                stopService(intentAds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
        Log.i("------>>", "TabActivity onResume()");
        try {
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");

            Log.i("################### ",
                    "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"
                            + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

            boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
            if (isnet) {
                Log.i("-------> in getExpoDocuments scope XPExpoDetailTabsActivity111111",
                        "in getExpoDocuments scope XPExpoDetailTabsActivity11111====>");
            }
            mSimpleFacebook = SimpleFacebook.getInstance(this);
            // Banners are shown from the local database at once. A later "updateAds" broadcast
            // shows them again with whatever the database holds by then.
            showBannerAds();

            if (isnet) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "updateAds");
                intentAds = new Intent(this, SyncAllDataActiveService.class);
                intentAds.putExtras(bundle);
                startService(intentAds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the expo's banner ads from ModelAds on every call and builds a new AdsAdapter and
     * Timer. It depends on dbAds and expoEntity, which onCreate sets.
     */
    private void showBannerAds() {

        final ArrayList<Map<String, String>> alist = dbAds
                .getBannerAds(expoEntity.getExpoId());

        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        if (alist.size() != 0) {

            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);

            // The index saved by the last tick is restored, so the slideshow resumes where it
            // stopped. If the list has shrunk below it, ViewPager clamps the index to the last
            // page, and the first tick wraps it to 0.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);
            // Created on the main thread, so runnables posted from the timer thread run where the
            // pager may be changed.
            final Handler handler = new Handler();

            // Rotates the banner ads and remembers the last shown index
            final Runnable Update = new Runnable() {
                @Override
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  "
                            + mViewPager.getCurrentItem(), "alist.size()"
                            + (alist.size() - 1));
                    try {
                        // Once position passes the last index, it jumps back to 0 without
                        // animation; before that it moves with animation. With a single ad it
                        // always stays on index 0.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }

                        // The index just shown is saved before the impression is recorded, so a
                        // later showBannerAds starts on this ad.
                        mStore.set("ads_banner_lastindex", position);

                        // Each tick records a display (false) impression for the ad now on screen.
                        Utils.updateImpressionDB(
                                mContext,
                                alist.get(position)
                                        .get("ads_banner_id"),
                                false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The increment sits outside the try, so a tick that fails still moves on to
                    // the next ad.
                    position++;

                }
            };
            // TimerTask runs on a background thread, so Update is posted to the Handler made here
            // on the main thread, where the pager may be changed. The first step comes after 10 s,
            // then one every Globals.adsRollTime ms.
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
            // With no ads, the old slideshow stops and the strip is hidden so it takes no space.
            if (t != null) {
                t.cancel();
            }
            ll_Ads.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private void getSocialMediaDetails() {

        pd.show();
        String url = Globals.SERVER_URL + "/app/XPAPI/user.php?operation=getSocialFeedURL&event_id="
                + mStore.get("selected_expo_id", "");
        Log.i("url getSocialMediaDetails",
                "getSocialMediaDetails-->" + url);
        Utils.clearVollyCache();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.i("resp--getSocialMediaDetails>  ",
                        "getSocialMediaDetails-->" + response);

                try {
                    // Data is read only for status 1 with message 6. For message 2, or when getInt
                    // fails because a field is missing or not numeric, only the dialog is
                    // dismissed.
                    int status = response.getInt("status");
                    int message = response.getInt("message");

                    if (status == 1 && message == 6) {
                        try {

                            JSONArray jArray = response
                                    .getJSONArray("data");
                            if (jArray.length() > 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObj = jArray
                                            .getJSONObject(i);

                                    // If two entries share a title, the later one wins, because
                                    // each set overwrites the same key.
                                    if (jObj.getString("title").equals("Facebook")) {
                                        mStore.set(Globals.facebookScreenName, jObj.getString("social_feed_url"));
                                    } else if (jObj.get("title").equals("Linkdin")) {
                                        mStore.set(Globals.linkedInScreenName, jObj.getString("social_feed_url"));
                                    } else if (jObj.get("title").equals("Youtube")) {
                                        mStore.set(Globals.youTubeScreenName, jObj.getString("social_feed_url"));
                                    } else if (jObj.get("title").equals("Twitter")) {
                                        mStore.set(Globals.twitterScreenName, jObj.getString("social_feed_url"));

                                    }
                                }

                            }
                            pd.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            pd.dismiss();
                        }
                    } else if (message == 2) {
                        pd.dismiss();
                    }

                } catch (Exception e) {
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponse  get notifi", "load-->" + error);
                Utils.handleError(mContext, error, 0);
                pd.dismiss();
            }
        });
        // Volley's DefaultRetryPolicy allows one retry, and a backoff multiplier of 1.0 doubles
        // the timeout for it. For example, 10000 ms on the first try becomes 20000 ms on the
        // retry.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
                1, 1.0f));
        // Queued under the tag "Expo", so it can be cancelled together with other requests
        // carrying that tag.
        AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");

    }

    /**
     * Maps each pager position to one TabsEntity and returns its fragment, name and icon.
     * getIconResId and getPageIconResId return the same drawable for the two indicator types.
     * FragmentPagerAdapter keeps the fragments it gets through the FragmentManager, so getItem is
     * called for a position only until a fragment for it is attached.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements
            IconPagerAdapter, ViewPagerTabStrip.IconTabProvider {

        private ArrayList<TabsEntity> tabDataArray;
        Context mContext;


        public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {

            super(fm);
            this.mContext = mContext;
            // With its own list, the adapter keeps its count when the static list is cleared and
            // refilled.
            this.tabDataArray = new ArrayList<TabsEntity>();
            this.tabDataArray.addAll(tabDataArray);
        }

        @Override
        public Fragment getItem(int position) {

            return tabDataArray.get(position).getTabFragments();
        }

        @Override
        public int getCount() {

            return tabDataArray.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabDataArray.get(position).getTabName();
        }

        @Override
        public int getIconResId(int index) {

            return tabDataArray.get(index).getTabDrawable();
        }

        @Override
        public int getPageIconResId(int position) {
            return tabDataArray.get(position).getTabDrawable();

        }
    }

    /**
     * Shows a non-cancelable progress fragment tagged "PROGRESS_D". Each call replaces mDlg, so
     * hideProgressDialog dismisses only the most recent one.
     */
    public void showProgressDialog() {
        mDlg = XProgressDialog.getInstance("Please Wait...");
        mDlg.setCancelable(false);
        mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
    }

    @Override
    public void hideProgressDialog() {
        // The null check lets hide run before any show without failing.
        if (mDlg != null)
            mDlg.dismiss();
    }

    @Override
    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title,
                            String msg) {
        XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
        x.show(getSupportFragmentManager(), "SHOW_MESSAGE");

    }

    @Override
    public void startActivityAndKeep(Class<?> cls) {
        Intent i = new Intent(this, cls);
        this.startActivity(i);
    }

    @Override
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        this.startActivity(i);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
        mStore.set(Globals.XPBASE_OF, "xpdashboard");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Hands results to SimpleFacebook so its login and dialog flows can complete. This relies
        // on the static mSimpleFacebook that onCreate and onResume set.
        super.onActivityResult(requestCode, resultCode, data);
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

}
