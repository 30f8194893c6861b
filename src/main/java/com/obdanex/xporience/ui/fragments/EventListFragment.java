/*
 * Shows the expos stored in the local database as a list that can be refreshed by swiping, styles
 * it from theme JSON kept in storage, and opens the home screen for the expo the user taps.
 * onCreateView wires the views and the click handler. onResume applies the common theme, binds an
 * EventAdapter to alist, and fills it from ModelExpo through startAsync when alist is empty. When
 * the device is online, onResume also starts ExpoService and registers a receiver whose
 * "SyncEvent" message reloads the list, and onPause undoes both. alist backs the adapter, while
 * the static items list holds the same rows and is what the click handler indexes by position.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.imageloadingutility.ImageLoaderFrmUrl;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.service.ExpoService;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Non-null only after onResume started ExpoService and registered the receiver; onPause uses
     * it as the flag that both must be undone.
     */
    Intent serviceIntent;
    private View mRoot;
    private SwipeRefreshLayout swipeLayout;
    private static String state = "";
    private Context mContext;
    private ExpoEntity mParticularExpoList;
    private LocalStorage mStore;
    private EditText edtSearch;
    private ModelExpo dbexpo;
    /**
     * Static, so every instance shares the empty view and the list, and each onCreateView
     * reassigns them.
     */
    public static View empty;
    public static ListView listEvent;
    private LinearLayout linearPref;
    private ProgressBar pb;
    RelativeLayout mainRel;
    Res res;
    private ImageLoader imloader;
    private ImageView imBackground;

    /**
     * Rows as maps of string fields such as "expoid", "name" and "startDate". The click handler
     * looks rows up here by list position, so the order must match alist, which the adapter
     * displays.
     */
    public static ArrayList<Map<String, String>> items = new ArrayList<>();
    /**
     * Compared against lowercased names in getView; while it is empty, no title is highlighted.
     */
    String searchedText = "";
    private EventAdapter mUpcomingAdapter;

    /**
     * The same list object is passed to every EventAdapter built here, so clearing and refilling
     * it in startAsync changes what the list shows once notifyDataSetChanged runs.
     */
    ArrayList<Map<String, String>> alist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_event_list, container, false);
        // The application context, not the activity, backs the LocalStorage, ImageLoader and
        // ModelExpo objects created below.
        mContext = getActivity().getApplicationContext();
        mStore = new LocalStorage(mContext);
        imloader = new ImageLoader(mContext);
        edtSearch = (EditText) mRoot.findViewById(R.id.Search_Exhibitor_EDT);
        listEvent = (ListView) mRoot.findViewById(R.id.list_upcoming);
        empty = mRoot.findViewById(R.id.txtNoExpo);
        linearPref = (LinearLayout) mRoot
                .findViewById(R.id.linPref);
        mainRel = (RelativeLayout) mRoot
                .findViewById(R.id.relEventList);
        
        imBackground = (ImageView) mRoot.findViewById(R.id.ivBackground);

        dbexpo = new ModelExpo(mContext);

        swipeLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipe_container);
        // Swipe gestures call onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        pb = (ProgressBar) mRoot.findViewById(R.id.progressBar1);
        pb.setVisibility(View.GONE);

        // The search field stays hidden and onResume clears it, so its text is blank whenever
        // onRefresh checks it.
        edtSearch.setVisibility(View.GONE);

        res = new Res(getActivity().getResources()); 

        listEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos,
                    long arg3) {
                try {

                    // Saves the selected id and the serialized ExpoEntity from the database before
                    // the fragment swap below. If getExpoDetails1 returns null, serialize throws,
                    // the outer catch takes it, and no navigation happens.
                    mStore.set("selected_expo_id", items.get(pos).get("expoid"));
                    ExpoEntity expoEntity = dbexpo.getExpoDetails1(items.get(pos).get("expoid"));
                    String serializedData = expoEntity.serialize();

                    mStore.set("expo_entity_data", serializedData);
                    mStore.set("selected_expo_id", items.get(pos).get("expoid"));

                    try {

                        res = new Res(getActivity().getResources());

                        ModelExpoTheme obj = new ModelExpoTheme(mContext);
                        String colorString = "";

                        // The theme is looked up through alist at the same position. If alist is
                        // empty, colorString stays "" and the JSONObject constructor throws a
                        // JSONException, which is caught, and navigation still goes ahead.
                        if (!alist.equals(null) && alist.size() > 0) {
                            colorString = obj.getExpoTheme(alist.get(pos).get("expoid")) + "";
                        }
                        Log.d(EventListFragment.class.getSimpleName(), "Alex===" + colorString);

                        // A missing key makes getString throw a JSONException. That skips the
                        // background image load but not the fragment replacement after this inner
                        // try.
                        JSONObject jsonObj = new JSONObject(colorString);
                        String homeFrgBgImg = "" + jsonObj.getString("detail_page_bg_img");
                        String s = "" + jsonObj.getString("menu_icon_shape");
                        String s1 = "" + jsonObj.getString("menu_icon_shape_bg_color");
                        String s2 = "" + jsonObj.getString("menu_icon_shape_color");
                        String s3 = "" + jsonObj.getString("menu_text_color");
                        
                        System.gc();
                        
    					ImageLoaderFrmUrl imgLoaderUrl = new ImageLoaderFrmUrl(mContext);
    					// Loads the detail page background from its URL with ImageLoaderFrmUrl;
    					// only the URL is passed, no target view.
    					imgLoaderUrl.DisplayImage(homeFrgBgImg);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Puts a new HomeFragment in content_frame. commit only schedules the
                    // transaction, so it runs after this handler returns.
                    HomeFragment newFragment = new HomeFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, newFragment).commit();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRoot;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records "xpexpodetails" under the Globals.XPBASE_OF key on every resume.
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");
        try {
            Log.i("*********","*********onResume********");
            
            linearPref.setVisibility(View.GONE);
            // Starting HomeActivity does not return from this method, so the steps below still
            // run, and any failure there lands in the outer catch.
            if (mRoot == null) {
            	Log.i("******","********************* mRoot is blank upcoming**********************");
            	Intent in = new Intent(getActivity(), HomeActivity.class);
                startActivity(in);
            }

            setCommonTheme();
            Log.i("------>>","onResume()");
            edtSearch.setText("");

            try {
                // A new adapter is built over the same alist on each resume, so rows already
                // loaded reappear without a database read.
                mUpcomingAdapter = new EventAdapter("upcoming",
                        getActivity(),
                        alist, getFragmentManager());
                mUpcomingAdapter.notifyDataSetChanged();
                listEvent.setAdapter(mUpcomingAdapter);
               
                    // An empty alist means nothing is loaded yet, so startAsync reads the
                    // database. Otherwise items is refilled from alist so that click positions
                    // match the rows shown.
                    if (alist.isEmpty()) {
                        startAsync();
                    } else {
                            items.clear();
                            items.addAll(alist);
                            Log.i("++++++++++++++++++++++", "alist.size() 333333=======>" + alist.size());
                            mUpcomingAdapter.notifyDataSetChanged();
                    }
                    // The service and receiver are only set up when a connection is reported. The
                    // receiver gets only broadcasts whose action is this exact string.
                    boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
                    if (isnet) {
                        Log.i("EventListFragment===>","ExpoService starts");
                        serviceIntent = new Intent(getActivity(), ExpoService.class);
                        getActivity().startService(serviceIntent);
                        getActivity().registerReceiver(broadcastReceiver,
                                new IntentFilter("com.xporirnce.client.service.displayevent"));
                    }
            } catch (Exception e) {
                // Any failure while binding falls back to a full reload from the database.
                startAsync();
                e.printStackTrace();
            }
            Log.i("++++++++++++++++++++++", "alist.size() 1111111=======>" + alist.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "common_theme" JSON from LocalStorage. A missing value is "", which throws a
     * JSONException that is caught, leaving the layout's default background. A listing_bg value
     * containing "assets.example" is loaded as an image, with bg_eventlist passed to DisplayImage.
     * A value containing "#" is parsed as a colour, so "#FF0000" paints the background red. Any
     * other value is ignored. Color.parseColor throws IllegalArgumentException on a malformed
     * colour; that exception is not caught here and reaches onResume's outer catch, which skips
     * the rest of onResume.
     */
    private void setCommonTheme() {
        try {
            res = new Res(mContext.getResources());
            String commonTheme;
            commonTheme = mStore.get("common_theme", "");

            JSONObject jsonObj = new JSONObject(commonTheme);

            String listBg = "" + jsonObj.getString("listing_bg");
            if (!listBg.equals("")) {
                
                if (listBg.contains("assets.example")) {
                    imloader.DisplayImage(listBg, imBackground, R.drawable.bg_eventlist);
                } else if(listBg.contains("#")){
                    imBackground.setBackgroundColor(Color.parseColor(listBg));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the EasyTracker analytics session for the host activity; onStop ends it.
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());

        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so this runs only when onResume registered one. Resetting serviceIntent
            // to null keeps a later pause from repeating the calls.
            if (serviceIntent != null) {
                getActivity().unregisterReceiver(broadcastReceiver);
                getActivity().stopService(serviceIntent);
                serviceIntent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the list on the calling thread. It clears both lists, takes the rows returned by
     * dbexpo.getExpo(""), copies them into alist, and binds a fresh adapter. When no rows come
     * back, the empty view is set, and the preferences hint is shown only if "hint_preferences" is
     * stored as true.
     */
    private void startAsync() {
        try {
                items.clear();
                alist.clear();
                // The field now points to the list returned by getExpo. The clear just above
                // emptied the previous list object, not this one.
                items = dbexpo.getExpo("");
    
                if (items.size() > 0) {
                    alist.addAll(items);
                }
                mUpcomingAdapter = new EventAdapter("upcoming",
                        getActivity(),
                        alist, getFragmentManager());
                listEvent.setAdapter(mUpcomingAdapter);
                // The adapter is attached before it is notified; both orders refresh the list,
                // because setAdapter also redraws.
                mUpcomingAdapter.notifyDataSetChanged();

                if (mUpcomingAdapter.isEmpty()) {
                    listEvent.setEmptyView(empty);
                    boolean chkPref = mStore.get("hint_preferences", false);
                    Log.i("chkPref","chkPref=======>"+chkPref);
                    if (chkPref) {
                        linearPref.setVisibility(View.VISIBLE);
                    } else {
                        linearPref.setVisibility(View.GONE);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a string extra whose key is the same as the action string. Only the value "SyncEvent"
     * causes a reload; other values are logged and ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getStringExtra("com.xporirnce.client.service.displayevent");
            Log.i("!!!!!!!!!!!!!!!!!","onReceive New Message action: " + action);

            if (action.equals("SyncEvent")) {
                Log.i("++++++++++++++++++++++", "onReceive updateUI=======>");
                startAsync();
            }
        }
    };

    @Override
    public void onRefresh() {

        // A reload happens only while the search text is blank. startAsync finishes before the
        // delay is posted, so the spinner stays up for 5000 ms after the data has already been
        // reloaded.
        if (edtSearch.getText().toString().trim().length() == 0) {
            startAsync();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 5000);
        }
    }

    /**
     * Binds rows of expo maps to two row layouts. Rows that have an "eventListImage" use the
     * banner layout, and other rows use the logo layout with a themed background.
     */
    public class EventAdapter extends BaseAdapter {

        /**
         * This fragment always passes "upcoming"; getView has an extra branch for "visited".
         */
        private String fromWhichFrag = "";
        private LayoutInflater mInflator;
        private ArrayList<Map<String, String>> mList;
        /**
         * The constructor assigns the same list reference here and to mList, and every read below
         * goes through this field.
         */
        private ArrayList<Map<String, String>> mListDummy;
        private FragmentManager fragManager;
        /**
         * Parses the "startDate" and "endDate" values, which are expected as "yyyy-MM-dd
         * HH:mm:ss"; a value in another shape throws ParseException in getView.
         */
        private SimpleDateFormat mFmt = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        /**
         * Gives the full month name and year in English for the date line, whatever the device
         * locale.
         */
        private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy",
                Locale.US);
        private Context mContext;
        private LocalStorage mStore;
        private ModelExpo dbExpo;
        private ModelMeeting dbMeeting;
        /**
         * A field rather than a local, overwritten for each row that getView builds.
         */
        private int unReadMeetingCount = 0;
        private ImageLoader imloader;

        public EventAdapter(String fromWhich, Context con,
                ArrayList<Map<String, String>> alist, FragmentManager fragmentManager) {
            fromWhichFrag = fromWhich;
            mList = alist;
            Log.i("@@@@@@@@@@@@@@@@@","EventAdapter mList.size()=====>"+mList.size()+" data="+mList.toString());
            mInflator = (LayoutInflater) con
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListDummy = alist;
            fragManager = fragmentManager;
            mContext = con;
            dbExpo = new ModelExpo(mContext);
            mStore = new LocalStorage(mContext);
            dbMeeting = new ModelMeeting(mContext);
            imloader = new ImageLoader(mContext);
        }

        @Override
        public int getCount() {
            return mListDummy.size();
        }

        @Override
        public Object getItem(int pos) {
            return mListDummy.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so that ListView only hands back a recycled row built from the
            // layout this position needs.
            return 2;
        }

        @Override
        public int getItemViewType(int pos) {
            // Must match the layout choice in getView. A missing key concatenates to the string
            // "null", which is not blank, so such rows count as type 0 and get the banner layout.
            return (mListDummy.get(pos).get("eventListImage") + "").trim().equals("") ? 1 : 0;
        }

        @SuppressLint("ResourceAsColor") 
        @Override
        public View getView(int pos, View v, ViewGroup p) {
            try {
                ExpoHolder holder;

            	String eventListImage = "";
               
           
                // A new row is inflated only when nothing is recycled; the holder caches the child
                // views in the row's tag so later calls skip findViewById.
                if (v == null) {
                    holder = new ExpoHolder();

                            eventListImage = mListDummy.get(pos).get("eventListImage")+"";
                          
                            if (!eventListImage.trim().equals("")) {
                                v = mInflator.inflate(R.layout.list_item_upcoming, p,
                                        false);
                            } else {
                                v = mInflator.inflate(R.layout.list_expo_upcoming, p,
                                        false);
                            }
                    
                       
                   
                    holder.imgBanner = (ImageView) v
                            .findViewById(R.id.img_banner);
                    holder.lblTitle = (TextView) v.findViewById(R.id.lbl_expo_title);
                    holder.lblDate = (TextView) v.findViewById(R.id.lbl_start_end_date);
                    holder.lblCity = (TextView) v.findViewById(R.id.lbl_timing);

                    holder.rlayoutMain = (RelativeLayout) v.findViewById(R.id.rlayout_bg);
                    
                    holder.tvExpoDesc = (TextView) v.findViewById(R.id.lbl_desc);    

                    v.setTag(holder);
                } else {
                    holder = (ExpoHolder) v.getTag();
                    // The image URL is read on the recycled path too, because the background
                    // colour and image load below depend on it.
                    eventListImage = mListDummy.get(pos).get("eventListImage")+"";
                }
                
                // Queries the unread meeting count for this row's expo each time the row is bound.
                unReadMeetingCount = dbMeeting
                        .getUnreadMeetings(mListDummy.get(pos).get("expoid"));
                Log.i("unReadMeetingCount onResume TabActivity===>","-->unReadMeetingCount onResume TabActivity===>"+unReadMeetingCount);
                
                res = new Res(getActivity().getResources());
                
                ModelExpoTheme obj = new ModelExpoTheme(mContext);
                
                try {
                // Each row's colours come from the theme JSON stored for its expo. A missing key
                // throws a JSONException that skips the remaining colour settings, so a recycled
                // row keeps the colours of the row it showed before.
                String colorString = obj.getExpoTheme(mListDummy.get(pos).get("expoid")) +"";
                
                JSONObject jsonObj = new JSONObject(colorString);
                String listBgColor = "" + jsonObj.getString("list_bg_color");
                String listTextColor = "" + jsonObj.getString("list_txt_color");
                String listSubTextColor = "" + jsonObj.getString("list_subtxt_color");
                
                // Only logo rows, where eventListImage is blank, get the theme background colour;
                // banner rows keep their layout's background.
                if (eventListImage.trim().equals("") && !listBgColor.equals("")) {
                    holder.rlayoutMain.setBackgroundColor(res.setNewColor(R.color.list_bg_color,Color.parseColor(listBgColor)));
                }
                
                if (!listTextColor.equals("")) {
                    holder.lblTitle.setTextColor(res.setNewColor(R.color.list_txt_color,Color.parseColor(listTextColor)));
                }
                
                if (!listSubTextColor.equals("")) {
                    holder.tvExpoDesc.setTextColor(res.setNewColor(R.color.list_subtxt_color,Color.parseColor(listSubTextColor)));
                    holder.lblDate.setTextColor(res.setNewColor(R.color.list_subtxt_color,Color.parseColor(listSubTextColor)));
                    holder.lblCity.setTextColor(res.setNewColor(R.color.list_subtxt_color,Color.parseColor(listSubTextColor)));
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                Log.i("@@@@@","expoDescription====>"+mListDummy.get(pos).get("shortDesc"));
                try {
                    
                    // If "shortDesc" is missing, length() throws, the catch below takes it, and
                    // the description keeps its previous visibility.
                    if(mListDummy.get(pos).get("shortDesc").length() > 0){
                        holder.tvExpoDesc.setText(mListDummy.get(pos).get("shortDesc"));
                        holder.tvExpoDesc.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvExpoDesc.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The lowercased name makes the match case-insensitive only if searchedText is
                // lowercase as well.
                String listVal = mListDummy.get(pos).get("name").toLowerCase(Locale.getDefault());

                if(!searchedText.equals("")) {
                    if(listVal.contains(searchedText)) {
                        Log.e("test", listVal + " contains: " + searchedText);
                        try {
                            // For the name "Auto Expo" and searchedText "expo": listVal is "auto
                            // expo", startPos is 5 and endPos is 9, so the span colours "Expo".
                            // Only the first occurrence is highlighted.
                            int startPos = listVal.indexOf(searchedText);
                            int endPos = startPos + searchedText.length();

                            // The span is built on the original name, so the displayed casing is
                            // kept while the offsets come from the lowercased copy, which is the
                            // same length.
                            Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListDummy.get(pos).get("name"));

                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)),
                                    startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.lblTitle.setText(spanText, TextView.BufferType.SPANNABLE);
                        } catch(Exception e) {
                            holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                            e.printStackTrace();
                        }
                    } else {
                        holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                    }
                } else {
                    holder.lblTitle.setText(mListDummy.get(pos).get("name"));
                }

                try {
                    Calendar mCalStart = Calendar.getInstance();
                    mCalStart
                            .setTime(mFmt.parse(mListDummy.get(pos).get("startDate")));
    
                    Calendar mCalEnd = Calendar.getInstance();
                    mCalEnd.setTime(mFmt.parse(mListDummy.get(pos).get("endDate")));
    
                    // For a start on day 3 and an end on day 5, this gives "3 - 5 " followed by
                    // the end date's month name and year. The start month is not shown, so a range
                    // that crosses months uses only the end month.
                    String str = "" + mCalStart.get(Calendar.DATE) + " - "
                            + mCalEnd.get(Calendar.DATE) + " "
                            + mformt.format(mCalEnd.getTime());
                    holder.lblDate.setText("" + str);
                    Log.i(" date"+pos,"->>>"+str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.lblCity.setText(mListDummy.get(pos).get("address"));
                
                Log.i( " "+pos,"->>>"+mListDummy.get(pos).get("address"));
                
                // Banner rows load eventListImage. Logo rows load "expoLogo", where a missing logo
                // becomes the string "null" and Glide shows the error drawable.
                if (!eventListImage.trim().equals("")) {
                    Glide.with(getActivity())
                            .load(eventListImage)
                            .placeholder(R.drawable.horizontal_thumb)
                            .error(R.drawable.horizontal_thumb).crossFade()
                            .into(holder.imgBanner);
                } else {
                    Glide.with(getActivity())
                    .load(mListDummy.get(pos).get("expoLogo") + "")
                    .placeholder(R.drawable.horizontal_thumb)
                    .error(R.drawable.horizontal_thumb).crossFade()
                    .into(holder.imgBanner);
                }
                
                // Applies only to adapters built with "visited"; the date values computed here are
                // only printed.
                if (fromWhichFrag.equals("visited")) {
                    String selectedDate = mListDummy.get(pos).get("endDate").toString();
                    String date[] = selectedDate.split(" ");
                    String dt = date[0];
                    String selDate = dt.replaceAll("-", "/");
        
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",
                            Locale.US);
                    Date endDate = new Date();
                    try {
                        endDate = sdf.parse(selDate);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    Date currentDate = new Date();
                    String dateFormat = sdf.format(currentDate);
                    
                    String cDate = sdf.format(currentDate);
        
                    System.out.println("=>>" + cDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

        /**
         * Sends end_user_id, expo_id and a securityKey, which is the MD5 of a fixed prefix joined
         * with the device id, through XLogic. A response "message" of 6 removes the expo from the
         * local table, 5 does nothing, and 2 shows a toast. Any other value is ignored, and a
         * missing or non-integer "message" throws inside the try and is only logged.
         */
        public void deleteVisitedExpo(final Context mContext,
                String endUserId, final String expoId) {
            Map<String, String> params = new HashMap<>();
            params.put("end_user_id", endUserId + "");
            params.put("securityKey",
                    "" + CryptUtils.md5("YOUR_SECURITY_KEY_SALT"
                            + DeviceUtils.getDeviceId(mContext)));
            params.put("expo_id", expoId + "");
            XLogic.deleteVisitedExpo(new ResponseListener() {

                @Override
                public void onResponse(JSONObject obj) {
                    super.onResponse(obj);

                    try{
                    Log.i("deleteVisitedExpo=====>", "==>deleteVisitedExpo response====>"+ obj.toString());
                        if (obj.getInt("message") == 6) {
                            Log.i("deleteVisitedExpo=====>","==>deleteVisitedExpo in delete====>");
                            dbExpo.deleteVisitedExpo(expoId);
                        } else if (obj.getInt("message") == 5) {
                            // nothing to do for this code
                        } else if (obj.getInt("message") == 2) {
                            Toast.makeText(
                                            mContext, R.string.something_wrong,Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    // A network error is passed only to the base listener; no local state changes.
                    super.onErrorResponse(e);
                }
            }, params);
        }

        /**
         * Per-row cache of child views, stored as the row's tag. Views missing from a layout come
         * back null.
         */
        public class ExpoHolder {

            public ImageView imgBanner;
            public TextView lblTitle;
            public TextView lblDate;
            public TextView lblCity;
            public RelativeLayout rlayoutMain;
            public TextView tvExpoDesc;   
            
        }

    }

}
