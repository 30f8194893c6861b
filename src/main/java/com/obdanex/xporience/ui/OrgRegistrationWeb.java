/*
 * Shows an expo's registration page in a WebView, loading the expo's registration URL with the
 * user id, event id and user type appended, or shows a no-internet panel or an empty-registration
 * message instead. onCreate reads the ExpoEntity and header text from the intent extras, wires the
 * back button, the retry panel and the scan button, then loads the page through callWebView.
 * onResume recolours the header from stored theme JSON, starts the ad sync service when online and
 * starts the banner carousel. onPause cancels that carousel's Timer and stops the service. A QR
 * scan result reloads the page with the scanned user id in place of the stored one.
 */
package com.obdanex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.Toast;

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
import com.obdanex.xporience.utils.TransparentProgressDialog;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class OrgRegistrationWeb extends XPBase {
    protected boolean active = true;
    protected int splashTime = 5000;
    WebView webView;
    ProgressBar pb;
    Button bCheckinScan;
    EditText et;
    String from;
    PopupWindow window = null;
    View popupView = null;
    int animnext = 0;
    /**
     * Index of the next banner the carousel shows. It is restored from the "ads_banner_lastindex"
     * store entry and advanced on every timer tick.
     */
    int position = 0;
    LinearLayout ll_Ads;
    private ExpoEntity expoEntity;
    ModelAds dbAds;
    ProgressDialog dialog;
    RelativeLayout rlNoInternet;
    Context mContext;
    private Context context;
    private ImageView imgBack;
    private ImageView imgHome;
    private ImageView imgSearch;
    private TextView tvHeader;
    private RelativeLayout rlheader;
    private TextView emptyReg;
    String headerText = "";
    Intent intentAds;
    private static final int CAPTURE_IMAGE = 10;
    NonSwipeableViewPager mViewPager;
    /**
     * Timer driving the banner carousel. showBannerAds replaces it, and onPause cancels it and
     * clears it so no ticks run while the activity is paused.
     */
    Timer t;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView; requesting one after
            // content is added throws an AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setTheme(R.style.hotel);
            setContentView(R.layout.org_reg_web);
            Log.i("===reg==============================>", "---??oncreate called");

            bCheckinScan = (Button) findViewById(R.id.ButtonScan);

            rlNoInternet = (RelativeLayout) findViewById(R.id.rl_no_internet);

            mContext = this;

            pb = (ProgressBar) findViewById(R.id.progressBar1);
            // Hidden here, but it becomes visible again at once when the AppWebViewClients
            // constructor runs.
            pb.setVisibility(View.GONE);
            emptyReg = (TextView) findViewById(R.id.txtNoReg);

            Bundle b = getIntent().getExtras();
            // There is no try around this, so an intent with no extras throws a
            // NullPointerException here. expoEntity must be set, because callWebView,
            // showBannerAds and onActivityResult all read it.
            expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
            // The "" prefix turns a missing headerName into the text "null" rather than a null
            // reference.
            headerText = "" + b.getString("headerName");


            imgHome = (ImageView) findViewById(R.id.img_home);
            imgBack = (ImageView) findViewById(R.id.img_back);
            imgSearch = (ImageView) findViewById(R.id.ImgSearch);

            tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
            imgSearch.setVisibility(View.GONE);

            tvHeader.setText(headerText);

            imgBack.setVisibility(View.VISIBLE);
            imgHome.setVisibility(View.GONE);
            rlheader = (RelativeLayout) findViewById(R.id.rl_header);
            imgBack.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null, and the NullPointerException that
                        // follows is caught. finish still runs either way.
                        imm.hideSoftInputFromWindow(OrgRegistrationWeb.this.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    finish();
                }
            });
            webView = (WebView) findViewById(R.id.webView1);
            // JavaScript must be on for the registration page's scripts to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);	
            // The client's constructor shows pb, its onPageFinished hides it, and it keeps link
            // navigation inside this WebView.
            webView.setWebViewClient(new AppWebViewClients());
            webView.setWebChromeClient(new WebChromeClient());
            callWebView();
            rlNoInternet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i("@@@@@@@", "rl_no_internet clicked");
                    try {
                        // Retry path: the panel is hidden and the spinner shown, then the
                        // connection is checked again after 1000 ms on a main-thread Handler, so
                        // the spinner has time to appear.
                        rlNoInternet.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        Handler mHandler = new Handler();

                        Runnable mTask = new Runnable() {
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
                    // Request code 10 is the value that onActivityResult checks for.
                    startActivityForResult(new Intent(OrgRegistrationWeb.this, XPQRScannerLeads.class), 10);
                }
            });
            // Kept as a field because showBannerAds reads banner ads from it on every resume.
            dbAds = new ModelAds(mContext);
            Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
            if (adMap != null && !adMap.isEmpty()) {
            }

        
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            setTheme();
            // The ad sync service starts only when online. The intent is kept in intentAds so that
            // onPause can stop the same service.
            boolean isnet = NetworkUtils.isConnectingToInternet(this);
            if (isnet) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "updateAds");
                intentAds = new Intent(OrgRegistrationWeb.this, SyncAllDataActiveService.class);
                intentAds.putExtras(bundle);
                startService(intentAds);
            }
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try above, so exceptions from the carousel setup are not caught
        // here.
        showBannerAds();
    }

    /**
     * A private, no-argument overload that is separate from Activity.setTheme(int) used in
     * onCreate. It reads the selected expo's theme JSON, colours the header background and text
     * from list_bg_color and list_txt_color, then colours emptyReg from error_text_color in the
     * common theme. The first exception leaves every later step unapplied.
     */
    private void setTheme() {
        try {

            Res res = new Res(mContext.getResources());
            ModelExpoTheme obj = new ModelExpoTheme(mContext);
            // If the model returns null, the "" prefix makes this "null", which JSONObject rejects
            // with a JSONException that is caught below.
            String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);
            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTextColor = "" + jsonObj.getString("list_txt_color");

            // Color.parseColor throws IllegalArgumentException on a malformed value. That is
            // caught below, so the default colours stay in place.
            rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
            tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

            String commonTheme = mStore.get("common_theme", "");
            JSONObject jsonObj1 = new JSONObject(commonTheme);
            String errorTextColor = "" + jsonObj1.getString("error_text_color");
            // An empty colour is skipped so that Color.parseColor is never called on it.
            if (!errorTextColor.equals("")) {
                emptyReg.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));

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
     * Called from onCreate and from the retry handler. Any exception thrown while building or
     * loading the page is logged instead of crashing the activity.
     */
    private void callWebView() {
        try {
            ShowRegistrationPage();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void ShowRegistrationPage() {
        // There are three outcomes: offline shows the retry panel, an empty registration URL shows
        // emptyReg, and otherwise the page loads with the spinner visible.
        boolean chkInternet = Utils.checkeInternetConnection(mContext);
        if (chkInternet) {
            pb.setVisibility(View.GONE);
            rlNoInternet.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // Example: a regUrl of "R?k=v" with stored user 42, event 7 and type "visitor" gives
            // "R?k=v&user_id=42&event_id=7&user_type=visitor". The appended parameters begin with
            // "&", so the registration URL is expected to already carry a query string.
            String url2 = expoEntity.getRegUrl() + "&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + expoEntity.getExpoId() + "&user_type=" + mStore.get("user_type", "");
            Log.i("url2------->>>", "" + url2);

            // The URL is built before this check, so an empty regUrl still yields a string but it
            // is never loaded. A null regUrl throws a NullPointerException on length(), which
            // callWebView catches.
            if (expoEntity.getRegUrl().length() != 0) {
                emptyReg.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                webView.loadUrl(url2);

            } else {
                webView.setVisibility(View.GONE);
                emptyReg.setVisibility(View.VISIBLE);
            }
        } else {
            pb.setVisibility(View.GONE);
            rlNoInternet.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Sets the slide animations used for the transition when the activity leaves the
        // foreground.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        if (t != null) {
            t.cancel();
            // Cleared so the next showBannerAds builds a fresh Timer, since a cancelled Timer
            // cannot schedule again.
            t = null;
        }
        if (intentAds != null) {
            // intentAds stays set after this, so stopService also runs on later pauses even when
            // the device was offline at resume.
            stopService(intentAds);
        }
        super.onPause();
        Log.i("===reg==============================>", "---??onPause called");
    }

    public class AppWebViewClients extends WebViewClient {
        
        public AppWebViewClients() {
            pb.setVisibility(View.VISIBLE);

        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The outer check matches the request code used for the scanner, and the inner one
            // matches the scanner's RESULT_SCANNED code.
            if (requestCode == 10) {
                Log.i("Scan result==>", "");
                if (resultCode == XPQRScanner.RESULT_SCANNED) {
                    try {
                        // A null data intent or a missing "data" extra causes a
                        // NullPointerException, which the catch below logs.
                        String qrResult = data.getStringExtra("data");
                        Log.i("check in final result==>", "callfrom=QR" + qrResult);

                        // The user id is the part of the scanned code before ":$"
                        String userId = qrResult.split("\\:\\$")[0];
                        // Example: "42:$abc" gives "42". A code with no ":$" keeps the whole
                        // string. An empty id, or the literal text "null", shows a toast instead
                        // of loading anything.
                        if (!userId.equals("") && !userId.equals("null")) {
                            // This uses the same URL shape as ShowRegistrationPage, but with the
                            // scanned id. There is no connection check or empty-URL check on this
                            // path.
                            String url = expoEntity.getRegUrl() + "&user_id=" + userId + "&event_id=" + expoEntity.getExpoId() + "&user_type=" + mStore.get("user_type", "");
                            Log.i("url------->>>", "" + url);

                            webView.loadUrl(url);
                        } else {
                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        
                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                } else {

                    Log.i("111Scan final result==>", "@@@@@@@@@@@@@@@@@ ");

                }
            } else {

                Log.i("222Scan final result==>", "@@@@@@@@@@@@@@@@@ ");

            }
        
    }

    /**
     * Builds the custom dialog with only the OK button showing. The email field, the error text
     * and the cancel button are hidden. Type "info" colours the message black, "warning" colours
     * it red, and any other type keeps the layout's colour.
     */
    public void alert(String msg, String type) {

        Dialog dialog = new Dialog(mContext);
        // This must come before setContentView, which is why it is not placed after the layout is
        // set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog);

        dialog.setTitle(getResources().getString(R.string.xpo_alert));
        TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
        textTitle.setText(getResources().getString(R.string.xpo_alert));

        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText("" + msg);
        if (type.equals("info")) {
            text.setTextColor(Color.BLACK);
        } else if (type.equals("warning")) {
            text.setTextColor(Color.RED);
        }

        EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
        emailID.setVisibility(View.GONE);

        TextView edtError = (TextView) dialog.findViewById(R.id.tvError);
        edtError.setVisibility(View.GONE);

        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText("OK");
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // et is only cleared when it has been assigned.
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
     * Loads banner ads for this expo. When there are any, it shows the pager, restores the last
     * index and schedules a Timer that first fires after 10000 ms, then every Globals.adsRollTime
     * ms. When there are none, it stops any running slideshow and hides the ad area.
     */
    private void showBannerAds() {

        final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(expoEntity.getExpoId());
        ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        // alist must be non-null here, or size() throws.
        if (alist.size() != 0) {
            ll_Ads.setVisibility(View.VISIBLE);
            AdsAdapter mCustomPagerAdapter = new AdsAdapter(OrgRegistrationWeb.this, alist);
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
            mViewPager.setAdapter(mCustomPagerAdapter);
            // A stored index larger than the current list only lasts until the first tick, which
            // wraps it back to 0.
            position = mStore.get("ads_banner_lastindex", 0);
            mViewPager.setCurrentItem(position, true);

            // Created on the main thread, so posts to this Handler let Update change the pager
            // from the Timer's background thread.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {

                    Log.i("mViewPager.getCurrentItem()  " + mViewPager.getCurrentItem(), "alist.size()" + (alist.size() - 1));
                    try {
                        // Past the last index the carousel goes back to 0 and jumps there without
                        // animation. Otherwise it slides to the current position, and position
                        // moves forward after every tick, even when the step throws.
                        if (position >= alist.size()) {
                            position = 0;
                            mViewPager.setCurrentItem(position, false);
                        } else {
                            Log.i("slid show", "start");
                            mViewPager.setCurrentItem(position, true);
                        }
                        mStore.set("ads_banner_lastindex", position);
                        // Example with 3 ads and position 1: the ticks show 1, then 2, then
                        // position 3 resets to 0 without animation. Each tick stores the index
                        // shown and records an impression for that ad.
                        Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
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

            t.schedule(new TimerTask() {
                public void run() {
                    // Timer tasks run on a background thread, so the pager update is posted to the
                    // main-thread Handler.
                    handler.post(Update);
                }
            }, 10000, Globals.adsRollTime);

        } else {
            // Here t is cancelled but not cleared. The non-null check in the branch above then
            // cancels it again harmlessly.
            if (t != null) {
                t.cancel();
            }
            ll_Ads.setVisibility(View.GONE);
        }

    }
    /**
     * Shows a TransparentProgressDialog before the background step and dismisses it afterwards.
     * The background step returns "All Done!" whatever its arguments are, but it reads params[0],
     * so a call with no arguments throws an ArrayIndexOutOfBoundsException.
     */
    private class PostTask extends AsyncTask<String, Integer, String> {
        TransparentProgressDialog td;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            td = new TransparentProgressDialog(OrgRegistrationWeb.this, R.drawable.pp);
            td.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String s = params[0];
            return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            td.dismiss();
        }
    }
}
