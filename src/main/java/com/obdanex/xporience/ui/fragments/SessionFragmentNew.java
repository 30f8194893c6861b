/*
 * Shows the session list of the expo whose serialized data is kept in mStore under
 * "expo_entity_data", filtered by session type (a spinner) and optionally by one day (a date
 * picker). onCreateView wires the views and listeners, and onResume reloads the expo and rebuilds
 * the spinner adapter. Any change of filter funnels into getSession, which queries ModelSession
 * through getAllSessionData and rebinds the list with a fresh MyAdapter. The static strSessionType
 * is the shared current type filter, and the spinner's CustomAdapter reads it to place its check
 * mark. MyAdapter draws the rows, groups them under date-and-time headers and writes favourite
 * toggles to ModelAllFavorites.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SessionFragmentNew extends XPFragment {

    Context mContext;
    /**
     * Current type filter; the empty string means every type. It is static, so all instances share
     * it, and CustomAdapter reads it when drawing dropdown rows.
     */
    public static String strSessionType = "";
    ModelSession dbSession;
    ModelAllFavorites dbAllFavorite;
    ListView list;
    View empty;
    private ImageView prevDate, nextDate, imgCal, imgReset, imgCheck;
    private TextView headerDate;
    /**
     * Day filter passed to getAllSessions in year-month-day form with two-digit month and day; the
     * empty string means no day filter.
     */
    String filterdate = "";
    private long currentTimeStamp = 0;
    private MyAdapter adapter;
    LinearLayout ll;
    /**
     * Rows of the current query; the list's click handler looks rows up here by position, so it
     * must stay the same list the adapter was built from.
     */
    private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    LocalStorage mStorage;
    String FRAGMENT_KEY = "";
    private Spinner spFilter;
    /**
     * Type saved by onResume so the next spinner selection can restore it instead of the spinner's
     * own choice; cleared once used.
     */
    private String storedStringType = "";
    /**
     * One-shot timestamp: getSession copies a nonzero value into currentTimeStamp and then resets
     * it to 0.
     */
    private long storedTimeStamp = 0;
    FragmentManager fragmentManager;
    ExpoEntity expoEntity;
    CustomAdapter spadapter;

    private List<Date> datesList = new ArrayList<Date>();
    public int index = 0;

    /**
     * Keeps the expo and a timestamp for getSession to apply on its first load.
     */
    public SessionFragmentNew(ExpoEntity expoEntity, long storedTimeStamp) {
        this.expoEntity = expoEntity;
        this.storedTimeStamp = storedTimeStamp;
    }

    public SessionFragmentNew(ExpoEntity expoEntity, long storedTimeStamp, String isexprtsvisible) {
        this.expoEntity = expoEntity;
        this.storedTimeStamp = storedTimeStamp;
    }


    private int mYear = 0, mMonth = 0, mDay = 0;

    public SessionFragmentNew() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_session_fragment_new, container,
                false);
        // The application context outlives the activity, so it is the one given to the database
        // models, storage and adapters.
        mContext = getActivity().getApplicationContext();
        ll = rootView.findViewById(R.id.ll1);
        headerDate = rootView.findViewById(R.id.textView1);
        nextDate = rootView.findViewById(R.id.imageView1);
        prevDate = rootView.findViewById(R.id.imageView2);
        imgCal = rootView.findViewById(R.id.img_cal);
        imgCheck = rootView.findViewById(R.id.img_check);
        imgReset = rootView.findViewById(R.id.img_reset);
        spFilter = rootView.findViewById(R.id.spinner1);

        // Both type filters start empty, so the first load shows every type even though
        // strSessionType is static and may still hold an earlier instance's value.
        storedStringType = "";
        strSessionType = "";

        imgCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCalender();
            }
        });

        imgReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset clears only the day filter; the type filter stays as it is.
                filterdate = "";
                headerDate.setText("");
                imgCheck.setVisibility(View.GONE);
                getSession();
            }
        });

        imgCheck.setVisibility(View.GONE);

        dbSession = new ModelSession(mContext);
        dbAllFavorite = new ModelAllFavorites(mContext);

        list = rootView.findViewById(R.id.listView1);
        mStorage = new LocalStorage(mContext);

        empty = rootView.findViewById(R.id.txtNoExpo);
        fragmentManager = getFragmentManager();
        // The expo passed to a constructor is replaced here by the one deserialized from mStore,
        // so mStore must hold the expo data before this view is created.
        String serializedDataFromPreference = mStore.get("expo_entity_data", "");
        expoEntity = ExpoEntity.create(serializedDataFromPreference);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                try {
                    // Checks against the database again before opening, because the row in alist
                    // may be older than the stored data.
                    boolean isExists = dbSession.isSessionExist(alist.get(position).get("id"), expoEntity.getExpoId());
                    if (isExists) {
                        Globals.mTab2 = "session";
                        Log.i("***************** ", "Globals.mflow2 mFragmentflow Session onItemClick =====> " + Globals.mTab2);
                        Log.i("", "list clicked" + position);
                        // The detail fragment receives the current timestamp so that, when it
                        // comes back, the list can restore the same state through getSession's
                        // one-shot timestamp.
                        storedTimeStamp = currentTimeStamp;
                        Log.i("###############", "storedTimestamp===>" + storedTimeStamp);
                        SessionDetailFragment newFragment = new SessionDetailFragment(expoEntity, alist.get(position).get("id"), storedTimeStamp);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Replacing the container and adding the step to the back stack lets the
                        // back button return to this list.
                        transaction.replace(R.id.rl_session, newFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        // Session no longer exists: reload the list
                        getSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        ArrayList<String> sessionType = dbSession.getAllSessionType(expoEntity.getExpoId());
        Log.i("----------------", "--->sessionType size==========> " + sessionType.size());

        spadapter = new CustomAdapter(mContext,
                R.layout.session_menus, sessionType);

        spFilter.setAdapter(spadapter);

        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Any type change also clears the day filter and hides the check icon, so the two
                // filters never carry over stale state.
                filterdate = "";
                headerDate.setText("");
                imgCheck.setVisibility(View.GONE);
                try {
                    strSessionType = (String) spFilter.getSelectedItem();
                    Log.i("==========> ", "selState====>" + strSessionType);
                    // "All" is stored as the empty string, which getAllSessions and the empty-list
                    // message treat as no type filter.
                    if (strSessionType.equalsIgnoreCase("All")) {
                        strSessionType = "";
                    }

                    // A type remembered from onResume takes precedence over the selection
                    if (storedStringType != null && !storedStringType.equals("")) {
                        strSessionType = storedStringType;
                        storedStringType = "";
                        Log.i("==========> ", "selState stored====>" + strSessionType);
                    }
                    getSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return rootView;
    }

    /**
     * The dialog opens on today's date, and its selectable range is set from the earliest and
     * latest session dates of the expo. If getMinMaxdates returns an empty map, the dialog is
     * never shown. Both dates must be digits-only year-month-day strings, otherwise parseInt
     * throws out of this method, since nothing here catches it.
     */
    private void showCalender() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar months count from 0, and DatePickerDialog expects the same, so mMonth is passed
        // through unchanged here.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        Log.i("current year- ", "" + mYear);
        Log.i("current month- ", "" + mMonth);
        Log.i("current day- ", "" + mDay);

        DatePickerDialog DPD = new DatePickerDialog(
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        // Converts the picker's 0-based month to 1-based for display. For example,
                        // day 5 of month index 2 gives mMonth 3, so the header reads "05-03-" plus
                        // the year and filterdate becomes the year plus "-03-05".
                        mMonth = monthOfYear + 1;
                        mDay = dayOfMonth;
                        Log.i("current year ", "" + mYear);
                        Log.i("current month ", "" + mMonth);
                        Log.i("current day ", "" + mDay);

                        DecimalFormat formatter = new DecimalFormat("00");
                        String newMonth = formatter.format(mMonth),
                                newDay = formatter.format(mDay);

                        headerDate.setText(newDay + "-" + newMonth
                                + "-" + mYear);
                        filterdate = mYear + "-" + newMonth + "-" + newDay;
                        // The filter is set before the reload, so getSession queries the newly
                        // picked day.
                        getSession();
                        imgCheck.setVisibility(View.VISIBLE);
                    }
                }, mYear, mMonth, mDay) {
            @Override
            public void onDateChanged(DatePicker view, int newYear,
                                      int newMonth, int newDay) {
                super.onDateChanged(view, newYear, newMonth, newDay);
            }
        };
        DatePicker dp = DPD.getDatePicker();
        // Hides the calendar grid so only the spinners for day, month and year are shown.
        dp.setCalendarViewShown(false);
        // Limit the picker to the range of session dates
        Map<String, String> mp = dbSession.getMinMaxdates(expoEntity.getExpoId(), "");
        if (!mp.isEmpty()) {
            Log.i("max------->>", mp.get("max"));
            Log.i("min------->>", mp.get("min"));

            String[] st = mp.get("max").split("-");
            // find the year from string
            int y = Integer.parseInt(st[0]);
            int m = Integer.parseInt(st[1]);
            int d = Integer.parseInt(st[2]);
            Calendar cal = Calendar.getInstance();
            // Calendar.set keeps the current time of day, so the bound is that day at the present
            // clock time; the month is decremented to Calendar's 0-based form.
            cal.set(y, m - 1, d);
            System.out.println("Altered year is :" + cal.getTime());
            dp.setMaxDate(cal.getTimeInMillis());

            String[] st2 = mp.get("min").split("-");
            int y2 = Integer.parseInt(st2[0]);
            int m2 = Integer.parseInt(st2[1]);
            int d2 = Integer.parseInt(st2[2]);
            Calendar cal2 = Calendar.getInstance();
            cal2.set(y2, m2 - 1, d2);
            System.out.println("Altered year is :" + cal2.getTime());
            // The lower bound is set one second earlier than the computed instant of the minimum
            // day.
            dp.setMinDate(cal2.getTimeInMillis()-1000);

            DPD.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the public index whenever the fragment pauses.
        index = 0;
        Log.i("------>>", "session onpause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get selected ExpoEntity Data
        try {
            // Records in mStore under Globals.XPBASE_OF that the app is now in the expo details
            // area.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
            String serializedDataFromPreference = mStore.get("expo_entity_data", "");
            expoEntity = ExpoEntity.create(serializedDataFromPreference);
            Log.i("==========> ", "selState onResume====>" + strSessionType);
            // Saves the active type before the spinner adapter is replaced below, because the new
            // adapter's selection callback would otherwise overwrite strSessionType with the
            // spinner's first entry; onItemSelected restores the saved type and clears it.
            if (strSessionType != null && !strSessionType.equals("")) {
                storedStringType = strSessionType;
            }
            // Fills datesList from the expo's start and end dates before the list is loaded.
            getAllDatesofExpo();
            ArrayList<String> sessionType = dbSession
                    .getAllSessionType(expoEntity.getExpoId());
            spadapter = new CustomAdapter(mContext,
                    R.layout.session_menus, sessionType);
            // A new adapter is built from the database each time so the spinner shows the types
            // stored for the expo reloaded above.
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
        // Reports the host activity's start and stop to Google Analytics, in step with the
        // fragment's own onStart and onStop.
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        System.gc();
    }

    /**
     * Spinner adapter for session types. The collapsed spinner shows a blank row, with its label
     * emptied and its colour strip hidden. The open dropdown shows every type with its colour and
     * a check mark. Each row is inflated anew instead of reusing convertView.
     */
    public class CustomAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        private ArrayList<String> data;

        public Resources res;
        private Context mContext;

        public CustomAdapter(Context ctx, int textViewResourceId,
                             ArrayList<String> objects) {
            super(ctx, textViewResourceId, objects);
            mContext = ctx;
            data = new ArrayList<String>();
            data = objects;

            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View row = inflater.inflate(R.layout.session_menus, parent, false);
            TextView label = row.findViewById(R.id.filtertext);
            LinearLayout sub = row.findViewById(R.id.filtercolor);
            LinearLayout llmenu = row.findViewById(R.id.llmenu);
            ImageView imgChk = row.findViewById(R.id.chkImg);
            // With a type set, only the row whose text equals it, ignoring case, gets the check;
            // with no type, the "All" row gets it and the other rows keep the layout's default
            // visibility.
            if (strSessionType != null) {
                if (!strSessionType.equals("")) {
                    if (strSessionType.equalsIgnoreCase(data.get(position))) {
                        imgChk.setVisibility(View.VISIBLE);
                    } else {
                        imgChk.setVisibility(View.GONE);
                    }
                } else {
                    if (data.get(position) != null
                            && data.get(position).equalsIgnoreCase("All")) {
                        imgChk.setVisibility(View.VISIBLE);
                    }
                }
            }
            llmenu.setBackgroundResource(R.drawable.menuclk);
            label.setText(data.get(position));
            if (data.get(position) != null) {
                if (data.get(position).equalsIgnoreCase("College")) {
                    // Colours come from colour resources read through getInteger; a type not
                    // listed falls back to the default session colour, and a null entry gets no
                    // colour at all.
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_college));
                } else if (data.get(position).equalsIgnoreCase("Event")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_event));
                } else if (data.get(position).equalsIgnoreCase("Talk")) {
                    sub.setBackgroundColor(getResources().getInteger(R.color.color_session_talk));
                } else if (data.get(position)
                        .equalsIgnoreCase("Conference")) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

            View row = inflater.inflate(R.layout.session_menus, parent, false);

            TextView label = row.findViewById(R.id.filtertext);
            LinearLayout sub = row.findViewById(R.id.filtercolor);
            LinearLayout ll = row.findViewById(R.id.llmenu);
            label.setText("");
            sub.setVisibility(View.GONE);
            return row;
        }
    }

    /**
     * Builds datesList from the expo's start and end dates, one Date every 24 hours from start to
     * end inclusive. For example, start day D and end day D plus 2 give three entries. Only the
     * text before the first space of each date is used and parsed as year-month-day. If either
     * part is empty, the method returns with datesList unchanged. Parse errors are printed and
     * leave the list as far as it got.
     */
    private void getAllDatesofExpo() {

        String expoStartDate = expoEntity.getStartDate();
        String expoLastDate = expoEntity.getEndDate();

        String[] expStartdt = expoStartDate.split(" ");
        String[] expLastdt = expoLastDate.split(" ");

        String str_date = expStartdt[0];
        String end_date = expLastdt[0];

        if (str_date == null || end_date == null || str_date.equals("")
                || end_date.equals(""))
            return;

        try {

            DateFormat formatter;

            formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date startDate = null;
            startDate = (Date) formatter.parse(str_date);

            Date endDate = (Date) formatter.parse(end_date);
            long interval = 24 * 1000 * 60 * 60; // 1 day in millis
            long endTime = endDate.getTime();
            long curTime = startDate.getTime();
            // The list is cleared before refilling, so repeated onResume calls do not pile up
            // duplicates.
            datesList.clear();
            while (curTime <= endTime) {
                datesList.add(new Date(curTime));
                curTime += interval;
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

        return;
    }


    /**
     * Reloads the session list under the current type and day filters and rebinds a new MyAdapter.
     * When the result is empty, it sets the empty view's message: with no type or with "All" it
     * uses the no-session-on-date text, and otherwise "No <type> " plus the type-not-available
     * text. Exceptions are printed and leave the previous adapter in place.
     */
    private void getSession() {

        try {


            if (storedTimeStamp != 0) {
                boolean isExists = dbSession.isSessionDateExist(expoEntity.getExpoId(), storedTimeStamp);
                // A pending timestamp from the constructor or a detail screen is applied once; it
                // is reset to 0 after the query so later reloads keep currentTimeStamp as it is.
                currentTimeStamp = storedTimeStamp;
            }

            Log.i("getSession on resume currentTimeStamp===>", "2st time currentTimeStamp====>" + currentTimeStamp);
            alist.clear();
            // alist now points to the new result list, so click handlers created earlier look up
            // rows in the fresh data.
            alist = getAllSessionData(currentTimeStamp);
            storedTimeStamp = 0;
            SimpleDateFormat date_format = new SimpleDateFormat("dd MMM yyyy", Locale.US);

            if (alist.isEmpty()) {
                Log.i("onresume", "===>onresume session arraylist is empty");
                adapter = new MyAdapter(mContext, alist);
                adapter.notifyDataSetChanged();
                list.setAdapter(adapter);
                if (adapter.isEmpty()) {
                    TextView tv = ((TextView) empty);
                    if (!strSessionType.equals("")) {
                        if (strSessionType.equalsIgnoreCase("All"))
                            tv.setText(getResources().getString(R.string.session_not_available_ondate));
                        else {
                            tv.setText("No " + strSessionType + " " + getResources().getString(R.string.session_type_not_available));
                        }
                    } else {
                        tv.setText(getResources().getString(R.string.session_not_available_ondate));
                    }
                    // The text view from the layout serves as the list's empty view, so it shows
                    // only while the adapter has no rows.
                    list.setEmptyView(tv);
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
     * Normalizes a null type to the empty string, then asks ModelSession for the expo's sessions
     * matching the type and day filters.
     */
    private ArrayList<Map<String, String>> getAllSessionData(long timeLong) {

        if (strSessionType == null || strSessionType.equals("")) {
            strSessionType = "";
        }

        ArrayList<Map<String, String>> session_list = new ArrayList<Map<String, String>>();

        session_list = dbSession.getAllSessions(expoEntity.getExpoId(),
                strSessionType, filterdate, "", null);
        return session_list;
    }

    /**
     * Row adapter over session maps. Each row needs the keys "is_favourite", "title", "date",
     * "start", "end", "location" and "type"; a missing "is_favourite", "location" or "type" makes
     * getView throw. Headers depend on the rows' order, so sessions with the same date and start
     * must be next to each other.
     */
    public class MyAdapter extends BaseAdapter implements SectionIndexer {

        int k = 0;
        private ArrayList<Map<String, String>> stringArray;

        private Context context;

        public MyAdapter(Context _context,
                         ArrayList<Map<String, String>> arr) {
            stringArray = arr;
            context = _context;
        }

        @Override
        public int getCount() {
            return stringArray.size();

        }

        @Override
        public Object getItem(int position) {
            return stringArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on each call, so the header container starts empty and
            // setSection's added text cannot pile up on reused views.
            convertView = inflate.inflate(R.layout.list_item_session, null);
            final ToggleButton bfav = convertView
                    .findViewById(R.id.row_exhibitors_list_new_btn_favourite);

            String isFav = stringArray.get(position).get("is_favourite");
            Log.i("is fav for pos-- " + position, "   " + isFav);

            // The toggle is checked only for the exact text "1"; any other value counts as not
            // favourite.
            if (isFav.equals("1")) {
                bfav.setChecked(true);
            } else {
                bfav.setChecked(false);
            }
            bfav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isFav;
                    if (bfav.isChecked()) {
                        isFav = "1";
                        Log.i("stringArray id-- ",
                                stringArray.get(position).get("id"));

                        // Writes the new state for this session id under the expo id held in
                        // mStore, with "1" for favourite and "0" for not.
                        dbAllFavorite.updateOrInsertAllFavorite(
                                mStore
                                        .get("selected_expo_id", ""),
                                "session", stringArray.get(position)
                                        .get("id"), isFav
                        );

                    } else {
                        Log.i("stringArray id -- ", stringArray.get(position).get("id"));
                        isFav = "0";

                        dbAllFavorite.updateOrInsertAllFavorite(
                                mStore
                                        .get("selected_expo_id", ""),
                                "session", stringArray.get(position)
                                        .get("id"), isFav
                        );
                    }
                    Map<String, String> i = stringArray.get(position);
                    // Updates the row map in place so that, after notifyDataSetChanged, the
                    // redrawn row shows the same state without a new query.
                    i.put("is_favourite", isFav);
                    stringArray.set(position, i);
                    stringArray.get(position).put("is_favourite", isFav);
                    // Notifies the fragment's current adapter, which is this one as long as
                    // getSession has not replaced it.
                    adapter.notifyDataSetChanged();
                }
            });

            LinearLayout header = convertView.findViewById(R.id.section);

            String label = stringArray.get(position).get("title");
            String startTime = stringArray.get(position).get("start");
            String mDate = stringArray.get(position).get("date");

            String fullDate = mDate + " " + startTime;

            String firstChar = fullDate;

            // Show a section header only where date and start time change
            if (position == 0) {
                setSection(header, fullDate);
            } else {
                // The previous row's key is built the same way as fullDate, so equal date and
                // start on neighbouring rows hide the header of the lower row.
                String preLabel = stringArray.get(position - 1).get("date")
                        + " " + stringArray.get(position - 1).get("start");
                if (!firstChar.equals(preLabel)) {
                    setSection(header, fullDate);
                } else {
                    header.setVisibility(View.GONE);

                }
            }

            TextView textView = convertView.findViewById(R.id.textView);
            textView.setText(label);

            TextView tvDate = convertView.findViewById(R.id.textView1);
            tvDate.setText(startTime + " to " + stringArray.get(position).get("end"));

            TextView tvBooth = convertView.findViewById(R.id.textView2);
            // Only the first letter of "location" is upper-cased. An empty location is shown as is.
            String location = stringArray.get(position).get("location");
            tvBooth.setText(location.isEmpty() ? location
                    : Character.toUpperCase(location.charAt(0)) + location.substring(1));

            TextView tvType = convertView.findViewById(R.id.textView3);
            // Types are matched after trimming and ignoring case; the padded literals only add
            // spacing inside the coloured label.
            if (stringArray.get(position).get("type").trim()
                    .equalsIgnoreCase("College")) {
                tvType.setText(" college ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_college));
            } else if (stringArray.get(position).get("type").trim()
                    .equalsIgnoreCase("Event")) {
                tvType.setText(" Event ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_event));
            } else if (stringArray.get(position).get("type").trim()
                    .equalsIgnoreCase("Talk")) {
                tvType.setText(" Talk ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_talk));
            } else if (stringArray.get(position).get("type").trim()
                    .equalsIgnoreCase("Conference")) {
                tvType.setText("conference".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_conference));
            } else if (stringArray.get(position).get("type").trim()
                    .equalsIgnoreCase("career")) {
                tvType.setText("career".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_career));
            } else if (stringArray.get(position).get("type").trim()
                    .equalsIgnoreCase("company")) {
                tvType.setText(" company  ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_company));
            } else if (stringArray.get(position).get("type").trim()
                    .equalsIgnoreCase("workshop")) {
                tvType.setText(" workshop ".toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_workshop));
            } else {
                // Types not matched above are shown in upper case, padded by two spaces on each side.
                tvType.setText(("  " + stringArray.get(position).get("type")
                        + "  ").toUpperCase());
                tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_default));
            }

            return convertView;
        }

        /**
         * Adds a header line that turns "year-MM-dd hh:mm AM/PM" into "dd MMM year hh:mm AM/PM",
         * for example month 03 day 05 at 09:30 AM becomes "05 Mar", the year, then "09:30 AM". The
         * start time must be in 12-hour form with an AM or PM marker, because the pattern uses hh
         * and a. If parsing fails, the header gets an empty text line.
         */
        private void setSection(LinearLayout header, String labelheader) {
            String newDateString = "";

            SimpleDateFormat format1 = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm a", Locale.US);
            Date dt1;
            try {
                dt1 = format1.parse(labelheader);
                format1.applyPattern("dd MMM yyyy hh:mm a");
                newDateString = format1.format(dt1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(newDateString);
            text.setPadding(20, 5, 0, 5);

            header.addView(text);
        }

        /**
         * Returns the first row whose upper-cased start time begins with the character whose code
         * equals section. For example, section 49, the code of '1', matches the first start
         * beginning with "1". A section equal to the row count returns 0, and no match returns -1.
         * A row with an empty start makes charAt throw.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section != stringArray.size()) {
                for (int i = 0; i < stringArray.size(); i++) {
                    String l = stringArray.get(i).get("start");
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }

            } else {
                return 0;
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

    /**
     * Converts "yyyy-MM-dd kk:mm:ss" text to epoch milliseconds in the device's default time zone.
     * The date is formatted to month-day-year and parsed back, which gives the same instant as the
     * first parse. kk accepts hours 1 to 24. A parse failure is printed and returns 0.
     */
    private long dateInLong(String end_date) {
        long timeInMillisSinceEpoch = 0;
        try {
            // Create a DateFormatter object for displaying date in specified
            // format.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",
                    Locale.US);
            Date date = sdf.parse(end_date);
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "MM-dd-yyyy kk:mm:ss", Locale.US);
            String outputDateStr = "";

            outputDateStr = outputFormat.format(date);

            Date date2 = outputFormat.parse(outputDateStr);

            timeInMillisSinceEpoch = date2.getTime();

            Log.i("========> expo end date==> ",
                    "-->expo end date timeInMillisSinceEpoch=====>"
                            + timeInMillisSinceEpoch);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeInMillisSinceEpoch;

    }

    /**
     * This comparator class is used for sort the string without case
     * sensitiveness.
     */
    public class SortIgnoreCase implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments must be Strings, or the casts throw ClassCastException; null
            // arguments throw on toLowerCase.
            String s1 = (String) o1;
            String s2 = (String) o2;
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }

}
