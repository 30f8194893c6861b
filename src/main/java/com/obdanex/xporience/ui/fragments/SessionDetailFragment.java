/*
 * Shows one conference session's details and lets the user rate it, mark attendance, favorite it
 * and its speakers, add it to the device calendar, share it, and open live polling or Q&A screens.
 * onCreateView builds the view, picks the rating or attending panel by comparing the session start
 * with the current time, and wires every listener. onResume then refills the texts, ratings and
 * toggles from the local database tables, using the session id kept across recreation by
 * onSaveInstanceState and onCreate. Attendance changes go to the server first through
 * callAttending and reach the local session row only after a success reply. The back key replaces
 * this screen with a favorites or session list fragment, depending on the dashboard's flowFrom
 * value.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.db.ModelSessionSpeaker;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.QNAActivity;
import com.obdanex.xporience.ui.XPDashboard;
import com.obdanex.xporience.ui.XPLivePollingActivity;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.IndexableListView;
import com.obdanex.xporience.utils.ListSizeHelper;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Suppresses the lint check that objects to fragments with non-default constructors, since the
 * three-argument constructor below passes state through fields rather than an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class SessionDetailFragment extends XPFragment {
    private Context mContext;
    private TextView tvSessionName, tvSessionDate, tvSessionTime, tvDescription, tvLocation, tvTrack, tvCancel, tvspeaker;
    private LinearLayout llspeaker;
    /**
     * rbFrmDB shows the average rating from the rating table; rbFrmUser holds the user's own
     * rating and writes each change back.
     */
    private RatingBar rbFrmDB, rbFrmUser;
    private ToggleButton sessionfav;
    Button bAttending;
    /**
     * Only one of these two panels is shown, chosen in onCreateView from the session's start time.
     */
    LinearLayout ll_attending, ll_rating;

    /**
     * Database helpers created in onCreateView from the application context; every lookup and
     * write in this class goes through these four.
     */
    private ModelSession dbSeesion;
    private ModelSessionRating dbSessionRating;
    private ModelSessionSpeaker dbSessionSpeaker;
    private ModelAllFavorites dbAllFavorite;
    /**
     * Speaker list whose row positions map one to one onto stringList, which the item click
     * handler relies on.
     */
    IndexableListView lv;

    /**
     * Built when the Facebook icon is tapped and read again in onLogin, so a post started before
     * login is published once login succeeds.
     */
    Feed feed;
    private ExpoEntity expoEntity;
    private int layout = 0;
    /**
     * Key into every session, rating, speaker and favorite lookup; it survives recreation through
     * the saved-state Bundle under the key sessionId.
     */
    private String sessionId = "";
    /**
     * Shared with the start-time check in onCreateView; hh reads 12-hour clock values, so the a
     * marker is what separates morning from afternoon.
     */
    SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
    /**
     * Row for this session as returned by getSessionFrmSessionId, read by key: date, start, end,
     * title, description, location, sessionType, session_attending, id and expoId.
     */
    private Map<String, String> sessionList = new HashMap<>();
    private String avgRating = "";
    /**
     * Speaker rows with speaker_id, name and pic keys, replaced by initUI on every resume.
     */
    ArrayList<Map<String, String>> stringList = new ArrayList<>();
    private String isFav = "";
    /**
     * Points at attachment.jpg in the external storage root.
     */
    File pictureFile;
    /**
     * Filled by DownloadFile.onPostExecute with the downloaded file path, or with null or an empty
     * string when the download did not complete.
     */
    public String sharePath = "";
    /**
     * Handed back to SessionFragmentNew on the back key so the list is rebuilt with the same
     * value.
     */
    private long storedTimeStamp = 0;


    /**
     * This constructor leaves expoEntity null and sessionId empty. On restore, sessionId comes
     * from the saved state and onCreateView reloads expoEntity from the stored copy.
     */
    public SessionDetailFragment() {
    }

    /**
     * Fields are set directly rather than through an arguments Bundle, so after recreation only
     * sessionId and storedTimeStamp come back, via onSaveInstanceState, and expoEntity is reloaded
     * from storage.
     */
    public SessionDetailFragment(ExpoEntity expoEntity, String sessionId, long storedTimeStamp) {
        this.expoEntity = expoEntity;
        this.sessionId = sessionId;
        this.storedTimeStamp = storedTimeStamp;
    }

    /**
     * Uses the no-arg constructor, so the instance starts with no session id and only the layout
     * field set.
     */
    public static SessionDetailFragment getNewInstance(int resLayout) {
        SessionDetailFragment x = new SessionDetailFragment();
        x.setLayout(resLayout);
        return x;
    }

    public void setLayout(int res) {
        layout = res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the database helpers and toasts so they are not tied
        // to the activity instance.
        mContext = getActivity().getApplicationContext();
        // Restores both values only when the sessionId key is present, so a fresh creation keeps
        // the constructor's values.
        if (savedInstanceState != null && savedInstanceState.containsKey("sessionId")) {
            sessionId = savedInstanceState.getString("sessionId");
            storedTimeStamp = savedInstanceState.getLong("storedTimeStamp");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("sessionId", sessionId);
        outState.putLong("storedTimeStamp", storedTimeStamp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_session_details, container, false);
        mContext = getActivity().getApplicationContext();
        dbSeesion = new ModelSession(mContext);
        dbSessionRating = new ModelSessionRating(mContext);
        dbSessionSpeaker = new ModelSessionSpeaker(mContext);
        dbAllFavorite = new ModelAllFavorites(mContext);

        File rootSdDirectory = Environment.getExternalStorageDirectory();
        pictureFile = new File(rootSdDirectory, "attachment.jpg");

        tvSessionName = (TextView) mView.findViewById(R.id.tvname);
        tvSessionDate = (TextView) mView.findViewById(R.id.tv_date);
        tvSessionTime = (TextView) mView.findViewById(R.id.tv_time);
        tvDescription = (TextView) mView.findViewById(R.id.tvdescription);
        tvLocation = (TextView) mView.findViewById(R.id.tv_location);
        tvTrack = (TextView) mView.findViewById(R.id.tv_track);
        tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        rbFrmDB = (RatingBar) mView.findViewById(R.id.ratingBar1);
        rbFrmUser = (RatingBar) mView.findViewById(R.id.ratingBar2);
        ll_attending = (LinearLayout) mView.findViewById(R.id.ll_attending);
        llspeaker = (LinearLayout) mView.findViewById(R.id.llspeaker);
        tvspeaker = (TextView) mView.findViewById(R.id.tv_speaker);
        ll_rating = (LinearLayout) mView.findViewById(R.id.ll_rating);
        lv = (IndexableListView) mView.findViewById(R.id.listview);
        bAttending = (Button) mView.findViewById(R.id.but_attending);
        // The rating panel starts hidden and stays hidden if the start time below cannot be
        // parsed.
        ll_rating.setVisibility(View.GONE);


        sessionfav = (ToggleButton) mView.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

        // With the no-arg constructor or after recreation expoEntity is null, so it is rebuilt
        // from the serialized expo stored under expo_entity_data.
        if (expoEntity == null) {
            expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
        }
        sessionList.clear();
        // The database returns a new map object, so the clear above only empties the old instance.
        sessionList = dbSeesion.getSessionFrmSessionId(expoEntity.getExpoId(), sessionId);

        String startdt = "";
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
        try {
            Log.i("====>", "sessionList.get(start)" + sessionList.get("start"));
            // Joins date and start with a space and formats the parsed result through the same
            // pattern, which normalizes the time: a start of 9:05 am becomes 09:05 AM. An empty
            // date leaves startdt empty; a missing date key throws and is caught below.
            if (sessionList.get("date").length() > 0) {
                Date dt1 = format1.parse(sessionList.get("date") + " " + sessionList.get("start"));
                startdt = format1.format(dt1);
                Log.i("************** ", "start11==>>" + startdt);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Session already started: show rating, otherwise show attending
        Calendar mCalCurrentDate = Calendar.getInstance();
        System.out.println(mFmt.format(mCalCurrentDate.getTime()));
        // startdt is parsed again with mFmt; an empty or malformed startdt throws, the empty catch
        // swallows it, and both panels keep the visibility set earlier.
        Calendar mCalStart = Calendar.getInstance();
        try {
            mCalStart.setTime(mFmt.parse(startdt));
            Log.i("-111->>", "session=current=>" + mFmt.format(mCalCurrentDate.getTime()));
            Log.i("-222->>", "session=session=>" + mFmt.parse(startdt));
            if (mCalStart.before(mCalCurrentDate)) {
                System.out.println("mCalStart.before(mCalCurrentDate)");
                ll_rating.setVisibility(View.VISIBLE);
                ll_attending.setVisibility(View.GONE);

            } else if (mCalStart.after(mCalCurrentDate)) {
                System.out.println("mCalStart.after(mCalCurrentDate)");
                ll_rating.setVisibility(View.GONE);
                ll_attending.setVisibility(View.VISIBLE);
            } else if (mCalStart.equals(mCalCurrentDate)) {
                System.out.println("mCalStart.equals(mCalCurrentDate)");
                ll_rating.setVisibility(View.VISIBLE);
                ll_attending.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }


        ImageView imgCal = (ImageView) mView.findViewById(R.id.img_cal);
        imgCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Re-reads the session row on each tap so the calendar entry uses current database
                // values rather than the map loaded when the view was built.
                sessionList.clear();
                sessionList = dbSeesion.getSessionFrmSessionId(expoEntity.getExpoId(), sessionId);
                addCalendarEvent(sessionList);
            }
        });

        ImageView imgShare = (ImageView) mView.findViewById(R.id.img_share);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                  // Opens the share dialog directly; the expo logo URL goes into the Facebook feed
                  // as its picture.
                  ShareFragmentDialog();

            }
        });

        ImageView imgPoll = (ImageView) mView.findViewById(R.id.img_live_poll);
        imgPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Live polling is blocked with a toast when offline; the Q&A screen below opens
                // without this check.
                if (Utils.checkeInternetConnection(mContext)) {
                    Bundle b = new Bundle();
                    Intent intent = new Intent(mContext, XPLivePollingActivity.class);
                    b.putString("sessionId", sessionId);
                    b.putString("expoId", expoEntity.getExpoId());
                    b.putString("from", "SessionDetails");
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    justToast(getResources().getString(R.string.no_internet));
                }

            }
        });

        ImageView imgQNA = (ImageView) mView.findViewById(R.id.img_qna);
        imgQNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle b = new Bundle();
                Intent intent = new Intent(mContext, QNAActivity.class);
                b.putString("sessionId", sessionId);
                b.putString("expoId", expoEntity.getExpoId());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        bAttending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bAttending.getText().toString().equalsIgnoreCase("I am attending")) {
                    if (Utils.checkeInternetConnection(mContext)) {
                        callAttending("1", sessionId);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Utils.checkeInternetConnection(mContext)) {
                    // Cancelling asks for confirmation first; the connection is checked again in
                    // onYesClick because it may drop while the dialog is open.
                    final XPAlertBox d = XPAlertBox.getInstance("" + getResources().getString(R.string.app_name_sha),
                            getResources().getString(R.string.alert_session_attending),
                            Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
                    d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

                        @Override
                        public void onYesClick() {
                            d.dismiss();
                            if (Utils.checkeInternetConnection(mContext)) {
                                callAttending("0", sessionId);
                            } else {
                                Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onNoClick() {
                            d.dismiss();

                        }
                    });
                    // Shown through the child fragment manager so the dialog belongs to this
                    // fragment.
                    d.show(getChildFragmentManager(), "EXIT_DIALOG");
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }

            }
        });

        sessionfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has already flipped when onClick runs, so isChecked is the new state;
                // 1 or 0 is written under the expo id stored as selected_expo_id.
                if (sessionfav.isChecked()) {
                    isFav = "1";
                    dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", sessionId, isFav);

                } else {
                    isFav = "0";
                    dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", sessionId, isFav);
                }
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // position indexes stringList, the same list initUI gave to the adapter.
                String speakerId = stringList.get(position).get("speaker_id");
                Log.i("***************** ", "speakerId on selection=====> " + speakerId);

                SpeakersSessionFragment mSpeakersSessionFragment = new SpeakersSessionFragment(expoEntity, speakerId);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Log.i("***************** ", "mFragmentflow=====> " + Globals.mTab);
                // Globals.mTab2 selects the container: Session puts the speaker screen in
                // rl_session, any other value in rl_speaker.
                if (Globals.mTab2.equalsIgnoreCase("Session")) {
                    transaction.replace(R.id.rl_session, mSpeakersSessionFragment);
                } else {
                    transaction.replace(R.id.rl_speaker, mSpeakersSessionFragment);
                }

                Log.i("***************** ", "Globals.mflow2 mFragmentflow SessionDetails onItemClick =====> " + Globals.mTab2);

                // Added to the back stack so back returns to this session screen.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        rbFrmUser.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Writes the bar's value as text, for example 3.5 becomes "3.5", to the rating
                // table; fromUser is not checked, so a setRating call in onResume that changes the
                // bar also reaches this.
                String txtRatingValue = String.valueOf(rating);
                Log.i("************** ", "txtRatingValue====> " + txtRatingValue);
                dbSessionRating.updateSessRating(expoEntity.getExpoId(), sessionId, txtRatingValue);


            }
        });

        Log.i("************** ", "Globals.flowByStack====> " + Globals.flowByStack);

        // Key events reach the listener below only while the view has focus; in the speaker flow
        // it is made non-focusable in touch mode, so this back handling does not take over there.
        if (Globals.flowByStack.equals("speaker")) {
            mView.setFocusableInTouchMode(false);
            mView.requestFocus();
        } else {
            mView.setFocusableInTouchMode(true);
            mView.requestFocus();
        }

        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean result = false;

                Log.i("", "keyCode: " + keyCode);

                // on back press overrided
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Log.i("", "onKey Back listener is working!!!");

                    // From the favorites flow the favorites list replaces this screen directly,
                    // leaving the back stack as it is.
                    if (XPDashboard.flowFrom.equals("fav")) {
                        Log.i("on back as ", "favSessionFrag");
                        FavSessionFragment exb = new FavSessionFragment(expoEntity);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.rl_session, exb);
                        transaction.commit();
                    } else {
                        // Otherwise every back stack entry is popped, from the first one
                        // inclusive, and a fresh session list is shown with the stored timestamp.
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        if (manager.getBackStackEntryCount() > 0) {
                            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        Log.i("on back as ", "sessionFrag");
                        SessionFragmentNew exb = new SessionFragmentNew(expoEntity,storedTimeStamp);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.rl_session, exb);
                        transaction.commit();
                    }

                    // Returning true consumes the back key so the default back handling does not
                    // also run; any other key returns false.
                    result = true;
                }
                return result;
            }
        });

        return mView;
    }

    /**
     * Sends the attendance change as a GET carrying the stored user and event ids, the session id,
     * and status 1 to attend or 0 to cancel. A fresh RequestQueue is built per call and stopped in
     * both callbacks, so its threads end after this one request. The button and the local session
     * row change only after the server replies.
     */
    public void callAttending(final String status, final String sesId) {
        NetworkUtils.isConnectingToInternet(mContext);
        String url = Globals.SERVER_URL + "/api/user.php?operation=userAttendingSession&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + mStore.get("selected_expo_id", "") + "&session_id=" + sesId + "&attending_status=" + status;
        Log.i("---->", "---> getAttendees url ===>" + url);

        Log.i("url i am attending", "->" + url);
        // Paired with hideProgressDialog in every callback path, including the catch for a
        // malformed reply.
        showProgressDialog("Please wait...");
        final RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        Utils.clearVollyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mRequestQueue.stop();
                        hideProgressDialog();
                        Log.i("resp--i am attending>  ", "load-->" + response);
                        try {
                            // Only a reply whose message field equals 6 changes the button and the
                            // database; any other value leaves both as they were. A reply without
                            // an integer message throws, and the catch shows the not-attending
                            // state.
                            if (response.getInt("message") == 6) {
                                if (status.equalsIgnoreCase("0")) {
                                    bAttending.setText("I am attending");
                                    bAttending.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    tvCancel.setVisibility(View.GONE);
                                } else {
                                    bAttending.setText("You are attending");
                                    int imgResource = R.drawable.check_flat;
                                    bAttending.setCompoundDrawablesWithIntrinsicBounds(imgResource, 0, 0, 0);
                                    tvCancel.setVisibility(View.VISIBLE);
                                }
                                // Persisted after the UI update so onResume shows the same state
                                // next time through session_attending.
                                dbSeesion.updateAttending(sesId, status);
                            }


                        } catch (Exception e) {
                            hideProgressDialog();
                            bAttending.setText("I am attending");
                            bAttending.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            tvCancel.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                hideProgressDialog();
                // A failed request always shows the not-attending state, whatever the button
                // showed before.
                bAttending.setText("I am attending");
                bAttending.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvCancel.setVisibility(View.GONE);
                Log.d("onErrorResponse  get tips ", "load-->" + error);
            }
        });
        // DefaultRetryPolicy with a 15000 ms timeout, one retry and multiplier 1.0: Volley adds
        // timeout times multiplier before the retry, so the two attempts wait 15 s and then 30 s.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1.0F);
        jsonObjReq.setRetryPolicy(policy);
        mRequestQueue.add(jsonObjReq);
    }

    /**
     * Builds start and end instants from the session's date plus its start and end times and hands
     * them to the calendar app through an insert intent, unless an event with the same composed
     * title already exists. Every failure, including a missing map key, is caught and only
     * printed.
     */
    protected void addCalendarEvent(Map<String, String> sessionList2) {

        try {
            Log.i("====>", "addCalendarEvent sessionList.get(date)" + sessionList2.get("date"));
            Log.i("====>", "addCalendarEvent sessionList.get(title)" + sessionList2.get("title"));
            Log.i("====>", "addCalendarEvent sessionList.get(start)" + sessionList2.get("start"));
            Log.i("====>", "addCalendarEvent sessionList.get(end)" + sessionList2.get("end"));
            Log.i("====>", "addCalendarEvent sessionList.get(description)" + sessionList2.get("description"));
            Log.i("====>", "addCalendarEvent sessionList.get(sessionType)" + sessionList2.get("sessionType"));
            Log.i("====>", "addCalendarEvent sessionList.get(location)" + sessionList2.get("location"));

            // Both times share the session's date, so an end earlier on the clock than the start
            // yields an end instant before the start.
            String startDateStr = sessionList2.get("date").trim() + " " + sessionList2.get("start").trim();
            String endDateStr = sessionList2.get("date").trim() + " " + sessionList2.get("end").trim();

            // hh takes hours 1–12, like the pattern used in onCreateView. The aa
            // marker is parsed in Locale.US.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
            // If the start parse fails, the end is not parsed either and both stay at the current
            // time; if only the end fails, the end alone stays at now.
            Date myDate = new Date();
            Date myDate2 = new Date();
            try {
                myDate = sdf.parse(startDateStr);
                myDate2 = sdf.parse(endDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long sdateTimeinLong = myDate.getTime();
            Log.i("", "start date time===>" + sdateTimeinLong);
            Log.i("", "start date time Instances.BEGIN===> dtstart");
            long edateTimeinLong = myDate2.getTime();
            Log.i("", "end date time===> " + edateTimeinLong);
            Log.i("", "end date time Instances.END===> dtend");

            // Skip the insert if an event with the same title is already in the calendar
            ContentResolver contentResolver = getActivity().getContentResolver();
            // The title match is exact: the trimmed title followed by the session type in
            // parentheses, so a title Keynote with type Plenary is looked up as Keynote(Plenary).
            Cursor cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), new String[]{"_id", "title"}, "title=?",
                    new String[]{sessionList2.get("title").trim() + "(" + sessionList2.get("sessionType") + ")"}, null);
            try {
                System.out.println("Count=" + cursor.getCount());
                // Any match stops the insert and only prints the matching ids and titles to
                // standard output.
                if (cursor.getCount() > 0) {
                    Toast.makeText(getActivity(), "Session is already exist in calendar", Toast.LENGTH_LONG).show();
                    System.out.println("the control is just inside of the cursor.count loop");
                    while (cursor.moveToNext()) {
                        String _id = cursor.getString(0);
                        String displayName = cursor.getString(1);
                        System.out.println("_id " + _id + " Display Name: " + displayName);
                    }
                } else {
                    Log.i("$$$$$$$$$$$$$$$$$", "Session is not exist in calendar");
                    // beginTime and endTime are epoch milliseconds; the calendar app opens its
                    // editor with these values and the user still confirms the save.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", sdateTimeinLong);
                    intent.putExtra("allDay", false);
                    intent.putExtra("endTime", edateTimeinLong);
                    intent.putExtra("title", sessionList2.get("title").trim() + "(" + sessionList2.get("sessionType") + ")");
                    intent.putExtra("description", sessionList2.get("description"));
                    intent.putExtra("eventLocation", sessionList2.get("location"));
                    startActivity(intent);
                }
            } catch (AssertionError e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed even when reading it throws; a null cursor throws on
                // getCount, passes through this finally and lands in the outer catch.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes every displayed value from storage each time the fragment resumes, so changes made
     * elsewhere, such as attendance or favorites, show on return. expoEntity is reloaded from
     * stored data here on every resume, replacing the object from the constructor.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void onResume() {
        super.onResume();

        Log.i("==session detail=========>>>>> ", "onResume");

        try {
            String serializedDataFromPreference = mStore.get("expo_entity_data", "");
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            // An empty string means the user has not rated yet; the bar then keeps its current
            // value.
            String userRating = dbSessionRating.getUserRatingFrmSessId(expoEntity.getExpoId(), sessionId);
            if (userRating.length() > 0) {
                rbFrmUser.setRating(Float.valueOf(userRating));
            }

            sessionList.clear();
            sessionList = dbSeesion.getSessionFrmSessionId(expoEntity.getExpoId(), sessionId);

            String newDateString = "";
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                Log.i("====>", "sessionList.get(date)" + sessionList.get("date"));
                // Parses yyyy-MM-dd, then reuses the same formatter with dd MMM yyyy, so month 03
                // is shown as Mar in Locale.US. An empty date leaves the date label empty.
                if (sessionList.get("date").length() > 0) {
                    Date dt1 = format1.parse(sessionList.get("date"));
                    format1.applyPattern("dd MMM yyyy");
                    newDateString = format1.format(dt1);
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // session_attending holds the value callAttending saved through updateAttending; only
            // 1 shows the attending state.
            if (sessionList.get("session_attending").equals("1")) {
                bAttending.setText("You are attending");
                int imgResource = R.drawable.check_flat;
                bAttending.setCompoundDrawablesWithIntrinsicBounds(imgResource, 0, 0, 0);
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                bAttending.setText("I am attending");
                bAttending.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvCancel.setVisibility(View.GONE);
            }

            tvSessionName.setText(sessionList.get("title"));
            tvSessionDate.setText(newDateString);
            // Shows the start and end strings exactly as stored, joined with to.
            tvSessionTime.setText(sessionList.get("start") + " to " + sessionList.get("end"));
            tvDescription.setText(sessionList.get("description"));
            tvLocation.setText(sessionList.get("location"));
            tvTrack.setText(sessionList.get("sessionType"));
            avgRating = dbSessionRating.getAvgRatingFrmSessId(expoEntity.getExpoId(), sessionId);
            // A non-numeric average throws NumberFormatException; the outer catch absorbs it,
            // which also skips initUI for this resume.
            rbFrmDB.setRating(Float.valueOf(avgRating));

            initUI();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop are the paired lifecycle calls the
        // analytics library expects.
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        System.gc();
    }

    /**
     * Loads the speakers for this session under the selected expo id, shows the speaker section
     * only when at least one exists, then sets the session's favorite toggle from the favorites
     * table.
     */
    private void initUI() {

        stringList.clear();
        stringList = dbSessionSpeaker.getSpeakers(mStore.get("selected_expo_id", ""), sessionId);
        Log.i("", "size--1>" + stringList.size());
        if (stringList.size() > 0) {
            llspeaker.setVisibility(View.VISIBLE);
            tvspeaker.setVisibility(View.VISIBLE);

            Log.i("", "size--2>" + stringList.size());

            // The new adapter wraps the same stringList that the item click handler indexes.
            MyAdapter myAdapter = new MyAdapter(mContext, stringList);
            lv.setAdapter(myAdapter);
            // Called after setAdapter so it works with the rows now present.
            ListSizeHelper.getListViewSize(lv);

        } else {
            llspeaker.setVisibility(View.GONE);
            tvspeaker.setVisibility(View.GONE);
        }


        // Looked up with the id and expoId from the session row; setChecked only sets state and
        // does not fire the toggle's click listener.
        String isFav = dbAllFavorite.isFav(sessionList.get("id"), sessionList.get("expoId"), "session");
        if (isFav.equals("1")) {
            sessionfav.setChecked(true);
        } else {
            sessionfav.setChecked(false);
        }
    }

    /**
     * Builds the share text from the user name kept as end_user_name, the session title and the
     * expo, then shows a full-screen dialog with one icon per installed sharing app. Facebook goes
     * through the simple-fb library; the other icons reuse one ACTION_SEND intent pinned to the
     * chosen app's package.
     */
    @SuppressLint("ValidFragment")
    public void ShareFragmentDialog() {
        final LocalStorage mLocalStorage = new LocalStorage(getActivity());
        String userName = mLocalStorage.get("end_user_name", "");

        final String title = getResources().getString(R.string.app_name_sha);
        // description goes into the Facebook feed; msg repeats it with the More info caption
        // appended for the text-based apps.
        final String description = userName + " viewed " + sessionList.get("title") + " from " + expoEntity.getExpoName() + " " + " using " + getResources().getString(R.string.app_name_sha) + " ";
        final String image = "" + expoEntity.getExpoLogo();
        final String caption = "More info:" + expoEntity.getWebsiteUrl();
        final String link = "" + expoEntity.getWebsiteUrl();
        final String msg = userName + " viewed " + sessionList.get("title") + " from " + expoEntity.getExpoName() + " " + " using " + getResources().getString(R.string.app_name_sha) + " " + caption;

        Log.i("image", "" + image);
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must run before setContentView or Android throws, so the order of these
        // calls matters.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
        ImageView imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
        ImageView imgGPlus = (ImageView) dialog.findViewById(R.id.imageViewgplus);
        ImageView imgLinkedIn = (ImageView) dialog.findViewById(R.id.imageViewlinkedin);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
        LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

        // If none of the four checked packages is installed, the icon row is hidden and a message
        // is shown instead; otherwise each missing app's icon is hidden on its own.
        if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")
                && !Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus") && !Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")
                && !Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")) {

            llApps.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
        } else {

            txtMsg.setVisibility(View.GONE);
            llApps.setVisibility(View.VISIBLE);

            if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")) {
                imgTweeter.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")) {
                imgGPlus.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")) {
                imgLinkedIn.setVisibility(View.GONE);
            }
            if (!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")) {
                imgFB.setVisibility(View.GONE);
            }
        }
        // The dialog closes before the connection check, so an offline tap shows the error dialog
        // with the share dialog already gone.
        imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Utils.checkeInternetConnection(getActivity())) {
                    feed = new Feed.Builder()
                            .setMessage("")
                            .setName(title).setCaption(caption).setDescription(description)
                            .setPicture(image).setLink(link).build();
                    // With an open session the feed is published at once; otherwise login runs and
                    // onLogin publishes the feed stored above.
                    if (HolderActivity.mSimpleFacebook.getSession() != null) {
                        Log.i("", "Logged in session not null");
                        HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
                    } else {
                        Log.i("", "Logged insession Null");
                        HolderActivity.mSimpleFacebook.login(onLoginListener);
                    }
                } else {
                    Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        imgTweeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Utils.checkeInternetConnection(getActivity())) {
                    // The intent object is shared by all three buttons, so each one sets type and
                    // package again before starting it.
                    intent.setType("text/plain");
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        imgGPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Utils.checkeInternetConnection(getActivity())) {
                    intent.setType("image/png");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        imgLinkedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Utils.checkeInternetConnection(getActivity())) {
                    intent.setType("text/plain");
                    intent.setPackage("com.linkedin.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                } else {
                    Utils.commonDialog(getActivity(), getResources().getString(R.string.app_name_sha), getResources().getString(R.string.no_internet), getResources().getString(R.string.ok), "", "error");
                }
            }
        });
        dialog.show();
    }

    /**
     * Downloads the expo logo into attachment.jpg at the external storage root, replacing any
     * earlier file, in 1024-byte chunks. The network call runs on the calling thread, so this must
     * not be called from the main thread. Any exception is printed and swallowed, which can leave
     * an empty or partial file.
     */
    public void share_image_text_GPLUS() {
        try {
            File rootSdDirectory = Environment.getExternalStorageDirectory();
            File pictureFile = new File(rootSdDirectory, "attachment.jpg");

            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            pictureFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(pictureFile);
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                URL url = new URL(expoEntity.getExpoLogo());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);

                connection.connect();
                in = connection.getInputStream();

                final byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = in.read(buffer)) > 0) {

                    fos.write(buffer, 0, size);
                }
            } finally {
                // The output stream is closed before the input stream and the connection, on every
                // path out of the try.
                fos.close();
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            System.out.print(e);
        }
    }

    // Downloads the file at the given url to external storage, then opens the share dialog.
    class DownloadFile extends AsyncTask<String, Integer, Long> {
        String strFolderName;
        /**
         * Stays empty unless the download ends with the expected size; set to null when an
         * IOException occurs.
         */
        String PATH = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Please wait...");
        }

        /**
         * Writes the file at aurl[0] to downloadedFile.png in the external storage root and
         * records its path only when the bytes read equal Content-Length. A 2048-byte body with
         * Content-Length 2048 is read as two 1024-byte chunks and PATH is set; an unknown length
         * gives -1, so PATH stays empty. Always returns null; the result travels through the PATH
         * field.
         */
        @Override
        protected Long doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);

                urlConnection.connect();
                File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
                String filename = "downloadedFile.png";   //create file name with extension
                Log.i("Local filename:", "" + filename);
                File file = new File(SDCardRoot, filename);
                if (file.createNewFile()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutput = new FileOutputStream(file);  //getting file output stream

                InputStream inputStream = urlConnection.getInputStream();  //getting bytes from urls
                int totalSize = urlConnection.getContentLength();   //get url content length
                int downloadedSize = 0;

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                while ((bufferLength = inputStream.read(buffer)) > 0) { //save data in buffer
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;    //update downloadedSize
                    Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                }

                fileOutput.close();
                if (downloadedSize == totalSize)
                    PATH = file.getPath();                      // file path
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                PATH = null;
                e.printStackTrace();
            }
            Log.i("filepath:", " " + PATH);
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so it can hide the progress dialog and
         * open the share dialog; sharePath receives PATH even when it is empty or null.
         */
        @Override
        protected void onPostExecute(Long result) {
            hideProgressDialog();
            sharePath = PATH;
            Log.i("11filepath:", " " + PATH);
            ShareFragmentDialog();
            super.onPostExecute(result);
        }
    }


    /**
     * Each ending callback hides the progress dialog that onThinking shows, so the dialog is not
     * left open after a failed or refused login.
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
            // show progress dialog
            showProgressDialog("Please wait...   ");
            Log.i("", "Logged in thinking..");
        }

        @Override
        public void onLogin() {
            Log.i("", "Logged in succ");
            hideProgressDialog();
            // Publishes the feed built in the Facebook click handler; login is started only from
            // there in this class, so feed is already set.
            HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideProgressDialog();
        }
    };

    /**
     * Only logs the new post id; the UI does not change after publishing.
     */
    OnPublishListener onPublishListener = new OnPublishListener() {

        @Override
        public void onComplete(String postId) {
            Log.i("fb publish", "Published successfully. The new post id = " + postId);
        }

    };

    /**
     * Speaker rows for the list: the name, a picture loaded by ImageLoader with a profile
     * placeholder, and a favorite toggle stored per speaker.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Map<String, String>> stringArray;
        ImageLoader imloader;

        public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
            super();
            stringArray = arr;
            context = _context;
            imloader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return stringArray.size();
        }

        @Override
        public Object getItem(int arg0) {
            return stringArray.get(arg0);
        }

        /**
         * Returns 0 for every row; the item click handler finds speakers by position, not by id.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call and does not reuse the recycled view passed in as v.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_item_speaker, null);

            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(stringArray.get(position).get("name"));

            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            // The second text line is hidden in speaker rows.
            textView1.setVisibility(View.GONE);

            ImageView img = (ImageView) view.findViewById(R.id.img_profile_pic);
            imloader.DisplayImage("" + stringArray.get(position).get("pic"), img, R.drawable.profile);

            final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
            // Favorite state is read under type speaker and the expo id stored as
            // selected_expo_id, the same keys the click handler writes.
            String isFav = dbAllFavorite.isFav(stringArray.get(position).get("speaker_id"), mStore.get("selected_expo_id", ""), "speaker");

            if (isFav.equals("1")) {
                bfav.setChecked(true);
            } else {
                bfav.setChecked(false);
            }

            // position is final so each row's listener writes for its own speaker; the toggle has
            // already flipped when onClick runs.
            bfav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String isFav;
                    if (bfav.isChecked()) {
                        isFav = "1";
                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "speaker", stringArray.get(position).get("speaker_id"), isFav);
                    } else {
                        isFav = "0";
                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "speaker", stringArray.get(position).get("speaker_id"), isFav);
                    }
                }
            });

            return view;
        }

        public int getSectionForPosition(int INDEX) {
            return 0;
        }

        public Object[] getSections() {
            return null;
        }

    }

    /**
     * Callback taking a single ExpoEntity.
     */
    public interface OnPlayerSelectionSetListener {
        void onPlayerSelectionSet(ExpoEntity p0);
    }


}
