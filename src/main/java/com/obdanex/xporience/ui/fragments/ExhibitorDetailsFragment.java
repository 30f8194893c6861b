/*
 * Shows one exhibitor's details for the current event and turns its contact fields into actions.
 * showExhibitor runs on each resume and loads the record into details; value reads from it, with
 * exhibitorMap filling the gaps. setOrHide hides every empty field, and the brand and about labels
 * follow their text's visibility. This event's hall and stall override the record's own, brands
 * come from the brand map, and a missing logo falls back to the theme's default image. Taps on
 * phone, e-mail and website go through open, and the favourite toggle writes the exhibitor's flag
 * for this event. setTheme then colours the two section labels.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExhibitorBrandMap;
import com.obdanex.xporience.db.ModelExhibitorExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * INFO tab of an exhibitor: logo, company, contact person, hall and stall, favourite, phone
 * (dials), e-mail (mail app), website (browser), address, brands and description.
 */
@SuppressLint("ValidFragment")
public class ExhibitorDetailsFragment extends XPFragment {

	private ExpoEntity expoEntity;
	private String exhibitorId = "";
	/**
	 * Row from the list that opened this screen; it may be null, and value then relies on details
	 * alone.
	 */
	private Map<String, String> exhibitorMap;
	private Context mContext;
	private ModelAllFavorites dbAllFavorites;
	private ImageView imgLogo;
	private TextView tvCompany, tvName, tvHallStall, tvPhone, tvEmail, tvWebsite, tvAddress, tvBrandsLabel, tvBrands,
			tvAboutLabel, tvDescription;
	private ToggleButton bfav;
	/**
	 * Set by showExhibitor. value reads it, so value must not run before the first resume.
	 */
	private Map<String, String> details;

	public ExhibitorDetailsFragment() {
	}

