/*
 * Shows one expo's sessions one day at a time in a list, with previous and next arrows that step
 * through the days from the expo's start date to its end date, and a spinner that filters by
 * session type. onResume rebuilds datesList from the expo entity stored in mStore, refills the
 * spinner and calls getSession. getSession works out currentTimeStamp (seconds since the epoch at
 * local midnight of the day shown) and loads that day's rows through getDataFromDate into alist
 * and a new MyAdapter. The arrow handlers move index and reload in the same way, and tapping a row
 * opens SessionDetailFragment. The static strSessionType is read by the query, the spinner's check
 * marks and the empty-list message, while storedStringType carries a chosen type across the
 * spinner refill in onResume.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The lint check is silenced because of the two-argument constructor. onCreateView and onResume
 * both reread the expo from mStore, so the fields set by that constructor are not the only source
 * of the expo.
 */
@SuppressLint("ValidFragment")
public class SessionFragment extends XPFragment {

    ListView list;
    Context mContext;
    LinearLayout ll;
    /**
     * Session table access, used for the type list, the day's rows, the existence check on click
     * and date lookups.
     */
    ModelSession dbSession;
    ModelAllFavorites dbAllFavorite;
    private ImageView nextDate, prevDate;
    private Spinner spFilter;
    View empty;
    ExpoEntity expoEntity;
    LocalStorage mStorage;
    /**
     * currentTimeStamp is the day shown, in seconds at local midnight, and 0 means not yet known.
     * storedTimeStamp is a day that the next getSession must open. getSession uses it once and
     * then sets it back to 0.
     */
    private long currentTimeStamp = 0, storedTimeStamp;
    /**
     * Rows of the day shown. The code reads these keys from each map: id, title, start, end,
     * location, type, date, is_favourite and dateTimeStamp.
     */
    private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    private MyAdapter adapter;
    private CheckBox chkBox;
    String FRAGMENT_KEY = "";
    FragmentManager fragmentManager;
    /**
     * Static, so every instance shares one value and it outlives a single view. An empty string
     * means no type filter.
     */
    public static String strSessionType = "";
    private TextView headerDate;
    /**
     * One Date per calendar day from the start date to the end date inclusive, each at local
     * midnight. getAllDatesofExpo fills it.
     */
    private List<Date> datesList = new ArrayList<Date>();
    /**
     * Position in datesList of the day in the header. The arrows move it and getSession resets it
     * to the matching day.
     */
    public int index = 0;

    CustomAdapter spadapter;

    public SessionFragment() {
    }

    /**
     * A nonzero storedTimeStamp makes the first getSession open that day instead of the expo's
     * start date.
     */
    public SessionFragment(ExpoEntity expoEntity, long storedTimeStamp) {
        super();
        this.expoEntity = expoEntity;
        this.storedTimeStamp = storedTimeStamp;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_session_fragment,
                container, false);
        // The application context outlives the activity. The database models and adapters created
        // below hold on to it.
        mContext = getActivity().getApplicationContext();
        ll = (LinearLayout) rootView.findViewById(R.id.ll1);
        headerDate = (TextView) rootView.findViewById(R.id.textView1);
        nextDate = (ImageView) rootView.findViewById(R.id.imageView1);
        prevDate = (ImageView) rootView.findViewById(R.id.imageView2);
        spFilter = (Spinner) rootView.findViewById(R.id.spinner1);
        // Both filters are cleared each time the view is created, so a new view starts unfiltered
        // unless onResume restores a stored type.
        storedStringType = "";
        strSessionType = "";

