/*
 * Shows one speaker of the selected event (photo, name, designation, company, biography and a
 * favourite toggle) above a list of that speaker's sessions in the event, each with its own
 * favourite toggle. onCreateView finds the views and sets up the click listeners. onResume
 * restores expoEntity from the store if it is missing, then calls showSpeaker and getSessions, so
 * both are read again from the database each time the screen returns. Lookups and favourite writes
 * all use selected_expo_id from the store. onStart and onStop report the host activity to
 * EasyTracker.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelSessionSpeaker;
import com.obdanex.xporience.db.ModelSpeaker;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;
import com.obdanex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A speaker of a session, opened from the session's details: photo, name, designation, company,
 * biography and favourite, then the speaker's sessions in this event (a row opens the session).
 */
@SuppressLint("ValidFragment")
public class SpeakersSessionFragment extends XPFragment {

	private ExpoEntity expoEntity;
	private String speakerId = "";
	private Context mContext;
	private ModelAllFavorites dbAllFavorites;
	private ImageLoader imloader;
	private ImageView imgSpeaker;
	private TextView tvName, tvDesignation, tvCompany, tvDescription, tvSession;
	private ToggleButton bfav;
	private ListView lv;
	private ArrayList<Map<String, String>> mSessions = new ArrayList<Map<String, String>>();
	private SessionAdapter adapter;

	public SpeakersSessionFragment() {
	}