	public ExhibitorDetailsFragment(ExpoEntity expoEntity, String exhibitorId, Map<String, String> exhibitorMap) {
		this.expoEntity = expoEntity;
		this.exhibitorId = exhibitorId;
		this.exhibitorMap = exhibitorMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exhibitors_details_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		dbAllFavorites = new ModelAllFavorites(mContext);
		imgLogo = (ImageView) rootView.findViewById(R.id.img_logo);
		tvCompany = (TextView) rootView.findViewById(R.id.tvcompany);
		tvName = (TextView) rootView.findViewById(R.id.tvname);
		tvHallStall = (TextView) rootView.findViewById(R.id.tvhallstall);
		tvPhone = (TextView) rootView.findViewById(R.id.tv_contact);
		tvEmail = (TextView) rootView.findViewById(R.id.tv_email);
		tvWebsite = (TextView) rootView.findViewById(R.id.tv_website);
		tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		tvBrandsLabel = (TextView) rootView.findViewById(R.id.tvbrands_label);
		tvBrands = (TextView) rootView.findViewById(R.id.tvbrands);
		tvAboutLabel = (TextView) rootView.findViewById(R.id.tvabout_label);
		tvDescription = (TextView) rootView.findViewById(R.id.tvdescription);
		bfav = (ToggleButton) rootView.findViewById(R.id.btn_favourite);

		bfav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests cannot keep favourites: the toggle has already flipped on the tap, so it
				// is unchecked again and a login prompt is shown.
				if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
					bfav.setChecked(false);
					Utils.confirmationDialog(getActivity(), getString(R.string.login_text), "login");
					return;
				}
				// The toggle's state after the tap decides the stored flag: checked stores "1",
				// unchecked stores "0".
				dbAllFavorites.updateOrInsertAllFavorite(expoId(), "exhibitor", exhibitorId, bfav.isChecked() ? "1" : "0");
			}
		});
		tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the number shown, which showExhibitor chose from mobile_number or phone.
				open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText().toString().trim())));
			}
		});
		tvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fromParts builds the mailto URI from the raw address and encodes characters that
				// parsing a joined string could misread.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value("email_id"), null));
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_sha));
				open(Intent.createChooser(i, "Send email..."));
			}
		});
		tvWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = value("website");
				if (!url.startsWith("https://") && !url.startsWith("http://")) {
					url = "http://" + url;
				}
				open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume so that a favourite changed on another screen shows here.
		showExhibitor();
		setTheme();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics session; onStop ends it with activityStop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	private String expoId() {
		return expoEntity != null ? expoEntity.getExpoId() : mStore.get("selected_expo_id", "");
	}

	private void showExhibitor() {
		details = new ModelExhibitor(mContext).getExhibitorDetail(exhibitorId);
		tvCompany.setText(value("company_name"));
		// The coordinator's name comes first, otherwise the plain name.
		String contact = value("coordinator_name").length() > 0 ? value("coordinator_name") : value("name");
		setOrHide(tvName, contact);

		// The hall and stall the exhibitor has in this event, else those of its own record.
		String hall = value("hall_number"), stall = value("stall_number");
		Map<String, String> hallStall = new ModelExhibitorExpo(mContext).getHallStall(exhibitorId, expoId());
		if (hallStall != null) {
			// Each field is overridden on its own: an event row with a hall but an empty stall
			// keeps the record's stall. Both keys must be present in getHallStall's map, since
			// length() is called on them.
			hall = hallStall.get("hall").length() > 0 ? hallStall.get("hall") : hall;
			stall = hallStall.get("stall").length() > 0 ? hallStall.get("stall") : stall;
		}
		String hallAndStall = hall.length() > 0 ? getString(R.string.hall_of, hall) : "";
		if (stall.length() > 0) {
			// Example: hall "3" and stall "B12" give the hall text, three spaces, then the stall
			// text; with only a stall there is no leading gap.
			hallAndStall += (hallAndStall.length() > 0 ? "   " : "") + getString(R.string.stall_of, stall);
		}
		setOrHide(tvHallStall, hallAndStall);

		// The mobile number is preferred over the phone.
		setOrHide(tvPhone, value("mobile_number").length() > 0 ? value("mobile_number") : value("phone"));
		setOrHide(tvEmail, value("email_id"));
		setOrHide(tvWebsite, value("website"));
		String address = value("address");
		for (String part : new String[] { value("city_name"), value("country_name") }) {
			if (part.length() > 0) {
				// Empty parts are skipped so no stray separators appear: address "", city "Pune",
				// country "India" gives "Pune, India".
				address += (address.length() > 0 ? ", " : "") + part;
			}
		}
		setOrHide(tvAddress, address);

		StringBuilder brands = new StringBuilder();
		for (Map<String, String> b : new ModelExhibitorBrandMap(mContext).getBrandNameFrmExhId(exhibitorId)) {
			brands.append(brands.length() > 0 ? ", " : "").append(b.get("brands"));
		}
		setOrHide(tvBrands, brands.toString());
		// The label is hidden along with an empty brand list.
		tvBrandsLabel.setVisibility(tvBrands.getVisibility());
		setOrHide(tvDescription, value("description"));
		tvAboutLabel.setVisibility(tvDescription.getVisibility());

		String logo = value("company_logo");
		if (logo.length() == 0) {
			try {
				// The theme's default exhibitor image stands in for a missing logo; on a JSON
				// error the logo stays as it was.
				logo = new JSONObject(mStore.get("common_theme", "")).optString("exhibitor_default_image");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new ImageLoader(mContext).DisplayImage(logo, imgLogo, R.drawable.thumbnail);

		// Checked only when isFav returns exactly "1".
		bfav.setChecked("1".equals(dbAllFavorites.isFav(exhibitorId, expoId(), "exhibitor")));
	}

	/** The detail's value, "" when missing; the list's map fills in what the detail lacks. */
	private String value(String key) {
		String v = details.get(key);
		// Whitespace-only counts as missing too, so a blank detail still takes the list's value.
		if ((v == null || v.trim().length() == 0) && exhibitorMap != null) {
			v = exhibitorMap.get(key);
		}
		// Trimmed so that setOrHide hides whitespace-only text.
		return v == null ? "" : v.trim();
	}

	private void setOrHide(TextView tv, String text) {
		tv.setText(text);
		// GONE, unlike INVISIBLE, also frees the field's space in the layout.
		tv.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	private void open(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Shown when no app handles the intent, for example when no dialer or mail app is
			// installed.
			justToast(getString(R.string.not_supported));
		}
	}

	/** Section strips in the event's list colours; empty values keep the layout's. */
	private void setTheme() {
		try {
			// "" + null gives "null", which JSONObject rejects with the JSONException caught
			// below, so the layout's colours stay.
			JSONObject theme = new JSONObject("" + new ModelExpoTheme(mContext).getExpoTheme(mStore.get("selected_expo_id", "")));
			String bg = theme.optString("list_bg_color"), txt = theme.optString("list_txt_color");
			for (TextView label : new TextView[] { tvBrandsLabel, tvAboutLabel }) {
				if (bg.length() > 0) {
					// parseColor throws IllegalArgumentException on a string it cannot read; the
					// catch below ends the colouring at that point.
					label.setBackgroundColor(Color.parseColor(bg));
				}
				if (txt.length() > 0) {
					label.setTextColor(Color.parseColor(txt));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
