/*
 * Shows a screen for editing one existing note, pre-filled from a serialized map of its fields
 * that arrives in the launching Intent's extras. Submitting checks that the trimmed title and
 * description are both non-empty, then stores them through ModelNotes.updateNotes under the map's
 * "_id", along with a freshly formatted timestamp. Submit and Cancel both finish this screen and
 * open NoteTabActivity with the same action and actionId. onResume recolours the header and
 * buttons from a JSON theme looked up by the expo id held in LocalStorage.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelNotes;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit note from here
 */
public class NoteEditActivity extends XPBase {
	private Context mContext;
	private Button btnCancel, btnSubmit;
	private EditText edtTitle, edtDesc;
	private ModelNotes dbNotes;
	/**
	 * Copied from the Intent extras in onCreate; action and actionId are also passed back to
	 * NoteTabActivity as "noteType" and "actionId".
	 */
	private String userId = "", eventId = "", type = "", action = "",
			actionId = "";
	/**
	 * Must hold "_id", "notes_title" and "notes_desc". The cast is unchecked, so a value of the
	 * wrong type only fails when it is used.
	 */
	private Map<String, String> map;

	private ImageView imgHome, imgBack, imgSearch;
	private TextView tvHeader;

	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Assigned before anything reads it: setTheme() in onResume and onBackPressed both use
		// this store.
		mStore = new LocalStorage(this);
		Log.i("#####==========>> ", "#####====expoEntity.getExpoId()==>"
				+ mStore.get("selected_expo_id", ""));

		// The style is applied before setContentView so that the inflated views pick it up.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_note_edit);
		mContext = this;
		dbNotes = new ModelNotes(mContext);

		// Assumes the caller always supplies extras; a null bundle here would throw on the next
		// line.
		Bundle b = getIntent().getExtras();
		userId = b.getString("userId");
		eventId = b.getString("eventId");
		type = b.getString("type");
		action = b.getString("action");
		actionId = b.getString("actionId");
		map = (Map<String, String>) b.getSerializable("map");

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Edit Note");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		btnCancel = (Button) findViewById(R.id.bCancel);
		btnSubmit = (Button) findViewById(R.id.bSubmit);
		edtTitle = (EditText) findViewById(R.id.etSub);
		edtDesc = (EditText) findViewById(R.id.etDesc);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		edtTitle.setText(map.get("notes_title"));
		edtDesc.setText(map.get("notes_desc"));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				Intent i = new Intent(mContext, NoteTabActivity.class);
				b.putString("noteType", action);
				b.putString("actionId", actionId);
				i.putExtras(b);
				// The finish call only marks this activity to close, so the startActivity call
				// after it still launches NoteTabActivity.
				finish();
				startActivity(i);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The US locale fixes the layout to three space-separated parts: date, clock and
				// AM/PM marker. Splitting on spaces gives dateParts[1] "hh:mm" and dateParts[2]
				// the marker, so time becomes something like "03:45 PM".
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy/MM/dd hh:mm a", Locale.US);
				Date date = new Date(); // getting date
				dateFormat.format(date);
				String cDate = dateFormat.format(date);
				System.out.println("=>>" + cDate);
				String[] dateParts = cDate.split(" ");

				String time = new StringBuilder()
						.append(dateParts[1])
						.append(" ")
						.append(dateParts[2])
						.toString();

				// The day, month and day-of-month pieces come from android.text.format.DateFormat.
				// They are joined into the "EEE dd MMM, hh:mm a" shape saved as the note's date.
				String dayOfTheWeek = (String) android.text.format.DateFormat
						.format("EEE", date); // Thu
				String month = (String) android.text.format.DateFormat.format(
						"MMM", date); // Jun

				String dayDate = (String) android.text.format.DateFormat
						.format("dd", date); // 11
				Log.i("jfshasfh", "output:" + dayOfTheWeek + " " + dayDate
						+ month);
				String headerDates = new StringBuilder().append(dayOfTheWeek)
						.append(" ").append(dayDate).append(" ").append(month)
						.toString();
				String fullDate = new StringBuilder().append(headerDates)
						.append(", ").append(time).toString();
				Log.i("jfshasfh", "output: fullDate " + fullDate);