        RelativeLayout rlHintFilter = (RelativeLayout) rootView.findViewById(R.id.hint_filter);
        // The filter hint overlay hides itself on its first tap.
        rlHintFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlHintFilter.isShown()) {
                    rlHintFilter.setVisibility(View.GONE);
                }
            }
        });

        dbSession = new ModelSession(mContext);
        dbAllFavorite = new ModelAllFavorites(mContext);
        list = (ListView) rootView.findViewById(R.id.listView1);
        mStorage = new LocalStorage(mContext);
        empty = (View) rootView.findViewById(R.id.txtNoExpo);

        fragmentManager = getFragmentManager();
        // The expo is read from mStore under "expo_entity_data" and replaces any entity passed to
        // the constructor. Every later query uses its expo id.
        final String serializedDataFromPreference = mStore.get("expo_entity_data", "");
        expoEntity = ExpoEntity.create(serializedDataFromPreference);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                try {
                    // The detail screen opens only when the tapped id still exists for this expo.
                    // Otherwise the day is reloaded through getSession.
                    if (dbSession.isSessionExist(alist.get(position).get("id"), expoEntity.getExpoId())) {
                        Globals.mTab2 = "session";
                        Log.i("***************** ", "Globals.mflow2 mFragmentflow Session onItemClick =====> " + Globals.mTab2);

                        Log.i("", "list clicked" + position);
                        // Create new fragment and transaction
                        storedTimeStamp = currentTimeStamp;
                        Log.i("###############", "storedTimestamp===>" + storedTimeStamp);
                        // Copying the day into storedTimeStamp first means the next getSession in
                        // this instance, such as the one in onResume after the detail screen is
                        // popped, reopens this same day. The detail fragment is also given the
                        // same value.
                        SessionDetailFragment newFragment = new SessionDetailFragment(expoEntity, alist.get(position).get("id"), storedTimeStamp);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // The detail replaces the content of R.id.rl_session, and the back stack
                        // entry lets Back bring the list back.
                        transaction.replace(R.id.rl_session, newFragment);
                        transaction.addToBackStack(null);
                        // Commit the transaction
                        transaction.commit();
                    } else {
                        getSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        nextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat df;
                Log.i("@@@@@@@@@@@@@@@@@@", "next date click index==>" + index);

                Log.i("@@@@@@@@@@@@@@@@@@", "next date click datesList==>" + datesList.size());
                // index stops at the last day. For example, with 3 days and index 2, it stays at 2
                // and the last day is reloaded.
                if (index < datesList.size() - 1)
                    index++;
                // With a single day, index stays 0 and currentTimeStamp keeps its previous value.
                if (index > 0) {
                    try {
                        Date nextDateArr = datesList.get(index);
                        // Formatting to yyyy-MM-dd and parsing back gives local midnight of that
                        // day. Dividing by 1000 yields seconds, the same unit getSession compares
                        // against datesList. Consecutive days usually differ by 86400.
                        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String reportDate = df.format(nextDateArr);

                        System.out.println("Report Date: " + reportDate);
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date date = dateFormat1.parse(reportDate);
                        Log.i("&&==> ", "&&==>date current" + date.toString());
                        long timeInMillisSinceEpoch = date.getTime();
                        currentTimeStamp = timeInMillisSinceEpoch / 1000;
                        Log.i("-date2-->", "nextDate currentTimeStamp==>" + currentTimeStamp);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                if (currentTimeStamp != 0) {
                    Log.i("==========> ", "next button currentTimeStamp1111====>" + currentTimeStamp);
                    if (currentTimeStamp != 0) {
                        ArrayList<Map<String, String>> tempAlist;
                        tempAlist = getDataFromDate(currentTimeStamp);
                        // Clearing and refilling keeps the same list object, which the current
                        // adapter normally wraps.
                        alist.clear();
                        alist.addAll(tempAlist);
                        // A day with no rows leaves nothing to render that could set the header,
                        // so the header is set from datesList here. Because the adapter usually
                        // wraps alist, it now reports empty and getSession runs to show the
                        // empty-list message.
                        if (alist.isEmpty()) {
                            Log.i("onresume", "===>onresume session arraylist is empty");
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                            String newDateString = sdf.format(datesList.get(index));
                            headerDate.setText(newDateString);
                            if (adapter.isEmpty()) {
                                getSession();
                            }
                        } else {
                            Log.i("=============> ", "alist=======>" + alist);
                            // A new adapter starts with k at 0, so its first rendered row writes
                            // the header date again.
                            adapter = new MyAdapter(mContext, alist);
                            adapter.notifyDataSetChanged();
                            list.setAdapter(adapter);
                        }
                    } else if (!alist.isEmpty()) {
                        for (int i = 0; i < alist.size(); i++) {
                            currentTimeStamp = Long.valueOf(alist.get(i).get("dateTimeStamp"));
                            Log.i("==========> ", "next button currentTimeStamp5555====>" + currentTimeStamp);
                            break;
                        }
                    }
                } else {
                    // When no day is known yet, the first row's dateTimeStamp is recorded and the
                    // loop stops after one pass. This click reloads nothing. With no rows,
                    // getSession loads the default day.
                    if (!alist.isEmpty()) {
                        for (int i = 0; i < alist.size(); i++) {
                            currentTimeStamp = Long.valueOf(alist.get(i).get("dateTimeStamp"));
                            Log.i("==========> ", "next button currentTimeStamp4444====>" + currentTimeStamp);
                            break;
                        }
                    } else {
                        getSession();
                    }
                }
            }
        });

        prevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat df;

                Log.i("@@@@@@@@@@@@@@@@@@", "prev date click index==>" + index);
                Log.i("@@@@@@@@@@@@@@@@@@", "prev date click datesList==>" + datesList.size());
                // index stops at the first day. At index 0 it becomes -1 and is set back to 0, so
                // the first day is reloaded.
                if (index >= 0) {
                    index--;
                    if (index == -1) {
                        index = 0;
                    }
                }
                if (index >= 0) {
                    try {
                        Date nextDateArr = datesList.get(index);
                        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String reportDate = df.format(nextDateArr);

                        System.out.println("Report Date prevDate: " + reportDate);
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date date = dateFormat1.parse(reportDate);
                        Log.i("&&==> ", "&&==>prevDate date current" + date.toString());
                        long timeInMillisSinceEpoch = date.getTime();
                        currentTimeStamp = timeInMillisSinceEpoch / 1000;
                        Log.i("-date2-->", "prevDate currentTimeStamp==>" + currentTimeStamp);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // From here the reload runs the same way as in the next-day handler above.
                if (currentTimeStamp != 0) {
                    ArrayList<Map<String, String>> tempAlist;
                    Log.i("==========> ", "previous button currentTimeStamp1111====>" + currentTimeStamp);
                    if (currentTimeStamp != 0) {
                        tempAlist = getDataFromDate(currentTimeStamp);
                        alist.clear();
                        alist.addAll(tempAlist);
                        if (alist.isEmpty()) {
                            Log.i("onresume", "===>onresume session arraylist is empty");
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                            String newDateString = sdf.format(datesList.get(index));
                            headerDate.setText(newDateString);
                            if (adapter.isEmpty()) {
                                getSession();
                            }
                        } else {
                            Log.i("=============> ", "alist=======>" + alist);
                            adapter = new MyAdapter(mContext, alist);
                            adapter.notifyDataSetChanged();
                            list.setAdapter(adapter);
                        }
                    } else if (!alist.isEmpty()) {
                        for (int i = 0; i < alist.size(); i++) {
                            currentTimeStamp = Long.valueOf(alist.get(i).get("dateTimeStamp"));
                            Log.i("==========> ", "previous button currentTimeStamp5555====>" + currentTimeStamp);
                            break;
                        }
                    }

                } else if (!alist.isEmpty()) {
                    for (int i = 0; i < alist.size(); i++) {
                        currentTimeStamp = Long.valueOf(alist.get(i).get("dateTimeStamp"));
                        Log.i("==========> ", "previous button currentTimeStamp4444====>" + currentTimeStamp);
                        break;
                    }
                } else {
                    getSession();
                }

            }
        });

        // The spinner offers the session types of this expo only.
        ArrayList<String> sessionType = dbSession.getAllSessionType(expoEntity.getExpoId());


        Log.i("----------------", "--->sessionType size==========> " + sessionType.size());

        spadapter = new CustomAdapter(mContext, R.layout.session_menus, sessionType);
        // Apply the adapter to the spinner
        spFilter.setAdapter(spadapter);

        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                try {
                    strSessionType = (String) spFilter.getSelectedItem();
                    Log.i("==========> ", "selState====>" + strSessionType);
                    // Choosing "All" clears the filter, and getDataFromDate then queries with an
                    // empty type.
                    if (strSessionType.equalsIgnoreCase("All")) {
                        strSessionType = "";
                    }
                    // A non-empty stored type takes precedence once over whatever the spinner
                    // reports, including "All".
                    if (storedStringType != null && !storedStringType.equals("")) {
                        strSessionType = storedStringType;
                        storedStringType = "";
                        Log.i("==========> ", "selState stored====>" + strSessionType);
                    }
                    // Every selection reloads the day currently shown in the header.
                    getSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // getSession moves it back to the day it loads on the next resume, since it formats
        // datesList.get(index).
        index = 0;

        Log.i("------>>", "session onpause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Records "xpexpodetails" in mStore under Globals.XPBASE_OF on every resume.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

            final String serializedDataFromPreference = mStore.get("expo_entity_data", "");
            expoEntity = ExpoEntity.create(serializedDataFromPreference);

            Log.i("==========> ", "selState onResume====>" + strSessionType);
            // A chosen type is saved here because refilling the spinner below can report a
            // selection again. onItemSelected then restores this saved type once.
            if (strSessionType != null && !strSessionType.equals("")) {
                storedStringType = strSessionType;
            }


            // datesList must be rebuilt before getSession, which looks up datesList.get(index).
            getAllDatesofExpo();
            ArrayList<String> sessionType = dbSession.getAllSessionType(expoEntity.getExpoId());

            spadapter = new CustomAdapter(mContext, R.layout.session_menus, sessionType);
            // Apply the adapter to the spinner
            spFilter.setAdapter(spadapter);

            getSession();
            Log.i("------>>", "session onresume()");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking is started and stopped together with the fragment's start and stop,
        // on behalf of the hosting activity.
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        System.gc();

    }

    /**
     * Only the part before the first space of each date string is used, and it must be in
     * yyyy-MM-dd form. Calendar adds one calendar day at a time, so every entry stays at local
     * midnight. For example, a start of day d and an end of day d+2 give 3 entries. An end date
     * before the start date leaves the list empty. An empty date leaves the old list untouched,
     * and so does a start date that fails to parse, because the list is cleared only after both
     * dates have parsed.
     */
    private void getAllDatesofExpo() {
        final String expoStartDate = expoEntity.getStartDate();
        final String expoLastDate = expoEntity.getEndDate();
        String[] expStartdt = expoStartDate.split(" ");
        String[] expLastdt = expoLastDate.split(" ");
        String str_date = expStartdt[0];
        String end_date = expLastdt[0];
        if (str_date != null && end_date != null && !(str_date.equals("")) && !(end_date.equals(""))) {
            try {
                DateFormat formatter;

                formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date startDate = (Date) formatter.parse(str_date);
                Date endDate = (Date) formatter.parse(end_date);
                long interval = 24 * 1000 * 60 * 60; // one day in millis
                long endTime = endDate.getTime();
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                long curTime = cal.getTimeInMillis();
                datesList.clear();
                while (curTime <= endTime) {
                    datesList.add(new Date(curTime));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    curTime = cal.getTimeInMillis();
                }
                for (int i = 0; i < datesList.size(); i++) {
                    Date lDate = (Date) datesList.get(i);
                    String ds = formatter.format(lDate);
                    System.out.println(" Date is ..." + ds);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the page becomes visible, the current day is reloaded. When it is hidden, both
     * timestamps are zeroed, so the next load falls back to the header text or the expo start
     * date.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {

            try {
                getSession();
            } catch (Exception e) {
                e.printStackTrace();
            }


            Log.i("^^^^^^^^^^^^^^^^^^", "setUserVisibleHint exhibitor fragment is visible to user");
        } else {

            currentTimeStamp = 0;
            storedTimeStamp = 0;
            Log.i("^^^^^^^^^^^^^^^^^^", "setUserVisibleHint exhibitor fragment is invisible to user");

        }

        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * A type waiting to be applied by the next spinner callback. It is set in onResume and emptied
     * once used.
     */
    private String storedStringType = "";

    /**
     * The day is chosen in this order: a nonzero storedTimeStamp wins, then the header text, then
     * the expo start date. The rows for that day and the current filter are then loaded and bound
     * to a new adapter. Any exception is logged and the list is left as it was.
     */
    private void getSession() {
        try {
            Log.i("getSession on resume===>", "1st time headDate====>" + headerDate.getText().toString());
            // The header holds dd MMM yyyy text, so parsing it gives local midnight of the day
            // shown, in seconds after the division.
            if (headerDate.getText().toString().length() != 0) {
                SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                try {
                    Date dt1 = format1.parse(headerDate.getText().toString());
                    format1.applyPattern("yyyy-MM-dd");
                    Log.i("&&==> ", "&&==>date current" + dt1.toString());
                    currentTimeStamp = dt1.getTime() / 1000;
                    Log.i("-dt1-->", "onResume currentTimeStamp88888==>" + currentTimeStamp);
                    Log.i("-dt1-->", "onResume storedTimeStamp8888==>" + storedTimeStamp);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Log.i("getSession on resume currentTimeStamp===>", "1st time currentTimeStamp====>" + currentTimeStamp);

            if (storedTimeStamp == 0) {
                // With a known header day, the database is asked for a session date at that
                // timestamp. If it returns one, the date is rewritten in header form.
                if (headerDate.getText().toString().length() != 0 && currentTimeStamp != 0) {

                    String newDateString = "";
                    String sessionDate = dbSession.getSessionDateFromTimeStamp(expoEntity.getExpoId(), String.valueOf(currentTimeStamp));
                    if (sessionDate != null && !sessionDate.equals("")) {
                        // format yyyy-MM-dd as dd MMM yyyy
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        try {
                            Date dt1 = format1.parse(sessionDate);
                            format1.applyPattern("dd MMM yyyy");
                            newDateString = format1.format(dt1);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        headerDate.setText(newDateString);
                    }

                } else {
                    DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    // DateFormat.parse reads from the start of the string and ignores any trailing
                    // text, so a start date with a time part still yields midnight of its date.
                    Date date = dateFormat1.parse(expoEntity.getStartDate());
                    Log.i("&&==> ", "&&==>date current" + date.toString());
                    currentTimeStamp = date.getTime() / 1000;
                    Log.i("-date2-->", "onResume currentTimeStamp==>" + currentTimeStamp);
                }

            } else {
                dbSession.isSessionDateExist(expoEntity.getExpoId(), storedTimeStamp);
                currentTimeStamp = storedTimeStamp;
            }
            Log.i("getSession on resume currentTimeStamp===>", "2st time currentTimeStamp====>" + currentTimeStamp);
            // index moves to the day whose midnight equals currentTimeStamp to the second. If no
            // day matches, index keeps its value, which is 0 after onPause.
            for (int i = 0; i < datesList.size(); i++) {
                if (datesList.get(i).getTime() / 1000 == currentTimeStamp) {
                    index = i;
                }
            }

            alist.clear();
            // alist now refers to a new list from the query, and the adapter below wraps that
            // list.
            alist = getDataFromDate(currentTimeStamp);
            // A stored day is used only once. Later loads follow the header.
            storedTimeStamp = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            // If datesList is empty, this throws, and the catch at the end leaves the list
            // unchanged.
            String newDateString = sdf.format(datesList.get(index));
            headerDate.setText(newDateString);

            if (alist.isEmpty()) {
                Log.i("onresume", "===>onresume session arraylist is empty");
                adapter = new MyAdapter(mContext, alist);
                adapter.notifyDataSetChanged();
                list.setAdapter(adapter);

                if (adapter.isEmpty()) {
                    // The empty view's text depends on the filter. With a type set, it reads "No
                    // <type> " followed by a string resource. Otherwise it shows the
                    // no-sessions-on-this-date message.
                    if (!strSessionType.equals("")) {
                        if (strSessionType.equalsIgnoreCase("All")) {
                            TextView tv = (TextView) empty;
                            tv.setText(getResources().getString(R.string.session_not_available_ondate));
                            list.setEmptyView(tv);
                        } else {
                            TextView tv = (TextView) empty;
                            tv.setText("No " + strSessionType + " " + getResources().getString(R.string.session_type_not_available));
                            list.setEmptyView(tv);
                        }
                    } else {
                        TextView tv = (TextView) empty;
                        tv.setText(getResources().getString(R.string.session_not_available_ondate));
                        list.setEmptyView(tv);
                    }
                }

            } else {
                Log.i("=============> ", "alist=======>" + alist);
                adapter = new MyAdapter(mContext, alist);
                adapter.notifyDataSetChanged();
                list.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the text after the first ", " in the header, parses it as dd/MM/yyyy and asks the
     * database for that day's timestamp. A header without ", " throws and leaves currentTimeStamp
     * unchanged. An unparsable date sends an empty string to the query.
     */
    private void getTimeStampFrmCurrentD() {
        try {
            String newDateString = "";
            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                Date dt1 = format1.parse(headerDate.getText().toString().split(", ")[1]);
                format1.applyPattern("yyyy-MM-dd");
                newDateString = format1.format(dt1);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            currentTimeStamp = dbSession.getSessionDateTimeStamp(expoEntity.getExpoId(), newDateString);
            Log.i("-if session arraylist is empty-->", "currentTimeStamp==>" + currentTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass currentTimeStamp, which is in seconds. A null filter is turned into an empty
     * string before the query.
     */
    private ArrayList<Map<String, String>> getDataFromDate(long timeInMinutesSinceEpoch) {
        if (strSessionType == null || strSessionType.equals("")) {
            strSessionType = "";
        }
        ArrayList<Map<String, String>> allDataFromLocalStorage = new ArrayList<Map<String, String>>();
        allDataFromLocalStorage = dbSession.getSession(expoEntity.getExpoId(), timeInMinutesSinceEpoch, strSessionType);
        return allDataFromLocalStorage;
    }

    /**
     * Binds one day's rows. Consecutive rows with the same start time share a section header. The
     * first rendered row also writes the day into the fragment's header.
     */
    public class MyAdapter extends BaseAdapter implements SectionIndexer {
        private ArrayList<Map<String, String>> stringArray;
        private Context context;
        /**
         * 0 until the first row is rendered and 1 after that. Only a new adapter resets it.
         */
        int k = 0;

        public MyAdapter(Context _context,
                         ArrayList<Map<String, String>> arr) {
            super();
            this.stringArray = arr;
            this.context = _context;

        }

        public int getCount() {
            return stringArray.size();
        }

        public Object getItem(int position) {
            return stringArray.get(position);
        }

        public long getItemId(int position) {

            return 0;
        }

        /**
         * Each call inflates a fresh row and ignores v. Because of this, setSection never adds a
         * second label to a reused header.
         */
        public View getView(final int position, View v, ViewGroup parent) {
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.list_item_session,
                    null);

            final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
            String isFav = stringArray.get(position).get("is_favourite");
            Log.i("is fav for pos--" + " " + position, "   " + isFav);
            // Only "1" shows the row as a favourite. Any other value shows it as not a favourite.
            if (isFav.equals("1")) {
                bfav.setChecked(true);
            } else {
                bfav.setChecked(false);
            }

            // Each toggle writes the new state to the favourites table under the selected_expo_id
            // from mStore, the kind "session" and the row id. It also updates the row's map, so
            // later redraws show the same state.
            bfav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isFav;
                    if (bfav.isChecked()) {
                        isFav = "1";
                        Log.i("stringArray id-- ", stringArray.get(position).get("id"));
                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position).get("id"), isFav);
                    } else {
                        Log.i("stringArray id -- ", stringArray.get(position).get("id"));
                        isFav = "0";
                        dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position).get("id"), isFav);
                    }
                    Map<String, String> item = stringArray.get(position);
                    item.put("is_favourite", isFav);
                    stringArray.set(position, item);

                    stringArray.get(position).put("is_favourite", isFav);

                    adapter.notifyDataSetChanged();
                }
            });

            LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
            String label = stringArray.get(position).get("title");
            String startTime = stringArray.get(position).get("start");

            // Only the first rendered row sets the header date
            if (k==0) {

                String newDateString = "";
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    Date dt1 = format1.parse(stringArray.get(position).get("date"));
                    format1.applyPattern("dd MMM yyyy");
                    newDateString = format1.format(dt1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                headerDate.setText(newDateString);
                k = 1;
            }

            String firstChar = startTime;

            // A header appears on the first row and wherever the start time differs from the row
            // above. For example, starts of 10:00, 10:00 and 11:30 put headers on rows 0 and 2
            // only.
            if (position == 0) {
                setSection(header, startTime);
            } else {
                String preLabel = stringArray.get(position - 1).get("start");
                if (!firstChar.equals(preLabel)) {
                    setSection(header, startTime);
                } else {
                    header.setVisibility(View.GONE);
                }
            }

            TextView txtTitle = (TextView) view.findViewById(R.id.textView);
            txtTitle.setText(label);

            TextView tvDate = (TextView) view.findViewById(R.id.textView1);
            // Shown as "start to end".
            tvDate.setText(startTime + " to " + stringArray.get(position).get("end"));

            TextView tvBooth = (TextView) view.findViewById(R.id.textView2);
            // Capitalises only the first letter of the location. An empty location is shown as
            // is.
            String location = stringArray.get(position).get("location");
            tvBooth.setText(location.isEmpty() ? location
                    : Character.toUpperCase(location.charAt(0)) + location.substring(1));

            TextView tvType = (TextView) view.findViewById(R.id.textView3);
            // The type is trimmed and compared case-insensitively. Each known type gets a fixed
            // upper-case label and its own colour resource.
            if (stringArray.get(position).get("type").trim().equalsIgnoreCase("College")) {
                tvType.setText(" college ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_college));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("Event")) {
                tvType.setText(" Event ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_event));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("Talk")) {
                tvType.setText(" Talk ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_talk));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("Conference")) {
                tvType.setText("conference".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_conference));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("career")) {
                tvType.setText("career".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_career));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("company")) {
                tvType.setText(" company  ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_company));
            } else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("workshop")) {
                tvType.setText(" workshop ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_workshop));
            } else {
                // An unknown type is shown in upper case, padded by two spaces on each side.
                tvType.setText(("  " + stringArray.get(position).get("type") + "  ").toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_default));
            }

            return view;
        }

        // Section header view configuration
        private void setSection(LinearLayout header, String labelheader) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(labelheader);
            text.setPadding(20, 5, 0, 5);
            header.addView(text);
        }

        public Object[] getSections() {
            return null;
        }

        /**
         * Returns the first row whose start text begins with the character that has code section,
         * after upper-casing. For example, '1' matches "10:30". A section equal to the row count
         * gives 0, and no match gives -1.
         */
        public int getPositionForSection(int section) {
            if (section != stringArray.size()) {
                for (int i = 0; i < stringArray.size(); i++) {
                    String l = stringArray.get(i).get("start");
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
                return -1;
            } else {
                return 0;
            }
        }


        public int getSectionForPosition(int position) {
            return 0;
        }

    }

    /**
     * Orders two strings by their lower-cased forms, so "apple" sorts before "Banana". Arguments
     * that are not strings throw ClassCastException.
     */
    public class SortIgnoreCase implements Comparator<Object> {
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }

    /**
     * Spinner adapter for the session types. Each drop-down row shows the type name, a colour
     * swatch and a check mark on the active filter.
     */
    public class CustomAdapter extends ArrayAdapter<String> {

        public Resources res;
        private ArrayList<String> data;
        LayoutInflater inflater;
        private Context mContext;

        public CustomAdapter(Context ctx, int textViewResourceId, ArrayList<String> objects) {
            super(ctx, textViewResourceId, objects);
            mContext = ctx;
            this.data = new ArrayList<String>();
            // data is the same list the base ArrayAdapter was given, so getCount and data.get
            // agree.
            this.data = objects;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // This funtion called for each row ( Called data.size() times )
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.session_menus, parent, false);
            TextView label = (TextView) row.findViewById(R.id.filtertext);
            LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
            LinearLayout llmenu = (LinearLayout) row.findViewById(R.id.llmenu);
            ImageView imgChk = (ImageView) row.findViewById(R.id.chkImg);
            // With a filter set, only the matching type is checked and every other row is hidden.
            // With no filter, only the "All" row is set visible, and the others keep the layout's
            // default.
            if (strSessionType != null) {
                if (!strSessionType.equals("")) {
                    if (strSessionType.equalsIgnoreCase(data.get(position))) {
                        imgChk.setVisibility(View.VISIBLE);
                    } else {
                        imgChk.setVisibility(View.GONE);
                    }
                } else {
                    if (data.get(position) != null && data.get(position).equalsIgnoreCase("All")) {
                        imgChk.setVisibility(View.VISIBLE);
                    }
                }
            }

            llmenu.setBackgroundResource(R.drawable.menuclk);
            label.setText(data.get(position));
            // Known types use the same colours as the type labels in the session rows. "All" has
            // its own colour, and any other type gets the default colour.
            if (data.get(position) != null) {
                if (data.get(position).equalsIgnoreCase("College")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_college));
                } else if (data.get(position).equalsIgnoreCase("Event")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_event));
                } else if (data.get(position).equalsIgnoreCase("Talk")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_talk));
                } else if (data.get(position).equalsIgnoreCase("Conference")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_conference));
                } else if (data.get(position).equalsIgnoreCase("company")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_company));
                } else if (data.get(position).equalsIgnoreCase("career")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_career));
                } else if (data.get(position).equalsIgnoreCase("workshop")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_workshop));
                } else if (data.get(position).equalsIgnoreCase("All")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_all));
                } else {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_default));
                }
            }

            return row;
        }


        /**
         * The closed spinner always goes through getCustomView, whatever the position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // The closed spinner shows an empty row
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.session_menus, parent, false);
            TextView label = (TextView) row.findViewById(R.id.filtertext);
            LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
            LinearLayout layout = (LinearLayout) row.findViewById(R.id.llmenu);

            label.setText("");
            sub.setVisibility(View.GONE);

            return row;
        }
    }
}
