/*
 * Shows and changes the user's meetings for one expo. onResume calls loadMeetings, which reads
 * tbl_meeting for the day or for all days, marks the rows read and redraws MeetingAdapter through
 * the shared alist. Accept, decline and request each build a GET URL and go through send. When the
 * server answers status 1 and message 6, the success step updates or reloads local rows and then
 * calls refreshFromServer, which quietly fetches changed meetings, stores them and reloads. The
 * expo's theme colours are read once in onCreateView and used for the buttons and the row texts.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's meetings of one day (all days when the date is empty) from tbl_meeting. Pending
 * meetings can be accepted or declined, and a visitor can ask an exhibitor for a meeting. Every
 * change goes to the server first; on success the local row is updated and the meetings are
 * fetched again with getExbMeetingList.
 */
@SuppressLint("ValidFragment")
public class MeetingsFragment extends XPFragment {

	private static final String TAG = "MeetingsFragment";
	/**
	 * The operation name and its query parameters are appended to this path for every call.
	 */
	private static final String API = "/api/user.php?operation=";

	private Context mContext;
	private String expoId = "", date = "";
	private ModelMeeting dbMeeting;
	private ModelExhibitor dbExhibitor;
	private ListView list;
	private TextView tvEmpty;
	private Button btnRequest;
	/**
	 * loadMeetings replaces this list, and the adapter reads it again on each redraw through
	 * rows().
	 */
	private ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	private MeetingAdapter adapter;
	// expo theme colours, 0 when the theme has none
	private int buttonBgColor = 0, buttonTextColor = 0, listTextColor = 0, listSubTextColor = 0;

	public MeetingsFragment() {
	}

	/** date is "yyyy-MM-dd", or "" for every day of the expo. */
	public MeetingsFragment(ExpoEntity expoEntity, String date) {
		// Expo id and date go into the arguments, so the no-argument constructor, used on
		// recreation, still finds them in onCreateView.
		Bundle b = new Bundle();
		b.putString("expoId", expoEntity != null ? expoEntity.getExpoId() : "");
		b.putString("date", date);
		setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.meetings_fragment, container, false);
		mContext = getActivity();
		dbMeeting = new ModelMeeting(mContext);
		dbExhibitor = new ModelExhibitor(mContext);

		if (getArguments() != null) {
			// The empty-string prefix keeps these values from becoming null.
			expoId = "" + getArguments().getString("expoId", "");
			date = "" + getArguments().getString("date", "");
		}
		if (expoId.equals("")) {
			// Without an expo id in the arguments, the expo selected elsewhere in the app is used.
			expoId = mStore.get("selected_expo_id", "");
		}

		list = (ListView) rootView.findViewById(R.id.meetings_list);
		tvEmpty = (TextView) rootView.findViewById(R.id.meetings_empty);
		btnRequest = (Button) rootView.findViewById(R.id.meetings_btn_request);
		// The empty view shows whenever alist has no rows.
		list.setEmptyView(tvEmpty);
		adapter = new MeetingAdapter();
		list.setAdapter(adapter);