	/**
	 * When the no-argument constructor is used, speakerId stays "" and expoEntity stays null until
	 * onResume rebuilds it.
	 */
	public SpeakersSessionFragment(ExpoEntity expoEntity, String speakerId) {
		this.expoEntity = expoEntity;
		this.speakerId = speakerId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.speakers_session_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		dbAllFavorites = new ModelAllFavorites(mContext);
		imloader = new ImageLoader(mContext);
		imgSpeaker = (ImageView) rootView.findViewById(R.id.imgspeaker);
		tvName = (TextView) rootView.findViewById(R.id.tvname);
		tvDesignation = (TextView) rootView.findViewById(R.id.tvdesignation);
		tvCompany = (TextView) rootView.findViewById(R.id.tvcompany);
		tvDescription = (TextView) rootView.findViewById(R.id.tvdescription);
		tvSession = (TextView) rootView.findViewById(R.id.tvSession);
		bfav = (ToggleButton) rootView.findViewById(R.id.btn_favourite);
		lv = (ListView) rootView.findViewById(R.id.listview);
		adapter = new SessionAdapter();
		lv.setAdapter(adapter);

		bfav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap has already flipped the toggle, so for a guest it is set back to
				// unchecked, the login dialog is shown, and nothing is written.
				if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
					bfav.setChecked(false);
					Utils.confirmationDialog(getActivity(), getString(R.string.login_text), "login");
					return;
				}
				dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "speaker", speakerId,
						bfav.isChecked() ? "1" : "0");
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mSessions directly, the same list SessionAdapter shows.
				Map<String, String> m = mSessions.get(position);
				Bundle b = new Bundle();
				b.putSerializable("expoEntity", expoEntity);
				b.putString("sessionId", m.get("session_id"));
				// The date is left empty because these sessions are not listed under an agenda
				// day.
				b.putString("filterdate", "");
				b.putSerializable("map", new HashMap<String, String>(m));
				Intent i = new Intent(getActivity(), SessionDetailsTabActivty.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (expoEntity == null) {
			// expoEntity is rebuilt from the serialized expo_entity_data when no entity was passed
			// in.
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		// Both run on every resume, so a favourite changed on a session screen shows when the user
		// comes back.
		showSpeaker();
		getSessions();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	private void showSpeaker() {
		String expoId = mStore.get("selected_expo_id", "");
		ModelSpeaker dbSpeaker = new ModelSpeaker(mContext);
		// A session chair is only found by the chair lookup.
		Map<String, String> m = dbSpeaker.getSpeakerMap(speakerId, expoId);
		if (m == null) {
			m = dbSpeaker.getSpeakerMapChair(speakerId, expoId);
		}
		// If neither lookup finds the speaker, an empty map leaves the name blank and hides the
		// other fields, instead of failing on null.
		if (m == null) {
			m = new HashMap<String, String>();
		}
		String title = m.get("title") == null ? "" : m.get("title").trim();
		// With title " Dr " and name "X" this shows "Dr X"; with no title, only the name shows.
		tvName.setText((title.length() > 0 ? title + " " : "") + (m.get("name") == null ? "" : m.get("name")));
		setOrHide(tvDesignation, m.get("designation"));
		setOrHide(tvCompany, m.get("company_name"));
		setOrHide(tvDescription, m.get("biography"));
		String pic = m.get("pic");
		// A missing picture is passed to the loader as "", with default_user as the placeholder.
		imloader.DisplayImage(pic == null ? "" : pic, imgSpeaker, R.drawable.default_user);
		bfav.setChecked("1".equals(dbAllFavorites.isFav(speakerId, expoId, "speaker")));
		// user_type 7 (check-in staff) has no favourites, as on the speaker's own page.
		bfav.setVisibility(mStore.get("user_type", "").equals("7") ? View.GONE : View.VISIBLE);
	}

	private void setOrHide(TextView tv, String text) {
		// Text that is null or only whitespace hides the view; any other text is shown trimmed.
		if (text != null && text.trim().length() > 0) {
			tv.setText(text.trim());
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/** The speaker's sessions in this event, by date and start time. */
	private void getSessions() {
		mSessions.clear();
		ArrayList<Map<String, String>> list = new ModelSessionSpeaker(mContext)
				.getSpeakerSession(mStore.get("selected_expo_id", ""), speakerId);
		for (Map<String, String> m : list) {
			// Null entries and rows without a session_id are dropped, since the click listener
			// needs a session_id to open the session.
			if (m != null && m.get("session_id") != null) {
				mSessions.add(m);
			}
		}
		Collections.sort(mSessions, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				// Dates are compared as plain text; times are compared by their parsed value, so
				// "09:30 AM" comes before "01:00 PM", whereas comparing them as text would put
				// "01:00 PM" first.
				int byDate = ("" + a.get("session_date")).compareTo("" + b.get("session_date"));
				return byDate != 0 ? byDate : Long.compare(timeOfDay(a.get("start_time")), timeOfDay(b.get("start_time")));
			}
		});
		// The sessions heading is hidden when the speaker has no sessions in this event.
		tvSession.setVisibility(mSessions.isEmpty() ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/** A start time such as "09:30 AM" as milliseconds of the day; 0 when it does not parse. */
	private static long timeOfDay(String time) {
		try {
			// Every time is parsed onto the same base day, so the values compare in clock order; a
			// null time becomes "null", which fails to parse and gives 0, so it sorts first.
			return new SimpleDateFormat("hh:mm a", Locale.US).parse("" + time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private class SessionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSessions.size();
		}

		@Override
		public Object getItem(int position) {
			return mSessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.speakers_session_item, parent, false);
			final Map<String, String> m = mSessions.get(position);
			((TextView) view.findViewById(R.id.textView)).setText(m.get("title"));
			((TextView) view.findViewById(R.id.textView1)).setText(m.get("session_date") + "  " + m.get("start_time")
					+ " - " + m.get("end_time"));
			((TextView) view.findViewById(R.id.textView2)).setText(m.get("location") == null ? "" : m.get("location"));
			final ToggleButton fav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			// The state is read from the database on each bind, for the selected event, so a
			// recycled row cannot show a stale value.
			fav.setChecked("1".equals(dbAllFavorites.isFav(m.get("session_id"), mStore.get("selected_expo_id", ""), "session")));
			fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle's new state is written straight away as the session's favourite
					// for the selected event.
					dbAllFavorites.updateOrInsertAllFavorite(mStore.get("selected_expo_id", ""), "session",
							m.get("session_id"), fav.isChecked() ? "1" : "0");
				}
			});
			return view;
		}
	}
}
