/*
 * Shows a session check-in web page for one expo inside a WebView, with a scan button that opens a
 * QR scanner, a back button, a no-internet retry panel and a rotating banner-ad strip. onCreate
 * reads the expo entity and header name from the intent extras, wires the views and loads the page
 * through callWebView. Tapping the no-internet panel retries after one second. onResume recolors
 * the header from stored theme JSON, starts the ad sync service when online and starts the banner
 * timer; onPause cancels that timer and stops the service. The progress bar is shared by
 * callWebView and the WebViewClient, which hides it when a page finishes.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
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

public class SessionCheckin extends XPBase {
    /**
     * Request code passed to startActivityForResult when the QR scanner is opened.
     */
    private final static int CAPTURE_IMAGE = 10;
    Button bCheckinScan;
    private Context context;
    ModelAds dbAds;
    ProgressDialog dialog;

    protected boolean active = true;
    protected int splashTime = 5000; // time in milli seconds

    Context mContext;
    EditText et;

    Intent intentAds;

    LinearLayout ll_Ads;
    NonSwipeableViewPager mViewPager;

    PopupWindow window = null;

    View popupView = null;

    int animnext = 0;
    String from;
    // runs on time rollover
    Timer t;
    ProgressBar pb;
    /**
     * Index of the next banner ad to show; showBannerAds restores it from the store and each timer
     * tick advances it by one.
     */
    int position = 0;
    String headerText = "";
    /**
     * Set from the intent extras in onCreate; it supplies the expo id for ads and the base
     * check-in URL.
     */
    private ExpoEntity expoEntity;
    WebView webView;

    private TextView emptySessionChkIn;
    private ImageView imgBack,imgHome, imgSearch;
    private TextView tvHeader;
    private RelativeLayout rlheader;
    /**
     * Panel shown when there is no connection; tapping it retries the page load.
     */
    private RelativeLayout rlNoInternet;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.hotel);
        setContentView(R.layout.exhibitor_survey);

        bCheckinScan = (Button) findViewById(R.id.ButtonScan);
        rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);

        Bundle b = getIntent().getExtras();
        // The activity must be started with "expoEntity" and "headerName" extras, because
        // expoEntity is used later without a null check.
        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        // Concatenating with "" turns a missing header extra into the text "null" rather than a
        // null reference.
        headerText = "" + b.getString("headerName");

        mContext = this;

        pb = (ProgressBar) findViewById(R.id.progressBar1);
        // Hidden here, then shown again when AppWebViewClients is constructed; callWebView decides
        // its final state.
        pb.setVisibility(View.GONE);

        emptySessionChkIn = (TextView) findViewById(R.id.txtNoSessionChkIn);

        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);

        imgSearch.setVisibility(View.GONE);

        tvHeader.setText(headerText);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        rlheader = (RelativeLayout) findViewById(R.id.rl_header);

        // Hides the soft keyboard before finishing. When no view has focus, the exception from the
        // token lookup is caught, so finish still runs.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch(Exception e){
                    e.printStackTrace();
                }
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript and file access are enabled for the loaded page. AppWebViewClients keeps
        // navigation inside this view and drives the progress bar.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new AppWebViewClients());
        webView.setWebChromeClient(new WebChromeClient());


        // The first load shows one of three states: the page, the empty-session text, or the
        // no-internet panel.
        callWebView();

        rlNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("@@@@@@@", "rl_no_internet clicked");
                try {
                    rlNoInternet.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                    // The Handler is created on the UI thread, so callWebView runs there after one
                    // second while the progress bar is visible.
                    Handler mHandler = new Handler();
                    Runnable mTask = new Runnable() {
                        @Override
                        public void run() {
                            callWebView();
                        }

                    };
                    mHandler.postDelayed(mTask, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bCheckinScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Begin Scanning
                startActivityForResult(new Intent(SessionCheckin.this,XPQRScanner.class),CAPTURE_IMAGE);

            }
        });

        /****** AD *******/
        dbAds = new ModelAds(mContext);
        Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
        if (adMap == null || adMap.isEmpty()) {
        } else {

        }

    }

    protected void onResume() {
        super.onResume();

        try {
            // Theme colors are applied on every resume, so a changed expo theme shows when the
            // user returns.
            setTheme();
            boolean isnet = NetworkUtils.isConnectingToInternet(this);
            if (isnet) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "updateAds");
                // The intent is kept in a field so onPause can stop the same service.
                intentAds = new Intent(this, SyncAllDataActiveService.class);
                intentAds.putExtras(bundle);
                startService(intentAds);
            }

            mStore.set(Globals.XPBASE_OF,"xpexpodetails");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so a failure in theming or in starting the service does not
        // stop the banner from being set up.
        showBannerAds();

    }


    /**
     * Colors the header background and title from the selected expo's list_bg_color and
     * list_txt_color. It then colors the empty-state text from common_theme's error_text_color.
     * Parse errors and bad color strings are caught and printed. A failure partway leaves any
     * colors already set in place.
     */
    private void setTheme() {

        try {
            Res res = new Res(mContext.getResources());

            ModelExpoTheme obj = new ModelExpoTheme(mContext);
            // A null theme becomes the string "null", which JSONObject rejects with a
            // JSONException caught below.
            String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id",""));
            Log.d(EventListFragment.class.getSimpleName(), "Jordan===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);

            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTextColor = "" + jsonObj.getString("list_txt_color");
            rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj1 = new JSONObject(commonTheme);

            String errorTextColor = "" + jsonObj1.getString("error_text_color");
            // An empty error color skips recoloring and keeps the layout default.
            if (!errorTextColor.equals("")) {
                emptySessionChkIn.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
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
     * Chooses between the no-internet panel, the empty-session text and loading the page, based on
     * connectivity and the base URL.
     */
    private void callWebView() {
        try {

            boolean chkInternet = Utils.checkeInternetConnection(mContext);
            if (chkInternet) {
                pb.setVisibility(View.GONE);
                rlNoInternet.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // Query parameters are appended with "&", so the base URL is expected to already
                // carry a query. For example, base "B?x=1", user 42, event 7 and type v give
                // "B?x=1&user_id=42&event_id=7&user_type=v". The values are not encoded.
                String url2 = expoEntity.getSessionCheckiUrl() + "&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + expoEntity.getExpoId() + "&user_type=" + mStore.get("user_type", "");
                Log.i("url2--exh survey----->>>", "" + url2);
                // An empty check-in URL shows the no-session text instead of a blank WebView.
                if (expoEntity.getSessionCheckiUrl().length() != 0) {
                    emptySessionChkIn.setVisibility(View.GONE);
                    // Stays visible until onPageFinished hides it.
                    pb.setVisibility(View.VISIBLE);
                    webView.loadUrl(url2);
                } else {
                    webView.setVisibility(View.GONE);
                    emptySessionChkIn.setVisibility(View.VISIBLE);
                }
            } else {
                pb.setVisibility(View.GONE);
                rlNoInternet.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // The banner timer is started again by showBannerAds in onResume.
        if (t != null) {
            t.cancel();
            t = null;
        }
        if (intentAds != null) {
            // Stops the sync service started in onResume. If the device was offline at that
            // resume, this can be the intent from an earlier resume.
            stopService(intentAds);
        }
        super.onPause();
    }

    /**
     * Builds a custom dialog showing msg. Type "info" makes the text black, "warning" makes it
     * red, and any other type keeps the layout color. The email field, error text and cancel
     * button are hidden, so only OK shows. OK also clears et when it is set.
     */
    public void alert(final String msg, String type) {
        final Dialog dialog = new Dialog(mContext);
        // The feature must be requested before setContentView on the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog);

        dialog.setTitle(getResources().getString(R.string.xpo_alert));

        TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);

        textTitle.setText(getResources().getString(R.string.xpo_alert));

        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText("" + msg);

        if (type.equals("info"))
            text.setTextColor(Color.BLACK);
        else if (type.equals("warning")) {
            text.setTextColor(Color.RED);

        }

        final EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);

        emailID.setVisibility(View.GONE);
        final TextView edtError = (TextView) dialog.findViewById(R.id.tvError);
        edtError.setVisibility(View.GONE);

        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText("OK");
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (et != null) {
                    et.setText("");
                }
            }
        });

        Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
        dialogButtonCan.setVisibility(View.GONE);
        dialogButtonCan.setText(getResources().getString(R.string.no));

        dialogButtonCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Loads this expo's banner ads. If there are any, it shows the strip, resumes from the last
     * stored index and schedules a Timer: the first tick comes after 10 seconds, then one every
     * Globals.adsRollTime milliseconds. With no ads, it cancels any timer and hides the strip.
     */
    private void showBannerAds() {
        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(SessionCheckin.this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);

            // initialize position from the last stored index
            position = mStore.get("ads_banner_lastindex", 0);

            // set current Item in scroll view
            mViewPager.setCurrentItem(position, true);

            // Handler for slide animation... change position after adsRollTime
            final Handler handler = new Handler();
            // With 3 ads positions 0, 1 and 2 animate forward, then the tick at 3 jumps back
            // to 0 without animation.
            final Runnable Update = new Runnable() {
                // Each tick shows the ad at position, stores that index and records one impression
                // for the ad actually shown. A later return to the screen therefore resumes at the
                // last displayed ad.
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (~-alist.size()));
                    try {
                        // wrap around to the first ad
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }

                        // store this position
                        mStore.set("ads_banner_lastindex", position);

                        // Record impression count
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The increment sits outside the try, so the rotation keeps advancing even if
                    // the store or the impression update throws.
                    position++;
                }
            };

            // Roll over the ads every adsRollTime
            if (t != null) {
                // Cancels the previous timer so repeated onResume calls do not stack several
                // rotation timers.
                t.cancel();
            }
            t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    // TimerTask runs on a background thread, so the view change is posted to the
                    // UI-thread handler.
                    handler.post(Update);
                }
            }, 10000, Globals.adsRollTime);
        } else {
            if (t != null) {
                t.cancel();
            }
            ll_Ads.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps link navigation inside the activity's WebView and hides the shared progress bar once a
     * page has loaded.
     */
    public class AppWebViewClients extends WebViewClient {

        public AppWebViewClients() {
            // Created in onCreate before the first load, so the bar is visible until callWebView
            // or onPageFinished hides it.
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this WebView instead of an external browser; returning true
            // tells the WebView the app handled the URL.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each finished page, including pages reached by following links, so the
            // bar never stays up after a load completes.
            pb.setVisibility(View.GONE);
        }
    }


}
