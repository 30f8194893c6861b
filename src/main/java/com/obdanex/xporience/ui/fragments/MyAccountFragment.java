/*
 * Shows the signed-in user's profile as read-only labels, all read from the key-value store
 * `mStore`, which the host `XPMyAccount` also exposes statically. On each resume, when the device
 * is online, `XLogic.getProfile` is asked for fresh data. `parseProfResponse` writes each returned
 * field into the store, and `initFragmentUI` then redraws every label from the store.
 * `initFragmentUI` also loads the profile picture and starts one of two AsyncTasks that blur it
 * into the header background. `onCreateView` must have run before `initFragmentUI`, because it
 * binds every view that method writes to.
 */
package com.obdanex.xporience.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.ui.XPEditUserProfile;
import com.obdanex.xporience.ui.XPMyAccount;
import com.obdanex.xporience.utils.ImageUtils;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.RoundedImageView;
import com.obdanex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountFragment extends XPFragment {
	/**
	 * Host activity, cast in `onCreate`; `initFragmentUI` uses it for resources and to open the
	 * edit screen.
	 */
	private XPMyAccount mActInstance;
	RelativeLayout rl_user_header;
	ImageLoader imLoader;
	private RoundedImageView imgProfile;
	private ImageView imgEditAccount;
	private TextView lblUserName, lblGender, lblMaritalStatus, lblBusinessEmail,
			lblMobileNo, lblLandlinNO, lblCompany, lblDesignation, lblCountry,
			lblCity, lblIndustry, lblWorkExp, lblFieldOfIntrest, lblDOB,
			lblEmail, lblFax, lblAdd1, lblAdd2, lblPobox, lblZip, lblState,
			lblName;
	private LinearLayout llGender, llMarital, llBEmail, llDob, llWorkExp;
	/**
	 * Event ids split from the stored `app_event_id` text in `onResume`; only the first element is
	 * sent, as `event_id` in the profile request.
	 */
	ArrayList<String> myList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the fragment is attached to an `XPMyAccount`; any other host throws
		// `ClassCastException` here.
		mActInstance = (XPMyAccount) getActivity();
		imLoader = new ImageLoader(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			mStore.get("app_event_id", "");
			// Brackets are stripped and the rest split on commas, e.g. "[12, 34]" becomes "12, 34"
			// and then ["12", " 34"], the space kept on the second id. An empty stored value
			// yields [""], so `myList.get(0)` is "" and the request carries an empty `event_id`.
			String appstr = mStore.get("app_event_id", "").replace("[", "");
			System.out.println(appstr);
			String appstr1 = appstr.replace("]", "");
			System.out.println(appstr1);
			myList = new ArrayList<String>(Arrays.asList(appstr1.split(",")));
			// The online path shows stored values now and redraws only when the response arrives;
			// any exception thrown here, including from `initFragmentUI`, is caught below, so
			// resume still completes.
			if (NetworkUtils.isConnectingToInternet(getActivity()))
				checkProfileUpdates();
			else
				initFragmentUI();
			// This fills the labels from stored values; a successful profile response fills them
			// again with the values it stored.
			initFragmentUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics activity start here is paired with the stop in `onStop`, so each visible
		// period of the screen is reported once.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		System.gc();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view looked up here is kept in a field, because `initFragmentUI` runs later from
		// `onResume` and from network callbacks.
		View mView = inflater.inflate(R.layout.fragment_my_account, container,
				false);

		imgProfile = (RoundedImageView) mView.findViewById(R.id.img_profile_pic);
		imgEditAccount = (ImageView) mView.findViewById(R.id.img_edit_acc);
		lblName = (TextView) mView.findViewById(R.id.lbl_user_name);
		lblUserName = (TextView) mView.findViewById(R.id.lbl_user_name_string);
		lblGender = (TextView) mView.findViewById(R.id.lbl_gender);
		lblMaritalStatus = (TextView) mView.findViewById(R.id.lbl_marital_status);
		lblBusinessEmail = (TextView) mView.findViewById(R.id.lbl_business_email);
		lblMobileNo = (TextView) mView.findViewById(R.id.lbl_mob_no);
		lblLandlinNO = (TextView) mView.findViewById(R.id.lbl_landline_no);
		lblCompany = (TextView) mView.findViewById(R.id.lbl_company);
		lblDesignation = (TextView) mView.findViewById(R.id.lbl_designation);
		lblCountry = (TextView) mView.findViewById(R.id.lbl_country);
		lblCity = (TextView) mView.findViewById(R.id.lbl_city);
		lblIndustry = (TextView) mView.findViewById(R.id.lbl_industry);
		lblWorkExp = (TextView) mView.findViewById(R.id.lbl_work_exp);
		lblFieldOfIntrest = (TextView) mView.findViewById(R.id.lbl_field_of_intrest);
		lblDOB = (TextView) mView.findViewById(R.id.lbl_dob);
		lblEmail = (TextView) mView.findViewById(R.id.lbl_email);
		lblFax = (TextView) mView.findViewById(R.id.lbl_fax);
		lblAdd1 = (TextView) mView.findViewById(R.id.lbl_add1);
		lblAdd2 = (TextView) mView.findViewById(R.id.lbl_add2);
		lblPobox = (TextView) mView.findViewById(R.id.lbl_pobox);
		lblZip = (TextView) mView.findViewById(R.id.lbl_zip);
		lblState = (TextView) mView.findViewById(R.id.lbl_state);

		// Rows that `initFragmentUI` hides as a whole for user type "2".
		llGender = (LinearLayout) mView.findViewById(R.id.llgender);
		llMarital = (LinearLayout) mView.findViewById(R.id.llmarital);
		llDob = (LinearLayout) mView.findViewById(R.id.lldob);
		llBEmail = (LinearLayout) mView.findViewById(R.id.llbemail);
		llWorkExp = (LinearLayout) mView.findViewById(R.id.llworkexp);

		rl_user_header = (RelativeLayout) mView.findViewById(R.id.rl_user_header);
		return mView;
	}

	/**
	 * `mFmt2` parses the date of birth in the stored form and `mFmt1` formats it for display, e.g.
	 * "1990-05-21" becomes "21/05/1990".
	 */
	private SimpleDateFormat mFmt1 = new SimpleDateFormat("dd/MM/yyyy",
			Locale.getDefault());
	private SimpleDateFormat mFmt2 = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());

	/** Application Methods */

	private void checkProfileUpdates() {
		// The user id and type sent here are the ones stored by earlier responses; a successful
		// response overwrites both, so the next request uses the server's values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("event_id", "" + myList.get(0));
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		params.put("user_type", "" + mStore.get("user_type", ""));
		// The callback arrives later on its own schedule; `onResponse` does not check `isAdded`
		// itself, so `parseProfResponse` does that before touching views.
		XLogic.getProfile(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				parseProfResponse(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// Returns early once the fragment is detached, since `getActivity` would then have
				// no activity; otherwise it reports the error and redraws from stored values.
				if (!isAdded())
					return;
				Utils.handleError(MyAccountFragment.this.getActivity()
						.getApplicationContext(), error, 0);
				initFragmentUI();
			}
		}, params);
	}

	/**
	 * Only status 1 with message 6 writes the store; status 1 with any other message does nothing.
	 * Status 0 with message 1, 2 or 3 shows a toast or dialog and redraws from stored values;
	 * other messages do nothing. A missing key makes `getInt` or `getString` throw partway
	 * through, so keys already written keep the new values and the rest keep the old ones.
	 */
	private void parseProfResponse(JSONObject mObj) {
		try {
			if (mObj.getInt("status") == 1) {
				if (mObj.getInt("message") == 6) {
					// Each field is stored as text through `"" +` and `getString`, so numeric JSON
					// values such as ids end up as their string form.
					JSONObject mJsonUser = mObj.getJSONObject("data");
					mStore.set("qr_code", "" + mJsonUser.getString("qr_code"));
					mStore.set("photo_url", ""
							+ mJsonUser.getString("photo_url"));
					mStore.set("end_user_gender",
							"" + mJsonUser.getString("gender"));
					mStore.set("end_user_dob",
							"" + mJsonUser.getString("date_of_birth"));
					mStore.set("end_user_marital_status",
							"" + mJsonUser.getString("marital_status"));
					mStore.set("end_user_business_email",
							"" + mJsonUser.getString("business_email_id"));

					// Address1, address2
					mStore.set("address1", ""
							+ mJsonUser.getString("address1"));
					mStore.set("address2", ""
							+ mJsonUser.getString("address2"));
					mStore.set("po_box", ""
							+ mJsonUser.getString("po_box"));
					mStore.set("zip_code", ""
							+ mJsonUser.getString("zip_code"));
					mStore.set("fax_number", ""
							+ mJsonUser.getString("fax_number"));

					// Landline, mobile, website
					mStore.set("end_user_landline_ext",
							"" + mJsonUser.getString("landline_ext"));
					mStore.set("end_user_landline_number",
							"" + mJsonUser.getString("landline_number"));
					mStore.set("end_user_mobile",
							"" + mJsonUser.getString("mobile_number"));
					mStore.set("mobile_ext", ""
							+ mJsonUser.getString("mobile_extention"));
					mStore.set("website_add", ""
							+ mJsonUser.getString("website_add"));

					// Company, Work exp, Designation
					mStore.set("end_user_company_name",
							"" + mJsonUser.getString("company_name"));
					mStore.set("end_user_work_exp",
							"" + mJsonUser.getString("work_experience"));
					mStore.set("end_user_designation",
							"" + mJsonUser.getString("designation"));
					mStore.set("user_other_city",
							"" + mJsonUser.getString("other_city"));
					mStore.set("badgeprint_name",
							"" + mJsonUser.getString("badgeprint_name"));

					// These overwrite the user id and type that `checkProfileUpdates` sends as
					// request parameters.
					mStore.set("end_user_id",
							"" + mJsonUser.getString("user_id"));
					mStore.set("user_type", "" + mJsonUser.getString("user_type"));
					mStore.set("end_user_name",
							"" + mJsonUser.getString("first_name"));
					mStore.set("last_name",
							"" + mJsonUser.getString("last_name"));
					mStore.set("end_user_login_mail",
							"" + mJsonUser.getString("email_id"));
					mStore.set("end_user_title",
							"" + mJsonUser.getString("title"));
					mStore.set("end_user_country",
							"" + mJsonUser.getString("country_name"));
					mStore.set("state_name",
							"" + mJsonUser.getString("state_name"));
					mStore.set("end_user_city",
							"" + mJsonUser.getString("city_name"));
					mStore.set("end_user_industry_name",
							"" + mJsonUser.getString("industry_name"));
					mStore.set("state_id",
							"" + mJsonUser.getString("state_id"));
					mStore.set("end_user_cityid",
							"" + mJsonUser.getString("city_id"));
					mStore.set("end_user_countryid",
							"" + mJsonUser.getString("country_id"));
					// shown at once, unless the screen was left meanwhile
					if (isAdded())
						initFragmentUI();
				}
			} else if (mObj.getInt("status") == 0 && isAdded()) {
				// Messages 2 and 3 lead to the same invalid-credentials dialog followed by a
				// redraw.
				if (mObj.getInt("message") == 1) {
					justToast(getResources().getString(R.string.something_wrong));
					initFragmentUI();
				} else if (mObj.getInt("message") == 2) {
					Utils.commonDialog(
							getActivity(),
							"Error",
							getResources().getString(R.string.invalid_userpass),
							getResources().getString(R.string.ok), "", "error");
					initFragmentUI();
				} else if (mObj.getInt("message") == 3) {
					Utils.commonDialog(
							getActivity(),
							"Error",
							getResources().getString(R.string.invalid_userpass),
							getResources().getString(R.string.ok), "", "error");
					initFragmentUI();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any progress dialog is hidden, and the screen redraws from whatever the store holds
			// after the partial write.
			hideProgressDialog();
			if (isAdded())
				initFragmentUI();
		}
	}

	/**
	 * Redraws every label from `XPMyAccount.mStore`. Most fields are trimmed and replaced by the
	 * `lbl_na` text when empty, so an unset value never shows as a blank label. It also picks the
	 * profile image, starts the header blur, hides rows for user type "2" and sets the edit
	 * button's click action.
	 */
	private void initFragmentUI() {
		// Name
		if (XPMyAccount.mStore.get("end_user_title", "").equals("")) {
			lblName.setText(XPMyAccount.mStore.get("end_user_name", "")
					+ " "
					+ XPMyAccount.mStore.get("last_name", ""));
		} else {
			lblName.setText(XPMyAccount.mStore.get("end_user_title", "")
					+ ". "
					+ XPMyAccount.mStore.get("end_user_name", "")
					+ " "
					+ XPMyAccount.mStore.get("last_name", ""));
		}

		String gender = XPMyAccount.mStore.get("end_user_gender", "").trim();
		if (gender.equals("")) {
			lblGender.setText(getString(R.string.lbl_na));
		} else {
			lblGender.setText(gender);
		}

		// User name
		lblUserName
				.setText(XPMyAccount.mStore.get("login_user_name", ""));

		// Marital Status
		String maritalStatus = XPMyAccount.mStore
				.get("end_user_marital_status", "").trim();
		if (maritalStatus.equals("")) {
			lblMaritalStatus.setText(getString(R.string.lbl_na));
		} else {
			lblMaritalStatus.setText(maritalStatus);
		}

		// Business Email
		String businessEmail = XPMyAccount.mStore.get(
				"end_user_business_email", "").trim();
		if (businessEmail.equals("")) {
			lblBusinessEmail.setText(getString(R.string.lbl_na));
		} else {
			lblBusinessEmail.setText(businessEmail);
		}

		// Login User Email
		String lEmail = XPMyAccount.mStore.get(
				"end_user_login_mail", "").trim();
		if (lEmail.equals("")) {
			lblEmail.setText(getString(R.string.lbl_na));
		} else {
			lblEmail.setText(lEmail);
		}

		// Mobile
		String lMobExt = XPMyAccount.mStore.get(
				"mobile_ext", "").trim();
		String lMobNumber = XPMyAccount.mStore.get(
				"end_user_mobile", "").trim();
		// The `lbl_na` text appears only when both parts are empty; with one part set, the joined
		// text keeps the separator, e.g. extension "+971" and no number gives "+971 ".
		if (lMobExt.equals("") && lMobNumber.equals("")) {
			lblMobileNo.setText(getString(R.string.lbl_na));
		} else {
			lblMobileNo.setText(lMobExt + " " + lMobNumber);
		}

		// Landline
		String lLandlineExt = XPMyAccount.mStore.get(
				"end_user_landline_ext", "").trim();
		String lLandlineNumber = XPMyAccount.mStore.get(
				"end_user_landline_number", "").trim();
		// Same rule as the mobile number: ext and number joined by a space, `lbl_na` only when
		// both are empty.
		if (lLandlineExt.equals("") && lLandlineNumber.equals("")) {
			lblLandlinNO.setText(getString(R.string.lbl_na));
		} else {
			lblLandlinNO.setText(lLandlineExt + " " + lLandlineNumber);
		}

		// Fax
		String fax = XPMyAccount.mStore.get(
				"fax_number", "").trim();
		if (fax.equals("")) {
			lblFax.setText(getString(R.string.lbl_na));
		} else {
			lblFax.setText(fax);
		}

		// Address 1
		String add1 = XPMyAccount.mStore.get(
				"address1", "").trim();
		if (add1.equals("")) {
			lblAdd1.setText(getString(R.string.lbl_na));
		} else {
			lblAdd1.setText(add1);
		}

		// Address 2
		String add2 = XPMyAccount.mStore.get(
				"address2", "").trim();
		if (add2.equals("")) {
			lblAdd2.setText(getString(R.string.lbl_na));
		} else {
			lblAdd2.setText(add2);
		}

		// PO Box
		String pBox = XPMyAccount.mStore.get(
				"po_box", "").trim();
		if (pBox.equals("")) {
			lblPobox.setText(getString(R.string.lbl_na));
		} else {
			lblPobox.setText(pBox);
		}

		// ZipCode
		String pZip = XPMyAccount.mStore.get(
				"zip_code", "").trim();
		if (pZip.equals("")) {
			lblZip.setText(getString(R.string.lbl_na));
		} else {
			lblZip.setText(pZip);
		}

		// State
		String pState = XPMyAccount.mStore.get(
				"state_name", "").trim();
		if (pState.equals("")) {
			lblState.setText(getString(R.string.lbl_na));
		} else {
			lblState.setText(pState);
		}

		// Company
		String pCompany = XPMyAccount.mStore.get(
				"end_user_company_name", "").trim();
		if (pCompany.equals("")) {
			lblCompany.setText(getString(R.string.lbl_na));
		} else {
			lblCompany.setText(pCompany);
		}

		// Designation
		String pDesg = XPMyAccount.mStore.get(
				"end_user_designation", "").trim();
		if (pDesg.equals("")) {
			lblDesignation.setText(getString(R.string.lbl_na));
		} else {
			lblDesignation.setText(pDesg);
		}

		// Country
		String pCountry = XPMyAccount.mStore.get(
				"end_user_country", "").trim();
		if (pCountry.equals("")) {
			lblCountry.setText(getString(R.string.lbl_na));
		} else {
			lblCountry.setText(pCountry);
		}

		// City
		if (XPMyAccount.mStore.get("user_other_city", "")
				.toString().length() != 0)
			lblCity.setText(XPMyAccount.mStore.get(
					"user_other_city", ""));
		else if (XPMyAccount.mStore.get(
				"end_user_city", "").toString().length() != 0)
			lblCity.setText(XPMyAccount.mStore
					.get("end_user_city", ""));
		else
			lblCity.setText(getString(R.string.lbl_na));

		// Industry
		String pIndustry = XPMyAccount.mStore.get(
				"end_user_industry_name", "").trim();
		if (pIndustry.equals("")) {
			lblIndustry.setText(getString(R.string.lbl_na));
		} else {
			lblIndustry.setText(pIndustry);
		}

		// Work Experience
		if (XPMyAccount.mStore.get(
				"end_user_work_exp", "")
				.equalsIgnoreCase("0")
				|| XPMyAccount.mStore.get(
						"end_user_work_exp", "")
						.equalsIgnoreCase("select work experience"))
			lblWorkExp.setText(getString(R.string.lbl_na));
		else {
			String pWorkExp = XPMyAccount.mStore.get(
					"end_user_work_exp", "").trim();
			if (pWorkExp.equals("")) {
				lblWorkExp.setText(getString(R.string.lbl_na));
			} else {
				lblWorkExp.setText(XPMyAccount.mStore.get(
						"end_user_work_exp", ""));
			}
		}

		// Field of Interest
		String pFOI = XPMyAccount.mStore.get(
				"end_user_id", "").trim();
		if (pFOI.equals("")) {
			lblFieldOfIntrest.setText(getString(R.string.lbl_na));
		} else {
			lblFieldOfIntrest.setText(pDesg);
		}

		// DOB

		String dob = XPMyAccount.mStore.get(
				"end_user_dob", "");
		if (dob.trim().equals("")) {
			lblDOB.setText(getString(R.string.lbl_na));
		} else {
			lblDOB.setText(dob);
		}

		// Profile Image
		new Res(mActInstance.getResources());
		String userImageDefault = "";
		// The theme is stored as JSON text; if it is empty, not valid JSON or lacks
		// `login_user_default_image`, the exception is printed and the default image stays "".
		String commonTheme = mStore.get("common_theme", "");

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(commonTheme);
			userImageDefault = "" + jsonObj.getString("login_user_default_image");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// When a photo URL is stored, the loader shows it with `R.drawable.profile` as
		// placeholder. The header blur then uses the loader's bitmap if it has one; otherwise the
		// image is downloaded in the background, but only when a connection is available.
		if (XPMyAccount.mStore.get("photo_url", "")
				.length() > 0) {
			imLoader.DisplayImage(
					""
							+ XPMyAccount.mStore.get(
									"photo_url", ""),
					imgProfile, R.drawable.profile);

			try {
				Bitmap bm = imLoader.getBitmap(""
						+ XPMyAccount.mStore.get(
								"photo_url", ""));
				if (bm == null) {
					if(Utils.checkeInternetConnection(getActivity())){
					new getBlurImg().execute();
					}
				} else
				{
					new getBlurImgfrmBm(bm).execute();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				if(Utils.checkeInternetConnection(getActivity())){
				new getBlurImg().execute();
				}
			}
		} else {
			// Without a user photo the theme's default image is shown, or only the placeholder;
			// the header background is not changed in this branch.
			if (!userImageDefault.equals("")) {
				imLoader.DisplayImage(userImageDefault, imgProfile,
						R.drawable.profile);
			} else {
				imLoader.DisplayImage("", imgProfile,
						R.drawable.profile);
			}
		}
		// "0000-00-00" shows the literal "Day/Month/Year". Any other value is parsed as yyyy-MM-dd
		// and reformatted; if parsing fails, e.g. for an empty value, the label keeps what the
		// earlier DOB step set.
		if (!mStore.get("end_user_dob", "").equals("0000-00-00")) {
			Date mdate;
			try {
				mdate = mFmt2.parse(mStore.get("end_user_dob", ""));
				lblDOB.setText(mFmt1.format(mdate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		} else {
			lblDOB.setText("Day/Month/Year");
		}
		// For user type "2" these five rows are hidden; nothing here sets them visible again, so
		// they stay hidden for the life of this view.
		if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
			llGender.setVisibility(View.GONE);
			llMarital.setVisibility(View.GONE);
			llDob.setVisibility(View.GONE);
			llBEmail.setVisibility(View.GONE);
			llWorkExp.setVisibility(View.GONE);
		}

		// The listener is set again on every redraw. The edit screen opens only when a connection
		// is available; otherwise a no-internet toast is shown.
		imgEditAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(Utils.checkeInternetConnection(getActivity())){
				mActInstance.startActivityAndKeep(XPEditUserProfile.class);
				}
				else
				{
					justToast(getResources().getString(R.string.no_internet));
				}
			}
		});
	}

	/**
	 * Downloads the stored photo URL on a background thread, blurs it with
	 * `ImageUtils.fastblur(bm, 0.2f, 2)`, and sets the result as the header background.
	 */
	public class getBlurImg extends AsyncTask<Bitmap, Bitmap, Bitmap> {
		public getBlurImg() {
			Log.i("@@@@@@@@@@@@@", "async getBlurImg starts");
		}

		protected Bitmap doInBackground(Bitmap... a) {
			Bitmap Aftr;
			Bitmap bm = Utils
					.getBitmapFromURL(""
							+ XPMyAccount.mStore.get(
									"photo_url", ""));
			Aftr = ImageUtils.fastblur(bm, 0.2f, 2);
			return Aftr;
		}

		/**
		 * Runs on the main thread, where changes to `rl_user_header` must be made.
		 */
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Drawable dr = new BitmapDrawable(result);
			rl_user_header.setBackgroundDrawable(dr);
			Log.i("@@@@@@@@@@@@@", "async getBlurImg ends");
		}
	}

	/**
	 * Same blur as `getBlurImg`, but starts from a bitmap the image loader already holds, so there
	 * is no download; the bitmap comes in through the constructor, not through `execute`.
	 */
	public class getBlurImgfrmBm extends AsyncTask<Bitmap, Bitmap, Bitmap> {
		private Bitmap bm = null;

		public getBlurImgfrmBm(Bitmap bm) {
			Log.i("@@@@@@@@@@@@@", "async getBlurImg starts");
			this.bm = bm;
		}

		protected Bitmap doInBackground(Bitmap... a) {
			Bitmap Aftr;
			Aftr = ImageUtils.fastblur(bm, 0.2f, 2);
			return Aftr;
		}

		@SuppressWarnings("deprecation")
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Drawable dr = new BitmapDrawable(result);
			// The blurred bitmap replaces the header's background each time a task finishes, so
			// the last task to complete decides what is shown.
			rl_user_header.setBackgroundDrawable(dr);
			Log.i("@@@@@@@@@@@@@", "async getBlurImg ends");
		}
	}

}
