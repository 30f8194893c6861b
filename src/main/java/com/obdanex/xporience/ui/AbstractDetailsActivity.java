/*
 * Shows one award entry's title, HTML description and a download button, with a banner-ad
 * slideshow below them. onCreate reads every value from the intent's "abstract" bundle. Tapping
 * the button either opens a file already on the device or opens the URL in a viewer and starts a
 * background download service, then reports the download to the server. onResume applies the
 * stored expo theme to the button and starts the ad timer, and onPause cancels it. The field
 * position is shared by showBannerAds and AdsRollTask and marks the ad for the next tick.
 */
package com.obdanex.xporience.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.DownloadFileViaAction;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NativeIntents;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractDetailsActivity extends XPBase {
    String abstractID;
    Button btnDownload;
    ModelAds dbAds;
    String desc;
    /**
     * When this equals "Download", the button fetches fileURL even if localPath is set.
     */
    String downloadStatus;
    private ExpoEntity expoEntity;
    String fileURL;
    private ImageView imgBack;
    private ImageView imgHome;
    private ImageView imgSearch;
    Intent intentAds;
    LinearLayout ll_Ads;
    String localPath;
    private Context mContext;
    LocalStorage mLocalStorage;
    NonSwipeableViewPager mViewPager;
    /**
     * Index of the ad to show on the next slideshow tick; it is restored from the store in
     * showBannerAds and advanced by AdsRollTask.
     */
    int position = 0;
    private Intent serviceIntent;
    /**
     * Timer driving the ad slideshow; null when none is running, and replaced on each
     * showBannerAds call that finds ads.
     */
    Timer t;
    String title;
    private TextView tv1;
    TextView tvDesciption;
    private TextView tvHeader;
    TextView tvTitle;
    String url;

    /**
     * Hides the soft keyboard before closing; if no view has focus the resulting exception is
     * caught, so the activity still finishes.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            try {
                ((InputMethodManager) AbstractDetailsActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(AbstractDetailsActivity.this.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AbstractDetailsActivity.this.finish();
        }
    }

    class DownloadClickListener implements View.OnClickListener {
        DownloadClickListener() {
        }

        public void onClick(View v) {
            String url;
            // Nothing happens unless both the page URL and the entry id are non-empty.
            if (!(AbstractDetailsActivity.this.url.equals("") || AbstractDetailsActivity.this.abstractID.equals(""))) {
                try {
                    // A missing local path or a "Download" status means the file was never
                    // fetched, so it is downloaded from fileURL.
                    if (AbstractDetailsActivity.this.localPath.equals("") || AbstractDetailsActivity.this.downloadStatus.equals("Download")) {
                        url = AbstractDetailsActivity.this.fileURL;
                        AbstractDetailsActivity.this.downloadFile(url);
                    } else {
                        try {
                            File file = new File(AbstractDetailsActivity.this.localPath);
                            // A recorded path whose file is gone falls back to downloading from
                            // url, not fileURL; the same fallback runs when opening the file
                            // throws IOException.
                            if (file.exists()) {
                                NativeIntents.openFileIntent(AbstractDetailsActivity.this.mContext, file);
                            } else {
                                AbstractDetailsActivity.this.downloadFile(AbstractDetailsActivity.this.url);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            AbstractDetailsActivity.this.downloadFile(AbstractDetailsActivity.this.url);
                        }
                    }
                    // The report goes out whether the file was opened or downloaded, and it is
                    // skipped only when the stored user_type is "6".
                    if (!("" + AbstractDetailsActivity.this.mLocalStorage.get("user_type", "")).equals("6")) {
                        AbstractDetailsActivity.this.sendStatusToServer("" + AbstractDetailsActivity.this.abstractID);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private BroadcastReceiver broadcastReceiverUpdateAds = new UpdateAdsReceiver();

    /**
     * Reloads the banner ads for the selected expo when a broadcast arrives whose "updateAds"
     * extra has that same value.
     */
    class UpdateAdsReceiver extends BroadcastReceiver {
        UpdateAdsReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String messageFromSync = intent.getStringExtra("updateAds");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message SyncAllData: " + messageFromSync);
            if (messageFromSync.equals("updateAds")) {
                AbstractDetailsActivity.this.showBannerAds(mStore.get("selected_expo_id", ""));
            }
        }
    }

    class StatusResponseListener implements Response.Listener<JSONObject> {
        StatusResponseListener() {
        }

        /**
         * Only logs the reply; the status and message reads change no state, and any exception
         * from them is ignored.
         */
        public void onResponse(JSONObject response) {
            Log.i("resp--awardEntryFormDownload>  ", "awardEntryFormDownload-->" + response);
            try {
                response.getInt("status");
                response.getInt("message");
            } catch (Exception e) {
            }
        }
    }

    class StatusErrorListener implements Response.ErrorListener {
        StatusErrorListener() {
        }

        /**
         * Failures are logged only; there is no retry beyond the request's own retry policy.
         */
        public void onErrorResponse(VolleyError error) {
            Log.d("onErrorResponse  get awardEntryFormDownload", "load-->" + error);
        }
    }

    // Advances the banner pager on the UI thread, wrapping back to the first ad, and records an impression.
    class AdsRollTask extends TimerTask {
        final Handler handler;
        final ArrayList list;

        AdsRollTask(Handler handler, ArrayList arrayList) {
            this.handler = handler;
            this.list = arrayList;
        }

        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    Log.i("mViewPager.getCurrentItem()  " + AbstractDetailsActivity.this.mViewPager.getCurrentItem(), "alist.size()" + (AdsRollTask.this.list.size() - 1));
                    try {
                        // position is the item for this tick and is bumped afterwards; once it
                        // passes the last index it resets to 0 and jumps there without animation.
                        if (AbstractDetailsActivity.this.position >= AdsRollTask.this.list.size()) {
                            AbstractDetailsActivity.this.position = 0;
                            AbstractDetailsActivity.this.mViewPager.setCurrentItem(AbstractDetailsActivity.this.position, false);
                        } else {
                            Log.i("slid show", "start");
                            AbstractDetailsActivity.this.mViewPager.setCurrentItem(AbstractDetailsActivity.this.position, true);
                        }
                        // Saving the index lets the next showBannerAds call, for example after
                        // onResume, resume from this ad.
                        AbstractDetailsActivity.mStore.set("ads_banner_lastindex", AbstractDetailsActivity.this.position);
                        // The impression is recorded for the ad shown on this tick, looked up by
                        // its "ads_banner_id" entry.
                        Utils.updateImpressionDB(AbstractDetailsActivity.this.mContext, (String) ((Map) AdsRollTask.this.list.get(AbstractDetailsActivity.this.position)).get("ads_banner_id"), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The increment sits outside the try, so the slideshow still advances when the
                    // page change or impression update fails; with 3 ads the ticks show 0, 1 and
                    // 2, then position 3 resets to 0.
                    AbstractDetailsActivity.this.position++;
                }
            });
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every detail field comes from this bundle; the description and the expo entity are used
        // below without a null check.
        Bundle b = getIntent().getBundleExtra("abstract");
        if (b != null) {
            this.desc = b.getString("description");
            this.url = b.getString("url");
            this.abstractID = b.getString("abstract_id");
            this.localPath = b.getString("local_path");
            this.downloadStatus = b.getString("download_status");
            this.title = b.getString("title");
            this.fileURL = b.getString("file_url");
            this.expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        }
        // The theme must be chosen before setContentView so the layout inflates with it; expo id
        // "1" gets the hotel style and every other id gets leisure.
        if (this.expoEntity.getExpoId().equalsIgnoreCase("1")) {
            setTheme(R.style.hotel);
        } else {
            setTheme(R.style.leisure);
        }
        setContentView(R.layout.activity_abstract_details);
        this.mContext = this;
        this.mLocalStorage = new LocalStorage(this.mContext);
        this.tvDesciption = (TextView) findViewById(R.id.txt_description);
        this.tvTitle = (TextView) findViewById(R.id.txt_title);
        this.btnDownload = (Button) findViewById(R.id.btn_download);
        // Each line-ending form becomes <br /> because Html.fromHtml treats raw newlines as
        // spaces; the two-character pairs come first in the pattern, so "a\r\nb" gives one break,
        // not two.
        this.desc = this.desc.replaceAll("(\r\n|\n\r|\r|\n)", "<br />");
        Log.i("@@@@@@@", "desc==>" + this.desc);
        this.tvDesciption.setText(Html.fromHtml(this.desc));
        this.tvTitle.setText(this.title);
        this.imgHome = (ImageView) findViewById(R.id.img_home);
        this.imgBack = (ImageView) findViewById(R.id.img_back);
        this.imgSearch = (ImageView) findViewById(R.id.ImgSearch);
        this.tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        // Visibility 8 is View.GONE and 0 is View.VISIBLE; this screen shows back but not home or
        // search.
        this.imgSearch.setVisibility(8);
        this.tvHeader.setText("Award Details");
        this.imgBack.setVisibility(0);
        this.imgHome.setVisibility(8);
        this.imgBack.setOnClickListener(new BackClickListener());
        this.btnDownload.setOnClickListener(new DownloadClickListener());
    }

    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so ad updates arrive only while
        // the screen is in front.
        Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
        try {
            setTheme();
            // onPause cancelled the slideshow timer, so it is rebuilt here; exceptions from bad
            // theme colours or the ad lookup are caught here too.
            showBannerAds(mStore.get("selected_expo_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
        if (this.t != null) {
            this.t.cancel();
            this.t = null;
        }
    }

    /**
     * Reads the theme JSON for the selected expo and recolours only the download button. getString
     * throws if any of the eight keys is missing, and then no colour is applied.
     */
    private void setTheme() {
        try {
            Res res = new Res(this.mContext.getResources());
            ModelExpoTheme themeModel = new ModelExpoTheme(this.mContext);
            String colorString = "" + themeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
            Log.d(EventListFragment.class.getSimpleName(), "Asha===" + colorString);
            JSONObject jsonObj = new JSONObject(colorString);
            String listBgColor = "" + jsonObj.getString("list_bg_color");
            String listTxtColor = "" + jsonObj.getString("list_txt_color");
            String listSubtxtColor = "" + jsonObj.getString("list_subtxt_color");
            String buttonBgColor = "" + jsonObj.getString("button_bg_color");
            String buttonBgColorActive = "" + jsonObj.getString("button_bg_color_active");
            String buttonTextColor = "" + jsonObj.getString("button_text_color");
            String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");
            String sessionStripColor = "" + jsonObj.getString("session_strip_color");
            // An empty colour string leaves that default colour unchanged; a malformed one makes
            // Color.parseColor throw, which onResume catches.
            if (!("" + buttonBgColor).equals("")) {
                this.btnDownload.setBackgroundColor(res.setNewColor(R.color.hotel_button, Color.parseColor(buttonBgColor)));
            }
            if (!("" + buttonTextColor).equals("")) {
                this.btnDownload.setTextColor(res.setNewColor(R.color.white, Color.parseColor(buttonTextColor)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Opens the document URL in a viewing app and also starts DownloadFileViaAction to fetch it;
     * an empty url or no connection shows a long toast instead.
     */
    protected void downloadFile(String url) {
        if (!url.equals("")) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://" + url;
            }
            if (Utils.checkeInternetConnection(this.mContext)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.putExtra("url", url);
                startActivity(intent);
                // The file name is the last path segment; String.split drops trailing empty
                // pieces, so a URL ending in "/" gives the segment before the slash.
                String[] parseStr = url.split("/");
                String fileNm = parseStr[parseStr.length - 1];
                Log.i("@@@@@@@", "selected file name===>" + fileNm);
                Bundle b = new Bundle();
                b.putString("filename", fileNm);
                // These extras tell the service which kind of item, which entry and which event
                // the downloaded file belongs to.
                b.putString("action", "abstracts");
                b.putString("url", url);
                b.putString("actionId", this.abstractID);
                b.putString("eventId", this.mLocalStorage.get("selected_expo_id", ""));
                this.serviceIntent = new Intent(this.mContext, DownloadFileViaAction.class);
                this.serviceIntent.putExtras(b);
                startService(this.serviceIntent);
            } else {
                Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.no_internet), 1).show();
            }
        } else {
            Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.documents_not_available), 1).show();
        }
    }

    /**
     * Sends a GET to the server recording that this user downloaded this entry, using the selected
     * expo and stored user id as query parameters.
     */
    protected void sendStatusToServer(String abstractId) {
        String url = Globals.SERVER_URL + "/api/user.php?operation=awardEntryFormDownload&event_id=" + mStore.get("selected_expo_id", "") + "&user_id=" + mStore.get("end_user_id", "") + "&abstract_id=" + abstractId;
        Log.i("url awardEntryFormDownload", "awardEntryFormDownload-->" + url);
        // The Volley cache is cleared before queueing, so this report is not answered from a
        // cached response.
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(0, url, null, new StatusResponseListener(), new StatusErrorListener());
        // Uses the configured timeout, one retry and a backoff multiplier of 1.0, so the retry
        // waits just as long.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
        AppController.getInstance().addTorequestQueue(jsonObjReq, "awardEntryFormDownload");
    }

    /**
     * Looks up the ad views and loads the event's banner ads from the local database on each call;
     * with no ads the container is hidden and no new timer is made.
     */
    public void showBannerAds(String eventId) {
        this.ll_Ads = (LinearLayout) findViewById(R.id.ll_Ads);
        this.mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
        this.dbAds = new ModelAds(this.mContext);
        ArrayList<Map<String, String>> alist = this.dbAds.getBannerAds(eventId);
        if (alist.size() != 0) {
            this.ll_Ads.setVisibility(0);
            this.mViewPager.setAdapter(new AdsAdapter(this, alist));
            // The pager jumps to the saved index, and the first tick shows that same ad again
            // before advancing: with a saved index of 2, the tick after 10 s shows ad 2 and sets
            // position to 3.
            this.position = mStore.get("ads_banner_lastindex", 0);
            this.mViewPager.setCurrentItem(this.position, true);
            // The Handler is bound to the calling thread's looper, so the roll task's page changes
            // run on the thread that called this method.
            Handler handler = new Handler();
            // stop the previous slideshow before starting a new one
            if (this.t != null) {
                this.t.cancel();
            }
            this.t = new Timer();
            // The first tick comes after 10 seconds, then one every Globals.adsRollTime
            // milliseconds until the timer is cancelled.
            this.t.schedule(new AdsRollTask(handler, alist), 10000L, Globals.adsRollTime);
            return;
        }
        this.ll_Ads.setVisibility(8);
    }
}
