package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelSpeaker;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.SpeakerDetailsTabActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The event's speakers (chairs excluded), or in "fav" mode the favourite speakers of every event.
 * A search box filters by name; a row opens SpeakerDetailsTabActivity; the toggle sets the
 * speaker favourite (guests are asked to log in).
 */
@SuppressLint("ValidFragment")
public class SpeakersFragment extends SearchListFragment {

	/** The list on screen, asked by the host's back key whether a search is open. */
	private static SpeakersFragment sShown;

	private ModelSpeaker dbSpeaker;

	public SpeakersFragment() {
		super(R.layout.speakers_fragment, R.layout.speakers_list_item, "name");
	}

	public SpeakersFragment(ExpoEntity expoEntity, String mode) {
		this();
		this.expoEntity = expoEntity;
		this.mode = mode;
	}

	/** True while a search is open on the speakers list. */
	public static boolean chkVisibilityBtn() {
		return searchOpen(sShown);
	}

	/** Closes the open search: clears it, which shows every speaker again. */
	public static void setVisibilityBtn() {
		closeSearchOf(sShown);
	}

	@Override
	protected void setShown(boolean shown) {
		sShown = shown ? this : sShown == this ? null : sShown;
	}

	@Override
	protected void createModels() {
		dbSpeaker = new ModelSpeaker(mContext);
	}

	/** The speakers from the database, by name. */
	@Override
	protected void load(ArrayList<Map<String, String>> rows) {
		ArrayList<Map<String, String>> list = isFavMode() ? dbSpeaker.getFavSpeaker()
				: dbSpeaker.getSpeaker(mStore.get("selected_expo_id", ""));
		for (Map<String, String> m : list) {
			// Favourite chairs come back as null maps.
			if (m != null) {
				rows.add(m);
			}
		}
		sortBySearchKey(rows);
	}

	@Override
	protected void open(Map<String, String> m) {
		Intent i = new Intent(getActivity(), SpeakerDetailsTabActivity.class);
		i.putExtra("speakerId", m.get("speaker_id"));
		openDetails(i, m, m.get("expo_id"));
	}

	@Override
	protected void bindRow(View view, Map<String, String> m) {
		TextView tvName = (TextView) view.findViewById(R.id.textView);
		TextView tvDesignation = (TextView) view.findViewById(R.id.textView1);
		ImageView img = (ImageView) view.findViewById(R.id.img_profile_pic);

		showSearched(tvName, m);
		String designation = m.get("designation") == null ? "" : m.get("designation");
		if (m.get("company_name") != null && m.get("company_name").length() > 0) {
			designation = designation.length() > 0 ? designation + ", " + m.get("company_name") : m.get("company_name");
		}
		tvDesignation.setText(designation);
		tvDesignation.setVisibility(designation.length() > 0 ? View.VISIBLE : View.GONE);
		setRowColours(tvName, tvDesignation);

		String pic = m.get("pic");
		imloader.DisplayImage(pic != null && pic.length() > 0 ? pic : commonTheme("speaker_default_image"), img,
				R.drawable.default_user);

		favToggle((ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite), "speaker",
				m.get("speaker_id"), expoIdOf(m));
	}
}
