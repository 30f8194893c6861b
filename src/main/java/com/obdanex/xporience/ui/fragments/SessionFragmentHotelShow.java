/*
 * Shows the sessions of one expo as a list read through ModelSession, with a Time/Conference
 * button pair, a date picker, a reset icon, and a heading filter driven by the activity's shared
 * filter spinner. The list is rebuilt by getSession, which calls getAllSessionData with the shared
 * fields strSessionType, filterdate, isDefaultList, submitFlag and listPref, then hands the rows
 * to MyAdapter. The stored "selected_session_type" value is passed to the session queries and also
 * decides how MyAdapter draws section headers and how setTheme colors the two buttons. The heading
 * dialog fills listPref through MyAdapter1's check boxes, and its Submit button triggers one
 * filtered load. Toggling a row's attend box goes through callAttending, which sends a Volley
 * request and reloads the list when the reply comes.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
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
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.AgendaActivity;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.IndexableListView;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check suppressed here concerns the constructor that takes arguments. When the framework
 * re-creates a fragment it uses the empty constructor, so expoEntity and filterdate then keep
 * their defaults.
 */
@SuppressLint("ValidFragment")
public class SessionFragmentHotelShow extends XPFragment {

	ListView list;
	Context mContext;
	LocalStorage mStorage;
	FragmentManager fragmentManager;
	ExpoEntity expoEntity;
	/**
	 * Date passed to every session query. It starts as the constructor's timestamp, is set to
	 * yyyy-MM-dd by the date picker or to the current tab's date on dialog submit, and is emptied
	 * by reset and by spFilter selections.
	 */
	String filterdate = "";
	/**
	 * Static, so this value is shared by every instance of this fragment, not held per day. It is
	 * the session type given to the queries; the spinner's "All" is turned into an empty string
	 * before use.
	 */
	public static String strSessionType = "";
	private Button btnByTime, btnByConf;
	private Dialog dialog;
	TextView empty, emptyFound, emptyDialog;
	private IndexableListView mListView;
	private MyAdapter1 adapter1;
	public EditText EDT_SEARCH;
	private ImageView imgCal, imgReset, imgCheck;
	LinearLayout ll;
	private ImageView nextDate, prevDate;
	ModelSession dbSession;
	ModelAllFavorites dbAllFavorite;
	private TextView headerDate;
	private Spinner spFilter;
	private MyAdapter adapter;
	private CustomAdapterViewLeads spAdapterViewLeads;

	/**
	 * Rows currently bound to MyAdapter. getSession replaces this reference with a new list on
	 * each load, so adapters built earlier keep the old list.
	 */
	private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> sessionsByDtlist = new ArrayList<Map<String, String>>();
	String FRAGMENT_KEY = "";
	/**
	 * Session type captured by onResume. Once it is non-empty it overrides both spinners' choices
	 * as the session type for the next load.
	 */
	private String storedStringType = "";
	/**
	 * Filled by getAllDatesofExpo with one Date per day from the expo's start day to its end day,
	 * inclusive.
	 */
	private List<Date> datesList = new ArrayList<Date>();
	public int index = 0;

	/**
	 * mMonth holds a 0-based month when showCalender seeds the picker, but a 1-based month after
	 * onDateSet stores the user's pick.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;
	/**
	 * Outcome flag written by callAttending's response listeners: "yes" or "no". It starts as
	 * "yes".
	 */
	private String isSuccessAtt = "yes";
	String SAMPLE_DB_NAME = "dbXporience.db";
	/**
	 * Chooses the fallback key passed to mStore.get in getAllSessionData. It becomes false after a
	 * dialog submit and true again when "By Time" is picked.
	 */
	boolean isDefaultList = true;
	/**
	 * Only marks that the filter listener has fired once; both branches only log the position.
	 */
	private boolean initializedView = false;
	private AdapterView.OnItemSelectedListener filterListener;
	private String strFilterType = "";
	private String filteredValue = "";
	String whatExhibitor = "By Time";
	/**
	 * Filter kind for the dialog; only "heading" is set here. MyAdapter1 uses it to decide between
	 * listPref-driven and "isChecked"-driven check marks.
	 */
	private String whichFilterGlobal = "";
	/**
	 * Map key used to read each dialog row's label, to sort the rows, and to match search text.
	 */
	private String whichName = "";// heading

	/**
	 * Dialog rows as loaded from the database; it is the source list handed to MyAdapter1 and
	 * sorted in place.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	/**
	 * Headings ticked in the dialog, with no duplicates. Submit requires it non-empty, and
	 * getAllSessionData passes it to the query once.
	 */
	private ArrayList<String> listPref = new ArrayList<String>();
	/**
	 * Mirror of the dialog rows currently shown; the filter's publishResults copies the filtered
	 * rows into it.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Last text typed in the dialog's search box; MyAdapter1 lowercases it and uses it to
	 * highlight the match in each label.
	 */
	String searchedText = "";
	/**
	 * One-shot flag set by Submit; getAllSessionData reads it, runs the listPref query, then
	 * clears it.
	 */
	boolean submitFlag = false;

