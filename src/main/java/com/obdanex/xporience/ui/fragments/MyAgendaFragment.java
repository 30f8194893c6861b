/*
 * Shows the sessions the user attends for one expo as a list, narrowed by a session-type spinner
 * and an optional day picked in a date dialog, and lets each row toggle a favourite, change
 * attendance on the server or open the session's details. onCreateView wires the views and
 * listeners, and each filter change ends in getSession, which asks
 * ModelSession.getAttendingSessions for rows by the shared strSessionType and filterdate and wraps
 * them in a new MyAdapter. onResume keeps the chosen type in storedStringType before rebuilding
 * the spinner, so the spinner's next selection callback restores it. The stored
 * selected_session_type value switches between plain Time rows and Conference rows grouped under
 * location headers, and setCommonTheme paints the two mode buttons to match. Attendance changes go
 * out as a Volley GET in callAttending, whose response updates the local database and reloads the
 * list.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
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
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the ValidFragment check, which flags fragments that declare a
 * constructor with arguments, as this class does alongside the empty one.
 */
@SuppressLint("ValidFragment")
public class MyAgendaFragment extends XPFragment {

	/**
	 * Static, so one value is shared by every instance and read by CustomAdapter.getDropDownView
	 * to place the check mark; an empty string stands for no type filter, and the spinner's "All"
	 * entry is turned into an empty string before it is stored here.
	 */
	public static String strSessionType = "";

	Context mContext;
	ListView list;
	TextView empty;
	LinearLayout ll;
	LocalStorage mStorage;
	ModelSession dbSession;
	ModelExpo dbExpo;
	ModelAllFavorites dbAllFavorite;
	private TextView headerDate;
	private ImageView prevDate, nextDate,imgCal;
	private Spinner spFilter;
	private MyAdapter adapter;
	CustomAdapter spadapter;
	private Button btnByTime, btnByConf;
	/**
	 * Either the timestamp passed to the constructor or a yyyy-MM-dd string set by the date
	 * dialog; the reset icon sets it back to empty, and getAllSessionData passes it unchanged to
	 * the session query.
	 */
	String filterdate = "";
	FragmentManager fragmentManager;
	/**
	 * Rows of the current list, one map per session, read by key: id, expo_id, title, start, end,
	 * date, location, type, is_favourite and session_attending. getSession replaces this reference
	 * on each reload.
	 */
	private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	String FRAGMENT_KEY = "";
	/**
	 * Holds the type chosen before onResume rebuilds the spinner adapter; onItemSelected applies
	 * it once and then clears it, so later user choices are not overridden.
	 */
	private String storedStringType="";
	/**
	 * Filled by getAllDatesofExpo with one Date per day from the expo's start to its end day,
	 * cleared before each fill.
	 */
	private List<Date> datesList = new ArrayList<Date>();
	public int index = 0;
	/**
	 * Before the dialog opens these hold today's date with a zero-based month; after a pick they
	 * hold the chosen date with a one-based month used for formatting.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;
	private ImageView imgCheck,imgReset;
	/**
	 * isSuccessAtt holds the outcome of the latest attendance response and starts as "yes";
	 * expoIdFrmFav holds the expo id of the row whose box was last tapped and takes precedence
	 * over selected_expo_id in the attendance URL.
	 */
	private String isSuccessAtt = "yes",expoIdFrmFav="";
	ExpoEntity expoEntity;

	public MyAgendaFragment() {
	}

	/**
	 * The only constructor that sets expoEntity; onCreateView, showCalender and onResume all
	 * dereference it. A fragment the system re-creates with the no-argument constructor takes
	 * it from the stored copy in onCreateView.
	 */
	public MyAgendaFragment(ExpoEntity expoEntity,String storedTimeStamp) {
		this.expoEntity = expoEntity;
		filterdate=storedTimeStamp;
		Log.i("################### ",
				"expoEntity.getExpoId()=========>" + expoEntity.getExpoId());
	}

