/*
 * Shows one expo's details tab: title, description, contact rows, schedule, sponsors, logo and a
 * document list, all filled from the locally stored expo record and its theme. onCreateView binds
 * views and installs click handlers. onResume reloads the expo from the serialized preference and
 * the database, redraws the UI, and registers receivers so that finished downloads and
 * document-table updates rebuild the document rows through initDocUI. Badge download, expo sync
 * and free pre-registration talk to the server through Volley, and parseResponse routes
 * registration replies to success, failure or dashboard screens. Document downloads hand the
 * chosen entity over through the static mDocToDownload, and the nested DownloadService reports
 * failure through the static neterror.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.DocumentModel;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelSponsers;
import com.obdanex.xporience.entities.DocumentEntity;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.service.FileDownloadingService;
import com.obdanex.xporience.ui.FloorPlanWeb;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.ImagePagerActivity;
import com.obdanex.xporience.ui.PaymentDoneActivity;
import com.obdanex.xporience.ui.PaymentFailActivity;
import com.obdanex.xporience.ui.PaymentWebview;
import com.obdanex.xporience.ui.RegistrationWeb;
import com.obdanex.xporience.ui.XPDashboard;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NativeIntents;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen present when a particular expo is selected.
 *
 */
@SuppressLint("ValidFragment")
public class EventInfoTabFragment extends XPExpoSuperFragment {

