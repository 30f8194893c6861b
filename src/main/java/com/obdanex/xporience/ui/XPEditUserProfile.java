/*
 * Edits the signed-in user's profile in three stages. fillFields copies stored values into the
 * text fields and builds the spinner lists: fixed gender and marital choices, work experience from
 * the stored constants, countries from ModelCountry and industries from the stored industry
 * answer. Each list starts with a prompt row that stands for "not chosen". save validates, reads
 * every field into a parameter map and posts it with XLogic.updateProfile. parseUpdateProf then
 * writes the same sent values back to mStore, so the stored profile matches what was sent, not
 * anything the server returns.
 */
package com.obdanex.xporience.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelCountry;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Profile editing (from MyAccountFragment): the fields the account screen shows, sent with
 * XLogic.updateProfile. On success they are stored under the keys the account screen reads.
 */
public class XPEditUserProfile extends XPBase {

	/**
	 * The all-zero date is treated as "no birth date". It is mapped to "", so the screen shows the
	 * placeholder and an empty date_of_birth is sent.
	 */
	private static final String DOB_UNSET = "0000-00-00";

	private EditText etTitle, etFirstName, etLastName, etBusinessEmail, etMobileExt, etMobile,
			etLandlineExt, etLandline, etFax, etAddress1, etAddress2, etPoBox, etZip, etCompany,
			etDesignation, etState, etCity;
	private Spinner spGender, spMarital, spCountry, spIndustry, spWorkExp;
	private TextView tvDob;

	/** Date of birth as the server keeps it (yyyy-MM-dd), "" when not set. */
	private String mDob = "";

	/**
	 * Each list backs one spinner, position by position. The first entry is the prompt, and
	 * setChoices or setIdChoices may append one stored value the list lacked.
	 */
	private final List<String> mGenders = new ArrayList<String>();
	private final List<String> mMaritals = new ArrayList<String>();
	private final List<String> mWorkExps = new ArrayList<String>();
	/**
	 * These lists come in pairs: index i of an ids list belongs to index i of its names list, and
	 * the spinner shows the names. chosen() maps a spinner position straight to a list entry, so
	 * the pairs must stay aligned.
	 */
	private final List<String> mCountryIds = new ArrayList<String>();
	private final List<String> mCountryNames = new ArrayList<String>();
	private final List<String> mIndustryIds = new ArrayList<String>();
	private final List<String> mIndustryNames = new ArrayList<String>();