				// The title is checked before the description, so when both are blank only the
				// title prompt is shown. Whitespace-only input counts as empty because of trim.
				if (edtTitle.getText().toString().trim().length() != 0) {
					if (edtDesc.getText().toString().trim().length() != 0) {
						Log.i("########", "########" + map.get("_id"));
						Log.i("########", "########"
								+ edtTitle.getText().toString().trim());

						// The empty string and "Text" are passed as fixed values; only the title,
						// description and date change on an edit.
						dbNotes.updateNotes(map.get("_id"), userId, eventId,
								action, actionId, edtTitle.getText().toString()
										.trim(), edtDesc.getText().toString()
										.trim(), "", "Text", fullDate);
						Toast.makeText(mContext,
								"Note updated successfully.",
								Toast.LENGTH_LONG).show();

						Bundle b = new Bundle();
						Intent intent = new Intent(mContext, NoteTabActivity.class);
						b.putString("noteType", action);
						b.putString("actionId", actionId);
						intent.putExtras(b);

						finish();
						startActivity(intent);
					} else {
						justToast("Please enter description");
					}
				} else {
					justToast("Please enter notes title");
				}
			}
		});

	}

	/**
	 * Assigned in onCreate and read in setTheme; onResume always follows onCreate, so it is set by
	 * then.
	 */
	private RelativeLayout rlheader;

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// setTheme handles JSON and resource errors itself. A bad colour string fails in
			// parseColor and lands in the catch below.
			setTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getString throws JSONException when a key is missing, which skips the remaining colour
	 * steps. Any colour already applied stays in place.
	 */
	private void setTheme() {
		try {

			Res res = new Res(mContext.getResources());

			ModelExpoTheme expoTheme = new ModelExpoTheme(mContext);
			// Prefixing "" turns a null result into the text "null", so JSONObject raises
			// JSONException rather than a NullPointerException.
			String colorString = ""
					+ expoTheme
					.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "Alex==="
					+ colorString);
			JSONObject jsonObj = new JSONObject(colorString);

			String listBgColor = "" + jsonObj.getString("list_bg_color");
			String listTextColor = "" + jsonObj.getString("list_txt_color");
			String buttonBgColor = "" + jsonObj.getString("button_bg_color");
			String buttonTextColor = ""
					+ jsonObj.getString("button_text_color");

			// set dynamic actionbar themes color
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,
					Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,
					Color.parseColor(listTextColor)));

			// An empty button colour leaves the layout's default button background; the same
			// applies to the text colour check below.
			if (!(buttonBgColor + "").equals("")) {
				Drawable roundDrawable = Utils.changeButtonBgColor(mContext,
						res, R.drawable.selector_button_hotel,
						R.color.hotel_button, Color.parseColor(buttonBgColor));
				// Each button gets its own Drawable rather than sharing roundDrawable, so the two
				// backgrounds do not share one instance's state.
				Drawable submitDrawable = Utils.changeButtonBgColor(mContext,
						res, R.drawable.selector_button_hotel,
						R.color.hotel_button, Color.parseColor(buttonBgColor));

				// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use
				// the deprecated setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					btnCancel.setBackgroundDrawable(roundDrawable);
					btnSubmit.setBackgroundDrawable(submitDrawable);
				} else {
					btnCancel.setBackground(roundDrawable);
					btnSubmit.setBackground(submitDrawable);
				}
			}

			if (!(buttonTextColor + "").equals("")) {
				btnCancel.setTextColor(res.setNewColor(
						R.color.hotel_button_text, Color
								.parseColor(buttonTextColor)));
				btnSubmit.setTextColor(res.setNewColor(
						R.color.hotel_button_text, Color
								.parseColor(buttonTextColor)));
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
		// Paired with activityStop in onStop so that EasyTracker records when this screen becomes
		// visible and when it stops.
		EasyTracker.getInstance(NoteEditActivity.this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(NoteEditActivity.this).activityStop(this);
		System.gc();
	}
	@Override
	public void onBackPressed() {
		// The value is written before super.onBackPressed finishes the activity, so it is stored
		// before this screen closes.
		mStore.set(Globals.XPBASE_OF, "xpdashboard");
		super.onBackPressed();
	}
}