	public SessionFragmentHotelShow() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * Seeds the expo whose sessions are listed and the starting date filter.
	 */
	public SessionFragmentHotelShow(ExpoEntity expoEntity, String storedTimeStamp) {
		this.expoEntity = expoEntity;
		this.filterdate = storedTimeStamp;
		Log.i("################### ", "expoEntity.getExpoId()=========>" + expoEntity.getExpoId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_session_fragment_new, container, false);
		// The application context is kept rather than the activity, so adapters and database
		// models built from it outlive the activity.
		mContext = getActivity().getApplicationContext();
		ll = (LinearLayout) rootView.findViewById(R.id.ll1);
		headerDate = (TextView) rootView.findViewById(R.id.textView1);
		nextDate = (ImageView) rootView.findViewById(R.id.imageView1);
		prevDate = (ImageView) rootView.findViewById(R.id.imageView2);
		imgCal = (ImageView) rootView.findViewById(R.id.img_cal);
		imgCheck = (ImageView) rootView.findViewById(R.id.img_check);
		imgReset = (ImageView) rootView.findViewById(R.id.img_reset);

		spFilter = (Spinner) rootView.findViewById(R.id.spinner1);

		storedStringType = "";
		strSessionType = "";
		// The mode is forced back to "Time" each time the view is created, whatever was stored
		// before.
		mStore.set("selected_session_type", "Time");
		String selectedSessionType = mStore.get("selected_session_type", "Time");

		btnByTime = (Button) rootView.findViewById(R.id.btntime);
		btnByConf = (Button) rootView.findViewById(R.id.btnconf);

		// Must run after both buttons are found, since it sets their text and colors; it reads the
		// mode stored just above to pick which button gets the active colors.
		setTheme();
		// Stores the mode first so that setTheme repaints with By Conf as active and getSession
		// queries with "Conference". A failure anywhere in the chain is only logged.
		btnByConf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mStore.set("selected_session_type", "Conference");
					String selectedSessionType = mStore.get("selected_session_type", "Time");
					setTheme();
					getSession();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Mirror of the handler above with the mode set to "Time".
		btnByTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mStore.set("selected_session_type", "Time");
					String selectedSessionType = mStore.get("selected_session_type", "Time");
					setTheme();
					getSession();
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

		// Clears the date filter and its header text and hides the check icon, then reloads with
		// no date.
		imgReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterdate = "";
				headerDate.setText("");
				imgCheck.setVisibility(View.GONE);
				getSession();
			}
		});

		// The check icon appears only after a date has been picked in showCalender.
		imgCheck.setVisibility(View.GONE);

		dbSession = new ModelSession(mContext);
		dbAllFavorite = new ModelAllFavorites(mContext);

		dbSession = new ModelSession(mContext);
		list = (ListView) rootView.findViewById(R.id.listView1);
		mStorage = new LocalStorage(mContext);

		empty = (TextView) rootView.findViewById(R.id.txtNoExpo);
		emptyFound = (TextView) rootView.findViewById(R.id.txtNoExpofound);

		// Needs empty and emptyFound to exist, since it colors them. emptyDialog is still null at
		// this point, so only these two labels are colored.
		setCommonTheme();

		fragmentManager = getFragmentManager();

		// Every selection clears the date filter. "All" becomes an empty type, and a captured
		// storedStringType replaces whatever was chosen.
		spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				filterdate = "";
				try {

					strSessionType = (String) spFilter.getSelectedItem();

					Log.i("==========> ", "selState====>" + strSessionType);
					if (strSessionType.equalsIgnoreCase("All")) {
						strSessionType = "";
					}
					if (storedStringType != null && !storedStringType.equals("")) {
						strSessionType = storedStringType;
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

		// These two strings are matched case-insensitively by filterListener and
		// CustomAdapterViewLeads, so renaming one means changing all three places.
		ArrayList<String> filterType = new ArrayList<String>();
		filterType.add("By Time");
		filterType.add("By Session");
		spAdapterViewLeads = new CustomAdapterViewLeads(mContext, R.layout.exhibitor_filter_menu, filterType);
		// AgendaActivity.filterSpinner is a static view shared by every day fragment; onResume
		// sets a fresh adapter on it again.
		AgendaActivity.filterSpinner.setAdapter(spAdapterViewLeads);
		filterListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {

				if (!initializedView) {
					initializedView = true;
					Log.i("", "selected item position = " + String.valueOf(position));

				} else {
					Log.i("", "selected item position = " + String.valueOf(position));
				}
				filteredValue = "";
				strFilterType = (String) AgendaActivity.filterSpinner.getSelectedItem();
				Log.i("==========> ", "selStat strFilterTypee====>" + strFilterType + " " + position);
				// Once onResume has captured a session type, it is kept as the session type for
				// the load below.
				if (storedStringType != null && !storedStringType.equals("")) {
					strSessionType = storedStringType;
					Log.i("==========> ", "selState stored====>" + strSessionType);
				}
				// "By Time" drops the heading filter, restores the default list and stores
				// "Heading" as the mode, which makes MyAdapter draw heading sections.
				if (strFilterType.equalsIgnoreCase("By Time")) {
					filteredValue = "";
					isDefaultList = true;
					mStore.set("selected_session_type", "Heading");
					String selectedSessionType = mStore.get("selected_session_type", "Heading");
					getSession();
				} else if (strFilterType.equalsIgnoreCase("By Session")) {
					whichFilterGlobal = "heading";
					openDialog(whichFilterGlobal);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		// The spinner is the activity's: the day shown owns it (see setUserVisibleHint)
		if (getUserVisibleHint()) {
			AgendaActivity.filterSpinner.setOnItemSelectedListener(filterListener);
		}

		return rootView;
	}

	/**
	 * filterListener is null until onCreateView has run, so a visibility change before that leaves
	 * the spinner to be bound in onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && filterListener != null) {
			AgendaActivity.filterSpinner.setOnItemSelectedListener(filterListener);
		}
	}

	/**
	 * Rebinds the rows already in alist without querying the database again.
	 */
	public void onRefresh() {
		adapter = new MyAdapter(mContext, alist);
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);
	}

	/**
	 * Builds a full-screen, untitled, transparent dialog each time it is called, fills it with the
	 * unique session headings for the current tab's date, and wires search, cancel and submit. The
	 * selected headings accumulate in listPref and are used only when Submit is pressed.
	 */
	public void openDialog(String whichFilter) {

		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.activity_filter_list);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.linaction);
		Button btnSubmit = (Button) dialog.findViewById(R.id.bSubmit);
		Button btnCancel = (Button) dialog.findViewById(R.id.bCancel);
		mListView = (IndexableListView) dialog.findViewById(R.id.listviewCat);
		// The dialog has its own empty label, and setCommonTheme runs after
		// this so the error color lands on the dialog's label.
		emptyDialog = (TextView) dialog.findViewById(R.id.txtNoExpo);

		setCommonTheme();
		EDT_SEARCH = (EditText) dialog.findViewById(R.id.Search_Exhibitor_EDT);
		try {
			// Each opening starts with an empty search box and no headings ticked, because
			// listPref is cleared here.
			mListMainList.clear();
			mListItemArrayList.clear();
			EDT_SEARCH.setText("");
			listPref.clear();
			if (whichFilter.equalsIgnoreCase("heading")) {
				whichName = "heading";
			}
			// mListMainList was just cleared, so this branch runs and the headings are loaded from
			// the database on each opening.
			if (mListMainList.isEmpty()) {
				if (whichFilter.equalsIgnoreCase("heading")) {
					whichName = "heading";
					try {
						mListItemArrayList.clear();
						mListMainList.clear();
						String confDate = AgendaActivity.getCurrentTabDate();

						Log.i("################### ", "shared confDate=========>" + confDate);
						// The heading query uses AgendaActivity's current tab date, not
						// filterdate, together with the stored mode and the shared session type.
						mListItemArrayList = dbSession.getAllSessionsUniqueHeading(expoEntity.getExpoId(), strSessionType, confDate, mStore.get(
								"selected_session_type", "Heading"));
						if (mListItemArrayList.size() > 0) {
							for (int i = 0; i < mListItemArrayList.size(); i++) {
								mListMainList.add(mListItemArrayList.get(i));
							}
						} else {
							mListView.setEmptyView(emptyDialog);
						}
						// MapComparator throws if a row lacks the whichName key; the catch below
						// then shows the dialog's empty label.
						Collections.sort(mListMainList, new MapComparator(whichName));
						adapter1 = new MyAdapter1(mContext, mListMainList);
						// The adapter is detached before the new one is attached, so the
						// fast-scroll index is rebuilt for the new rows.
						mListView.setAdapter(null);
						adapter1.notifyDataSetChanged();
						mListView.setAdapter(adapter1);
						mListView.setFastScrollEnabled(true);
						mListView.invalidateViews();
						if (adapter1.isEmpty()) {
							mListView.setEmptyView(emptyDialog);
						}
					} catch (Exception e) {
						mListView.setEmptyView(emptyDialog);
					}
				}
			} else {
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);
				Collections.sort(mListMainList, new MapComparator(whichName));
				adapter1 = new MyAdapter1(mContext, mListMainList);
				mListView.setAdapter(null);
				adapter1.notifyDataSetChanged();
				mListView.setAdapter(adapter1);
				mListView.setFastScrollEnabled(true);
				mListView.invalidateViews();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty box rebuilds the adapter from mListMainList. Text that ends in two spaces is
		// ignored: for example "ab  " is only logged, while "ab  c" still filters. Any other text
		// is sent to the adapter's filter.
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("@@@@@@@@", "in search bar.....");
				searchedText = s.toString();
				try {
					// Check marks survive clearing the search because MyAdapter1 reads them back
					// from listPref, which is left untouched here.
					if (s.toString().length() == 0) {
						if (whichFilter.equalsIgnoreCase("heading")) {
							whichName = "heading";
						}
						mListItemArrayList.clear();
						mListItemArrayList.addAll(mListMainList);
						Collections.sort(mListMainList, new MapComparator(whichName));
						adapter1 = new MyAdapter1(mContext, mListMainList);
						adapter1.notifyDataSetChanged();
						mListView.setAdapter(adapter1);
						mListView.setFastScrollEnabled(true);
					} else if (s.toString().contains("  ")) {

						// len is at least 2 here because the text contains two adjacent spaces, so
						// len - 2 is a valid index.
						int len = s.length();
						char last = s.charAt(len - 1);
						char previousLast = s.charAt(len - 2);
						if (String.valueOf(last).equals(" ") && String.valueOf(previousLast).equals(" ")) {
							Log.i("***************** ", "Character sequence contains 2 paces ****************");
						} else {
							adapter1.getFilter().filter(s.toString());
						}
					} else {
						adapter1.getFilter().filter(s.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		// With at least one heading ticked, Submit switches off the default list, arms submitFlag
		// for a single listPref query, sets the date filter to the current tab's date and reloads.
		// With none ticked, it shows the sorting alert. The dialog is dismissed in both cases.
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					if (listPref.size() > 0) {
						isDefaultList = false;
						submitFlag = true;
						Log.i("@@@@@@@ ", "final array===> " + Arrays.toString(listPref.toArray()));

						Log.i("@@@@@@@ ", "final array===> " + filteredValue);
						ArrayList<Map<String, String>> temp = new ArrayList<Map<String, String>>();
						alist.clear();
						String s = AgendaActivity.getCurrentTabDate();

						filterdate = s;
						getSession();
					} else {
						Toast.makeText(mContext, getResources().getString(R.string.sorting_alert), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Accepts anything Double.parseDouble accepts, so "12", "1e3" and "NaN" return true and "12a"
	 * returns false. A null argument throws NullPointerException, which the catch does not cover.
	 */
	public static boolean isNumeric(String str) {
		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void chkBtnTheme() {
		// In Time mode, btnByConf takes the hotel_button_selected color and btnByTime the plain
		// hotel_button color; any other mode swaps them.
		if (mStore.get("selected_session_type", "Time").equalsIgnoreCase("Time")) {
			btnByConf.setBackgroundResource(R.color.hotel_button_selected);
			btnByTime.setBackgroundResource(R.color.hotel_button);

		} else {
			btnByTime.setBackgroundResource(R.color.hotel_button_selected);
			btnByConf.setBackgroundResource(R.color.hotel_button);

		}
	}

	/**
	 * Opens a spinner-style date picker seeded with today and bounded by the first and last
	 * session dates stored for this expo. A picked date updates the header (dd-MM-yyyy) and
	 * filterdate (yyyy-MM-dd), reloads the list and shows the check icon.
	 */
	private void showCalender() {

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		Log.i("current year- ", "" + mYear);
		Log.i("current month- ", "" + mMonth);
		Log.i("current day- ", "" + mDay);
		DatePickerDialog DPD = new DatePickerDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						mYear = year;
						// DatePicker months are 0-based, so 1 is added before formatting. For
						// example, monthOfYear 2 and dayOfMonth 7 give "03" and "07", so the
						// header reads 07-03-year and filterdate reads year-03-07.
						mMonth = monthOfYear + 1;
						mDay = dayOfMonth;

						Log.i("current year ", "" + mYear);
						Log.i("current month ", "" + mMonth);
						Log.i("current day ", "" + mDay);

						DecimalFormat formatter = new DecimalFormat("00");

						String newMonth = formatter.format(mMonth);
						String newDay = formatter.format(mDay);

						headerDate.setText(new StringBuilder().append(newDay).append("-").append(newMonth).append("-").append(mYear));
						filterdate = mYear + "-" + newMonth + "-" + newDay;
						getSession();
						imgCheck.setVisibility(View.VISIBLE);

					}
				}, mYear, mMonth, mDay) {

			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				super.onDateChanged(view, year, month, day);
			}
		};

		DatePicker dp = DPD.getDatePicker();
		// Hides the calendar grid so only the spinners are shown.
		dp.setCalendarViewShown(false);

		// The map must hold "min" and "max" as year-month-day strings separated by "-". If it is
		// empty, the picker is never shown and tapping the calendar icon does nothing.
		Map<String, String> mp = dbSession.getMinMaxdates(expoEntity.getExpoId(), "");

		if (!mp.isEmpty()) {
			Log.i("max------->>", mp.get("max"));
			Log.i("min------->>", mp.get("min"));

			String st[] = mp.get("max").split("-");

			int y = Integer.parseInt(st[0]);
			int m = Integer.parseInt(st[1]);
			int d = Integer.parseInt(st[2]);

			Calendar cal = Calendar.getInstance();
			// Calendar months are 0-based, hence m - 1. Calendar.getInstance keeps the current
			// time of day, so the bound is that day at the current clock time.
			cal.set(y, m - 1, d);
			System.out.println("Altered year is :" + cal.getTime());
			dp.setMaxDate(cal.getTimeInMillis());

			String st1[] = mp.get("min").split("-");
			int y1 = Integer.parseInt(st1[0]);
			int m1 = Integer.parseInt(st1[1]);
			int d1 = Integer.parseInt(st1[2]);

			Calendar cal1 = Calendar.getInstance();
			cal1.set(y1, m1 - 1, d1);
			System.out.println("Altered year is :" + cal1.getTime());
			// The minimum is set one second (1000 ms) before the earliest session day at the
			// current time of day.
			dp.setMinDate(cal1.getTimeInMillis() - 1000);

			DPD.show();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The public index is reset to 0 whenever the fragment pauses.
		index = 0;
		Log.i("------>>", "session onpause()");
	}

	/**
	 * Marks the base screen in the store, captures a non-empty session type into storedStringType
	 * so later spinner events keep it, puts a fresh adapter on the activity's filter spinner and
	 * reloads the list. Any failure is only logged.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {

			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			Log.i("==========> ", "final array ===>  headerDate filterdate onResume====>" + filterdate);

			Log.i("==========> ", "selState onResume====>" + strSessionType);
			if (strSessionType != null) {
				if (!strSessionType.equals("")) {
					storedStringType = strSessionType;
				}
			}

			ArrayList<String> filterType = new ArrayList<String>();
			filterType.add("By Time");
			filterType.add("By Session");
			spAdapterViewLeads = new CustomAdapterViewLeads(mContext, R.layout.exhibitor_filter_menu, filterType);
			AgendaActivity.filterSpinner.setAdapter(spAdapterViewLeads);
			
			getSession();
			Log.i("------>>", "session onresume()");

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Reads the expo's theme JSON and applies the two tab captions and the normal and active
	 * button colors. Every key is read before any button changes, so a missing key throws
	 * JSONException and leaves both buttons as they were. Color strings must be in a form
	 * Color.parseColor accepts, such as "#RRGGBB".
	 */
	private void setTheme() {

		try {

			Res res = new Res(mContext.getResources());

			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			// A null theme becomes the text "null", which JSONObject rejects with JSONException;
			// that is caught below.
			String colorString = "" + obj.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "event theme===" + colorString);

			JSONObject jsonObj = new JSONObject(colorString);

			String s = "" + jsonObj.getString("list_bg_color");
			String s1 = "" + jsonObj.getString("list_txt_color");
			String s2 = "" + jsonObj.getString("list_subtxt_color");

			String buttonBgColor = "" + jsonObj.getString("button_bg_color");
			String buttonBgColorActv = "" + jsonObj.getString("button_bg_color_active");
			String buttonTextColor = "" + jsonObj.getString("button_text_color");
			String buttonTextColorActive = "" + jsonObj.getString("button_text_color_active");

			String s3 = "" + jsonObj.getString("session_strip_color");

			String sessionBtn1txtColor = "" + jsonObj.getString("session_tab1_text");
			String sessionbtn2txtColor = "" + jsonObj.getString("session_tab2_text");

			if (!("" + sessionBtn1txtColor).equals("")) {
				btnByTime.setText(sessionBtn1txtColor);
			}
			if (!("" + sessionbtn2txtColor).equals("")) {
				btnByConf.setText(sessionbtn2txtColor);
			}

			// In Time mode, By Conf gets the normal colors and By Time the active ones; in any
			// other mode the roles are swapped.
			if (mStore.get("selected_session_type", "Time").equalsIgnoreCase("Time")) {

				if (!("" + buttonBgColor).equals("")) {
					Drawable roundDrawabledepart = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button,
							Color.parseColor(buttonBgColor));
					// setBackground exists only from API 16 (Jelly Bean), so older devices use the
					// deprecated setBackgroundDrawable.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

						btnByConf.setBackgroundDrawable(roundDrawabledepart);// deprecated
																				// yet
																				// available
					} else {
						btnByConf.setBackground(roundDrawabledepart);
					}
					if (!("" + buttonTextColor).equals("")) {
						btnByConf.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
					}
				}

				if (!("" + buttonBgColorActv).equals("")) {
					Drawable roundDrawabledepart = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button_selected, Color.parseColor(buttonBgColorActv));
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

						btnByTime.setBackgroundDrawable(roundDrawabledepart);// deprecated
																				// yet
																				// available
					} else {
						btnByTime.setBackground(roundDrawabledepart);
					}
					if (!("" + buttonTextColorActive).equals("")) {
						btnByTime.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColorActive)));
					}
				}

			} else {

				if (!("" + buttonBgColor).equals("")) {
					Drawable roundDrawabledepart = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel, R.color.hotel_button,
							Color.parseColor(buttonBgColor));
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						btnByTime.setBackgroundDrawable(roundDrawabledepart);// deprecated
																				// yet
																				// available
					} else {
						btnByTime.setBackground(roundDrawabledepart);
					}

					if (!("" + buttonTextColor).equals("")) {
						btnByTime.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColor)));
					}
				}
				if (!("" + buttonBgColorActv).equals("")) {
					Drawable roundDrawabledepart = Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel,
							R.color.hotel_button_selected, Color.parseColor(buttonBgColorActv));
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

						btnByConf.setBackgroundDrawable(roundDrawabledepart);// deprecated
																				// yet
																				// available
					} else {
						btnByConf.setBackground(roundDrawabledepart);
					}
					if (!("" + buttonTextColorActive).equals("")) {
						btnByConf.setTextColor(res.setNewColor(R.color.hotel_text, Color.parseColor(buttonTextColorActive)));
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
	 * Colors the empty-list labels with the common theme's error_text_color. An empty or
	 * unparsable "common_theme" value throws JSONException, which is caught, so the labels keep
	 * their layout color.
	 */
	private void setCommonTheme() {

		try {

			Res res = new Res(mContext.getResources());

			// Get common theme
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String errorTextColor = "" + jsonObj.getString("error_text_color");

			if (!errorTextColor.equals("")) {
				emptyFound.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
				if (emptyDialog != null) {
					emptyDialog.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
				}
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Copies the local database file to external storage
	private void exportDB() {
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		// The source is a fixed package folder under the system data directory. The copy goes to
		// the root of external storage under the same file name, and FileOutputStream replaces any
		// earlier copy.
		String currentDBPath = "/data/com.example.app/databases/" + SAMPLE_DB_NAME;
		String backupDBPath = SAMPLE_DB_NAME;
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);
		try {
			FileChannel source = new FileInputStream(currentDB).getChannel();
			FileChannel destination = new FileOutputStream(backupDB).getChannel();
			// Copies source.size() bytes starting at position 0 of the destination.
			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();
			Toast.makeText(getActivity(), "DB Exported!", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter for the activity's filter spinner. The closed spinner shows a blank row, while the
	 * drop-down lists each option with a check icon on the current choice.
	 */
	public class CustomAdapterViewLeads extends ArrayAdapter<String> {

		public Resources res;
		private ArrayList<String> data;
		private Context mContext;
		LayoutInflater inflater;

		public CustomAdapterViewLeads(Context ctx, int textViewResourceId, ArrayList<String> objects) {
			super(ctx, textViewResourceId, objects);
			mContext = ctx;
			data = new ArrayList<String>();
			// Keeps the caller's list itself rather than a copy, so it and the ArrayAdapter's
			// backing list are the same object.
			data = objects;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call; convertView is never reused.
			View row = inflater.inflate(R.layout.exhibitor_filter_menu, parent, false);
			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout layout = (LinearLayout) row.findViewById(R.id.filtercolor);
			LinearLayout llmenu = (LinearLayout) row.findViewById(R.id.llmenu);
			ImageView imgChk = (ImageView) row.findViewById(R.id.chkImg);

			// With a choice made, only the matching option shows the icon. Before any choice, "By
			// Time" gets it and other rows keep the visibility set in the layout.
			if (strFilterType != null) {
				if (!strFilterType.equals("")) {
					if (strFilterType.equalsIgnoreCase(data.get(position))) {
						imgChk.setVisibility(View.VISIBLE);
					} else {
						imgChk.setVisibility(View.GONE);
					}
				} else {
					if (data.get(position) != null && data.get(position).equalsIgnoreCase("By Time")) {
						imgChk.setVisibility(View.VISIBLE);
					}
				}
			}

			llmenu.setBackgroundResource(R.drawable.menuclk);

			label.setText(data.get(position));
			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Blanks the label and hides the color strip, so the closed spinner shows no text.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {

			View row = inflater.inflate(R.layout.exhibitor_filter_menu, parent, false);
			TextView label = (TextView) row.findViewById(R.id.filtertext);
			LinearLayout sub = (LinearLayout) row.findViewById(R.id.filtercolor);
			LinearLayout layout = (LinearLayout) row.findViewById(R.id.llmenu);

			label.setText("");
			sub.setVisibility(View.GONE);
			return row;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is started and stopped with the fragment's start and stop, against
		// the host activity.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		System.gc();
	}
	
	/**
	 * Takes the date part (before the first space) of the expo's start and end, then steps forward
	 * one day at a time from the start day to the end day inclusive. For example, a start day D
	 * and end day D+2 give three entries.
	 */
	private void getAllDatesofExpo() {
		String expoStartDate = expoEntity.getStartDate();
		String expoLastDate = expoEntity.getEndDate();
		String[] expStartdt = expoStartDate.split(" ");
		String[] expLastdt = expoLastDate.split(" ");
		String str_date = expStartdt[0];
		String end_date = expLastdt[0];
		// Returns when either date part is empty, for example when the stored date is an empty
		// string, leaving datesList unchanged.
		if (str_date == null || end_date == null || str_date.equals("") || end_date.equals(""))
			return;
		DateFormat formatter;
		try {

			formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date startDate = formatter.parse(str_date);
			Date endDate = formatter.parse(end_date);
			// 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int before it is widened to long.
			long interval = 1000 * 60 * 60 * 24; // one day in milliseconds

			long endTime = endDate.getTime();
			long curTime = startDate.getTime();
			datesList.clear();
			while (curTime <= endTime) {
				datesList.add(new Date(curTime));
				curTime += interval;

			}

			Date lDate;
			for (int i = 0; i < datesList.size(); i++) {

				lDate = (Date) datesList.get(i);
				String ds = formatter.format(lDate);
				System.out.println(" Date is ..." + ds);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces alist with a fresh query result and binds a new MyAdapter. When nothing comes back,
	 * the empty label is shown; for a specific type such as "Workshop", its text becomes "No
	 * Workshop " followed by the session_type_not_available string. Exceptions are only logged.
	 */
	private void getSession() {
		try {

			alist.clear();
			alist = getAllSessionData();
			// Each load is appended to sessionsByDtlist.
			sessionsByDtlist.addAll(alist);
			Log.d(SessionFragmentHotelShow.class.getSimpleName(), "Inside getsession=" + alist.toString());

			if (alist.isEmpty()) {

				adapter = new MyAdapter(mContext, alist);
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);

				if (adapter.isEmpty()) {
					if (!strSessionType.equals("")) {
						if (strSessionType.equalsIgnoreCase("All"))
							list.setEmptyView(empty);
						else {

							empty.setText("No " + strSessionType + " " + getResources().getString(R.string.session_type_not_available));
							list.setEmptyView(empty);
						}
					} else {
						list.setEmptyView(empty);
					}
				}
			} else {

				Log.i("=============> ", "alist=======>" + alist);
				adapter = new MyAdapter(mContext, alist);
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses between three queries. After a Submit, it runs one query restricted to listPref and
	 * clears submitFlag, so the next load is unrestricted again. Otherwise isDefaultList only
	 * changes the fallback ("Time" or "Heading") used when "selected_session_type" is not stored.
	 */
	private ArrayList<Map<String, String>> getAllSessionData() {

		// A null type is turned into an empty string, so later equals calls on it are safe.
		if (strSessionType == null || strSessionType.equals("")) {
			strSessionType = "";
		}

		ArrayList<Map<String, String>> tempAlist = new ArrayList<Map<String, String>>();

		Log.i("@@@@@@@@@@@@@@@@@@@@@@@", "isDefaultList==>" + isDefaultList);
		
		if (submitFlag) {
			tempAlist = dbSession.getAllSessions(expoEntity.getExpoId(), strSessionType, filterdate, mStore.get(
					"selected_session_type", "Time"), listPref);
			submitFlag = false;
		} else {

			if (isDefaultList) {
				tempAlist = dbSession.getAllSessions(expoEntity.getExpoId(), strSessionType, filterdate,
						mStore.get("selected_session_type", "Time"), null);
			} else {

				tempAlist = dbSession.getAllSessions(expoEntity.getExpoId(), strSessionType, filterdate,
						mStore.get("selected_session_type", "Heading"), null);
			}
		}
		Log.d(SessionFragmentHotelShow.class.getSimpleName(), "Dana=" + tempAlist.toString());

		return tempAlist;
	}

	/**
	 * Draws each session row from a map of strings (id, title, start, end, heading, location,
	 * type, color_code, text_color, is_favourite, session_attending). It wires the favorite
	 * toggle, the attend box and the row tap to open details. Views are inflated fresh on every
	 * call.
	 */
	public class MyAdapter extends BaseAdapter implements SectionIndexer {
		private ArrayList<Map<String, String>> stringArray;

		private Context context;
		int k = 0;
		/**
		 * Shared by all rows of this adapter and overwritten on each getView and click, so it only
		 * ever holds the most recent row's value.
		 */
		String isAttending = "0";

		public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			context = _context;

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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflate.inflate(R.layout.list_item_session, null);
			final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

			final RelativeLayout rlSession = (RelativeLayout) view.findViewById(R.id.relsession);
			final CheckBox chkAttend = (CheckBox) view.findViewById(R.id.checkBox1);

			// "is_favourite" and "session_attending" must be present in each row, since equals is
			// called on them directly.
			String isFav = stringArray.get(position).get("is_favourite");
			Log.i("is fav for pos-- " + position, "   " + isFav);
			if (isFav.equals("1")) {
				bfav.setChecked(true);
			} else {
				bfav.setChecked(false);
			}

			isAttending = stringArray.get(position).get("session_attending");

			Log.i("isAttending for pos-- " + position, " isAttending " + isAttending);
			if (isAttending.equals("1")) {
				chkAttend.setChecked(true);
			} else {
				chkAttend.setChecked(false);
			}

			// Writes the new favorite state ("1" or "0") for this session to the favorites table,
			// then updates the row's map in place so a redraw keeps it. It notifies the fragment's
			// current adapter, which is this one while it is bound.
			bfav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String isFav = "0";
					if (bfav.isChecked()) {
						isFav = "1";
						Log.i("stringArraoy id-- ", stringArray.get(position).get("id"));
						dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position)
								.get("id"), isFav);

					} else {
						Log.i("stringArray id -- ", stringArray.get(position).get("id"));
						isFav = "0";

						dbAllFavorite.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session", stringArray.get(position)
								.get("id"), isFav);

					}

					Map<String, String> i = stringArray.get(position);
					i.put("is_favourite", isFav);
					stringArray.set(position, i);
					stringArray.get(position).put("is_favourite", isFav);
					adapter.notifyDataSetChanged();
				}
			});

			rlSession.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					try {
						// open the session detail activity
						if (dbSession.isSessionExist(stringArray.get(position).get("id"), mStore.get("selected_expo_id", ""))) {
							
							Log.i("", "list clicked" + position);

							String session_id = stringArray.get(position).get("id");
							Log.i("***************** ", "session_id onItemClick =====> " + session_id);
							// Rows must be HashMap instances to go into the Bundle; any other Map
							// type throws ClassCastException, which the catch only logs.
							HashMap<String, String> m = (HashMap<String, String>) stringArray.get(position);
							Bundle b = new Bundle();

							Intent intent = new Intent(getActivity(), SessionDetailsTabActivty.class);

							b.putSerializable("expoEntity", expoEntity);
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

			// The attend box is hidden for stored user types "7" and "2".
			if (mStore.get("user_type", "").equals("7") || mStore.get("user_type", "").equals("2")) {
				chkAttend.setVisibility(View.GONE);
			}
			// Guests are unchecked and sent to the login prompt. Checking needs a connection and
			// calls callAttending with "1". Unchecking needs a connection and a Yes in the
			// confirmation box before calling with "0". Each path puts the box back to its
			// previous state when it fails or is refused.
			chkAttend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

						CheckBox checkBx = (CheckBox) v;
						boolean ischecked = checkBx.isChecked();
						if (ischecked) {
							if (Utils.checkeInternetConnection(mContext)) {
						// The box stays checked and the row map is updated only when callAttending
						// returns "yes".
						if (	callAttending("1", stringArray.get(position).get(
								"id")).equals("yes")) {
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
						
							}else {
								chkAttend.setChecked(false);
								isAttending = "0";
								Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
							}

						} else {

							if (Utils.checkeInternetConnection(mContext)) {

								final XPAlertBox d = XPAlertBox.getInstance(getResources().getString(R.string.app_name_sha) + "", getResources().getString(R.string.alert_session_attending),
										Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
								d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

									@Override
									public void onYesClick() {
										d.dismiss();

										if (Utils.checkeInternetConnection(mContext)) {
											
										if (callAttending("0", stringArray.get(position).get(
												"id")).equals("yes")) {
											chkAttend.setChecked(false);
											isAttending = "0";
											Map<String, String> i = stringArray.get(position);
											i.put("session_attending", isAttending);
											stringArray.set(position, i);
											stringArray.get(position).put("session_attending", isAttending);
											adapter.notifyDataSetChanged();
										} else {
											chkAttend.setChecked(true);
											isAttending = "1";
										}
											
											
										} else {
											chkAttend.setChecked(true);
											isAttending = "1";
											Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
										}

									}

									@Override
									public void onNoClick() {
										chkAttend.setChecked(true);
										isAttending = "1";
										d.dismiss();

									}

								});
								// Shown through the child fragment manager, under the tag
								// "EXIT_DIALOG".
								d.show(getChildFragmentManager(), "EXIT_DIALOG");
							} else {
								chkAttend.setChecked(true);
								isAttending = "1";
								Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
							}
						}

					} else {

						chkAttend.setChecked(false);
						Utils.confirmationDialog(getActivity(), getActivity().getResources().getString(R.string.login_text), "login");
					}
				}
			});

			LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
			String label = stringArray.get(position).get("title");
			String startTime = stringArray.get(position).get("start");
			String s = stringArray.get(position).get("date");
			// Repaints the fragment's two mode buttons on every row drawn.
			setTheme();
			// A header is drawn where the heading differs from the previous row's
			// heading. Rows need to arrive ordered by heading for the headers to group.
			if (("" + mStore.get("selected_session_type", "Heading")).equalsIgnoreCase("Heading")) {

				// The heading's first letter is upper-cased, so "keynotes" shows as "Keynotes". A
				// missing heading becomes the text "null" through the concatenation and shows as
				// "Null".
				header.setVisibility(View.VISIBLE);
				if (!("" + stringArray.get(position).get("heading")).equals("")) {
					char firstchar = ("" + stringArray.get(position).get("heading")).charAt(0);

					firstchar = Character.toUpperCase(firstchar);
					String alphafirstchar = firstchar + ("" + stringArray.get(position).get("heading")).substring(1);

					// The first row always opens a section. Later rows compare their raw heading
					// with the previous row's, so "keynotes" followed by "Keynotes" gives two
					// headers.
					if (position == 0) {
						setSection(header, alphafirstchar, rlSession);
					} else {
						String preLabel = stringArray.get(position - 1).get("heading");
						Log.i("@@@@@@@@@@", "sessionFrg preLabel" + preLabel);
						Log.i("@@@@@@@@", "sessionFrg firstChar" + alphafirstchar);
						if (!("" + stringArray.get(position).get("heading")).equals(preLabel)) {
							setSection(header, alphafirstchar, rlSession);
						} else {
							header.setVisibility(View.GONE);
						}
					}

				} else {
					header.setVisibility(View.GONE);
				}

			} else if (mStore.get("selected_session_type", "Time").equalsIgnoreCase("Time")) {
				header.setVisibility(View.GONE);
			} else {

				// Any other mode, such as "Conference", groups by heading the same way, but reads
				// the heading without the "" + guard.
				header.setVisibility(View.VISIBLE);
				if (!("" + stringArray.get(position).get("heading")).equals("")) {
					char firstchar = (stringArray.get(position).get("heading")).charAt(0);
					firstchar = Character.toUpperCase(firstchar);
					String alphafirstchar = firstchar + (stringArray.get(position).get("heading")).substring(1);
					if (position == 0) {
						setSection(header, alphafirstchar, rlSession);
					} else {
						String preLabel = stringArray.get(position - 1).get("heading");
						Log.i("@@@@@@@@@@", "sessionFrg preLabel" + preLabel);
						Log.i("@@@@@@@@", "sessionFrg firstChar" + alphafirstchar);
						if (!stringArray.get(position).get("heading").equals(preLabel)) {
							setSection(header, alphafirstchar, rlSession);
						} else {
							header.setVisibility(View.GONE);
						}
					}
				} else {
					header.setVisibility(View.GONE);
				}

			}

			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText(label);

			TextView tvDate = (TextView) view.findViewById(R.id.textView1);
			// Shown as "start to end" with the stored strings as they are.
			tvDate.setText(startTime + " to " + stringArray.get(position).get("end"));

			TextView tvBooth = (TextView) view.findViewById(R.id.textView2);
			// location must be non-null. Its first letter is upper-cased; an empty location is
			// shown as is.
			String fc = (stringArray.get(position).get("location").toString());
			// The first letter of the location is upper-cased, so "hall b" shows as "Hall b".
			tvBooth.setText(fc.isEmpty() ? fc : Character.toUpperCase(fc.charAt(0)) + fc.substring(1));

			TextView tvType = (TextView) view.findViewById(R.id.textView3);
			try {
				// A color without "#" gets one added, so "ff0000" becomes "#ff0000". A value
				// Color.parseColor rejects is caught and the label keeps its default color.
				if (!("" + stringArray.get(position).get("text_color")).equals("")) {
					String txtColor = "";
					if (stringArray.get(position).get("text_color").contains("#")) {
						txtColor = "" + stringArray.get(position).get("text_color");
					} else {
						txtColor = "#" + stringArray.get(position).get("text_color");
					}

					Log.i("@@@@@@@@@@", "sessionFrg txtColor" + txtColor);
					tvType.setTextColor(Color.parseColor(txtColor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A color_code wins over the built-in type colors. The type is padded with two spaces
			// and upper-cased, and " 00aa00 " is trimmed and prefixed to "#00aa00".
			if (!("" + stringArray.get(position).get("color_code")).equals("")) {
				tvType.setText(("  " + stringArray.get(position).get("type") + "  ").toUpperCase());
				String color = "";
				if (stringArray.get(position).get("color_code").trim().contains("#")) {
					color = "" + stringArray.get(position).get("color_code").trim();
				} else {
					color = "#" + stringArray.get(position).get("color_code").trim();
				}
				tvType.setBackgroundColor(Color.parseColor(color));
			} else if (stringArray.get(position).get("type").trim().equalsIgnoreCase("College")) {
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
				tvType.setText(("  " + stringArray.get(position).get("type") + "  ").toUpperCase());
				tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_default));
			}
			return view;
		}

		/**
		 * Because getView inflates a fresh row each time, the header starts empty and each call
		 * adds one label. Guests also get a "Book your seat" button that opens the login prompt.
		 */
		private void setSection(LinearLayout header, String labelheader, RelativeLayout rlSession) {

			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText("" + labelheader);

			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(5, 0, 0, 0);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.weight = 1.0f;
			params1.gravity = Gravity.LEFT;

			text.setLayoutParams(params1);

			header.addView(text);

			if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

				Button btnBook = new Button(context);
				btnBook.setTextColor(Color.WHITE);

				btnBook.setBackgroundResource(R.drawable.selector_button_hotel);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;

				btnBook.setLayoutParams(params);
				btnBook.setPadding(10, 0, 10, 0);

				btnBook.setText("Book your seat");
				btnBook.setTextColor(Color.WHITE);
				btnBook.setTextSize(10);
				btnBook.setGravity(Gravity.CENTER);

				btnBook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.confirmationDialog(getActivity(), getActivity().getResources().getString(R.string.login_text), "login");

					}
				});
				header.addView(btnBook);
			}

		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * Compares the section number with the upper-cased first character of each row's "start"
		 * as a char code. For example, section 49 matches a start beginning with "1". A section
		 * equal to the row count returns 0, and no match returns -1. "start" must be non-empty for
		 * each row checked.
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
		public int getSectionForPosition(int arg0) {
			// Every position is reported as section 0.
			return 0;
		}

	}

	/**
	 * Adapter for the heading dialog. stringArray keeps the full list handed in, while
	 * mListItemsDummy holds the rows shown and is replaced by the filter's results. The two lists
	 * share the same map objects, so a check mark written to a row map is visible in both.
	 */
	public class MyAdapter1 extends BaseAdapter {
		private ArrayList<Map<String, String>> stringArray;
		private Context context;
		ArrayList<Map<String, String>> mListItemsDummy;
		ArrayList<Map<String, String>> mUniqueList;
		String isCheck = "0";

		public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
			Log.i("@@@@@@@@", "in my adpter.....");
			this.stringArray = arr;
			context = _context;
			mListItemsDummy = new ArrayList<Map<String, String>>();
			mUniqueList = new ArrayList<Map<String, String>>();
			mListItemsDummy.addAll(stringArray);

		}

		@Override
		public int getCount() {
			// Counts the shown (filtered) rows, not the full list.
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mListItemsDummy.get(arg0);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			View view;
			try {

				LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflate.inflate(R.layout.list_item_filter_activity, null);

				RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);

				LinearLayout layout = (LinearLayout) view.findViewById(R.id.section);
				String s = mListItemsDummy.get(position).get(whichName);
				final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox1);

				// In heading mode, check marks are rebuilt from listPref, so a row stays ticked
				// after the search text changes and rows are redrawn.
				if (listPref.size() > 0) {

					if (listPref.contains(mListItemsDummy.get(position).get("heading"))) {
						checkbox.setChecked(true);
					} else {
						checkbox.setChecked(false);
					}
					notifyDataSetChanged();
				}

				// Other filter kinds take the check mark from the row's "isChecked" value, which
				// must then be present.
				if (!whichFilterGlobal.equalsIgnoreCase("heading")) {
					isCheck = mListItemsDummy.get(position).get("isChecked");
					Log.i("is isCheck for pos-- " + position, "   " + isCheck);
					if (isCheck.equals("1")) {
						checkbox.setChecked(true);
					} else {
						checkbox.setChecked(false);
					}
				}
				LinearLayout llImg = (LinearLayout) view.findViewById(R.id.llimg);
				llImg.setVisibility(View.GONE);

				TextView textView = (TextView) view.findViewById(R.id.textView);

				// The search text is matched against the lower-cased label, and the same offsets
				// color the original label. For example, label "Main Hall" with search "hall"
				// colors characters 5 to 9, the word "Hall".
				String listVal = mListItemsDummy.get(position).get(whichName).toLowerCase(Locale.getDefault());
				if (!searchedText.equals("")) {

					searchedText = searchedText.toString().toLowerCase();
					if (listVal.contains(searchedText)) {
						Log.e("test", "" + listVal + " contains: " + searchedText);
						int startPos;
						int endPos;
						try {
							// highlight the searched text
							startPos = listVal.indexOf(searchedText);
							endPos = startPos + searchedText.length();
							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get(whichName));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spanText, TextView.BufferType.SPANNABLE);

						} catch (Exception e) {
							textView.setText(mListItemsDummy.get(position).get(whichName));
							e.printStackTrace();
						}
					} else {
						textView.setText(mListItemsDummy.get(position).get(whichName));
					}

				} else {
					textView.setText(mListItemsDummy.get(position).get(whichName));
				}

				TextView tvdesc = (TextView) view.findViewById(R.id.textView1);
				tvdesc.setVisibility(View.GONE);
				if (whichFilterGlobal.equalsIgnoreCase("heading")) {

					tvdesc.setVisibility(View.GONE);
					llImg.setVisibility(View.GONE);
					tvdesc.setText(mListItemsDummy.get(position).get("heading"));
				} else {

					tvdesc.setVisibility(View.GONE);
					llImg.setVisibility(View.GONE);
				}

				// Tapping the row itself does nothing; only the check box changes the selection.
				rlItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				// In heading mode, a tick adds the row's heading to listPref unless it is already
				// there, and an untick removes it. Both cases also record "isChecked" as "1" or
				// "0" in the row map and redraw through the fragment's adapter1.
				checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (((CheckBox) v).isChecked()) {

							Log.i("!!!!!!!!!!", "listPref  " + listPref.size());
							Log.i("!!!!!!!!!!", "mListItemsDummy.size() " + mListItemsDummy.size());
							if (whichFilterGlobal.equalsIgnoreCase("heading")) {

								if (listPref.contains(mListItemsDummy.get(position).get("heading"))) {

									Log.i("", "exist in listPref country " + mListItemsDummy.get(position).get("heading"));

								} else {
									// add in listPref

									listPref.add(mListItemsDummy.get(position).get("heading"));

									Log.i("", "added in listPref country " + mListItemsDummy.get(position).get("heading"));
								}
							}

							Map<String, String> item = mListItemsDummy.get(position);
							item.put("isChecked", "1");
							mListItemsDummy.set(position, item);
							mListItemsDummy.get(position).put("isChecked", "1");
							adapter1.notifyDataSetChanged();
						} else {

							// remove from listPref
							if (whichFilterGlobal.equalsIgnoreCase("heading")) {
								if (listPref.contains(mListItemsDummy.get(position).get("heading"))) {
									Log.i("", "to remove Country " + mListItemsDummy.get(position).get("heading"));

									// remove(Object) drops the first equal string; the contains
									// check above keeps listPref free of duplicates, so that is
									// the only copy.
									listPref.remove(mListItemsDummy.get(position).get("heading"));

								}
							}
							Map<String, String> i = mListItemsDummy.get(position);
							i.put("isChecked", "0");
							mListItemsDummy.set(position, i);
							mListItemsDummy.get(position).put("isChecked", "0");
							adapter1.notifyDataSetChanged();

						}

					}

				});

				notifyDataSetChanged();

			} catch (

			Exception e
			) {
				e.printStackTrace();
				// On any failure while building the row, the recycled view passed in is returned
				// instead, and it may be null.
				view = v;
			}
			return view;
		}

		// Filter Class
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {
				@SuppressLint("DefaultLocale")
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {

					if (results != null) {
						try {

							// has the filtered values
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList.clear();
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged(); // notifies the data with new filtered values
							if (mListItemsDummy.isEmpty()) {
								mListView.setEmptyView(emptyDialog);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@SuppressLint("DefaultLocale")
				@Override
				protected Filter.FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults(); // Holds the results
																	// of a filtering
																	// operation in
																	// values
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					// stringArray is null only if the adapter was built from a null list; the
					// shown rows then become the source.
					if (stringArray == null) {
						// saves the original data
						stringArray = new ArrayList<Map<String, String>>(mListItemsDummy);
					}
					// If constraint is empty, the original values are returned, else the filtered ones
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					// An empty constraint returns the full source list itself, not a copy.
					if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
						// set the Original result to return
						results.count = stringArray.size();
						results.values = stringArray;
					} else {

						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < stringArray.size(); i++) {

							// If the text contains a comma, any whitespace, or an @...@ run, the
							// whole label must contain the text: "main hall" matches "Main Hall".
							// Otherwise each word is tested on its own: "hal" matches the word
							// "Hall".
							Pattern p = Pattern.compile("[,\\s]|@.*@");

							Matcher m = p.matcher(constraint.toString());
							boolean b = m.find();
							if (b) {
								String data = stringArray.get(i).get(whichName);
								if (data.toLowerCase().contains(constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
								}

							} else {
								String[] stringArray1 = stringArray.get(i).get(whichName).split("\\s+");
								for (String word : stringArray1) {
									if (word.toLowerCase().contains(constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									} else if (word.toUpperCase().contains(constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									}

								}
							}
						}

						// set the Filtered result to return
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}

			};
			return filter;
		}
	}

	/**
	 * Orders rows by the lower-cased value under the given key, so "apple" sorts before "Banana".
	 * A row without the key throws NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);

			Log.i("@@@@@@@@", "MapComparator 1st value==>" + firstValue);
			Log.i("@@@@@@@@", "MapComparator 2nd value==>" + secondValue);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	/**
	 * Orders rows by the numeric value under the given key, so "9.5" sorts before "10". A value
	 * Double.parseDouble rejects throws NumberFormatException.
	 */
	class DateTimeComparator implements Comparator<Map<String, String>> {
		private final String key;

		public DateTimeComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);

			Log.i("@@@@@@@@", "DateTimeComparator 1st value==>" + firstValue);
			Log.i("@@@@@@@@", "DateTimeComparator 2nd value==>" + secondValue);
			double l1 = Double.parseDouble(firstValue);
			double l2 = Double.parseDouble(secondValue);
			return Double.compare(l1, l2);
		}
	}

	/**
	 * Case-insensitive ordering for String elements; any other element type throws
	 * ClassCastException.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
		public int compare(Object o1, Object o2) {

			String s1 = (String) o1;
			String s2 = (String) o2;

			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	// Marks or unmarks the session as attended on the server
	public String callAttending(String status, String sesId) {
		// The result of this connectivity check is not used; the callers check the connection
		// themselves before calling.
		NetworkUtils.isConnectingToInternet(mContext);
		// The query carries the stored user and event ids, the session id and the status the
		// callers pass, "1" to attend or "0" to withdraw.
		String url = Globals.SERVER_URL + "/event-sa/XPAPI/user.php?operation=userAttendingSession&user_id=" + mStore.get("end_user_id", "") + "&event_id="
				+ mStore.get("selected_expo_id", "") + "&session_id=" + sesId + "&attending_status=" + status;
		Log.i("---->", "---> getAttendees url ===>" + url);

		Log.i("url i am attending", "->" + url);
		// The progress dialog stays up until one of the two listeners hides it.
		showProgressDialog("Please wait...");

		// A new queue is made for each call and stopped by whichever listener runs.
		final RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		Utils.clearVollyCache();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp--i am attending>  ", "load-->" + response);

						try {

							// Only a numeric "message" of 6 counts as success and writes the
							// status to the local session table. Any other value, or a reply
							// without that field, sets "no".
							if ((response.getInt("message") == 6)) {
								isSuccessAtt = "yes";

								dbSession.updateAttending(sesId, status);

							} else {
								isSuccessAtt = "no";
							}
						} catch (Exception e) {
							hideProgressDialog();
							isSuccessAtt = "no";
						}
						hideProgressDialog();
						mRequestQueue.stop();
						// Reloads the rows so the boxes show the stored attendance.
						getSession();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						hideProgressDialog();
						Log.d("onErrorResponse  get tips ", "load-->" + error);
						isSuccessAtt = "no";
						mRequestQueue.stop();
						getSession();

					}
				});

		// 15 second socket timeout
		int socketTimeout = 15000;
		// Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
		// multiplier.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonObjReq.setRetryPolicy(policy);
		mRequestQueue.add(jsonObjReq);

		// Returns isSuccessAtt as it stands when this method returns; the listeners above set it
		// only when the reply is delivered later on the main thread.
		return isSuccessAtt;

	}

}