	/**
	 * Inflates the layout, restores expoEntity if the fragment was re-created, wires the mode
	 * buttons, calendar, reset icon and spinner, and fills the spinner; the list itself is first
	 * filled when the spinner reports a selection, which calls getSession.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.list_session_fragment_new, container, false);
		// The application context backs the database models and adapters; the date dialog and
		// child dialogs use getActivity instead, since they need an activity window.
		mContext = getActivity().getApplicationContext();
		// A fragment re-created through the empty constructor has no entity, so it is rebuilt from
		// the string stored under expo_entity_data; every later call to getExpoId depends on this.
		if (expoEntity == null)
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		// callAttending falls back to this stored id when no row has set expoIdFrmFav.
		mStore.set("selected_expo_id", expoEntity.getExpoId());

		ll = (LinearLayout) rootView.findViewById(R.id.ll1);
		headerDate = (TextView) rootView.findViewById(R.id.textView1);
		nextDate = (ImageView) rootView.findViewById(R.id.imageView1);
		prevDate = (ImageView) rootView.findViewById(R.id.imageView2);
		imgCal = (ImageView) rootView.findViewById(R.id.img_cal);
		imgCheck = (ImageView) rootView.findViewById(R.id.img_check);
		imgReset = (ImageView) rootView.findViewById(R.id.img_reset);
		spFilter = (Spinner) rootView.findViewById(R.id.spinner1);
		// Both filters are cleared on each new view; strSessionType is static, so without this a
		// type picked in an earlier instance would carry over.
		storedStringType="";
		strSessionType="";
		btnByTime = (Button) rootView.findViewById(R.id.btntime);
		btnByConf = (Button) rootView.findViewById(R.id.btnconf);

		// Switching the mode only repaints the buttons and asks the adapter to redraw; getView
		// reads selected_session_type again and shows or hides the location headers, with no new
		// database query. The adapter exists only after getSession has run, and a click before
		// that throws and is caught here.
		btnByConf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mStore.set("selected_session_type",
							"Conference");
					// Changing colors of conference and timer buttons
					// according to settings/theme
					setCommonTheme();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		btnByTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mStore.set("selected_session_type",
							"Time");
					// Changing colors of conference and timer buttons
					// according to settings/theme
					setCommonTheme();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		imgCal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCalender();
			}
		});
		
		// Clearing filterdate and the header text drops the date filter; the check icon is hidden
		// because it marks an applied date, and getSession reloads with the type filter alone.
		imgReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filterdate = "";
				
				headerDate.setText("");
				imgCheck.setVisibility(View.GONE);
				getSession();
			}
		});

		// The check icon is shown only after a date has been picked in the dialog.
		imgCheck.setVisibility(View.GONE);
		
		dbSession = new ModelSession(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbSession = new ModelSession(mContext);
		dbExpo = new ModelExpo(mContext);
		list = (ListView) rootView.findViewById(R.id.listView1);
		mStorage = new LocalStorage(mContext);
		// show list
		empty = (TextView) rootView.findViewById(R.id.txtNoExpo);

		// set common theme
		setCommonTheme();

		// Session types stored for this expo fill the spinner; CustomAdapter draws the dropdown
		// rows and a blank collapsed view.
		fragmentManager = getFragmentManager();
		// Spinner fill code
		ArrayList<String> sessionType = dbSession.getAllSessionType(expoEntity.getExpoId());
		Log.i("----------------", "--->sessionType size==========> "
				+ sessionType.size());
		spadapter = new CustomAdapter(mContext, R.layout.session_menus,
				sessionType);
			spFilter.setAdapter(spadapter);

		spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The tab's day (or the date picked) stays: the spinner also reports its first
					// item as soon as it is laid out.
					try {
						strSessionType = (String) spFilter.getSelectedItem();
						Log.i("==========> ", "selState====>" + strSessionType);

						if (strSessionType.equalsIgnoreCase("All")) {
							strSessionType = "";
						}

						// A type restored in onResume overrides the next item the spinner reports,
						// so a rebuilt adapter does not reset the filter back to its first entry.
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
	 * Reads the theme JSON stored under common_theme and applies the error text color, the two
	 * button labels and the background and text colors of both mode buttons. Every getString call
	 * throws JSONException when its key is missing, so a theme without all eight keys leaves the
	 * buttons untouched; only that exception and Resources.NotFoundException are caught.
	 */
	@SuppressWarnings("deprecation")
	private void setCommonTheme() {

		try {
			Res res = new Res(mContext.getResources());
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String errorTextColor = "" + jsonObj.getString("error_text_color");

			// Changing colors of conference and timer buttons according to
			// settings/theme
			String buttonBgColor = "" + jsonObj.getString("com_ses_bg_color");
			String buttonBgColorActv = ""
					+ jsonObj.getString("com_ses_bg_color_act");
			String buttonTextColor = ""
					+ jsonObj.getString("com_ses_text_color");
			String buttonTextColorActive = ""
					+ jsonObj.getString("com_ses_text_color_act");
			String sessionBtn1txtColor = ""
					+ jsonObj.getString("com_ses_tab1_txt");
			String sessionbtn2txtColor = ""
					+ jsonObj.getString("com_ses_tab2_txt");

			// Setting empty list text color
			if (!errorTextColor.equals("")) {
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(errorTextColor)));
			}

			// The tab1 and tab2 values become the labels of the Time and Conference buttons, not
			// colors.
			if (!("" + sessionBtn1txtColor).equals("")) {
				btnByTime.setText(sessionBtn1txtColor);

			}

			if (!("" + sessionbtn2txtColor).equals("")) {
				btnByConf.setText(sessionbtn2txtColor);
			}