		// Exhibitors (user type 2) receive requests; everyone else may send them.
		btnRequest.setVisibility(isExhibitor() ? View.GONE : View.VISIBLE);
		btnRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests get the login prompt rather than the request form.
				if (isGuest()) {
					askLogin();
				} else {
					showRequestDialog();
				}
			}
		});

		// The theme must be read before styling, because styleButton and newRow use the colours it
		// sets.
		readTheme();
		if (buttonBgColor != 0) {
			styleButton(btnRequest);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading in onResume picks up changes made while the screen was away, such as meetings
		// stored from a push.
		loadMeetings();
	}

	/** Reads this day's meetings, marks them read and clears a pending push for one of them. */
	private void loadMeetings() {
		if (date.equals("")) {
			alist = dbMeeting.getMeeting(expoId);
		} else {
			// Only the per-day query takes the user type.
			alist = dbMeeting.getMeetingByDate(expoId, date, mStore.get("user_type", ""));
		}
		// If the meeting a push pointed at is among those shown, its stored id is cleared.
		String pushMeetingId = mStore.get("gcm_meeting_id", "");
		for (int i = 0; i < alist.size(); i++) {
			String meetingId = "" + alist.get(i).get(ModelMeeting.COL_MEETING_ID);
			// Every meeting listed is marked read, whether or not the user opens it.
			dbMeeting.updateMeetingIsRead("1", expoId, meetingId);
			if (meetingId.equals(pushMeetingId)) {
				mStore.set("gcm_meeting_id", "");
			}
		}
		Log.i(TAG, "meetings of " + expoId + " on " + date + ": " + alist.size());
		adapter.notifyDataSetChanged();
	}

	private boolean isGuest() {
		return mStore.get("login_mode", "").equalsIgnoreCase("GuestUser");
	}

	private boolean isExhibitor() {
		return mStore.get("user_type", "").equals("2");
	}

	private void askLogin() {
		Utils.confirmationDialog(getActivity(), getString(R.string.login_text), "login");
	}

	private void accept(final String meetingId) {
		String url = Globals.SERVER_URL + API + "acceptMeeting"
				+ "&meeting_id=" + Utils.urlencode(meetingId)
				+ "&user_id=" + Utils.urlencode(mStore.get("end_user_id", ""))
				+ "&reason=";
		send(url, new Runnable() {
			@Override
			public void run() {
				// Status "2" is what statusText shows as accepted. The local row changes right
				// away, before the server's own list comes back through refreshFromServer.
				dbMeeting.updateMeetingStatus(meetingId, "2", "", canBy());
				loadMeetings();
				justToast(getString(R.string.meetings_accepted));
				refreshFromServer();
			}
		});
	}

	private void decline(final String meetingId, final String reason) {
		String url = Globals.SERVER_URL + API + "declineMeeting"
				+ "&meeting_id=" + Utils.urlencode(meetingId)
				+ "&user_id=" + Utils.urlencode(mStore.get("end_user_id", ""))
				+ "&reason=" + Utils.urlencode(reason);
		send(url, new Runnable() {
			@Override
			public void run() {
				// Status "3" is shown as declined, and the reason is kept on the row for display.
				dbMeeting.updateMeetingStatus(meetingId, "3", reason, canBy());
				loadMeetings();
				justToast(getString(R.string.meetings_declined));
				refreshFromServer();
			}
		});
	}

	private void request(String exhibitorId, String subject, String description, String meetingDate,
			String meetingTime) {
		String url = Globals.SERVER_URL + API + "requestMeeting"
				+ "&user_id=" + Utils.urlencode(mStore.get("end_user_id", ""))
				+ "&exhibitor_id=" + Utils.urlencode(exhibitorId)
				+ "&event_id=" + Utils.urlencode(expoId)
				+ "&meeting_subject=" + Utils.urlencode(subject)
				+ "&meeting_description=" + Utils.urlencode(description)
				+ "&meeting_date=" + Utils.urlencode(meetingDate)
				+ "&meeting_time=" + Utils.urlencode(meetingTime);
		// A request adds no local row here. The new meeting reaches the list through
		// refreshFromServer.
		send(url, new Runnable() {
			@Override
			public void run() {
				justToast(getString(R.string.meetings_requested));
				refreshFromServer();
			}
		});
	}

	/** Who changed the meeting, as ModelMeeting stores it: "e" exhibitor, "v" visitor. */
	private String canBy() {
		return isExhibitor() ? "e" : "v";
	}

	/** Fetches the meetings changed since the last sync and stores them (api getExbMeetingList). */
	private void refreshFromServer() {
		final String userId = mStore.get("end_user_id", "");
		final String userType = mStore.get("user_type", "");
		String url = Globals.SERVER_URL + API + "getExbMeetingList"
				+ "&user_id=" + Utils.urlencode(userId)
				+ "&last_modified_date=" + dbMeeting.getLastMDateMeetings()
				+ "&event_id=" + Utils.urlencode(expoId)
				+ "&timeZone=" + Utils.urlencode(Utils.gettimezone());
		send(url, new JsonRunnable() {
			@Override
			public void run(JSONObject response) {
				// The response is stored together with the user id and type that the request was
				// built with.
				dbMeeting.InsertReqstedMFrmGCM(response, userId, userType);
				loadMeetings();
			}
		}, false);
	}

	/**
	 * Calls from the user's own actions use this overload, which reports progress and errors.
	 */
	private void send(String url, final Runnable onSuccess) {
		send(url, new JsonRunnable() {
			@Override
			public void run(JSONObject response) {
				onSuccess.run();
			}
		}, true);
	}

	/**
	 * GET on the server; onSuccess runs on status 1 / message 6 while the screen is shown. Only a
	 * reported call shows progress and failures (the refresh after a change runs quietly).
	 */
	private void send(String url, final JsonRunnable onSuccess, final boolean report) {
		// Offline, the call is dropped, and only a reported call says why.
		if (!NetworkUtils.isConnectingToInternet(mContext)) {
			if (report) {
				justToast(getString(R.string.no_internet));
			}
			return;
		}
		Log.i(TAG, "url=" + url);
		if (report) {
			showProgressDialog("Please Wait...");
		}
		// The cast selects JsonObjectRequest's constructor that takes a JSONObject body, and null
		// sends no body with the GET.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response=" + response);
						// A response that arrives after the fragment is detached is ignored, since
						// getString and the dialogs need an attached fragment.
						if (!isAdded()) {
							return;
						}
						hideProgressDialog();
						try {
							// Success needs both values. A missing key throws JSONException, which
							// is handled like a failure.
							if (response.getInt("status") == 1 && response.getInt("message") == 6) {
								onSuccess.run(response);
							} else if (report) {
								justToast(getString(R.string.something_wrong));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (report) {
								justToast(getString(R.string.something_wrong));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!isAdded()) {
							return;
						}
						hideProgressDialog();
						if (report) {
							Utils.handleError(mContext, error, 0);
						}
					}
				});
		// With zero retries, a request that times out is not sent again.
		req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The "Meeting" tag groups these requests in the app's queue.
		AppController.getInstance().addTorequestQueue(req, "Meeting");
	}

	/**
	 * This callback receives the whole JSON response of a successful call.
	 */
	private interface JsonRunnable {
		void run(JSONObject response);
	}

	private void showDeclineDialog(final String meetingId) {
		final EditText edtReason = new EditText(mContext);
		edtReason.setHint(R.string.meetings_reason);
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.meetings_decline_title)
				.setView(edtReason)
				.setPositiveButton(R.string.meetings_decline, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The reason is trimmed, and an empty one is still sent.
						decline(meetingId, edtReason.getText().toString().trim());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** Asks for exhibitor, subject, description, date and time, then sends requestMeeting. */
	private void showRequestDialog() {
		// The lookup is made with "all" and two empty arguments. An empty result stops here,
		// because there is no one to ask.
		final ArrayList<Map<String, String>> exhibitors = dbExhibitor.getExhibitor(expoId, "all", "", "");
		if (exhibitors.isEmpty()) {
			justToast(getString(R.string.meetings_no_exhibitors));
			return;
		}
		Collections.sort(exhibitors, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				// Sorting is by display name, ignoring case, so the spinner is alphabetical.
				return exhibitorName(a).compareToIgnoreCase(exhibitorName(b));
			}
		});
		ArrayList<String> names = new ArrayList<String>();
		// The names follow the sorted list's order, so a spinner position indexes exhibitors
		// directly when the request is sent.
		for (int i = 0; i < exhibitors.size(); i++) {
			names.add(exhibitorName(exhibitors.get(i)));
		}

		View v = LayoutInflater.from(mContext).inflate(R.layout.meetings_request_dialog, null);
		final Spinner spExhibitor = (Spinner) v.findViewById(R.id.meetings_sp_exhibitor);
		final EditText edtSubject = (EditText) v.findViewById(R.id.meetings_et_subject);
		final EditText edtDesc = (EditText) v.findViewById(R.id.meetings_et_desc);
		final TextView tvDate = (TextView) v.findViewById(R.id.meetings_tv_date);
		final TextView tvTime = (TextView) v.findViewById(R.id.meetings_tv_pick_time);
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, names);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spExhibitor.setAdapter(spAdapter);

		// The picker starts at today, 10:00.
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 10);
		cal.set(Calendar.MINUTE, 0);
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// For example, 10:00 is shown and sent as "10:00 AM".
		final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
		tvTime.setText(timeFormat.format(cal.getTime()));
		// A day tab fixes the date; the all-days list lets the user pick one.
		tvDate.setText(date);
		if (date.equals("")) {
			tvDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker picker, int year, int month, int day) {
							// Only the date fields change, so the time already picked is kept.
							cal.set(year, month, day);
							tvDate.setText(dateFormat.format(cal.getTime()));
						}
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
		}
		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker picker, int hour, int minute) {
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);
						tvTime.setText(timeFormat.format(cal.getTime()));
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show();
			}
		});

		// The positive button gets no listener here. One that does not close the dialog is set
		// after show().
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.meetings_request)
				.setView(v)
				.setPositiveButton(R.string.meetings_send, null)
				.setNegativeButton(R.string.cancel, null)
				.create();
		// getButton only returns a button once the dialog is shown.
		dialog.show();
		// Checked here so that a missing field keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String subject = edtSubject.getText().toString().trim();
				String desc = edtDesc.getText().toString().trim();
				String meetingDate = tvDate.getText().toString();
				if (subject.length() == 0) {
					justToast(getString(R.string.meetings_enter_subject));
				} else if (desc.length() == 0) {
					justToast(getString(R.string.meetings_enter_description));
				} else if (meetingDate.length() == 0) {
					justToast(getString(R.string.meetings_pick_date));
				} else {
					dialog.dismiss();
					// The spinner position indexes the sorted exhibitors list, because names were
					// built in the same order.
					String exhibitorId = exhibitors.get(spExhibitor.getSelectedItemPosition()).get("exhibitor_id");
					// The time goes out as displayed, such as "10:00 AM".
					request(exhibitorId, subject, desc, meetingDate, tvTime.getText().toString());
				}
			}
		});
	}

	private String exhibitorName(Map<String, String> exhibitor) {
		String name = "" + exhibitor.get("company_name");
		// A null company becomes "null" after the empty-string prefix and, like blank text, falls
		// back to the contact name.
		if (name.trim().length() == 0 || name.equals("null")) {
			name = "" + exhibitor.get("name");
		}
		return name;
	}

	/** The colours of the selected expo's theme; missing keys keep the layout colours. */
	private void readTheme() {
		try {
			Res res = new Res(mContext.getResources());
			JSONObject jsonObj = new JSONObject("" + new ModelExpoTheme(mContext).getExpoTheme(expoId));
			// One missing key or bad colour throws and skips the rest. For example, a bad
			// "button_text_color" leaves the text and list colours at 0 while buttonBgColor is
			// already set.
			buttonBgColor = res.setNewColor(R.color.hotel_button, Color.parseColor(jsonObj.getString("button_bg_color")));
			buttonTextColor = res.setNewColor(R.color.hotel_button_text, Color.parseColor(jsonObj.getString("button_text_color")));
			listTextColor = res.setNewColor(R.color.list_txt_color, Color.parseColor(jsonObj.getString("list_txt_color")));
			listSubTextColor = res.setNewColor(R.color.list_subtxt_color, Color.parseColor(jsonObj.getString("list_subtxt_color")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void styleButton(Button b) {
		b.setBackground(Utils.changeButtonBgColor(mContext, new Res(mContext.getResources()),
				R.drawable.selector_button_hotel, R.color.hotel_button, buttonBgColor));
		// The text colour is applied only when the theme gave one.
		if (buttonTextColor != 0) {
			b.setTextColor(buttonTextColor);
		}
	}

	/**
	 * "2" maps to accepted, "3" to declined, and any other value, including "1" and null, to
	 * pending.
	 */
	private String statusText(String status) {
		if ("2".equals(status)) {
			return getString(R.string.meetings_status_accepted);
		} else if ("3".equals(status)) {
			return getString(R.string.meetings_status_declined);
		}
		return getString(R.string.meetings_status_pending);
	}

	private class MeetingAdapter extends RowsAdapter<Map<String, String>> {

		MeetingAdapter() {
			super(mContext, R.layout.meetings_list_item);
		}

		@Override
		protected List<Map<String, String>> rows() {
			return alist;
		}

		@Override
		protected View newRow(ViewGroup parent) {
			// Styling happens once per inflated row, so recycled rows keep their colours.
			View row = super.newRow(parent);
			if (buttonBgColor != 0) {
				styleButton((Button) row.findViewById(R.id.meetings_btn_accept));
				styleButton((Button) row.findViewById(R.id.meetings_btn_decline));
			}
			return row;
		}

		@Override
		protected void fill(View convertView, final Map<String, String> m) {
			final String meetingId = "" + m.get(ModelMeeting.COL_MEETING_ID);
			String status = m.get(ModelMeeting.COL_MEETING_STATUS);

			TextView tvSubject = (TextView) convertView.findViewById(R.id.meetings_tv_subject);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.meetings_tv_status);
			TextView tvTime = (TextView) convertView.findViewById(R.id.meetings_tv_time);
			TextView tvWith = (TextView) convertView.findViewById(R.id.meetings_tv_with);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.meetings_tv_desc);

			tvSubject.setText(m.get(ModelMeeting.COL_MEETING_SUBJECT));
			tvStatus.setText(statusText(status));
			// Pending ("1") meetings have their status in bold.
			tvStatus.setTypeface(null, "1".equals(status) ? Typeface.BOLD : Typeface.NORMAL);

			String when = "" + m.get(ModelMeeting.COL_MEETING_TIME);
			// In the all-days list each time gets its date in front, for example "d 10:00 AM".
			if (date.equals("")) {
				when = m.get(ModelMeeting.COL_MEETING_DATE) + " " + when;
			}
			String venue = "" + m.get(ModelMeeting.COL_MEETING_VENUE);
			// Venue, email, mobile and reason all treat the text "null" the same as empty.
			if (venue.length() > 0 && !venue.equals("null")) {
				when = when + " | " + venue;
			}
			tvTime.setText(when);

			// Exhibitors see the visitor's details, visitors the exhibitor's company.
			String with;
			if (isExhibitor()) {
				with = (m.get(ModelMeeting.COL_USER_FNM) + " " + m.get(ModelMeeting.COL_USER_LNM)).trim();
				String email = "" + m.get(ModelMeeting.COL_USER_EMAIL);
				if (email.length() > 0 && !email.equals("null")) {
					with = with + ", " + email;
				}
				String mobile = ("" + m.get(ModelMeeting.COL_USER_MOBILE)).trim();
				if (mobile.length() > 0 && !mobile.equals("null")) {
					with = with + ", " + mobile;
				}
			} else {
				with = dbExhibitor.getExhibitorCompNM("" + m.get(ModelMeeting.COL_EXHIBITOR_ID));
			}
			// An empty name hides the line rather than showing a label with no name.
			tvWith.setVisibility(with.length() > 0 ? View.VISIBLE : View.GONE);
			tvWith.setText(getString(R.string.meetings_with, with));

			String desc = "" + m.get(ModelMeeting.COL_MEETING_DESCRIPTION);
			String reason = "" + m.get(ModelMeeting.COL_REASON);
			if (reason.length() > 0 && !reason.equals("null")) {
				// The decline reason is added on its own line below the description.
				desc = desc + "\n" + getString(R.string.meetings_reason) + ": " + reason;
			}
			tvDesc.setText(desc);

			if (listTextColor != 0) {
				tvSubject.setTextColor(listTextColor);
			}
			if (listSubTextColor != 0) {
				tvStatus.setTextColor(listSubTextColor);
				tvTime.setTextColor(listSubTextColor);
				tvWith.setTextColor(listSubTextColor);
				tvDesc.setTextColor(listSubTextColor);
			}

			// Only pending meetings can be answered.
			convertView.findViewById(R.id.meetings_ll_actions)
					.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
			// Listeners are set again on every fill, because rows are recycled and each must act
			// on its own meetingId.
			convertView.findViewById(R.id.meetings_btn_accept).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isGuest()) {
						askLogin();
					} else {
						accept(meetingId);
					}
				}
			});
			convertView.findViewById(R.id.meetings_btn_decline).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isGuest()) {
						askLogin();
					} else {
						showDeclineDialog(meetingId);
					}
				}
			});
		}
	}
}