    private ImageView imgExpoLogo;
    private TextView lblExpoTitle, lblExpoDescription, lblPhone, lblWebsite, lblTiming, lblVenue,
            lblStartEndDate,txtSponserLable;
    private LinearLayout llContainer,lldoc_images,llexptime,llscroll;
    private LinearLayout llAddress,llPhone,llWebsite, llDoc;
    private Button btnPrintBadge;
    private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
    private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);
    private DocumentModel docModel;
    private TextView tvDoc, tvRegNo, tvReglabel,tvRegFee;
    private Intent serviceIntent;
    private DownloadUpdateReceiver mReceiver;
    private ProgressDialog mProgressDialog;
    /**
     * Hand-off slot for the document being downloaded: goForDownload writes it before starting a
     * service, and DownloadService reads it once in its onCreate. Being static, it holds only the
     * most recent choice, so a later tap replaces the document that a not-yet-created service
     * would pick up.
     */
    private static DocumentEntity mDocToDownload;
    /**
     * DownloadService sets neterror to 1 when a download fails, and DownloadUpdateReceiver reads
     * it. isshown limits the connection alert to one showing. DownloadService clears neterror to 0
     * when each download starts; isshown is only ever set to 1, never back to 0.
     */
    static int neterror = 0,isshown=0;
    private ImageLoader imloader;
    private ExpoEntity mData1;
    /**
     * Geocoding retry flag. At 0, GeocoderHandler may retry once with the expo's city and country;
     * it sets the flag to 1 at that retry, so the next failure only shows "Address not found".
     */
    int countAddress = 0;
    /**
     * Written by the isExpoDeleted response handler from deleteParticularExpo's result;
     * isExpoDeleted returns whatever this field holds at the moment it returns.
     */
    boolean isDeleted = false;
    LinearLayout llRegister;
    Button butPerReg,butRegdone;
    private LinearLayout llAddress2;
    private RelativeLayout relSponser;
    /**
     * Last favorite flag written by the toggle, "1" or "0"; initUi reads the stored value into a
     * local of the same name instead of this field.
     */
    private String isFav = "";
    private ToggleButton expofav;
    private ModelAllFavorites dbAllFavorite;
    private List<DocumentEntity> mDocList;
    /**
     * Action docBroadcastReceiver listens on; onResume registers it and onPause unregisters it, so
     * document-table updates reach this screen only while it is resumed.
     */
    private IntentFilter filter = new IntentFilter("DocumentTblUpdateReceiver");
    private ImageLoader mLoader;
    /**
     * Application context set in onCreateView. Receivers are registered on it, so they must be
     * unregistered on the application context too, which is what onPause and onDestroy do.
     */
    Context mContext;
    ModelSponsers dbSponsers;
    /**
     * Last pdf_url read from the badge reply; each non-empty value starts its own
     * DownloadFileAsync.
     */
    private String badgeUrl = "";
    /**
     * Points at attachment.jpg in the external storage root, the same path that
     * share_image_text_GPLUS writes the expo logo to.
     */
    File pictureFile;
    /**
     * Image document URLs for the expo, rebuilt in initDocUI and passed whole to
     * ImagePagerActivity together with the tapped position.
     */
    ArrayList<String> alist1;
    /**
     * Post built when the share dialog's first icon is tapped; it is kept in a field so that
     * onLoginListener.onLogin can publish it after a login that the tap started.
     */
    Feed feed;

    /**
     * No-argument constructor for re-creation by the framework; such an instance gets its expo
     * from the stored preference in onCreateView and onResume rather than from setData.
     */
    public EventInfoTabFragment() {
    }

    /**
     * Sets the expo through setData and passes the inherited mFragInstance as it currently stands;
     * getInstance is the other route and passes an explicit parent fragment.
     */
    public EventInfoTabFragment(ExpoEntity expoEntity) {

        setData(expoEntity, mFragInstance);
    }

    /**
     * Inflates the layout, creates the database models and image loaders, binds every view and
     * installs the click handlers. mData1 is rebuilt from the serialized "expo_entity_data"
     * preference, replacing any value setData passed. onResume later swaps in the database copy,
     * and the handlers read the field at click time, so they act on that newer copy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_info, container, false);
        // The application context outlives this fragment's activity reference, so models, toasts
        // and receivers built on it are not tied to one activity instance.
        mContext = getActivity().getApplicationContext();
        dbAllFavorite=new ModelAllFavorites(mContext);
        dbSponsers=new ModelSponsers(getActivity());
        imloader = new ImageLoader(mContext);


        File rootSdDirectory = Environment.getExternalStorageDirectory();
        pictureFile = new File(rootSdDirectory, "attachment.jpg");

        mLoader = new ImageLoader(getActivity());
        txtSponserLable=(TextView)rootView.findViewById(R.id.textView11);
        relSponser=(RelativeLayout)rootView.findViewById(R.id.relsponser);
        llDoc=(LinearLayout) rootView.findViewById(R.id.llDoc);

        llContainer = (LinearLayout) rootView.findViewById(R.id.lldoc);

        lldoc_images = (LinearLayout) rootView.findViewById(R.id.lldoc_image);
        llRegister=(LinearLayout)rootView.findViewById(R.id.ll_reg);
        llscroll= (LinearLayout)rootView.findViewById(R.id.llscroll);


        lblExpoTitle = (TextView) rootView.findViewById(R.id.tvname);
        lblExpoDescription = (TextView) rootView.findViewById(R.id.tvdescription);
        lblWebsite = (TextView) rootView.findViewById(R.id.tvwebsite);
        llWebsite=(LinearLayout) rootView.findViewById(R.id.ll_website);

        // Converts the description's text size from pixels back to scaled pixels, e.g. 42 px at a
        // scaledDensity of 3.0 gives 14 sp; the value and the typeface are only logged.
        final float sp = lblExpoDescription.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        Typeface size = lblExpoDescription.getTypeface();
        Log.i("dddddd", "dddddddd" + size);
        Log.i("dddddd", "dddddddd" + sp);
        llAddress=(LinearLayout)rootView.findViewById(R.id.ll_add);


        lblPhone = (TextView) rootView.findViewById(R.id.TextView02);
        llPhone=(LinearLayout)rootView.findViewById(R.id.ll_phone);
        lblTiming = (TextView) rootView.findViewById(R.id.tvtime);
        lblVenue = (TextView) rootView.findViewById(R.id.tvvenue);
        lblStartEndDate = (TextView) rootView.findViewById(R.id.tvdate);
        imgExpoLogo = (ImageView) rootView.findViewById(R.id.imgexpo);
        tvRegNo = (TextView) rootView.findViewById(R.id.tvRegNo);
        tvReglabel = (TextView) rootView.findViewById(R.id.tv_reglabel);
        tvRegFee = (TextView) rootView.findViewById(R.id.tv_regfee);

        butRegdone=(Button)rootView.findViewById(R.id.but_regdone);
        butPerReg=(Button)rootView.findViewById(R.id.but_prereg);
        btnPrintBadge = (Button) rootView.findViewById(R.id.but_badgeprint);


        tvDoc =(TextView)rootView.findViewById(R.id.textView10);

        llexptime=(LinearLayout) rootView.findViewById(R.id.llexptimelist);
        expofav=(ToggleButton) rootView.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

        // Rebuilds the expo from its serialized text in the "expo_entity_data" preference, so the
        // handlers below have an expo before onResume runs.
        String serializedDataFromPreference = mStore.get("expo_entity_data", "");
        mData1 = ExpoEntity.create(serializedDataFromPreference);

        ImageView img_floor=(ImageView) rootView.findViewById(R.id.img_floor);
        img_floor.setVisibility(View.VISIBLE);
        // Opens FloorPlanWeb with the expo entity in the extras and a "callfrom" extra of "event".
        img_floor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", mData1);
                Intent browserIntent = new Intent(getActivity(), FloorPlanWeb.class);
                browserIntent.putExtras(b);
                browserIntent.putExtra("callfrom","event");
                EventInfoTabFragment.this.startActivity(browserIntent);
            }
        });

        ImageView imgShare=(ImageView) rootView.findViewById(R.id.img_share1);
        imgShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareFragmentDialog();
            }

        });

        // The toggle has already flipped when onClick runs, so isChecked() gives the state to
        // store: "1" when now on, "0" when off. The row is keyed by the selected_expo_id
        // preference in both id positions with type "expo", which is the type initUi reads back.
        expofav.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expofav.isChecked()) {

                    isFav="1";
                    dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "expo", mStore.get("selected_expo_id", ""), isFav);


                } else {
                    isFav="0";
                    dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "expo", mStore.get("selected_expo_id", ""), isFav);

                }
            }
        });

        // A badge PDF already saved as "<end_user_name> Badge.pdf" under DOCUMENT_DIR opens
        // without contacting the server. Otherwise the handler refuses for an expired expo, then
        // needs a connection before getUserBadge fetches and saves the file, so the next tap opens
        // the local copy.
        btnPrintBadge.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String sdPath = FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") +" Badge"+".pdf";


                if (Utils.chkIsFileExist(sdPath)){
                    try {
                        NativeIntents.openFileIntent(mContext,new File(sdPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String isExpoExpirred=  chkIsExpoExpired();
                    if (isExpoExpirred.equalsIgnoreCase("yes")){
                        Toast.makeText(mContext, "Expo/event is expired", Toast.LENGTH_LONG).show();
                    }  else {
                        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                        if (isnet) {
                            getUserBadge();
                        } else {
                            Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        });

        // Chooses between two registration flows by comparing the app's package name with one
        // fixed id. The matching app handles expiry, local existence and payment itself. Any other
        // app opens RegistrationWeb when the expo has a registration URL, or shows a notice dialog
        // when it has none.
        butPerReg.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
			@Override
            public void onClick(View arg0) {
                // Connectivity is checked once up front and reused by both branches.
                boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
                if(Utils.getPackageName(getActivity()).equalsIgnoreCase("com.xporience.edec.app"))
                {
                    try {
                        ModelExpo dbExpo=new ModelExpo(mContext);


                        Log.i("&&&&&&&&&&&&& ====>>>","==>>>>expoEntity.getExpoId() "+mData1.getExpoId());

                        // Same end-time derivation as chkIsExpoExpired. Entries are
                        // "@#"-separated, fields within an entry are "@:#"-separated, and field 2
                        // of the last entry is its end time. For "D1@:#10:00 AM@:#06:00
                        // PM@:#NA@#D2@:#10:00 AM@:#05:00 PM@:#NA" the last entry is D2's, so
                        // lastTime is "05:00 PM".
                        String expoTiming = mData1.getTiming();
                        String lastTime="";
                        if(expoTiming.length()>0){
                            String[] lTime = expoTiming.trim().split("@#");
                            String[] eTime = lTime[lTime.length -1].split("@:#");
                            lastTime =eTime[2];
                            Log.i("^^^^^^^^^^^^^^ ", "end time------->"+lastTime);
                        }

                        // Only the day part before the first space is kept; the stored time of day
                        // is replaced by lastTime, or by 11:59 PM when the timing string is empty.
                        String expoEndDate = mData1.getEndDate();
                        String [] spiltEdate = expoEndDate.split(" ");
                        String strdate2 = spiltEdate[0];


                        // The pattern needs a 12-hour time with an AM/PM marker in US locale,
                        // which matches "05:00 PM". If parsing fails, eDate keeps the Date created
                        // just before the try. That is earlier than the Date created after it, so
                        // the expo counts as expired.
                        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
                        Date eDate = new Date();
                        try {

                            if (lastTime.length()>0){
                                strdate2=strdate2+ " " + lastTime;
                            } else {
                                strdate2=strdate2+ " " + "11:59 PM";
                            }
                            eDate = dateFormat1.parse(strdate2);
                            Log.i("&&&&&&&&&&&&& ", "converted endDate :   " + eDate.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Date date = new Date();
                        Log.i("&&&&&&&&&&&&& ", "current date1 :"+date.toString());

                        dateFormat1.format(date);
                        Log.i("&&&&&&&&&&&&& ", "current date :"+dateFormat1.format(date));


                        if(eDate.before(date)){
                            Toast.makeText(mContext, "Expo/event is expired", Toast.LENGTH_LONG).show();
                        } else {
                            // A missing local row shows the expo_removed message and returns to
                            // XPDashboard with the activities above it cleared; an existing row
                            // continues to payment.
                            boolean isRemove =  dbExpo.isExpoExist(mData1.getExpoId());
                            if (isRemove) {

                                if (isnet) {
                                    // An empty visitor payment amount selects free
                                    // pre-registration through the server. Any other amount opens
                                    // PaymentWebview on payment-mode.php, with the user id,
                                    // security key, expo id and amount as query parameters.
                                    if (mData1.getVisitorPaymentAmount().equalsIgnoreCase("")) {
                                        perRegisterForFree(mStore.get("end_user_id", ""), Utils.getsecuritykey1(mContext), mData1.getExpoId(), mStore);
                                    } else {


                                        String url = Globals.SERVER_URL + "/orgpayment/payment-mode.php?end_user_id="
                                                + mStore.get("end_user_id", "") +
                                                "&securityKey=" + Utils.getsecuritykey1(mContext) + "&expo_id=" +
                                                mData1.getExpoId() + "&totalAmount="
                                                + mData1.getVisitorPaymentAmount();

                                        // Both log lines mask the key: the regex replaces
                                        // everything after "securityKey=" up to the next "&" with
                                        // "***".
                                        Log.i("url payment-mode", "payment-->" + url.replaceAll("securityKey=[^&]*", "securityKey=***"));
                                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                                            url = "http://" + url;
                                        Log.i("======>", "payment-->" + url.replaceAll("securityKey=[^&]*", "securityKey=***"));
                                        Bundle b = new Bundle();
                                        b.putSerializable("expoEntity", mData1);
                                        Intent browserIntent = new Intent(getActivity(), PaymentWebview.class);
                                        browserIntent.putExtra("urlPayment", url);
                                        browserIntent.putExtras(b);
                                        EventInfoTabFragment.this.startActivity(browserIntent);

                                    }

                                } else {
                                    Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
                                }
                            }  else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.expo_removed), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(mContext, XPDashboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            }

                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty registration URL leads to the dialog saying registration will be
                    // announced; RegistrationWeb is opened only when a URL is present and the
                    // device is online.
                    if (!(mData1.getRegUrl().toString().length() == 0)) {

                        if (isnet) {
                            Bundle b = new Bundle();
                            b.putSerializable("expoEntity", mData1);
                            Intent browserIntent = new Intent(getActivity(), RegistrationWeb.class);
                            browserIntent.putExtras(b);
                            EventInfoTabFragment.this.startActivity(browserIntent);
                        } else {
                            Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utils.commonDialog(getActivity(),getResources().getString(R.string.app_name_sha) , "We will notify you, once registration starts", getResources().getString(R.string.ok),"" ,"information");
                    }
                }
            }
        });

        // Opens the dialer with the trimmed number prefilled; ACTION_DIAL does not place the call
        // itself. Any exception, including ActivityNotFoundException on a device with no dialer,
        // becomes the not_supported toast.
        llPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    String mob = mData1.getPhoneNumber();
                    String uri = "tel:" + mob.trim();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        llWebsite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Log.i("--->>", "urlweb-0--" + NetworkUtils.getHost(mData1.getWebsiteUrl()));
                    String url =NetworkUtils.getHost( mData1.getWebsiteUrl().trim());

                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Log.i("--->>", "urlweb-1--" + url);

                    Log.i("--->>", "urlweb-2--" + Uri.parse(URLDecoder.decode(url, "UTF-8")));
                    url=url.replaceAll("\\s+","");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(url, "UTF-8") ));
                    EventInfoTabFragment.this.startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(mContext,  getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Returns "yes" when the expo's end moment is before now, else "no". The end moment is the day
     * part of getEndDate joined with the last timing entry's end time, or 11:59 PM when timing is
     * empty. For end day D with a last end time of "06:00 PM", the text "D 06:00 PM" is parsed, so
     * at 06:01 PM that day the result is "yes".
     */
    protected String chkIsExpoExpired() {
        Log.i("&&&&&&&&&&&&& ====>>>","==>>>>expoEntity.getExpoId() "+mData1.getExpoId());

        String expoTiming = mData1.getTiming();
        Log.i("^^^^^^^^^^^^^^ ", "expoTiming------->"+expoTiming);
        String lastTime="";
        if(expoTiming.length()>0){
            String[] lTime = expoTiming.trim().split("@#");
            // lTime.length - 1 picks the final listed entry, so the order of entries in the string
            // decides which end time is used.
            String[] eTime = lTime[lTime.length -1].split("@:#");
            lastTime =eTime[2];
            Log.i("^^^^^^^^^^^^^^ ", "end time------->"+lastTime);
        }

        String expoEndDate = mData1.getEndDate();
        String [] spiltEdate = expoEndDate.split(" ");
        String strdate2 = spiltEdate[0];

        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
        Date eDate = new Date();
        try {

            if (lastTime.length()>0){
                strdate2=strdate2+ " " + lastTime;
            } else {
                strdate2=strdate2+ " " + "11:59 PM";
            }
            eDate = dateFormat1.parse(strdate2);
            Log.i("&&&&&&&&&&&&& ", "converted endDate :   " + eDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date date = new Date();
        Log.i("&&&&&&&&&&&&& ", "current date1 :"+date.toString());

        dateFormat1.format(date);
        Log.i("&&&&&&&&&&&&& ", "current date :"+dateFormat1.format(date));

        String isExpoExpired="";
        if(eDate.before(date)){
            isExpoExpired="yes";
        } else {
            isExpoExpired="no";
        }
        return isExpoExpired;
    }

    /**
     * Requests the user's badge for this expo and downloads every non-empty pdf_url in the reply's
     * data array. The wait dialog shown here is hidden as soon as any response or error arrives,
     * and DownloadFileAsync then shows its own horizontal progress dialog.
     */
    private void getUserBadge() {
        showProgressDialog("Please wait...");


        Log.i("----------->", "-->" + mStore.get("end_user_id", ""));
        String url = Globals.SERVER_URL + "/api/user.php?operation=getUserBadge"
                + "&end_user_id=" + mStore.get("end_user_id", "")
                + "&expo_id=" + mData1.getExpoId() + "&securityKey=" + Utils.getsecuritykey1(mContext);

        Log.i("url getUserBadge", "load getUserBadge-->" + url.replaceAll("securityKey=[^&]*", "securityKey=***"));

        Utils.clearVollyCache();

        // make json object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp--getUserBadge> ", "sync getUserBadge-->" + response);

                        hideProgressDialog();
                        try {
                            // Only status 1 with message 6 is read as a badge reply. Message 2
                            // shows something_wrong, message 11 shows no_badge, and any other
                            // combination shows nothing further. getInt throws JSONException for a
                            // missing key, which the outer catch handles.
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            if (status == 1
                                    && message == 6) {
                                try {
                                    // Parsing the json response
                                    JSONArray jobjArray = response.getJSONArray("data");
                                    Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
                                    if (jobjArray.length() > 0) {
                                        // Each entry with a URL starts its own download, and all
                                        // of them write the same "<end_user_name> Badge.pdf" path.
                                        for (int index = 0; index < jobjArray.length(); index++) {
                                            JSONObject jObj = jobjArray.getJSONObject(index);

                                            badgeUrl = jObj.getString("pdf_url");

                                            Log.i("@@@@@@@@@@", "badgeUrl====> " + badgeUrl);

                                            if (badgeUrl.length()>0){


                                                new DownloadFileAsync().execute(badgeUrl);

                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                    hideProgressDialog();

                                }

                            } else if (message == 2) {
                                hideProgressDialog();

                                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();

                            } else if (message == 11) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_badge), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onErrorResponsesec ", "load getUserBadge-->" + error);
                hideProgressDialog();
            }
        });

        // Timeout Globals.timeOutLimit with one retry and a backoff multiplier of 1.0. Volley
        // grows the timeout by timeout times multiplier before retrying, so a first wait of T ms
        // is followed by a retry waiting 2T ms.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(Globals.timeOutLimit,
                1,
                1.0f);
        jsonObjReq.setRetryPolicy(defaultRetryPolicy);
        AppController.getInstance().addTorequestQueue(jsonObjReq, "getUserBadge");

    }

    /**
     * Asks the server for changes to one expo since lastMDate and deletes from the local table
     * every returned xp_expo entry whose status is not "1". The request is asynchronous, so the
     * returned boolean is the isDeleted field at call time, set by an earlier response if there
     * was one; this request's response updates it later. Offline, nothing is sent and the field is
     * returned unchanged.
     */
    protected boolean isExpoDeleted(String expoId, String lastMDate) {
        Log.i("----------->", "-->" + mStore.get("end_user_id", ""));

        boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
        String url = Globals.SERVER_URL + "/api/user.php?operation=getAllData"
                + "&end_user_id=" + mStore.get("end_user_id", "")
                + "&last_modified_date=" + lastMDate
                + "&expo_id=" + expoId
                + "&securityKey=" + Utils.getsecuritykey1(mContext);

        Log.i("url get alldata isExpoDeleted", "load isExpoDeleted-->" + url.replaceAll("securityKey=[^&]*", "securityKey=***"));

        if (isnet) {

            Utils.clearVollyCache();

            // make json object request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--get alldata isExpoDeleted> ", "sync getAllData isExpoDeleted-->" + response);

                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1
                                        && message == 6) {
                                    try {
                                        // Parsing the json response
                                        JSONArray jobjArray = response.getJSONArray("xp_expo");
                                        Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
                                        if (jobjArray.length() > 0) {
                                            for (int index = 0; index < jobjArray.length(); index++) {
                                                JSONObject objectjson = jobjArray.getJSONObject(index);
                                                String statusExpo = objectjson.getString("status");
                                                // The deletion uses the expo_id from each reply
                                                // entry; this local shadows the method's expoId
                                                // parameter inside the loop.
                                                String expoId = objectjson.getString("expo_id");
                                                if (statusExpo.equals("1")) {


                                                    Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>expo status 1");


                                                } else {
                                                    Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>expo delete");
                                                    ModelExpo dbExpo = new ModelExpo(mContext);
                                                    isDeleted = dbExpo.deleteParticularExpo(expoId);
                                                    Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>expo delete isDeleted " + isDeleted);


                                                }
                                            }

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();

                                    }
                                } else if (message == 2) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("onErrorResponsesec ", "load-->" + error);

                }
            });

            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(Globals.timeOutLimit,
                    1,
                    1.0f);
            jsonObjReq.setRetryPolicy(defaultRetryPolicy);
            AppController.getInstance().addTorequestQueue(jsonObjReq, "ExpoDeleted");

        }

        return isDeleted;
    }

    /**
     * Posts end_user_id, securityKey and expo_id to XLogic.freePreRegistration and hands the JSON
     * reply to parseResponse. Errors go only to the superclass listener. mStore is final so the
     * anonymous listener can capture it.
     */
    protected void perRegisterForFree(String endUserId, String securityKey, String expoId,
                                      final LocalStorage mStore) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("end_user_id", "" + endUserId);
        params.put("securityKey", "" + Utils.getsecuritykey1(mContext));
        params.put("expo_id", "" + expoId);

        XLogic.freePreRegistration(new ResponseListener() {

            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);

                Log.i("====preRegistartion===========>>>>>", "payment-->" + json.toString());

                parseResponse(json, mContext, mStore);

            }

            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
            }

        }, params);

    }

    /**
     * Maps the free-registration reply to a screen. Status 1 with message 6 opens
     * PaymentDoneActivity with payment_mode "free". Status 0 with message 2 shows something_wrong;
     * status 0 with message 11 shows expo_removed and returns to XPDashboard with the task
     * cleared; any other status-0 message opens PaymentFailActivity. Status 1 with another
     * message, or any other status, changes nothing. A missing key throws JSONException, which is
     * only logged.
     */
    private void parseResponse(JSONObject json, Context mContext, LocalStorage mStore) {
        try {
            if (json.getInt("status") == 1) {
                if (json.getInt("message") == 6) {
                    Bundle b = new Bundle();
                    b.putSerializable("expoEntity", mData1);
                    b.putString("payment_mode", "free");
                    Intent intent = new Intent(mContext, PaymentDoneActivity.class);

                    intent.putExtras(b);
                    startActivity(intent);

                }
            }  else if (json.getInt("status") == 0) {
                if (json.getInt("message") == 2) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                } else if (json.getInt("message") == 11) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.expo_removed), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext, XPDashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                } else {
                    Bundle b = new Bundle();

                    b.putSerializable("expoEntity", mData1);

                    Intent intent = new Intent(mContext, PaymentFailActivity.class);

                    intent.putExtras(b);

                    startActivity(intent);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an instance through the no-argument constructor and then calls setData, so the expo
     * and the parent fragment are set before the fragment is attached.
     */
    public static EventInfoTabFragment getInstance(ExpoEntity data, MyExpoFragment frag) {
        EventInfoTabFragment mFragment = new EventInfoTabFragment();
        mFragment.setData(data, frag);
        return mFragment;
    }

    /**
     * Stores the expo, creates the DownloadUpdateReceiver and keeps the parent fragment. data must
     * not be null, because the log line calls getExpoId on it. The mData1 set here is later
     * replaced by onCreateView and onResume with the stored copy.
     */
    public void setData(ExpoEntity data, MyExpoFragment frag) {

        mData1 = data;

        Log.i("********** ", "mData.getExpoId()====>" + mData1.getExpoId());

        mReceiver = new DownloadUpdateReceiver();

        mFragInstance = frag;
    }

    /**
     * Runs before onCreateView and onResume, so the document model and list it creates exist when
     * those use them. The host activity must be a HolderActivity, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above API 9 this installs a thread policy that permits everything. Disk and network
        // calls made on the main thread, such as the blocking download in share_image_text_GPLUS,
        // are then not stopped by StrictMode's checks.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Marks this screen in the XPBASE_OF preference; onResume writes the same value again each
        // time the screen comes back to the front.
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");

        Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

        mActInstance2 = (HolderActivity) getActivity();

        mDocList = new ArrayList<DocumentEntity>();
        docModel = new DocumentModel(mActInstance2);

    }

    /**
     * Redraws everything from local data each time the screen returns: the expo is re-read from
     * the database by the id in the stored preference, then initUi, setTheme and the document list
     * follow. When online, it also asks Utils.getExpoDocuments to refresh documents, with
     * docBroadcastReceiver registered for "DocumentTblUpdateReceiver"; offline, it draws the local
     * list at once. Any exception is caught, so a failure skips the remaining steps.
     */
    @Override
    public void onResume() {

        super.onResume();

        try {
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

            Log.i("------>", "EventInfo onResume");
            ModelExpo dbExpo = new ModelExpo(mContext);
            String serializedDataFromPreference = mStore.get("expo_entity_data", "");
            mData1 = ExpoEntity.create(serializedDataFromPreference);

            // The preference copy supplies only the id; getExpoDetails1 returns the database row
            // for that id, which then feeds every later step.
            mData1 = dbExpo.getExpoDetails1(mData1.getExpoId());
            initUi();
            setTheme();


            // clear() empties the old list object before the field is pointed at the new list
            // returned by the model.
            mDocList.clear();
            mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());

            // Rows are drawn here only when documents exist; an empty list is handled by the
            // offline branch below or by a later broadcast.
            if (mDocList.size() > 0) {
                initDocUI();
            }


            // broadcastReceiverEventInfoFrag is registered here for
            // "file_download_ScannedExpoFrag" and in goForDownload for
            // "file_download_EventInfoFrag". Only onDestroy unregisters it, so it keeps receiving
            // while the screen is paused.
            mContext.registerReceiver(broadcastReceiverEventInfoFrag, new IntentFilter("file_download_ScannedExpoFrag"));
            mContext.registerReceiver(docBroadcastReceiver, filter);

            boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
            if (isnet) {
                Log.i("-------> in getExpoDocuments scope EventInfoTabFragment", "in getExpoDocuments scope EventInfoTabFragment====>");
                mContext.registerReceiver(docBroadcastReceiver, filter);
                Utils.getExpoDocuments(mContext, mData1.getExpoId(), mStore.get("end_user_id", ""));
            } else {
                mDocList.clear();
                mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
                initDocUI();
            }
            Log.i("doc size getDocumentsByExpoId event", "--> doc size getDocumentsByExpoId event onresume" + mDocList.size());

            // The "is_expo_payment_done" flag triggers the share prompt. dialogShare resets it to
            // "no" on either answer, so the prompt appears once; while offline the flag stays set
            // and the prompt is tried again on the next resume.
            if (mStore.get("is_expo_payment_done", "no").equalsIgnoreCase("yes")) {
                if (isnet) {
                    dialogShare();
                } else {
                    justToast(getResources().getString(R.string.no_internet));
                }
            }
        }   catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the selected expo's theme JSON to the pre-register and badge buttons:
     * button_bg_color tints the rounded selector through Utils.changeButtonBgColor, and
     * button_text_color recolors the text through Res.setNewColor. Each key read must exist, since
     * getString throws JSONException for a missing one; the catch then skips every color not yet
     * applied.
     */
    private void setTheme() {

        try {
            Res res = new Res(mContext.getResources());

            ModelExpoTheme obj = new ModelExpoTheme(mContext);
            String colorString = obj.getExpoTheme(mStore.get("selected_expo_id", "")) + "";
            Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);

            JSONObject jsonObj = new JSONObject(colorString);
            String listBgColor = jsonObj.getString("list_bg_color") + "";
            String listTxtColor = jsonObj.getString("list_txt_color") + "";
            String listSubtxtColor = jsonObj.getString("list_subtxt_color") + "";

            String buttonBgColor = jsonObj.getString("button_bg_color") + "";
            String buttonBgColorActive = jsonObj.getString("button_bg_color_active") + "";
            String buttonTextColor = jsonObj.getString("button_text_color") + "";
            String buttonTextColorActive = jsonObj.getString("button_text_color_active") + "";

            String sessionStripColor = jsonObj.getString("session_strip_color") + "";

            // An empty color string leaves the layout's default button background in place.
            if (!(buttonBgColor + "").equals("")) {
                Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded, R.color.common_button, Color.parseColor(buttonBgColor));


                // setBackground exists only from API 16; older releases use setBackgroundDrawable
                // with the same drawable.
                if (Build.VERSION.SDK_INT < 16) {
                    butPerReg.setBackgroundDrawable(roundDrawable);
                    btnPrintBadge.setBackgroundDrawable(roundDrawable);
                } else {
                    butPerReg.setBackground(roundDrawable);
                    btnPrintBadge.setBackground(roundDrawable);
                }
            }


            // An empty text color leaves the layout's default text color on both buttons.
            if (!(buttonTextColor + "").equals("")) {

                butPerReg.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
                btnPrintBadge.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));

            }


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks whether to share. Yes clears the payment flag and opens ShareFragmentDialog; no only
     * clears the flag. Either way the prompt does not come back on the next onResume.
     */
    private void dialogShare() {

        XPAlertBox d = XPAlertBox.getInstance(getResources().getString(R.string.app_name_sha), getResources().getString(R.string.social_sharing_alert), Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
        d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

                                  @Override
                                  public void onYesClick() {
                                      mStore.set("is_expo_payment_done", "no");
                                      ShareFragmentDialog();

                                  }

                                  @Override
                                  public void onNoClick() {
                                      mStore.set("is_expo_payment_done", "no");
                                  }
                              }

        );
        d.show(getFragmentManager(), "EXIT_DIALOG");
    }

    /**
     * Unregisters only the document-table receiver. The catch covers the IllegalArgumentException
     * that unregisterReceiver throws for a receiver that is not registered.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {

            Log.i("------>>", "EventInfo onPause()");
            mContext.unregisterReceiver(docBroadcastReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the screen to analytics when started; onStop reports the matching stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());


    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("............", "Event info onStop....");

        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        // System.gc() only asks the runtime to collect; it does not force a collection.
        System.gc();
    }

    /**
     * Unregisters both receivers on the application context before super.onDestroy. The inner try
     * lets the second unregister run even when docBroadcastReceiver was already removed in
     * onPause.
     */
    @Override
    public void onDestroy() {

        Log.i("............", "Event info onDestroy....");
        try {


            try {
                getActivity().getApplicationContext().unregisterReceiver(docBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            getActivity().getApplicationContext().unregisterReceiver(broadcastReceiverEventInfoFrag);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    /**
     * Shifts a "dd MMM yyyy" date by the given number of days and returns it in the same format,
     * or null when the input does not parse. Calendar.add carries across month and year ends, so
     * adding 3 to day 30 of a 31-day month gives day 2 of the next month; a negative count moves
     * backward. The parameter named dateFormat holds the date text itself, not a pattern.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String newDate = null;

        try {
            String oldDate = dateFormat;
            cal.setTime(s.parse(oldDate));
            cal.add(Calendar.DAY_OF_MONTH, days);
            Date tommrrow = cal.getTime();

            Log.i("", "getCalculatedDate===> " + s.format(tommrrow));
            newDate=s.format(tommrrow);

        } catch (ParseException e) {
            Log.e("TAG", "Error in Parsing Date : " + e.getMessage());
        }
        return  newDate;
    }

    /**
     * Fills the details from mData1: text fields, contact rows, favorite state, schedule rows or
     * date range, sponsor list and logo. Website and phone rows are hidden when their values are
     * missing. The schedule and sponsor containers are emptied first, so repeated onResume calls
     * do not duplicate rows. Any exception is logged and leaves the later sections unfilled.
     */
    private void initUi() {

        try {
            if (mData1 != null) {

                Log.i("get initui===>", "setgeo==>" + mData1.getGeo());
                lblExpoTitle.setText(mData1.getExpoName() + "");
                lblExpoDescription.setText(mData1.getExpoDescription() + "");

                if (mData1.getWebsiteUrl() != null && mData1.getWebsiteUrl().length()>0) {
                    lblWebsite.setText(NetworkUtils.getHost(mData1.getWebsiteUrl()));
                } else {
                    llWebsite.setVisibility(View.GONE);
                }

                // A null or empty phone number hides the phone row.
                if (mData1.getPhoneNumber() != null && mData1.getPhoneNumber().trim().length()>0) {
                    lblPhone.setText(mData1.getPhoneNumber().trim() + "");
                } else {

                    llPhone.setVisibility(View.GONE);
                };

                if (mData1.getAddress() != null && mData1.getAddress().length()>0) {
                    lblVenue.setText(mData1.getAddress());
                }

                // Looks up the favorite row with the expo id in both id positions and type "expo";
                // only the value "1" checks the toggle.
                String isFav=dbAllFavorite.isFav(mData1.getExpoId(), mData1.getExpoId(), "expo");
                if(isFav.equals("1")){
                    expofav.setChecked(true);
                } else {
                    expofav.setChecked(false);
                }

                lblTiming.setText("");
                lblStartEndDate.setText("");
                llexptime.removeAllViews();
                Log.i("time json=1=>", "split" + mData1.getTiming());
                // Each "@#"-separated entry needs four "@:#"-separated fields: date, start time,
                // end time, comment. "D1@:#10:00 AM@:#06:00 PM@:#NA" becomes one row showing D1
                // and "10:00 AM to 06:00 PM", with the comment hidden because it is "NA". An entry
                // with fewer than four fields throws ArrayIndexOutOfBoundsException, which ends
                // initUi through its catch.
                if(mData1.getTiming().length()>0){
                    Log.i("time json=2=>", "split" + mData1.getTiming());
                    if (!(mData1.getTiming().length() == 0)) {

                        Log.i("time json=3=>", "split" + mData1.getTiming());
                        String[] arr = mData1.getTiming().split("@#");
                        Log.i("arr length==>", arr.length + "");
                        ArrayList<Map<String, String>> temp = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < arr.length; i++) {
                            String[] arr2 = arr[i].split("@:#");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("date", arr2[0]);
                            map.put("startTime", arr2[1]);
                            map.put("endTime", arr2[2]);
                            map.put("comment", arr2[3]);
                            temp.add(map);
                        }

                        if (!temp.isEmpty()) {
                            for (int i = 0; i < temp.size(); i++) {
                                // Rows are inflated against llexptime with attachToRoot false, so
                                // they get that container's layout params and are attached by the
                                // addView below.
                                View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.expo_timelist, llexptime, false);

                                TextView tvDate = (TextView) hiddenInfo.findViewById(R.id.tvdate);
                                TextView tvTime = (TextView) hiddenInfo.findViewById(R.id.tvtime);
                                TextView tvTimecomment= (TextView) hiddenInfo.findViewById(R.id.tv_timecomment);
                                // The comment view starts hidden and is shown only for a comment
                                // other than "NA", compared without regard to case.
                                tvTimecomment.setVisibility(View.GONE);
                                tvDate.setText(temp.get(i).get("date"));



                                tvTime.setText(temp.get(i).get("startTime") + " to " + temp.get(i).get("endTime"));
                                if(temp.get(i).get("comment").toString().equalsIgnoreCase("NA")){
                                    tvTimecomment.setVisibility(View.GONE);
                                } else{
                                    tvTimecomment.setVisibility(View.VISIBLE);
                                    tvTimecomment.setText(temp.get(i).get("comment") + "");
                                }


                                llexptime.addView(hiddenInfo);


                            }
                        }
                    }
                } else {

                    // Without timing, the header shows the start and end day parts reformatted
                    // from yyyy-MM-dd to dd MMM yyyy in US locale (month 03 shows as "Mar"), and
                    // the timing label reads "NA". A side that fails to parse stays empty, so only
                    // " to " and the other date appear.
                    String startDate = mData1.getStartDate();
                    String endDate = mData1.getEndDate();

                    if (startDate.length() > 0 && endDate.length() > 0) {

                        String[] splitSdate = startDate.split(" ");

                        String getformatedSdate = "";
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date dt1;
                        try {
                            dt1 = format1.parse(splitSdate[0]);
                            // applyPattern switches the same formatter from parsing to output, so
                            // one object serves both directions.
                            format1.applyPattern("dd MMM yyyy");
                            getformatedSdate = format1.format(dt1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String[] spiltEdate = endDate.split(" ");

                        String getformatedEdate = "";
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date dt2;
                        try {
                            dt2 = format2.parse(spiltEdate[0]);
                            format2.applyPattern("dd MMM yyyy");
                            getformatedEdate = format2.format(dt2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        lblStartEndDate.setText(getformatedSdate + " to " + getformatedEdate);
                    }

                    lblTiming.setText("NA");
                }




                // Sponsors come from the local table, filtered by this expo and the flag "1". With
                // none, both the label and the section are hidden. Each row shows type, company
                // name and banner logo, with a separator under every row except the last.
                ArrayList<Map<String, String>> alistSponsor=dbSponsers.getSponsers(mData1.getExpoId(),"1");

                Log.i("", "sponsor no====="+alistSponsor.size());
                llscroll.removeAllViews();
                if (alistSponsor.size()==0){
                    txtSponserLable.setVisibility(View.GONE);
                    relSponser.setVisibility(View.GONE);
                } else if(alistSponsor.size()>0){
                    for (int i = 0; i < alistSponsor.size() ; i++) {
                        View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.sponsor_item, llscroll, false);

                        TextView tvSponsType = (TextView) hiddenInfo.findViewById(R.id.textView1);
                        TextView tvSponsName = (TextView) hiddenInfo.findViewById(R.id.textView2);
                        ImageView imgsponsor =(ImageView) hiddenInfo.findViewById(R.id.imageView1);
                        LinearLayout llDiv=(LinearLayout) hiddenInfo.findViewById(R.id.ll_seperator);
                        llDiv.setVisibility(View.VISIBLE);


                        tvSponsType.setText(alistSponsor.get(i).get("sponsor_type"));
                        tvSponsName.setText(alistSponsor.get(i).get("company_name"));

                        if(i==alistSponsor.size()-1){
                        	llDiv.setVisibility(View.GONE);
                        }
                        mLoader.DisplayImage(alistSponsor.get(i).get("banner_logo"),
                                imgsponsor,R.drawable.thumbnail);


                        llscroll.addView(hiddenInfo);


                    }
                }


                // Prefers the info event logo, then the expo logo, and otherwise shows the
                // thumbnail_rect drawable; DisplayImage also receives thumbnail_rect as its
                // placeholder argument.
                if (mData1.getInfoEventLogo() != null && mData1.getInfoEventLogo().length() > 0) {

                    imloader.DisplayImage(""
                                    + mData1.getInfoEventLogo(), imgExpoLogo,
                            R.drawable.thumbnail_rect);


                } else if (mData1.getExpoLogo() != null && mData1.getExpoLogo().length() > 0) {

                    imloader.DisplayImage(""
                                    + mData1.getExpoLogo(), imgExpoLogo,
                            R.drawable.thumbnail_rect);


                } else {
                    imgExpoLogo.setImageResource(R.drawable.thumbnail_rect);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // BroadcastReceiver
    private BroadcastReceiver broadcastReceiverEventInfoFrag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("file_download_EventInfoFrag");
            Log.i("!!!!!!!!!!!!!!doccc!!!", "onReceive New Message FileDownloadingService: " + action);
            if (action.equals("file_download_EventInfoFrag")) {
                Log.i("++++++++++++++++++++++", "onReceive broadcastReceiver====file_download_EventInfoFrag===>");
                mDocList.clear();
                mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());

                initDocUI();
            } else{
                Log.i("++++++++++++++++++++++", "onReceive broadcastReceiver======DocumentTblUpdateReceiver=>");
            }
        }
    };

    /**
     * Rebuilds the document rows from the local table for any broadcast it receives, whatever the
     * intent carries; onResume registers it for "DocumentTblUpdateReceiver".
     */
    BroadcastReceiver docBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mDocList.clear();
            mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
            Log.i("===doc docBroadcastReceiver===============>", "docc---0 ");
            initDocUI();
        }
    };

    /**
     * Rebuilds the document section from mDocList and the model's image list. Non-image documents
     * become rows with an icon and one action button whose label and handler depend on the saved
     * file and the stored status. Images become thumbnails that open ImagePagerActivity. The final
     * block sets the visibility of the whole section. Because it touches views and getActivity(),
     * it must run on the main thread while the fragment is attached.
     */
    public void initDocUI() {

        Log.i("===doc init================>", "docc---1 ");

        LayoutInflater mInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mDocList != null && mDocList.size() > 0) {

            llContainer.removeAllViews();
            llDoc.setVisibility(View.VISIBLE);
            tvDoc.setVisibility(View.VISIBLE);

            for (int i = 0; i < mDocList.size(); i++) {

                DocumentEntity mDoc = mDocList.get(i);
                String fType = mDoc.getDocType().toLowerCase(Locale.US);
                // Images are listed separately below
                if (fType.equalsIgnoreCase("jpg") || fType.equalsIgnoreCase("jpeg")
                        || fType.equalsIgnoreCase("png") || fType.equalsIgnoreCase("gif")) {
                    continue;
                }
                // Inflating with a null parent drops the row root's layout params; addView below
                // supplies default ones.
                View mView = mInflator.inflate(R.layout.layout_row_, null);

                ImageView mImage = (ImageView) mView.findViewById(R.id.img_row_icon);

                TextView mTitle = (TextView) mView.findViewById(R.id.lbl_row_title);
                Button btn1 = (Button) mView.findViewById(R.id.btn_1);
                Button btn2 = (Button) mView.findViewById(R.id.btn_2);
                // Theme colors are read again for every row and tint both buttons with the outline
                // selector; a missing theme key leaves that row's buttons in their default colors.
                try {
                    Res res = new Res(mContext.getResources());

                    ModelExpoTheme obj = new ModelExpoTheme(mContext);
                    String colorString = obj.getExpoTheme(mStore.get("selected_expo_id", "")) + "";
                    Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);

                    JSONObject jsonObj = new JSONObject(colorString);

                    String buttonBgColor = jsonObj.getString("button_bg_color") + "";
                    String buttonBgColorActive = jsonObj.getString("button_bg_color_active") + "";
                    String buttonTextColor = jsonObj.getString("button_text_color") + "";
                    String buttonTextColorActive = jsonObj.getString("button_text_color_active") + "";

                    if (!(buttonBgColor + "").equals("")) {
                        Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_rounded_outline_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));

                        if (Build.VERSION.SDK_INT < 16) {
                            btn1.setBackgroundDrawable(roundDrawable);
                            btn2.setBackgroundDrawable(roundDrawable);
                        } else {
                            btn1.setBackground(roundDrawable);
                            btn2.setBackground(roundDrawable);
                        }
                    }

                    if (!(buttonTextColor + "").equals("")) {
                        btn1.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
                        btn2.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
                    }


                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                mTitle.setText(mDoc.getDocName() + "");

                // The saved-file name is the MD5 of the document URL plus "." and the type, the
                // same naming DownloadService uses for its output file, so this check looks for a
                // finished copy of that URL.
                final String fileFromPath = Utils.getFileName(CryptUtils.md5(mDoc.getDocUrl()) + "." + mDoc.getDocType());
                final String sdPath = FileUtils.BASE_DIR + "documents/" + fileFromPath;
                Log.i("===================>", "tttttttttttttttttt+++ " + sdPath);
                Log.i("===================>", "tttttttttttttttttt getDoc_status1111 +++ " + mDoc.getDoc_status());

                // Button state comes from the stored status. "View" with the file present opens
                // it; "View" with the file gone, or "Download", offers a download; "Downloading"
                // shows progress text while online. Offline, a "Downloading" row is reset to
                // "Download" in the table, the list is reloaded and the section rebuilt, and this
                // pass returns because the nested call has already drawn everything. Any other
                // status keeps the layout's default button.
                if (Utils.chkIsFileExist(sdPath) && mDoc.getDoc_status().equalsIgnoreCase("View")) {
                    btn1.setText("View");
                    btn1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {
                                NativeIntents.openFileIntent(mContext, new File(sdPath));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (!Utils.chkIsFileExist(sdPath) && mDoc.getDoc_status().equalsIgnoreCase("View")) {
                    goForDownload(btn1, mDoc);
                } else if (mDoc.getDoc_status().equalsIgnoreCase("Download")) {
                    goForDownload(btn1, mDoc);

                } else if (mDoc.getDoc_status().equalsIgnoreCase("Downloading")) {
                    if (NetworkUtils.isConnectingToInternet(getActivity())) {
                        btn1.setText("Downloading...");
                    } else {
                        docModel.updateDocStatus(mDoc, "Download");
                        mDoc.setDoc_status("Download");
                        mDocList.clear();
                        mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());
                        initDocUI();
                        return;
                    }

                }
                // The second button is hidden in every row; only the first carries an action.
                btn2.setVisibility(View.GONE);

                // Icons are chosen by URL substrings, checked in this order in lower and upper
                // case only. ".doc" also matches ".docx", ".xls" matches ".xlsx" and ".ppt"
                // matches ".pptx", so the first check of each pair catches both forms, and each
                // pair maps to the same icon. A URL with none of these, or in mixed case such as
                // ".Pdf", keeps the layout's icon.
                String path = mDocList.get(i).getDocUrl();
                if (path.contains(".pdf") || mDocList.get(i).getDocUrl().toString().contains(".PDF")) {
                    mImage.setImageResource(R.drawable.brochure_new_icon);
                } else if (path.toString().contains(".mp4") || path.toString().contains(".3gp") ||
                        path.toString().contains(".MP4") || path.toString().contains(".3GP")) {
                    mImage.setImageResource(R.drawable.video_icon);
                } else if (path.toString().contains(".txt") || path.toString().contains(".TXT")) {
                    mImage.setImageResource(R.drawable.txt_icon);
                } else if (path.toString().contains(".doc") || path.toString().contains(".DOC")) {
                    mImage.setImageResource(R.drawable.cost_sheet_icon);
                } else if (path.toString().contains(".docx") || path.toString().contains(".DOCX")) {
                    mImage.setImageResource(R.drawable.cost_sheet_icon);
                } else if (path.toString().contains(".xls") || path.toString().contains(".XLS")) {
                    mImage.setImageResource(R.drawable.xlsx_icon);
                } else if (path.toString().contains(".xlsx") || path.toString().contains(".XLSX")) {
                    mImage.setImageResource(R.drawable.xlsx_icon);
                } else if (path.toString().contains(".ppt") || path.toString().contains(".PPT")) {
                    mImage.setImageResource(R.drawable.ppt_icon);
                } else if (path.toString().contains(".pptx") || path.toString().contains(".PPTX")) {
                    mImage.setImageResource(R.drawable.ppt_icon);
                } else if (path.toString().contains(".csv") || path.toString().contains(".CSV")) {
                    mImage.setImageResource(R.drawable.ic_csv1);
                }

                llContainer.addView(mView);

            }


        } else {
            llContainer.setVisibility(View.GONE);
        }

        // Image URLs come from the model separately; only those containing a listed image
        // extension get a thumbnail.
        alist1 = docModel.getDocumentsImages(mData1.getExpoId());
        Log.i("img doc ", "doc size images==>>" + alist1.size());
        lldoc_images.removeAllViews();
        if(alist1.size()!=0){
            lldoc_images.setVisibility(View.VISIBLE);
            llDoc.setVisibility(View.VISIBLE);
            tvDoc.setVisibility(View.VISIBLE);
            for (int i = 0; i < alist1.size(); i++ ) {
                String path = alist1.get(i);

                if (path.toString().contains(".jpg") || path.toString().contains(".jpeg")
                        || path.toString().contains(".png") || path.toString().contains(".PNG")
                        || path.toString().contains(".JPG") || path.toString().contains(".JPEG")
                        || path.toString().contains(".gif") || path.toString().contains(".GIF")) {
                    View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.expo_doc_images_item, llContainer, false);

                    ImageView docImage = (ImageView) hiddenInfo.findViewById(R.id.imgCategory);
                    TextView tvindex=(TextView) hiddenInfo.findViewById(R.id.textViewindex123);
                    // The index view is set to lldoc_images's child count before the add, giving
                    // "0" for the first thumbnail, "1" for the second and so on.
                    tvindex.setText(""+lldoc_images.getChildCount());
                    mLoader.DisplayImage(
                            path,
                            docImage,R.drawable.thumbnail );

                    lldoc_images.addView(hiddenInfo);

                    docImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The tapped image's parent holds the index text as its second child;
                            // that number becomes the pager's start position, and the whole alist1
                            // goes along with it.
                            TextView tv=(TextView)((LinearLayout)arg0.getParent()).getChildAt(1);

                            Intent i = new Intent(new Intent(mContext, ImagePagerActivity.class));
                            i.putExtra("position", Integer.parseInt(tv.getText().toString()));
                            i.putExtra("alist", alist1);
                            EventInfoTabFragment.this.startActivity(i);
                        }
                    });
                }}
        } else {
            lldoc_images.setVisibility(View.GONE);
        }

        // These visibility settings override the ones above: everything is hidden only when both
        // lists are empty, and otherwise all four document views are shown, including a container
        // with no rows.
        if(mDocList.size()==0&&alist1.size()==0){
            llDoc.setVisibility(View.GONE);
            lldoc_images.setVisibility(View.GONE);
            llContainer.setVisibility(View.GONE);
            tvDoc.setVisibility(View.GONE);
        } else {

            llDoc.setVisibility(View.VISIBLE);
            tvDoc.setVisibility(View.VISIBLE);
            lldoc_images.setVisibility(View.VISIBLE);
            llContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Labels the button DOWNLOAD. On a tap while online it marks the document "Downloading" in the
     * table and in memory, then starts FileDownloadingService with the entity, its name and the
     * "file_download_EventInfoFrag" action in the extras. The receiver registered afterwards
     * rebuilds the rows when that broadcast arrives. If any step throws, the status goes back to
     * "Download" and the rows are redrawn so the button can be used again.
     */
    private void goForDownload(Button btn1, final DocumentEntity mDoc) {
        btn1.setText("DOWNLOAD");

        btn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
                if (isnet) {
                    // The static slot is filled before the service starts, because DownloadService
                    // reads it in onCreate rather than from the intent.
                    mDocToDownload = mDoc;
                    if (mDocToDownload != null) {
                        try {
                            btn1.setText("Downloading...");
                            docModel.updateDocStatus(mDocToDownload, "Downloading");
                            mDoc.setDoc_status("Downloading");
                            Log.i("===================>", "tttttttttttttttttt getDoc_statusAAAAAA +++ " + mDoc.getDoc_status());

                            Bundle b = new Bundle();
                            b.putSerializable("DocumentEntity", mDocToDownload);
                            b.putString("filename", mDocToDownload.getDocName());
                            b.putString("action", "file_download_EventInfoFrag");

                            serviceIntent = new Intent(getActivity(), FileDownloadingService.class);
                            serviceIntent.putExtras(b);
                            getActivity().startService(serviceIntent);

                            mContext.registerReceiver(broadcastReceiverEventInfoFrag, new IntentFilter("file_download_EventInfoFrag"));
                        } catch (Exception e) {
                            e.printStackTrace();

                            docModel.updateDocStatus(mDocToDownload, "Download");
                            mDoc.setDoc_status("Download");
                            mDocList.clear();
                            mDocList = docModel.getDocumentsByExpoId(mData1.getExpoId());

                            initDocUI();
                        }

                    }
                } else {
                    Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Opens a map app on a geo: URI centered at the coordinates, labeled with the address, at zoom
     * 16. For lat 12.5, lng 77.25 and label "Hall A", Uri.encode turns the query into
     * "12.5%2C77.25(Hall%20A)", giving "geo:12.5,77.25?q=12.5%2C77.25(Hall%20A)&z=16". With no app
     * for that URI, a toast is shown instead.
     */
    public void showMap(double geolatitude, double geolongitude) {
        try {
            String labl = mData1.getAddress();
            String uriBegin = "geo:" + geolatitude + "," + geolongitude;
            String query = geolatitude + "," + geolongitude + "(" + labl + ")";
            String encodedQuery = Uri.encode(query);
            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            justToast("Your device does not have Google map service");
        }

    }

    /**
     * Looks up the address with a blocking HTTP call on a thread of its own. It posts the result
     * to handler with what = 1 and "address" set to "lat,lng", or to "notfound" on a network
     * error or a reply that does not parse or has no results. Only spaces are escaped, as %20.
     */
    public static void getAddressFromLocation(final String locationAddress,
                                              final Context context, final Handler handler) {
        // The HTTP call blocks, so it runs on its own thread; the result reaches the caller
        // through the handler on the looper that handler belongs to.
        new Thread() {
            @Override
            public void run() {
                Log.i("-map----->>", "-----getAddressFromLocation locationAddress----------" + locationAddress);
                String result = null;
                StringBuilder stringBuilder = new StringBuilder();

                try {
                    String address = locationAddress.replaceAll(" ", "%20");
                    String uri = "http://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false";
                    Log.i("-map----->>", "-----getAddressFromLocation uri----------" + uri);

                    HttpPost httppost = new HttpPost(
                            "http://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false");
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response;

                    response = client.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    // Reads the reply one byte at a time and appends each byte as a char, so ASCII
                    // text arrives unchanged while a multi-byte UTF-8 character becomes several
                    // separate chars.
                    int b;
                    while ((b = stream.read()) != -1) {
                        stringBuilder.append((char) b);
                    }
                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject = new JSONObject(stringBuilder.toString());
                        Log.i("-map----->>", "-----result jsonObject------jsonObject---" + jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // The coordinates default to 0, but result is set only after both lookups
                    // succeed, so a reply without results reaches the handler as "notfound", not
                    // as "0.0,0.0".
                    Double lon = new Double(0);
                    Double lat = new Double(0);

                    try {


                        lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lng");

                        lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lat");
                        // Joins the two Double values with a comma, e.g. "12.97,77.59", which
                        // GeocoderHandler splits on the comma.
                        result=lat+","+lon;


                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    Log.i("-map----->>", "-----result-------val---" + result);

                } catch (ClientProtocolException e) {
                    result = null;
                } catch (IOException e) {
                    result = null;
                } finally {
                    // The finally block runs after every outcome, including an uncaught runtime
                    // exception, so the handler always gets a message.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    if (result != null) {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    } else {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        result = "notfound";
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Handles getAddressFromLocation results on the handler's looper. A "lat,lng" pair opens
     * showMap. On "notfound", a value without a comma, or numbers that do not parse, it retries
     * once with the expo's lower-cased "city,country" and sets countAddress, so the next failure
     * only shows "Address not found". For example, a venue text that returns "notfound" triggers
     * the city retry, and if that resolves the map opens on the city.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Log.i("-map----->>", "-----handleMessage-------0---");
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            Log.i("geocodes==>>=", locationAddress+"");
            // An empty result only shows a toast and does not use the retry.
            if (locationAddress.length()==0) {

                justToast("Address not found");

            } else {


                if (!locationAddress.contains("notfound")) {


                    if (locationAddress.contains(",")) {


                        try {
                            String[] arr = locationAddress.split(",");
                            double lat = Double.parseDouble(arr[0]);
                            double lon = Double.parseDouble(arr[1]);
                            showMap(lat, lon);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (countAddress == 0) {
                                getAddressFromLocation(mData1.getCityName().trim().toLowerCase() + "," + mData1.getCountryName().trim().toLowerCase(), getActivity(), new GeocoderHandler());
                                countAddress = 1;
                            } else {
                                justToast("Address not found");
                            }

                        }


                    } else {

                        if (countAddress == 0) {
                            getAddressFromLocation(mData1.getCityName().trim().toLowerCase() + "," + mData1.getCountryName().trim().toLowerCase(), getActivity(), new GeocoderHandler());
                            countAddress = 1;
                        } else {
                            justToast("Address not found");
                        }
                    }
                } else {

                    if (countAddress == 0) {
                        getAddressFromLocation(mData1.getCityName().trim().toLowerCase() + "," + mData1.getCountryName().trim().toLowerCase(), getActivity(), new GeocoderHandler());
                        countAddress = 1;
                    } else {
                        justToast("Address not found");
                    }
                }

            }
        }
    }

    /**
     * Builds the share text and a full-screen dialog without a title, with one icon per supported
     * social app. The wording says "registered for" while is_expo_payment_done is "yes" and
     * "viewed" otherwise. description and msg are stored in fields because the click handlers read
     * them later. Icons for apps that are not installed are hidden, and when none of the four is
     * installed the dialog shows its text message instead.
     */
    public void ShareFragmentDialog() {

        String userName=new LocalStorage(getActivity()).get("end_user_name","");
        String title = mData1.getExpoName()+"";
        String image =  mData1.getExpoLogo()+"";


        String caption = "More info:"+mData1.getWebsiteUrl();
        final String link =  mData1.getWebsiteUrl()+"";
        if(mStore.get("is_expo_payment_done","no").equalsIgnoreCase("yes")) {
            description = userName+" registered for "+mData1.getExpoName()+" using "+
                    getResources().getString(R.string.app_name_sha);
            msg =userName+" registered for "+mData1.getExpoName()+" using "+
                    getResources().getString(R.string.app_name_sha) + " " + caption;
        } else {
            description = userName+" viewed "+mData1.getExpoName()+" using "+
                    getResources().getString(R.string.app_name_sha);
            msg = userName+" viewed "+mData1.getExpoName()+" using "+
                    getResources().getString(R.string.app_name_sha) + " " +caption;
        }

        Log.i("image",""+image);

        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must be called before setContentView adds content, or the window throws
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.share);

        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // One ACTION_SEND intent is shared by the three text-sharing handlers. Each sets the type,
        // target package and EXTRA_TEXT before starting it, and each closes the dialog first, so a
        // tap fires only once.
        final Intent intent=new Intent(Intent.ACTION_SEND);
        ImageView imgFB=(ImageView)dialog.findViewById(R.id.ImageViewfb);
        ImageView imgTweeter=(ImageView)dialog.findViewById(R.id.ImageViewtw);
        ImageView imgGPlus=(ImageView)dialog.findViewById(R.id.imageViewgplus);
        ImageView imgLinkedIn=(ImageView)dialog.findViewById(R.id.imageViewlinkedin);
        TextView txtMsg=(TextView)dialog.findViewById(R.id.txtmsg);
        LinearLayout llApps=(LinearLayout)dialog.findViewById(R.id.llapps);

        if(Utils.isAppInstalledOrNot(getActivity(),"com.twitter.android")
                ||Utils.isAppInstalledOrNot(getActivity(),"com.google.android.apps.plus")
                ||Utils.isAppInstalledOrNot(getActivity(),"com.facebook.katana")
                ||Utils.isAppInstalledOrNot(getActivity(),"com.linkedin.android")){
            txtMsg.setVisibility(View.GONE);
            llApps.setVisibility(View.VISIBLE);

            if(!Utils.isAppInstalledOrNot(getActivity(),"com.twitter.android")){
                imgTweeter.setVisibility(View.GONE);
            }
            if(!Utils.isAppInstalledOrNot(getActivity(),"com.google.android.apps.plus")){
                imgGPlus.setVisibility(View.GONE);
            }
            if(!Utils.isAppInstalledOrNot(getActivity(),"com.facebook.katana")){
                imgFB.setVisibility(View.GONE);
            }
            if(!Utils.isAppInstalledOrNot(getActivity(),"com.linkedin.android")){
                imgLinkedIn.setVisibility(View.GONE);
            }
        }else{
            llApps.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
        }
        imgFB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Publishes the feed when a SimpleFacebook session exists; otherwise it logs in
                // first, and onLoginListener.onLogin publishes the same feed. Title, caption,
                // description, picture and link come from the expo, and the message is left empty.
                if (Utils.checkeInternetConnection(getActivity())) {
                    feed = new Feed.Builder()
                            .setMessage("")
                            .setName(title)
                            .setCaption(caption)
                            .setDescription(description)
                            .setPicture(image)
                            .setLink(link)
                            .build();

                    if (HolderActivity.mSimpleFacebook.getSession() != null) {
                        Log.i("","Logged in session not null");
                        HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
                    } else {
                        Log.i("","Logged insession Null");
                        HolderActivity.mSimpleFacebook.login(onLoginListener);
                    }

                } else {
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }

            }
        });
        imgTweeter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(Utils.checkeInternetConnection(getActivity())){
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                }else{
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        imgGPlus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                dialog.dismiss();
                if(Utils.checkeInternetConnection(getActivity())){

                    // Sets type image/png with msg as EXTRA_TEXT and targets the package checked
                    // above.
                    intent.setType("image/png");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);

                }else{
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }

            }
        });
        imgLinkedIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(Utils.checkeInternetConnection(getActivity())){
                    intent.setType("text/plain");
                    intent.setPackage("com.linkedin.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                }else{
                    Utils.commonDialog(
                            getActivity(),
                            getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        dialog.show();

    }

    /**
     * Downloads the badge PDF to the user's badge path with a horizontal progress dialog, then
     * opens it if the file exists. A failed download deletes the partial file, so the open step
     * finds a file only after a complete download.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Creates a new non-cancelable horizontal dialog before the background work starts and
         * stores it in mProgressDialog, which onProgressUpdate and onPostExecute then use.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage("Downloading badge..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.abs__progress_horizontal_holo_light));
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") +" Badge"+".pdf");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total*100 is computed in long before the division, so large files do not
                    // overflow int; only the final percent is cast to int.
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                new File(FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") +" Badge"+".pdf").delete();
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Dismisses the dialog for both outcomes; the file check then opens the badge only
            // after a download that was not deleted.
            mProgressDialog.dismiss();
            String sdPath = FileUtils.DOCUMENT_DIR + mStore.get("end_user_name", "") +" Badge"+".pdf";


            if (Utils.chkIsFileExist(sdPath)){
                try {
                    NativeIntents.openFileIntent(mContext,new File(sdPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Share texts set by ShareFragmentDialog and read later by its click handlers.
     */
    String description="";
    String msg="";
	/**
	 * Login callbacks for the share flow: onThinking shows the wait dialog, every outcome hides
	 * it, and only onLogin goes on to publish the feed built before the login.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {

        @Override
        public void onFail(String reason) {
            Log.i("", "Logged in fail");
            hideProgressDialog();
        }

        @Override
        public void onException(Throwable throwable) {
            Log.i("","Logged in except");
            hideProgressDialog();
        }

        @Override
        public void onThinking() {
            showProgressDialog("Please wait...   ");
            Log.i("","Logged in thinking..");
        }



        @Override
        public void onLogin() {
            Log.i("","Logged in succ");
            hideProgressDialog();


            HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideProgressDialog();

        }
    };
    /**
     * Only logs the new post id; the user sees no confirmation.
     */
    OnPublishListener onPublishListener = new OnPublishListener() {
        @Override
        public void onComplete(String postId) {
            Log.i("fb publish", "Published successfully. The new post id = " + postId);
        }
    };
    /**
     * Downloads the expo logo to attachment.jpg in external storage, deleting any earlier file
     * first. It blocks the calling thread on the network. Errors are printed and leave whatever
     * part of the file was already written. The finally block closes both streams, and closing fos
     * a second time is harmless for FileOutputStream.
     */
    public void share_image_text_GPLUS(){

        FileOutputStream fos = null;
        InputStream in = null;
        try {
            final File rootSdDirectory = Environment.getExternalStorageDirectory();

            final File sdImageMainDirectory = new File(rootSdDirectory, "attachment.jpg");
            if(sdImageMainDirectory.exists()){
                sdImageMainDirectory.delete();
            }
            sdImageMainDirectory.createNewFile();
            fos = new FileOutputStream(sdImageMainDirectory);
            URL url            = new URL(mData1.getExpoLogo());
            HttpURLConnection  connection  = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();
            in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int size = 0;
            while( (size=in.read(buffer)) > 0 ) {
                fos.write( buffer, 0, size );
            }
            fos.close();

        }
        catch (Exception e) {
            System.out.print(e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                System.out.print(e);
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                System.out.print(e);
            }
        }

    }

    /**
     * Downloads one document in the background with a progress notification. onCreate opens the
     * model and takes mDocToDownload. onHandleIntent posts a foreground notification, streams the
     * file into the images or documents directory under an MD5 name, saves the local path, and
     * then calls downloadComplete, which broadcasts REC_FILTER. Failure is reported only through
     * the static neterror.
     */
    public static class DownloadService extends IntentService{
        private DocumentEntity document;
        private NotificationManager mNotifyManager;
        private Notification mNotification;
        private NotificationCompat.Builder mBuilder;
        private DocumentModel dModel;
        public static final String REC_FILTER = "com.xporience.edec.app.ui.fragments.EventInfoTabFragment.DownloadService.RECEIVER";
        /**
         * Last percent shown in the notification, so it is reposted only when the whole-number
         * percent changes.
         */
        int PERCENTAGE = 0;

        public DownloadService() {
            super("DOCUMENT_DOWNLOAD_SERVICE");
        } @Override

        public void onCreate() {
            super.onCreate();
            dModel = new DocumentModel(this);
            dModel.open();
            // The document is fixed when the service is created, so every intent handled by this
            // instance downloads this same document, whatever its extras say.
            document = mDocToDownload;
            mNotifyManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("Downloading").setContentText(
                    "Download in progress").setSmallIcon(R.drawable.app_launcher1);

        }

        @Override
        protected void onHandleIntent(Intent intent) {
            Log.d("DownloadService","IN SERVICE");

            int in = 1;
            updateProgress(document, in);
            neterror = 0;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(document.getDocUrl());
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                // Wraps the stream with a 10 KB buffer, so the 4 KB reads below are usually served
                // from memory.
                input = new BufferedInputStream(url.openStream(),10*1024);
                String baseDir = FileUtils.BASE_DIR;

                String dir;

                String path ="";
                // Images go to the images directory, everything else to the documents directory

                if (document.getDocType().toUpperCase(Locale.US).contains("JPG")
                        || document.getDocType().toUpperCase(Locale.US).contains("GIF")
                        || document.getDocType().toUpperCase(Locale.US).contains("PNG")) {
                    dir = FileUtils.IMAGES_DIR;
                } else {
                    dir = FileUtils.DOCUMENT_DIR;
                }

                // The name is the MD5 of the URL plus "." and the type, e.g. "<md5>.pdf", so the
                // same URL always maps to the same file and a later download overwrites it.
                path = dir + CryptUtils.md5(document.getDocUrl()) + "."
                        + document.getDocType();

                // getCanonicalPath resolves ".." and links. A type such as "pdf/../../x" resolves
                // outside dir, and the run then ends through the IOException branch with neterror
                // set. Appending the separator keeps a sibling directory whose name starts with
                // the same text from passing.
                String dirPath = new File(dir).getCanonicalPath();
                if (!new File(path).getCanonicalPath().startsWith(dirPath + File.separator)) {
                    input.close();
                    throw new IOException("Invalid document path: " + path);
                }

                output = new FileOutputStream(path);

                long total = 0;
                int count;
                byte data[] = new byte[4*1024];
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // The percent uses long arithmetic, and publishProgress skips values equal to
                    // the last one shown.
                    publishProgress((int)((total*100)/lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                // Only a completed copy records its local path in the table; after a failure the
                // row keeps its earlier path.
                document.setDocLocalPath(path);
                dModel.update(document);
            } catch (IOException e) {
                Log.e("e.message1",e.getMessage()+"");
                Log.e("e.message3",e.getCause()+"");
                Log.e("ERRRR1 "," Connection failure");
                e.printStackTrace();

                neterror=1;

            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after both success and failure, once the finally block has closed the streams.
            downloadComplete();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            this.dModel.close();
        }
        /**
         * Posts an ongoing notification with the document name and an empty 0-of-100 bar under id
         * 0, and moves the service to the foreground with it.
         */
        private void updateProgress(DocumentEntity doc, int in) {


            mBuilder.setOngoing(true);
            mBuilder.setContentTitle("" + doc.getDocName());
            mBuilder.setProgress(100, 0, false);
            mBuilder.setContentText("Please wait...");

            mNotification = mBuilder.build();
            mNotifyManager.notify(0, mNotification);
            startForeground(0,mNotification);
        }
        /**
         * Rebuilds and reposts the notification only when the percent differs from the last one.
         * With 4 KB chunks of a 1 MB file, each chunk adds about 0.39 percent, so only about every
         * third chunk causes a repost.
         */
        private void publishProgress(int progress) {

            if (PERCENTAGE != progress) {
                PERCENTAGE = progress;
                mBuilder.setProgress(100, PERCENTAGE, false);
                mNotification = mBuilder.build();
                mNotifyManager.notify(0, mNotification);
            } else {
                PERCENTAGE = progress;

            }
        }

        /**
         * Leaves the foreground and turns the notification into a final one whose title depends on
         * neterror. It broadcasts REC_FILTER with result RESULT_OK for both outcomes, so a
         * receiver has to read neterror to tell success from failure.
         */
        private void downloadComplete() {
            stopForeground(true);
            mBuilder.setOngoing(false);
            mBuilder.setProgress(0, 0, false);

            if(neterror==1) {
                mBuilder.setContentTitle("Downloading Fail");
            } else{
                mBuilder.setContentTitle("Download Complete");
            }
            mBuilder.setContentText("");
            mNotifyManager.notify(0, mBuilder.build());

            Intent intent = new Intent(REC_FILTER);
            intent.putExtra("result", Activity.RESULT_OK);
            sendBroadcast(intent);

        }

    }
    /**
     * Reacts to a finished download: hides the wait dialog, shows the connection alert and a toast
     * when neterror is 1 and isshown is still 0, then rebuilds the document rows so button labels
     * follow the new status. Both alert buttons only dismiss the alert.
     */
    class DownloadUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context ctx, Intent intent) {
            hideProgressDialog();

            if(neterror==1) {

                final XPAlertBox alertBox = XPAlertBox
                        .getInstance(
                                "Network/Connection Error",
                                getResources().getString(
                                        R.string.weak_signal)
                                        + " Please try again ",
                                Globals.B_POSITIVE_OK, "");
                alertBox
                        .setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
                            @Override
                            public void onNoClick() {
                                alertBox.dismiss();

                            }

                            @Override
                            public void onYesClick() {
                                alertBox.dismiss();
                            }
                        });

                if(isshown==0) {
                    alertBox.show(getFragmentManager(), "ALERT_DIALOG");
                    Toast.makeText(ctx, "Weak internet signal", Toast.LENGTH_SHORT).show();
                    isshown = 1;
                }
            }

            // Runs for success and failure alike, so rows always reflect the table afterward.
            initDocUI();
        }
    }

}