			// The selected mode defaults to Time when nothing is stored. In Time mode the
			// Conference button gets the plain colors and the Time button the active ones; the
			// else branch swaps them, so the button of the current mode always carries
			// com_ses_bg_color_act and com_ses_text_color_act.
			if (mStore.get("selected_session_type","Time").equalsIgnoreCase(	"Time")) {

				// Changing color according to settings/theme
				// Changing Background color of first button

				if (!("" + buttonBgColor).equals("")) {

					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button,
							Color.parseColor(buttonBgColor));
					// View.setBackground exists from API 16 on, so older devices use the
					// deprecated setBackgroundDrawable, which the method-level suppression covers.
					if (Build.VERSION.SDK_INT < 16) {
						btnByConf.setBackgroundDrawable(roundDrawable);
					} else {
						btnByConf.setBackground(roundDrawable);
					}

					// Changing Text Color of BTN_conference
					if (!("" + buttonTextColor).equals("")) {
						btnByConf.setTextColor(res.setNewColor(
								R.color.hotel_text,
								Color.parseColor(buttonTextColor)));
					}

				}

				// Changing Background color of Second button
				if (!("" + buttonBgColorActv).equals("")) {
					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button_selected,
							Color.parseColor(buttonBgColorActv));
					if (Build.VERSION.SDK_INT < 16) {
						btnByTime.setBackgroundDrawable(roundDrawable);
					} else {
						btnByTime.setBackground(roundDrawable);
					}

