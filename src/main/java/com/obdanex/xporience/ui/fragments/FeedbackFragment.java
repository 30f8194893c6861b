/*
 * Lets the user rate the current event and comment on it. The screen resolves the event, fills the
 * rating and comment from what ModelExpo already holds, and colours the submit button from the
 * expo theme. submit checks that a rating was given, writes both values through updateExpoFeedback
 * and reports the outcome in a toast. Analytics tracking starts and stops with the fragment.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's feedback on the event: a rating of 1 to 5 and a comment, kept on the event's row
 * (ModelExpo expo_rating / expo_feedback) and shown again when the screen reopens.
 */
@SuppressLint("ValidFragment")
public class FeedbackFragment extends XPFragment {

	/**
	 * This field is set by the one-argument constructor. If it is still null in onCreateView, it
	 * is rebuilt from the stored "expo_entity_data".
	 */
	private ExpoEntity expoEntity;
	private ModelExpo dbExpo;
	private RatingBar ratingBar;
	private EditText etComment;
	private Button btnSubmit;

	public FeedbackFragment() {
	}

	public FeedbackFragment(ExpoEntity expoEntity) {
		this.expoEntity = expoEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.feedback_fragment, container, false);
		if (expoEntity == null) {
			// The no-argument constructor, used when the system recreates the fragment, leaves the
			// entity null, so the stored copy is used.
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		dbExpo = new ModelExpo(getActivity());
		TextView tvEvent = (TextView) rootView.findViewById(R.id.tv_fb_event);
		ratingBar = (RatingBar) rootView.findViewById(R.id.rating_fb);
		etComment = (EditText) rootView.findViewById(R.id.et_fb_comment);
		btnSubmit = (Button) rootView.findViewById(R.id.btn_fb_submit);
		tvEvent.setText(expoEntity.getExpoName());

		// The feedback given before, if any.
		Map<String, String> feedback = dbExpo.getExpoFeedback(expoEntity.getExpoId());
		try {
			// The empty-string prefix turns a missing rating into "null". That fails to parse, and
			// the catch shows 0 stars.
			ratingBar.setRating(Float.parseFloat("" + feedback.get("expo_rating")));
		} catch (NumberFormatException e) {
			ratingBar.setRating(0);
		}
		if (feedback.get("expo_feedback") != null) {
			etComment.setText(feedback.get("expo_feedback"));
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		setTheme();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tracking starts here and stops in onStop, so it covers exactly the time the fragment is
		// started.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	private void submit() {
		// Math.round turns a half-star value such as 3.5 into 4. A result of 0 means nothing was
		// rated, so nothing is saved.
		int rating = Math.round(ratingBar.getRating());
		if (rating == 0) {
			justToast(getString(R.string.fb_rate_first));
			return;
		}
		// The comment is trimmed before saving, and the rating is stored as text such as "4".
		if (dbExpo.updateExpoFeedback(expoEntity.getExpoId(), String.valueOf(rating), etComment.getText().toString().trim())) {
			// The keyboard is hidden only after a successful save, so after a failure the user can
			// keep typing.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			justToast(getString(R.string.fb_saved));
		} else {
			justToast(getString(R.string.something_wrong));
		}
	}

	/** The submit button in the event's button colours; empty values keep the layout's. */
	private void setTheme() {
		try {
			// A missing theme becomes the text "null", which fails as JSON and ends in the
			// JSONException catch.
			JSONObject theme = new JSONObject("" + new ModelExpoTheme(getActivity()).getExpoTheme(expoEntity.getExpoId()));
			if (!theme.optString("button_bg_color").equals("")) {
				// Color.parseColor throws IllegalArgumentException on a malformed value; that is
				// caught below, and the layout's colours then stay as they were.
				btnSubmit.setBackgroundColor(Color.parseColor(theme.getString("button_bg_color")));
			}
			if (!theme.optString("button_text_color").equals("")) {
				btnSubmit.setTextColor(Color.parseColor(theme.getString("button_text_color")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