	/**
	 * The display format follows the device locale. The server format is fixed to Locale.US so
	 * that its digits stay ASCII.
	 */
	private SimpleDateFormat mFmtShow = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	private SimpleDateFormat mFmtServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.account_edit_profile);

		setUpHeader(R.string.acc_title_edit_profile, true);

		etTitle = (EditText) findViewById(R.id.et_title);
		etFirstName = (EditText) findViewById(R.id.et_first_name);
		etLastName = (EditText) findViewById(R.id.et_last_name);
		etBusinessEmail = (EditText) findViewById(R.id.et_business_email);
		etMobileExt = (EditText) findViewById(R.id.et_mobile_ext);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etLandlineExt = (EditText) findViewById(R.id.et_landline_ext);
		etLandline = (EditText) findViewById(R.id.et_landline);
		etFax = (EditText) findViewById(R.id.et_fax);
		etAddress1 = (EditText) findViewById(R.id.et_address1);
		etAddress2 = (EditText) findViewById(R.id.et_address2);
		etPoBox = (EditText) findViewById(R.id.et_po_box);
		etZip = (EditText) findViewById(R.id.et_zip);
		etCompany = (EditText) findViewById(R.id.et_company);
		etDesignation = (EditText) findViewById(R.id.et_designation);
		etState = (EditText) findViewById(R.id.et_state);
		etCity = (EditText) findViewById(R.id.et_city);
		spGender = (Spinner) findViewById(R.id.sp_gender);
		spMarital = (Spinner) findViewById(R.id.sp_marital);
		spCountry = (Spinner) findViewById(R.id.sp_country);
		spIndustry = (Spinner) findViewById(R.id.sp_industry);
		spWorkExp = (Spinner) findViewById(R.id.sp_work_exp);
		tvDob = (TextView) findViewById(R.id.tv_dob);

		tvDob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDob();
			}
		});
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		// Must run after every view is looked up, because it writes into them.
		fillFields();

		// As on the account screen, exhibitors (user type 2) have no gender, marital status, date
		// of birth, business e-mail or work experience.
		if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
			findViewById(R.id.ll_ep_gender).setVisibility(View.GONE);
			findViewById(R.id.ll_ep_marital).setVisibility(View.GONE);
			findViewById(R.id.ll_ep_dob).setVisibility(View.GONE);
			findViewById(R.id.ll_ep_bemail).setVisibility(View.GONE);
			findViewById(R.id.ll_ep_workexp).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyHeaderTheme();
	}

	/** Fills every field from the stored profile. */
	private void fillFields() {
		etTitle.setText(mStore.get("end_user_title", ""));
		etFirstName.setText(mStore.get("end_user_name", ""));
		etLastName.setText(mStore.get("last_name", ""));
		etBusinessEmail.setText(mStore.get("end_user_business_email", ""));
		etMobileExt.setText(mStore.get("mobile_ext", ""));
		etMobile.setText(mStore.get("end_user_mobile", ""));
		etLandlineExt.setText(mStore.get("end_user_landline_ext", ""));
		etLandline.setText(mStore.get("end_user_landline_number", ""));
		etFax.setText(mStore.get("fax_number", ""));
		etAddress1.setText(mStore.get("address1", ""));
		etAddress2.setText(mStore.get("address2", ""));
		etPoBox.setText(mStore.get("po_box", ""));
		etZip.setText(mStore.get("zip_code", ""));
		etCompany.setText(mStore.get("end_user_company_name", ""));
		etDesignation.setText(mStore.get("end_user_designation", ""));
		etState.setText(mStore.get("state_name", ""));
		// The account screen shows the typed city before the listed one.
		String city = mStore.get("user_other_city", "");
		// For example, user_other_city "" and end_user_city "Pune" shows "Pune". When saved, this
		// field goes to other_city and user_other_city, while city_id is sent again unchanged from
		// the store.
		etCity.setText(city.length() != 0 ? city : mStore.get("end_user_city", ""));

		mGenders.add(getString(R.string.acc_select_gender));
		mGenders.add(getString(R.string.acc_gender_male));
		mGenders.add(getString(R.string.acc_gender_female));
		// The stored gender must match a choice text exactly to be selected without a new row
		// being appended.
		setChoices(spGender, mGenders, mStore.get("end_user_gender", ""));

		mMaritals.add(getString(R.string.acc_select_marital_status));
		mMaritals.add(getString(R.string.acc_marital_single));
		mMaritals.add(getString(R.string.acc_marital_married));
		setChoices(spMarital, mMaritals, mStore.get("end_user_marital_status", ""));

		// Work experience choices come from the server constants (getConstants).
		mWorkExps.add(getString(R.string.acc_select_work_exp));
		try {
			// A missing or unparsable constants string throws JSONException. The list then keeps
			// only the entries read so far, plus any stored value that setChoices appends.
			JSONArray workExp = new JSONObject(mStore.get("constants_details", "")).getJSONArray("WorkExp");
			for (int i = 0; i < workExp.length(); i++) {
				mWorkExps.add(workExp.getJSONObject(i).getString("Exp"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String workExp = mStore.get("end_user_work_exp", "");
		// A stored "0" is treated as no experience, so the prompt is selected instead of a "0" row
		// being appended.
		setChoices(spWorkExp, mWorkExps, workExp.equals("0") ? "" : workExp);

		// Countries from the local country table (GetAppData), industries from the stored
		// getIndustry answer (ExpoService).
		mCountryIds.add("");
		mCountryNames.add(getString(R.string.acc_select_country_item));
		for (Map<String, String> c : new ModelCountry(this).getCountry()) {
			mCountryIds.add(c.get(ModelCountry.COL_COUNTRY_ID));
			mCountryNames.add(c.get(ModelCountry.COL_COUNTRY_NAME));
		}
		setIdChoices(spCountry, mCountryIds, mCountryNames, mStore.get("end_user_countryid", ""),
				mStore.get("end_user_country", ""));

		mIndustryIds.add("");
		mIndustryNames.add(getString(R.string.acc_select_industry_item));
		try {
			JSONArray industries = new JSONObject(mStore.get("industry_details", "")).getJSONArray("data");
			for (int i = 0; i < industries.length(); i++) {
				JSONObject ind = industries.getJSONObject(i);
				mIndustryIds.add(ind.getString("expo_industry_id"));
				mIndustryNames.add(ind.getString("expo_industry_name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No industry id is stored, so the current industry is matched by name alone.
		setIdChoices(spIndustry, mIndustryIds, mIndustryNames, "", mStore.get("end_user_industry_name", ""));

		mDob = mStore.get("end_user_dob", "");
		if (mDob.equals(DOB_UNSET)) {
			mDob = "";
		}
		showDob();
	}

	/** Puts the choices in the spinner and selects current (added when it is not among them). */
	private void setChoices(Spinner sp, List<String> choices, String current) {
		// Example: a stored gender "Other", which is not among prompt, Male and Female, is
		// appended at index 3 and selected. An empty current value selects the prompt. The list is
		// changed in place, so chosen() also returns the appended value.
		if (current.length() != 0 && !choices.contains(current)) {
			choices.add(current);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, choices);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		sp.setSelection(current.length() == 0 ? 0 : choices.indexOf(current));
	}

	/**
	 * Same for id/name lists: the current entry is found by id, else by name; one the lists lack
	 * is added with the stored id.
	 */
	private void setIdChoices(Spinner sp, List<String> ids, List<String> names, String currentId, String currentName) {
		// Index 0 holds the empty prompt id, so a non-empty id is never found at 0; pos <= 0
		// therefore means "not found" or "no id", and the name is tried next. Example: id "" with
		// name "Retail" missing from the names appends ("", "Retail") and selects it. Because its
		// id is "", save then sends an empty industry_id.
		int pos = currentId.length() == 0 ? -1 : ids.indexOf(currentId);
		if (pos <= 0 && currentName.length() != 0) {
			pos = names.indexOf(currentName);
			if (pos < 0) {
				ids.add(currentId);
				names.add(currentName);
				pos = names.size() - 1;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		// pos stays -1 only when the id is not found and no name is stored; that case selects the
		// prompt.
		sp.setSelection(Math.max(pos, 0));
	}

	/** The chosen entry, "" for the prompt in the first row. */
	private String chosen(Spinner sp, List<String> values) {
		// Position 0 is the prompt and -1 means nothing is selected; both return "".
		int pos = sp.getSelectedItemPosition();
		return pos <= 0 ? "" : values.get(pos);
	}

	private void showDob() {
		try {
			// An empty or malformed mDob fails to parse, and the placeholder text is shown
			// instead.
			tvDob.setText(mFmtShow.format(mFmtServer.parse(mDob)));
		} catch (ParseException e) {
			tvDob.setText("Day/Month/Year");
		}
	}

	private void pickDob() {
		Calendar cal = Calendar.getInstance();
		try {
			// Opens the picker at the current date of birth when that date parses.
			cal.setTime(mFmtServer.parse(mDob));
		} catch (ParseException e) {
			// With no usable date, the picker opens 25 years before today.
			cal.add(Calendar.YEAR, -25);
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// The picker's month is zero-based like Calendar's, so it is passed through
				// unchanged. The time of day left in picked is dropped by the date-only format.
				picked.set(year, month, day);
				mDob = mFmtServer.format(picked.getTime());
				showDob();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	/** Checks the fields and sends them; the profile is stored when the server accepts it. */
	private void save() {
		// Only the first and last name are required, and the business e-mail is checked only when
		// filled in. The network check comes last, so wrong input is reported even when offline.
		if (text(etFirstName).length() == 0) {
			justToast(getString(R.string.acc_enter_first_name));
			return;
		}
		if (text(etLastName).length() == 0) {
			justToast(getString(R.string.acc_enter_last_name));
			return;
		}
		if (text(etBusinessEmail).length() != 0 && !Patterns.EMAIL_ADDRESS.matcher(text(etBusinessEmail)).matches()) {
			justToast(getString(R.string.acc_invalid_business_email));
			return;
		}
		if (!NetworkUtils.isConnectingToInternet(this)) {
			justToast(getString(R.string.no_internet));
			return;
		}

		// The stored event ids look like "[12,15]"; the first one is sent, as getProfile does.
		String eventIds = mStore.get("app_event_id", "").replace("[", "").replace("]", "");

		// Final so that the response callback can pass this same map to parseUpdateProf.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		params.put("user_type", "" + mStore.get("user_type", ""));
		params.put("event_id", eventIds.split(",")[0]);
		params.put("title", text(etTitle));
		params.put("first_name", text(etFirstName));
		params.put("last_name", text(etLastName));
		params.put("photo_url", "" + mStore.get("photo_url", ""));
		params.put("photo_extension", "jpg");
		params.put("gender", chosen(spGender, mGenders));
		params.put("marital_status", chosen(spMarital, mMaritals));
		params.put("date_of_birth", mDob);
		params.put("business_email_id", text(etBusinessEmail));
		params.put("mobile_extention", text(etMobileExt));
		params.put("mobile_number", text(etMobile));
		params.put("landline_ext", text(etLandlineExt));
		params.put("landline_number", text(etLandline));
		params.put("fax_number", text(etFax));
		params.put("address1", text(etAddress1));
		params.put("address2", text(etAddress2));
		params.put("po_box", text(etPoBox));
		params.put("zip_code", text(etZip));
		params.put("company_name", text(etCompany));
		params.put("designation", text(etDesignation));
		params.put("country_id", chosen(spCountry, mCountryIds));
		params.put("state_name", text(etState));
		// The listed city id cannot be edited here and is sent again as stored; the typed city
		// goes in other_city.
		params.put("city_id", "" + mStore.get("end_user_cityid", ""));
		params.put("other_city", text(etCity));
		params.put("industry_id", chosen(spIndustry, mIndustryIds));
		params.put("work_experience", chosen(spWorkExp, mWorkExps));

		showProgressDialog("Please wait...");
		// The progress dialog is hidden in both callbacks before the answer is handled.
		XLogic.updateProfile(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				parseUpdateProf(json, params);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				hideProgressDialog();
				Utils.handleError(XPEditUserProfile.this, error, 0);
			}
		}, params);
	}

	/** 1/6 → the sent values are stored under the account screen's keys and this screen closes. */
	private void parseUpdateProf(JSONObject obj, Map<String, String> sent) {
		try {
			// Any other status/message pair, or a missing field (JSONException), keeps the screen
			// open with the generic toast and stores nothing.
			if (obj.getInt("status") == 1 && obj.getInt("message") == 6) {
				mStore.set("end_user_title", sent.get("title"));
				mStore.set("end_user_name", sent.get("first_name"));
				mStore.set("last_name", sent.get("last_name"));
				mStore.set("end_user_gender", sent.get("gender"));
				mStore.set("end_user_marital_status", sent.get("marital_status"));
				mStore.set("end_user_dob", sent.get("date_of_birth"));
				mStore.set("end_user_business_email", sent.get("business_email_id"));
				mStore.set("mobile_ext", sent.get("mobile_extention"));
				mStore.set("end_user_mobile", sent.get("mobile_number"));
				mStore.set("end_user_landline_ext", sent.get("landline_ext"));
				mStore.set("end_user_landline_number", sent.get("landline_number"));
				mStore.set("fax_number", sent.get("fax_number"));
				mStore.set("address1", sent.get("address1"));
				mStore.set("address2", sent.get("address2"));
				mStore.set("po_box", sent.get("po_box"));
				mStore.set("zip_code", sent.get("zip_code"));
				mStore.set("end_user_company_name", sent.get("company_name"));
				mStore.set("end_user_designation", sent.get("designation"));
				// An empty id leaves the server's country and industry as they were.
				if (sent.get("country_id").length() != 0) {
					mStore.set("end_user_countryid", sent.get("country_id"));
					// The country name comes from the spinner's current position. It matches the
					// sent id because both lists share positions.
					mStore.set("end_user_country", chosen(spCountry, mCountryNames));
				}
				mStore.set("state_name", sent.get("state_name"));
				mStore.set("user_other_city", sent.get("other_city"));
				if (sent.get("industry_id").length() != 0) {
					mStore.set("end_user_industry_name", chosen(spIndustry, mIndustryNames));
				}
				mStore.set("end_user_work_exp", sent.get("work_experience"));
				mStore.set("end_user_profile_synched", true);
				justToast(getString(R.string.acc_profile_updated));
				finish();
			} else {
				justToast(getString(R.string.something_wrong));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			justToast(getString(R.string.something_wrong));
		}
	}
}