					if (!("" + buttonTextColorActive).equals("")) {
						// Changing Text Color of BTN_time
						btnByTime
								.setTextColor(res.setNewColor(
										R.color.hotel_text,
										Color.parseColor(buttonTextColorActive)));
					}

				}

			} else {

				if (!("" + buttonBgColor).equals("")) {
					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button,
							Color.parseColor(buttonBgColor));
					if (Build.VERSION.SDK_INT < 16) {
						btnByTime.setBackgroundDrawable(roundDrawable);
					} else {
						btnByTime.setBackground(roundDrawable);
					}

					if (!("" + buttonTextColor).equals("")) {
						// Changing Text Color of BTN_time
						btnByTime.setTextColor(res.setNewColor(R.color.hotel_text,	Color.parseColor(buttonTextColor)));
					}

				}

				if (!("" + buttonBgColorActv).equals("")) {
					Drawable roundDrawable = Utils.changeButtonBgColor(
							mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button_selected,
							Color.parseColor(buttonBgColorActv));
					if (Build.VERSION.SDK_INT < 16) {
						btnByConf.setBackgroundDrawable(roundDrawable);
					} else {
						btnByConf.setBackground(roundDrawable);
					}

					if (!("" + buttonTextColorActive).equals("")) {
						// Changing Text Color of BTN_conference
						btnByConf
								.setTextColor(res.setNewColor(
										R.color.hotel_text,
										Color.parseColor(buttonTextColorActive)));
					}
				}

			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Opens a date dialog starting on today's date and limited to the range of session dates
	 * returned by getMinMaxdates; picking a day sets filterdate, shows it in the header and
	 * reloads the list.
	 */
	private void showCalender() {

		// Process to get Current Date
	
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		Log.i("current year- ", "" + mYear);
		Log.i("current month- ", "" + mMonth);
		Log.i("current day- ", "" + mDay);

		// Launch Date Picker Dialog
		 DatePickerDialog DPD = new DatePickerDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light),new DatePickerDialog.OnDateSetListener() {

		
			@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
		                 mYear = year;
		                // DatePicker months are zero-based, so one is added before formatting; for
		                // example day 5 of month index 2 in year Y gives the header 05-03-Y and
		                // the filter Y-03-05.
		                mMonth = monthOfYear+1;
						mDay = dayOfMonth;
						Log.i("current year ", "" + mYear);
						Log.i("current month ", "" + mMonth);
						Log.i("current day ", "" + mDay);
						// The pattern "00" pads single digits with a leading zero so filterdate
						// keeps the fixed yyyy-MM-dd shape.
						DecimalFormat formatter = new DecimalFormat("00");
						String newMonth=formatter.format(mMonth);
						 String newDay=formatter.format(mDay);
						// Display Selected date in textbox
						headerDate.setText(newDay + "-" + newMonth + "-"+ mYear);
						filterdate =  mYear + "-" + newMonth+"-"+ newDay;
						getSession();
						imgCheck.setVisibility(View.VISIBLE);
					}
				}, mYear, mMonth, mDay) {
			
				
							@Override
							public void onDateChanged(DatePicker view, int year,int month, int day) {
								super.onDateChanged(view, year, month, day);
							
							}

						};
						DatePicker dp = DPD.getDatePicker();
						dp.setCalendarViewShown(false);
						// The map holds "max" and "min" as yyyy-MM-dd strings; when the expo has
						// no dates the map is empty and the dialog is not shown at all.
						Map<String, String> mp=dbSession.getMinMaxdates(expoEntity.getExpoId(),"");
						if(!mp.isEmpty()){
							Log.i("max------->>", mp.get("max"));
							Log.i("min------->>", mp.get("min"));
							String[] st=mp.get("max").split("-");
							int y = Integer.parseInt(st[0]);
							int m = Integer.parseInt(st[1]);
							int d = Integer.parseInt(st[2]);
							Calendar cal = Calendar.getInstance();
							// Calendar months are zero-based, so the stored month is reduced by
							// one; the hour, minute and second stay at the current time of day
							// because only year, month and day are set.
							cal.set(y,m-1,d);
							System.out.println("Altered year is :"+cal.getTime());
							dp.setMaxDate(cal.getTimeInMillis());
							
							
							String[] st2=mp.get("min").split("-");
							int y2 = Integer.parseInt(st2[0]);
							int m2 = Integer.parseInt(st2[1]);
							int d2 = Integer.parseInt(st2[2]);
							Calendar cal2 = Calendar.getInstance();
							cal2.set(y2,m2-1,d2);
							System.out.println("Altered year is :"+cal2.getTime());
			          		// The minimum is placed one second before the earliest session day at
			          		// the current time of day.
			          		dp.setMinDate(cal2.getTimeInMillis()-1000);
							DPD.show();
						}
		

	}

	/**
	 * index is reset to 0 each time the fragment leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		index = 0;

		Log.i("------>>", "session onpause()");
	}

	/**
	 * Marks the base screen in the store, keeps the chosen type in storedStringType, rebuilds the
	 * spinner from the database and reloads the list; any exception along the way is only logged.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onResume() {
		super.onResume();
		try {

			mStore.set(Globals.XPBASE_OF, "xpexpodetails");

			Log.i("################### ", "Globals.XPBASE_OF=========>"
					+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i("==========> ", "headerDate filterdate onResume====>"
					+ filterdate);
			Log.i("==========> ", "selState onResume====>" + strSessionType);
			// Saving the type must come before setAdapter, because the rebuilt spinner reports its
			// first item and onItemSelected would otherwise replace strSessionType with it.
			if (strSessionType != null && !strSessionType.equals("")) {
				storedStringType = strSessionType;
			}

			ArrayList<String> sessionType = dbSession.getAllSessionType(expoEntity.getExpoId());
			spadapter = new CustomAdapter(mContext, R.layout.session_menus,
					sessionType);
			spFilter.setAdapter(spadapter);

			// The list is loaded here with the current filters; the spinner's selection callback
			// then runs getSession again with the restored type.
			getSession();
			Log.i("------>>", "session onresume()");
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Starts the analytics activity tracking when the fragment becomes visible; onStop ends it, so
	 * the two calls stay paired with the fragment's visible lifetime.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		System.gc();
	}

	// Collects every day between the expo's start and end date
	private void getAllDatesofExpo() {

		// Start and end are strings whose part before the first space is a yyyy-MM-dd date; only
		// that part is parsed, and an empty part on either side skips the whole fill.
		String expoStartDate = expoEntity.getStartDate();
		String expoLastDate = expoEntity.getEndDate();
		String[] expStartdt = expoStartDate.split(" ");
		String[] expLastdt = expoLastDate.split(" ");
		String str_date = expStartdt[0];
		String end_date = expLastdt[0];
		if(str_date != null && end_date !=null && !str_date.equals("") && !end_date.equals("")){

		try {

			DateFormat formatter;
			formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date startDate = (Date) formatter.parse(str_date);
			Date endDate = (Date) formatter.parse(end_date);
			// One day is 86,400,000 ms; start day 1 and end day 3 give three entries, days 1, 2
			// and 3, because the loop includes the end time.
			long interval = 24 * 1000 * 60 * 60; // 1 day in millis

			// First get the time in MilliSeconds from Date using getTime()
			// method
			long endTime = endDate.getTime();
			long curTime = startDate.getTime(); // Assign curTime with startTime
			datesList.clear();
			while (curTime <= endTime) {
				datesList.add(new Date(curTime));
				curTime += interval;

			}

			// This loop only prints each collected day in the same yyyy-MM-dd format.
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
	 * Reloads the rows for the current type and date and always wraps them in a new MyAdapter; for
	 * an empty result it also picks the empty-view text by type.
	 */
	private void getSession() {
		try {
			// Clearing first empties the list object the previous adapter still points to, before
			// the reference is replaced by the freshly queried list.
			alist.clear();
			alist = getAllSessionData();
			SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy",Locale.US);
					
			if (alist.isEmpty()) {

				Log.i("onresume", "===>onresume session arraylist is empty");

				adapter = new MyAdapter(mContext, alist);
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);

				if (adapter.isEmpty()) {
					// An empty type, or one equal to "All", gives the general no-sessions-on-date
					// message; any other type gives "No <type>" followed by the type-not-available
					// text, for example "No Talk ...".
					if (!strSessionType.equals("")) {
						if (strSessionType.equalsIgnoreCase("All")) {
							empty.setText(getResources().getString(R.string.session_not_available_ondate));
							list.setEmptyView(empty);

						} else {
							empty.setText("No " + strSessionType + " "+ getResources().getString(R.string.session_type_not_available));
							list.setEmptyView(empty);
						}
					} else {
						empty.setText(getResources().getString(R.string.session_not_available_ondate));
						list.setEmptyView(empty);
					}
				}

			}

			else {

				Log.i("=============> ", "alist=======>" + alist);
				adapter = new MyAdapter(mContext, alist);
				adapter.notifyDataSetChanged();

				list.setAdapter(adapter);

			}
		}

		catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Turns a null type into an empty string, then queries the attending sessions by type and
	 * filterdate; no other step changes the rows returned.
	 */
	private ArrayList<Map<String, String>> getAllSessionData() {

		ArrayList<Map<String, String>> sess = new ArrayList<Map<String, String>>();

			if (strSessionType==null || strSessionType.equals("")) {
				strSessionType = "";
			}
		
			sess = dbSession.getAttendingSessions(strSessionType,filterdate);

		return sess;

	}

	/**
	 * Sends the attendance status ("1" to attend, "0" to withdraw) for one session as a GET
	 * request through the shared Volley queue and shows a progress dialog until the response or
	 * error arrives.
	 */
	public String callAttending(final String status, final String sesId) {
		NetworkUtils.isConnectingToInternet(mContext);

		String AttendingUrl = "";
		// A row tap sets expoIdFrmFav, so the row's own expo id goes into the URL; only when it is
		// empty is the stored selected_expo_id used.
		if(!expoIdFrmFav.equalsIgnoreCase("")){
			AttendingUrl = Globals.SERVER_URL + "/api/user.php?operation=userAttendingSession&user_id="
					+ mStore.get("end_user_id", "") + "&event_id=" + expoIdFrmFav + "&session_id=" + sesId
					+ "&attending_status=" + status;
		}else{
			AttendingUrl = Globals.SERVER_URL + "/api/user.php?operation=userAttendingSession&user_id="
					+ mStore.get("end_user_id", "") + "&event_id=" + mStore.get("selected_expo_id", "")
					+ "&session_id=" + sesId + "&attending_status=" + status;
		}

		
		Log.i("---->", "---> getAttendees url ===>" + AttendingUrl);

		Log.i("url i am attending", "->" + AttendingUrl);

		showProgressDialog("Please wait...");
		RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, AttendingUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgressDialog();
						Log.i("resp--i am attending>  ", "load-->" + response);
						try {
							// Only a "message" value of 6 counts as success and writes the new
							// status to the local session table; any other value, a missing key or
							// a non-integer value sets isSuccessAtt to "no" and leaves the
							// database unchanged.
							int i = response.getInt("message");
							if (i == 6) {
								isSuccessAtt = "yes";
								dbSession.updateAttending(sesId,status);

							} else {
								isSuccessAtt = "no";
							}

						} catch (Exception e) {
							hideProgressDialog();
							isSuccessAtt = "no";

						}
						// Reloads the rows so the boxes show the stored attendance.
						getSession();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Log.d("onErrorResponse  get tips ", "load-->" + error);
						isSuccessAtt = "no";
						getSession();

					}
				});

		// DefaultRetryPolicy grows the timeout by timeout times multiplier on each retry, so the
		// first attempt waits 15 s and the single retry 30 s before the error listener runs.
		int socketTimeout = 15000; // 15 seconds.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				1,
				1.0f);
		jsonObjReq.setRetryPolicy(policy);
		mRequestQueue.add(jsonObjReq);

		// Volley delivers the response later on the main thread, so the value returned here is the
		// one left by the previous response, starting at "yes"; the response handler is what
		// updates the database and reloads the list.
		return isSuccessAtt;
	}

	/**
	 * Binds one session map per list row, with favourite toggle, attendance box, type badge and,
	 * in Conference mode, a location header. Of the SectionIndexer methods only
	 * getPositionForSection does any work; getSections returns null and getSectionForPosition
	 * returns 0.
	 */
	public class MyAdapter extends BaseAdapter implements SectionIndexer {

		private ArrayList<Map<String, String>> stringArray;
		private Context context;

		int k = 0;
		/**
		 * Shared by all rows: it holds the flag of the last row bound or the last box clicked, not
		 * a per-row value.
		 */
		String isAttending = "0";

		public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
			this.stringArray = arr;
			this.context = _context;
		}

		@Override
		public int getCount() {
			return stringArray.size();
		}

		@Override
		public Object getItem(int arg0) {
			return stringArray.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A new row is inflated on every call and convertView is not reused, so each row gets
		 * fresh listeners and a header with no earlier labels; the row's expo name is fetched from
		 * ModelExpo on each bind.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view;

			view = inflate.inflate(R.layout.list_item_session, null);

			final ToggleButton bfav = (ToggleButton) view
					.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			RelativeLayout rlSession = (RelativeLayout) view
					.findViewById(R.id.relsession);
			final CheckBox chkAttend = (CheckBox) view
					.findViewById(R.id.checkBox1);

			// The toggle and the box are checked only when their stored flag is exactly "1"; any
			// other string leaves them unchecked.
			String isFav = stringArray.get(position).get("is_favourite");
			Log.i("is fav for pos-- " + position, "   " + isFav);

			if (isFav.equals("1")) {
				bfav.setChecked(true);
			} else {
				bfav.setChecked(false);
			}

			isAttending = stringArray.get(position).get("session_attending");
			Log.i("isAttending for pos-- " + position,
					" isAttending " + isAttending);
			if (isAttending.equals("1")) {
				chkAttend.setChecked(true);
			} else {
				chkAttend.setChecked(false);
			}
			TextView tvexpo = (TextView) view.findViewById(R.id.textView4);
			tvexpo.setVisibility(View.VISIBLE);
			String  expoId = stringArray.get(position).get("expo_id");
			Log.i("expoID==>>", expoId + "");

			Map<String, String> aMap = dbExpo.getExpoDetails(expoId);

			Log.i("expoID name ==>>", aMap.get("name") + "");

			tvexpo.setText(aMap.get("name"));

			// Writes the favourite flag to the all-favourites table under the row's expo id, the
			// kind "session" and the session id, then updates the row map in place so the redraw
			// keeps the new state.
			bfav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String isFav = "";
					if (bfav.isChecked()) {
						isFav = "1";
						Log.i("stringArray id-- ", stringArray.get(position).get("id"));

						dbAllFavorite.updateOrInsertAllFavorite(
								stringArray.get(position).get("expo_id"), "session",
								stringArray.get(position).get("id"), isFav);
					} else {
						Log.i("stringArray id -- ", stringArray.get(position).get("id"));
						isFav = "0";
						dbAllFavorite.updateOrInsertAllFavorite(
								stringArray.get(position).get("expo_id"), "session",
								stringArray.get(position).get("id"), isFav);
					}

					Map<String, String> i = stringArray.get(position);
					i.put("is_favourite", isFav);
					stringArray.set(position, i);

					stringArray.get(position).put("is_favourite", isFav);

					adapter.notifyDataSetChanged();

				}
			});

			// Opens the details screen only if the session is still in the local table for its
			// expo; otherwise the list is reloaded, which drops rows that no longer exist.
			rlSession.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						if (dbSession.isSessionExist(
								stringArray.get(position).get("id"),
								stringArray.get(position).get("expo_id"))) {

							Log.i("", "list clicked" + position);

							String session_id = stringArray.get(position).get(
									"id");

							Log.i("***************** ",
									"session_id onItemClick =====> "
											+ session_id);

							Log.i("***************** ",
									"expoId onItemClick =====> "
											+ stringArray.get(position).get("expo_id"));

							mStore.set("selected_expo_id", stringArray.get(position).get("expo_id"));

							// putSerializable needs a Serializable value, so the row map is cast
							// to HashMap; a map of another type would throw ClassCastException,
							// which the catch below logs.
							HashMap<String, String> m = (HashMap<String, String>) stringArray.get(position);
							Bundle b = new Bundle();
							Intent intent = new Intent(getActivity(),SessionDetailsTabActivty.class);
							b.putSerializable("expoEntity",dbExpo.getExpoDetails1(stringArray.get(position).get("expo_id")));
							b.putString("sessionId", session_id);
							b.putString("filterdate", filterdate);
							b.putSerializable("map", m);
							intent.putExtras(b);
							startActivity(intent);

						} else {
							getSession();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			// Checking the box sends status "1" at once; unchecking asks for confirmation first
			// and sends "0" only on Yes. Without a connection, or on No, the box is put back to
			// its previous state and a toast may explain why.
			chkAttend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;

					if (cb.isChecked()) {

						if (Utils.checkeInternetConnection(mContext)) {
							expoIdFrmFav = stringArray.get(position).get("expo_id");
							String AttendingResult = callAttending("1",stringArray.get(position).get("id"));

							// The result compared here is the value from the previous response;
							// the reload in callAttending's response handler is what finally shows
							// the stored attendance.
							if (AttendingResult.equals("yes")) {

								chkAttend.setChecked(true);
								isAttending = "1";

								Map<String, String> i = stringArray.get(position);
								i.put("session_attending", isAttending);
								stringArray.set(position, i);

								stringArray.get(position).put("session_attending", isAttending);

								adapter.notifyDataSetChanged();

							} else {

								chkAttend.setChecked(false);
								isAttending = "0";

							}

						} else {

							chkAttend.setChecked(false);
							isAttending = "0";
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.no_internet),
									Toast.LENGTH_LONG).show();
						}

					} else {

						// The connection is checked again inside onYesClick because it may drop
						// while the dialog is open.
						if (Utils.checkeInternetConnection(mContext)) {
							// Ask for confirmation before removing the attendance

							final XPAlertBox d = XPAlertBox.getInstance(""
									+ getResources().getString(R.string.app_name_sha),
									getResources().getString(R.string.alert_session_attending), Globals.B_POSITIVE_YES,
									Globals.B_NEGATIVE_NO);

							d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

								@Override
								public void onYesClick() {
									d.dismiss();

									if (Utils.checkeInternetConnection(mContext)) {

										expoIdFrmFav = stringArray.get(position).get("expo_id");
										String AttendingResult = callAttending("0",stringArray.get(position).get("id"));

										if (AttendingResult.equals("yes")) {

											chkAttend.setChecked(false);
											isAttending = "0";

											Map<String, String> i = stringArray.get(position);
											i.put("session_attending",isAttending);
											stringArray.set(position, i);

											stringArray.get(position).put("session_attending", isAttending);
											// A withdrawn session is removed from the shown rows
											// right away, and the empty view is set in case it was
											// the last row.
											stringArray.remove(position);
											empty.setText(getResources().getString(R.string.session_not_available_ondate));
											list.setEmptyView(empty);

											adapter.notifyDataSetChanged();

										} else {

											chkAttend.setChecked(true);
											isAttending = "1";

										}

									} else {

										chkAttend.setChecked(true);
										isAttending = "1";
										Toast.makeText(
												mContext,
												getResources().getString(
														R.string.no_internet),
												Toast.LENGTH_LONG).show();

									}

								}

								@Override
								public void onNoClick() {

									chkAttend.setChecked(true);
									isAttending = "1";

									d.dismiss();
								}
							});
							d.show(getChildFragmentManager(), "EXIT_DIALOG");
						} else {

							chkAttend.setChecked(true);
							isAttending = "1";

							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.no_internet),
									Toast.LENGTH_LONG).show();

						}
					}

				}
			}
			);

			LinearLayout header = (LinearLayout) view
					.findViewById(R.id.section);
			String label = stringArray.get(position).get("title");

			String s = stringArray.get(position).get("start");
			String date = stringArray.get(position).get("date");

			String bootheader = "";
			TextView textView; 
			
			// set  colors of conference and timer buttons
			// according to settings/theme
			setCommonTheme();
			// Time mode hides the header on every row; Conference mode shows it and adds a
			// location label where a new group starts.
			if(mStore.get("selected_session_type","Time").equalsIgnoreCase("Time")){
			header.setVisibility(View.GONE);
			}else{
			header.setVisibility(View.VISIBLE);
		    // Capitalises the first letter; an empty location stays empty.
		    bootheader = capitalise(stringArray.get(position).get("location"));
			String firstChar = bootheader;
				// A header is added at the first row and wherever the stored location differs
				// from the previous row's stored location, grouping rows only if the list is
				// ordered by location.
				if (position == 0) {
					// The first row always opens a group.
					setSection(header, bootheader);
				} else {
					String preLabel = stringArray.get(position - 1).get("location");
					Log.i("@@@@@@@@@@", "sessionFrg preLabel"+preLabel);
					Log.i("@@@@@@@@", "sessionFrg firstChar"+firstChar);
					// The comparison uses the raw stored location, while the label uses the
					// capitalised one, so "hall a" and "Hall a" on adjacent rows start two groups
					// with the same label.
					if (!stringArray.get(position).get("location").equals(preLabel)) {
						setSection(header, bootheader);
					} else{
						header.setVisibility(View.GONE);
					}
				}
			}
		
		

			textView = (TextView) view.findViewById(R.id.textView);
			textView.setText(label);
			
			TextView tvDate = (TextView) view.findViewById(R.id.textView1);
			tvDate.setText(s + " to " + stringArray.get(position).get("end"));
			
			TextView tvBooth = (TextView) view.findViewById(R.id.textView2);
			tvBooth.setText(capitalise(stringArray.get(position).get("location")));
			
			TextView tvType = (TextView) view.findViewById(R.id.textView3);
			// Known types, compared after trimming and ignoring case, get a fixed uppercase label
			// and their own color; "workshop" becomes " WORKSHOP ".
			if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("College")) {
				tvType.setText(" college ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_college));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("Event")) {
				tvType.setText(" Event ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_event));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("Talk")) {
				tvType.setText(" Talk ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_talk));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("Conference")) {
				tvType.setText("conference".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_conference));
			} else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("career")) {
				tvType.setText("career".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_career));
			}

			else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("company")) {
				tvType.setText(" company  ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_company));
			}

			else if (stringArray.get(position).get("type").trim()
					.equalsIgnoreCase("workshop")) {
				tvType.setText(" workshop ".toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_workshop));
			} else {
				// Any other type is shown uppercased between two spaces, for example "demo" as "
				// DEMO  ", on the default color.
				tvType.setText(("  " + stringArray.get(position).get("type")
						+ "  ").toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(
						R.color.color_session_default));

			}

			return view;
		}

		/**
		 * Only the first character changes: "hall b" becomes "Hall b", and an empty string is
		 * returned as it is.
		 */
		private String capitalise(String s) {
			if (s.length() == 0) {
				return s;
			}
			return Character.toUpperCase(s.charAt(0)) + s.substring(1);
		}

		/**
		 * Appends a black, padded label to the row's header layout.
		 */
		private void setSection(LinearLayout header, String labelheader) {

			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText(labelheader);
			text.setPadding(20, 5, 0, 5);
			header.addView(text);

		}

		/**
		 * Finds the first row whose "start" value, uppercased, begins with the character code
		 * given as section; for example section 49 ('1') matches a start of "10:00". A section
		 * equal to the row count returns 0, and no match returns -1.
		 */
		@Override
		public int getPositionForSection(int section) {
			if (section == stringArray.size()) {
				return 0;
			} else {

				for (int i = 0; i < stringArray.size(); i++) {
					String l = stringArray.get(i).get("start");
					char firstChar = l.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
				return -1;
			}

		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {

			return null;
		}

	}

	/**
	 * Spinner adapter for session types: the collapsed spinner shows a blank row, while each
	 * dropdown row shows the type name, a color bar for known types and a check mark on the type
	 * now filtered.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {

		private ArrayList<String> data;
		public Resources res;
		LayoutInflater inflater;
		private Context mContext;

		/**
		 * The given list is kept as data and also passed to ArrayAdapter, so both read the same
		 * items.
		 */
		public CustomAdapter(Context ctx, int textViewResourceId,
				ArrayList<String> objects) {

			super(ctx, textViewResourceId, objects);
			this.mContext = ctx;
			data = new ArrayList<String>();
			data = objects;
			// Layout inflater used to inflate the row layout
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// This funtion called for each row ( Called data.size() times )
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Inflate session_menus.xml file for each row
			View row = inflater
					.inflate(R.layout.session_menus, parent, false);

			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout sub = (LinearLayout) row
					.findViewById(R.id.filtercolor);

			LinearLayout llmenu = (LinearLayout) row.findViewById(R.id.llmenu);
			ImageView imgChk = (ImageView) row.findViewById(R.id.chkImg);

			// With a type set, the check mark shows only on the row whose text matches it,
			// ignoring case; with no type set it is made visible on the "All" row.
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

			// Every dropdown row gets the menuclk background whatever its type.
			llmenu.setBackgroundResource(R.drawable.menuclk);

			label.setText(data.get(position));

			if (data.get(position) != null) {

				// Types are matched ignoring case to the same colors used for the row badges in
				// MyAdapter, plus a separate color for "All" and a default for the rest.
				if (data.get(position).equalsIgnoreCase("College")) {

					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_college));
				} else if (data.get(position).equalsIgnoreCase("Event")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_event));
				} else if (data.get(position).equalsIgnoreCase("Talk")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_talk));
				} else if (data.get(position).equalsIgnoreCase("Conference")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_conference));
				} else if (data.get(position).equalsIgnoreCase("company")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_company));
				} else if (data.get(position).equalsIgnoreCase("career")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_career));
				} else if (data.get(position).equalsIgnoreCase("workshop")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_workshop));
				} else if (data.get(position).equalsIgnoreCase("All")) {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_all));
				} else {
					sub.setBackgroundColor(getResources().getInteger(
							R.color.color_session_default));
				}

			}
			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		// Collapsed spinner view: an empty row without the color marker
		public View getCustomView(int position, View convertView, ViewGroup parent) {

			// Inflate session_menus.xml file for each row
			View row = inflater.inflate(R.layout.session_menus, parent, false);

			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
			LinearLayout layout = (LinearLayout) row.findViewById(R.id.llmenu);

			// The collapsed spinner shows no text and hides its color bar, so the selected type is
			// visible only in the open dropdown.
			label.setText("");
			sub.setVisibility(View.GONE);

			return row;
		}
	}
	
	
	/**
	 * Orders strings by their lowercased form, so "apple" sorts before "Banana"; any argument that
	 * is not a String throws ClassCastException.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
		  @Override
		  public int compare(Object o1, Object o2) {
		    String s1 = (String) o1;
		    String s2 = (String) o2;
		    return s1.toLowerCase().compareTo(s2.toLowerCase());
		  }
	}

}
