/*
 * Shows one expo's venue and floor plans as two pager tabs under a themed header, with a rotating
 * banner-ad strip below. onCreate reads the expo, header text and exhibitor map from the launching
 * intent, builds the tab list and adapter, binds the indicator, then applies theme colours and
 * binds the tab strip. onResume registers the ads receiver, starts the ad sync service and
 * document fetch when online, and starts the banner slideshow; onPause unregisters the receiver,
 * cancels the timer and stops that service. The slideshow keeps its state in the position, t and
 * ads_banner_lastindex values shared by showBannerAds, its Update runnable and onPause.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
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

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.custom.ViewPagerTabStrip;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.TabsEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.FloorPlansHall;
import com.obdanex.xporience.ui.fragments.MapFragments;
import com.obdanex.xporience.ui.fragments.VenueFragment;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FloorPlanTabActivity extends XPBase {

    private ViewPagerTabStrip tabs;
    /**
     * Static, so it holds the pager of the most recently created instance of this activity.
     */
    public static NonSwipeableViewPager viewPager;
    public static TabsPagerAdapter mAdapter;
    public LocalStorage mStore;
    public XProgressDialog mDlg;
    private Context mContext;
    public static SimpleFacebook mSimpleFacebook;
    private ContactModel mContactModel;
    private TabPageIndicator mPageIndicator;
    int defaultSelection = 0;
    /**
     * Static list rebuilt in onCreate; it is cleared first so that recreating the activity does
     * not append a second set of tabs.
     */
    public static ArrayList<TabsEntity> tabDataArray = new ArrayList<>();
    public ExpoEntity expoEntity;
    private ModelExpo dbExpo;
    private RelativeLayout rlheader;
    private TextView tvHeader;
    ModelAllFavorites dbAllFavorite;
    ModelAds dbAds;
    ModelSessionRating dbSessionRating;
    ModelExhibitor dbexhibitor;
    ModelMeeting dbMeeting;
    private ImageView imgHome, imgBack, imgSearch;
    /**
     * Serializable map taken from the intent extra "map" and handed unchanged to VenueFragment.
     */
    private Map<String, String> exhibMap;
    /**
     * Starts as opaque grey and is replaced by the session strip colour when setTheme parses the
     * theme successfully.
     */
    private int currentColor = 0xFF666666;
    int unReadMeetingCount = 0;


    public static int count = 0;
    LinearLayout ll_Ads;
    NonSwipeableViewPager mViewPager;
    /**
     * Index of the banner that the slideshow shows next; Update reads and advances it,
     * showBannerAds reloads it from storage, and onPause resets it to 0.
     */
    int position = 0;
    /**
     * Timer driving the banner slideshow; showBannerAds cancels any previous one before replacing
     * it, and onPause cancels and clears it.
     */
    Timer t;
    String headerText = "";
    /**
     * Kept so that onPause can stop the service that onResume started; it stays null until a
     * resume happens while online.
     */
    Intent intentAds;

    public String mflag(String ss) {
        return ss;
    }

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

    /**
     * The intent must carry extras holding a serializable "expoEntity", because its expo id is
     * read here and again in onResume and showBannerAds. The steps run in order: views and
     * database models first, then the tab list, adapter and indicator, then setTheme, which also
     * binds the tab strip to the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mStore = new LocalStorage(this);
        Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>" + mStore.get("selected_expo_id", ""));
        setTheme(R.style.hotel);
        Bundle extras = getIntent().getExtras();
        expoEntity = (ExpoEntity) extras.getSerializable("expoEntity");
        headerText = extras.getString("headerName");

        setContentView(R.layout.activity_floorplan_tab);
        mContext = this;
        if (mContext == null) {
            mContext = getApplicationContext();
        }

        tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
        rlheader = (RelativeLayout) findViewById(R.id.rl_header);
        dbAllFavorite = new ModelAllFavorites(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbexhibitor = new ModelExhibitor(mContext);
        dbMeeting = new ModelMeeting(mContext);
        dbExpo = new ModelExpo(mContext);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        imgSearch.setImageResource(R.drawable.ic_search);
        tvHeader.setText(headerText);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(FloorPlanTabActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        exhibMap = (Map<String, String>) extras.getSerializable("map");
        Globals.mTab = "";
        dbAds = new ModelAds(mContext);
        // Loads the full-screen ads for this expo; the result is not kept.
        dbAds.getFullAds(this.expoEntity.getExpoId());
        this.mStore.set(Globals.XPBASE_OF, "xpexpodetails");

        mSimpleFacebook = SimpleFacebook.getInstance(this);
        mContactModel = new ContactModel(getApplicationContext());

        viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);

        try {
            // The fixed string splits into two entries, so the tabs become VENUE at index 0 and
            // FLOOR PLANS at index 1.
            String[] slidingArray = "venue,floor plans".split(",");
            Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
            tabDataArray.clear();
            if (slidingArray.length > 0) {
                for (int i = 0; i < slidingArray.length; i++) {
                    TabsEntity tabsEntity = new TabsEntity();
                    if (slidingArray[i].equals("venue")) {
                        tabsEntity.setTabFragments(new VenueFragment(exhibMap, expoEntity));
                        tabsEntity.setTabName("VENUE");
                    } else if (slidingArray[i].equals("floor plans")) {
                        tabsEntity.setTabFragments(new FloorPlansHall(expoEntity, "", ""));
                        tabsEntity.setTabName("FLOOR PLANS");
                    } else if (slidingArray[i].equals("maps")) {
                        tabsEntity.setTabFragments(new MapFragments());
                        tabsEntity.setTabName("VENUE MAP");
                    }
                    // Added even when the name matches no branch, in which case the entity carries
                    // no fragment or name.
                    tabDataArray.add(tabsEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());
        // The adapter copies the list, so later changes to the static tabDataArray do not reach
        // this adapter.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext, tabDataArray);
        Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());

        viewPager.setAdapter(mAdapter);
        mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator is bound before setTheme, so the tabs exist when the tab strip is bound
        // and coloured.
        mPageIndicator.setViewPager(viewPager);

        setTheme();

        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int oldSelected = viewPager.getCurrentItem();
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem()====>" + oldSelected);
                Toast.makeText(mContext, "viewPager.getCurrentItem()" + oldSelected, Toast.LENGTH_LONG).show();
            }
        });

        // Declared here but registered on the indicator at the end of onCreate rather than on the
        // pager itself.
        ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() ViewPageListener====>" + position);
                Log.i("viewPager.getCurrentItem()====> ", "viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>" + mAdapter.getPageTitle(position));

                mAdapter.notifyDataSetChanged();
                NetworkUtils.isConnectingToInternet(mContext);

                // Return to the first fragment of the back stack when the tab changes
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                    // Popping by the id of the first entry with POP_BACK_STACK_INCLUSIVE removes
                    // that entry and every entry above it, leaving the back stack empty.
                    manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        };

        mPageIndicator.setOnPageChangeListener(ViewPageListener);
        viewPager.setCurrentItem(0);

    }

    /**
     * Reads the theme JSON stored for the selected expo and recolours the header and tab strip.
     * All eight keys are read before any colour is applied, so a missing key throws JSONException
     * and leaves every colour unchanged. A colour string that Color.parseColor rejects fails
     * partway, so the colours set before it stay applied and the rest keep their defaults.
     */
    private void setTheme() {
        try {
            Res res = new Res(mContext.getResources());
            ModelExpoTheme expoTheme = new ModelExpoTheme(mContext);
            // The empty-string prefix turns a null theme into the text "null", which the
            // JSONObject constructor then rejects with a JSONException.
            String colorString = "" + expoTheme.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Jordan===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);

            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTextColor = "" + jsonObj.getString("list_txt_color");
            String listSubTextColor = "" + jsonObj.getString("list_subtxt_color");
            String buttonBgColor = "" + jsonObj.getString("button_bg_color");
            String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            String buttonTextColor = "" + jsonObj.getString("button_text_color");
            String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
            String sessionStripColor = "" + jsonObj.getString("session_strip_color");

            rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

            tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            tabs.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(listTextColor)));
            tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor)));
            tabs.setShouldExpand(true);
            // Stored separately so that the session strip colour stays available after this method
            // returns.
            currentColor = res.setNewColor(R.color.background_tab_pressed, Color.parseColor(sessionStripColor));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Binds the strip to the pager after its colours are set, or left as they were.
        tabs.setViewPager(viewPager);

    }

    /**
     * Builds a cancelable full-screen dialog that shows one banner image. Showing it records an
     * impression with false and tapping the image records one with true, so a single view plus
     * click adds two rows. The map must hold "ads_banner_id", "banner_image" and "link".
     */
    private void showFullAds(final Map<String, String> adMap) {
        ImageLoader imLoader = new ImageLoader(mContext);
        final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
        d.getWindow().getWindowManager();
        d.setContentView(R.layout.ads_dialog);
        d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
        d.setCancelable(true);
        ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
        ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
        Log.i("@@@@@@@@@@@@@@@", "adsId====>" + adMap.get("ads_banner_id"));
        Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
        imLoader.DisplayImage("" + adMap.get("banner_image"), imAds, R.drawable.thumbnail);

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
                    Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
                    String url = "" + adMap.get("link");
                    if (!(url.startsWith("https://") || url.startsWith("http://"))) {
                        url = "http://" + url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // Any failure here, including no activity to handle the URI, is caught and
                    // logged after the dialog has already closed.
                    mContext.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        d.show();
    }

    /**
     * A null or empty last-modified date becomes "1", which is passed on as the since-date, so the
     * server call asks for data changed after that value. No request is made when offline, but the
     * date is still read from the database.
     */
    protected void getAllDataLastMDate(Context mContext) {

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get("selected_expo_id", ""));
        if (lastModifiedDate != null) {
            if (lastModifiedDate.length() == 0) {
                lastModifiedDate = "1";
            }
        } else {
            lastModifiedDate = "1";
        }

        // The parameter shadows the mContext field, so the caller chooses which context the
        // request uses.
        if (isnet) {
            Log.i("-------> in getAllData scope XPExpoDetailTabsActivity", "in getAllData scope XPExpoDetailTabsActivity====>");
            Utils.getAllData(lastModifiedDate, mStore.get("selected_expo_id", ""), mContext);
        }

    }

    /**
     * Reads the unsynced session ratings for the selected expo and all unsynced favourites, then
     * pushes each non-empty list when online. Both lists are read even when offline, so their
     * counts are still logged.
     */
    protected void syncUnsyncedData() {
        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();
        sessionIdAndIsRatingList = dbSessionRating.getUnSyncedRating(mStore.get("selected_expo_id", ""));
        Log.i("-------> sessionIdAndIsRatingList.size()", "sessionIdAndIsRatingList.size()====>" + sessionIdAndIsRatingList.size());
        if (sessionIdAndIsRatingList.size() > 0) {
            if (isnet) {
                Utils.syncUnSyncedSessionRating(mContext, this.mStore.get("end_user_id", ""), this.mStore.get("selected_expo_id", ""), sessionIdAndIsRatingList, Utils.getsecuritykey1(mContext));
            }
        }

        ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
        // Unlike the ratings above, this query takes no expo id, so favourites from every expo are
        // sent together.
        expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
        Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
        if (expoIdAndFavTypeList.size() > 0) {
            if (isnet) {
                Utils.syncParticularUnSyncedFav2(mContext, this.mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(mContext));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so broadcasts are received only
        // while the activity is in the foreground.
        Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
        if (t != null) {
            // Cancelling stops further posts of the Update runnable; a post already queued on the
            // handler may still run once.
            t.cancel();
            t = null;
        }
        try {
            Log.i("------>>", "TabActivity exhibitor details onpause()");
            position = 0;
            boolean isnet = NetworkUtils.isConnectingToInternet(this);
            // onResume starts the ad service only when online; it is stopped whenever it was
            // started, even if the connection is gone by now.
            if (intentAds != null) {
                stopService(intentAds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is registered before the service starts, so an "updateAds" broadcast the
     * service sends afterwards can reach it. showBannerAds runs outside the try block, so it still
     * runs if any step above throws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");

        try {
            boolean isnet = NetworkUtils.isConnectingToInternet(this);

            if (isnet) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "updateAds");
                intentAds = new Intent(this, SyncAllDataActiveService.class);
                intentAds.putExtras(bundle);
                startService(intentAds);
            }

            // Set in onCreate and again here, so the value is current again whenever this screen
            // returns to the foreground.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            Log.i("------>>", "TabActivity onResume()");

            if (isnet) {
                Log.i("-------> in getExpoDocuments scope XPExpoDetailTabsActivity111111", "in getExpoDocuments scope XPExpoDetailTabsActivity11111====>");
                Utils.getExpoDocuments(mContext, mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""));
            }

            // The unread meeting count for this expo is refreshed on every resume and is only
            // logged here.
            unReadMeetingCount = dbMeeting.getUnreadMeetings(this.expoEntity.getExpoId());
            Log.i("unReadMeetingCount onResume TabActivity===>", "-->unReadMeetingCount onResume TabActivity===>" + unReadMeetingCount);

            // Reassigned on each resume so that onActivityResult forwards results to an instance
            // bound to this activity.
            mSimpleFacebook = SimpleFacebook.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showBannerAds();
    }

    /**
     * Refreshes the banner strip when the extra named "updateAds" carries the same text, which
     * rebuilds the adapter and restarts the timer.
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

    /**
     * Loads this expo's banner ads and, when there are any, sets them in the ad pager and starts
     * the timed slideshow; with none, the strip is hidden. Each call builds a new adapter and
     * handler, so calling it from both onResume and the receiver restarts the slideshow from the
     * stored index.
     */
    private void showBannerAds() {
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(this.expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);

            AdsAdapter mCustomPagerAdapter = new AdsAdapter(FloorPlanTabActivity.this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // Restores the last stored index so the slideshow resumes on the ad shown before,
            // defaulting to 0 the first time.
            position = this.mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);
            /*After setting the adapter use the timer */

            final Handler handler = new Handler();

            // Runs on the main thread because the Handler is created here, and showBannerAds is
            // called from onResume and the receiver. It shows the current position, saves it,
            // records one impression for that ad, then advances. Once position passes
            // alist.size() - 1 it wraps to 0 without animation; with 3 ads, position 3 wraps to 0.
            final Runnable Update = new Runnable() {
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {
                        // A stored index left over from a longer list is handled here: with 2 ads
                        // and a stored index of 4, the first run resets position to 0.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        // Saving before the increment stores the index actually on screen, which
                        // showBannerAds later restores.
                        mStore.set("ads_banner_lastindex", position);
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    position++;
                }
            };


            // The task fires first after 10000 ms and then every Globals.adsRollTime ms on the
            // timer's own thread. It only posts Update so that the ViewPager is touched on the
            // main thread.
            // stop the previous slideshow before starting a new one
            if (t != null) {
                t.cancel();
            }
            // A fresh Timer each time, because a cancelled Timer cannot be scheduled again.
            t = new Timer(); //This will create a new Thread
            t.schedule(new TimerTask() { //task to be scheduled

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 10000L, Globals.adsRollTime);
        } else {
            // The empty-list branch only hides the strip.
            ll_Ads.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a non-cancelable progress dialog under the tag PROGRESS_D; mDlg keeps only the latest
     * one, so hideProgressDialog dismisses that one.
     */
    public void showProgressDialog() {
        this.mDlg = XProgressDialog.getInstance("Please Wait...");
        this.mDlg.setCancelable(false);
        this.mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
    }

    @Override
    public void hideProgressDialog() {
        if (mDlg != null)
            this.mDlg.dismiss();
    }

    @Override
    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
        XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
        x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }

    /**
     * Opens the target activity and leaves this one on the back stack.
     */
    @Override
    public void startActivityAndKeep(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    /**
     * Calls the Intent overload of startActivity, not itself, and then finishes so that this
     * screen is not returned to.
     */
    @Override
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        finish();
    }

    /**
     * super.onBackPressed already finishes the activity when no fragment entry is left to pop; the
     * explicit finish also closes the screen after a fragment has been popped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // For Handling Facebook Dialogs.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook dialogs report back through this callback, so results must be forwarded to
        // mSimpleFacebook for its requests to complete.
        super.onActivityResult(requestCode, resultCode, data);

        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Serves the prebuilt fragments held in TabsEntity objects. FragmentPagerAdapter calls getItem
     * only when no fragment is attached for that position, so the stored instances are reused
     * rather than created again. It also provides titles and icons through IconPagerAdapter, which
     * TabPageIndicator reads to draw its tabs.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        Context mContext;
        private ArrayList<TabsEntity> tabDataArray;

        /**
         * The list is copied into a new ArrayList, so the adapter's count stays fixed even if the
         * caller's list is cleared later.
         */
        public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabDataArray) {
            super(fm);
            this.mContext = mContext;
            this.tabDataArray = new ArrayList<>();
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

        /**
         * Returns the drawable id stored in the entity; onCreate never sets one for these tabs.
         */
        @Override
        public int getIconResId(int index) {
            return tabDataArray.get(index).getTabDrawable();
        }
    }

}
