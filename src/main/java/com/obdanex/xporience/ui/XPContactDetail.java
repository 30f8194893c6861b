/*
 * Shows one stored contact. onCreate searches the rows ContactModel returns for the one whose user
 * id matches the contactUserId extra. If none matches, it shows a toast and closes; otherwise it
 * fills the labels through showContact. The call, message and e-mail buttons read the same row
 * through value() when tapped, and pass the number or address to NativeIntents or show a toast
 * that it is missing.
 */
package com.obdanex.xporience.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.utils.NativeIntents;

import java.util.Map;

/**
 * One contact's details (from My contacts, extra contactUserId) read from the local contact
 * table, with call, message and e-mail.
 */
public class XPContactDetail extends XPBase {

	private Map<String, String> mContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.account_contact_detail);

		setUpHeader(R.string.acc_title_contact_detail, true);

		// The list passes the contact's user id; the row is looked up among the stored contacts.
		String userId = "" + getIntent().getStringExtra("contactUserId");
		for (Map<String, String> row : new ContactModel(this).getAllContacts2()) {
			if (userId.equals(row.get(ContactModel.COL_USER_ID))) {
				mContact = row;
				break;
			}
		}
		// Returning here means the buttons never get listeners, because the screen is already
		// finishing.
		if (mContact == null) {
			justToast(getString(R.string.acc_contact_not_found));
			finish();
			return;
		}
		showContact();

		((Button) findViewById(R.id.btn_call)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked on each tap against the trimmed value, so a number made only of spaces
				// counts as missing.
				if (value(ContactModel.COL_USER_MOBILE).length() != 0) {
					NativeIntents.callIntent(XPContactDetail.this, value(ContactModel.COL_USER_MOBILE));
				} else {
					justToast(getString(R.string.acc_mobile_not_available));
				}
			}
		});
		((Button) findViewById(R.id.btn_message)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (value(ContactModel.COL_USER_MOBILE).length() != 0) {
					NativeIntents.smsIntent(XPContactDetail.this, value(ContactModel.COL_USER_MOBILE));
				} else {
					justToast(getString(R.string.acc_mobile_not_available));
				}
			}
		});
		((Button) findViewById(R.id.btn_email)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (value(ContactModel.COL_USER_EMAIL).length() != 0) {
					NativeIntents.emailIntent(XPContactDetail.this, value(ContactModel.COL_USER_EMAIL));
				} else {
					justToast(getString(R.string.acc_email_not_available));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyHeaderTheme();
	}

	/** The trimmed column value, "" when the column is empty. */
	private String value(String col) {
		// A missing or null column and one holding only spaces both come back as "".
		String v = mContact.get(col);
		return v == null ? "" : v.trim();
	}

	/**
	 * Empty text is replaced by the lbl_na string, so no label is left blank.
	 */
	private void show(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text.length() == 0 ? getString(R.string.lbl_na) : text);
	}

	private void showContact() {
		show(R.id.tv_contact_name, value(ContactModel.COL_USER_NAME));
		show(R.id.tv_contact_designation, value(ContactModel.COL_USER_DESIGNATION));
		show(R.id.tv_contact_company, value(ContactModel.COL_USER_COMPANY));
		show(R.id.tv_contact_mobile, value(ContactModel.COL_USER_MOBILE));
		show(R.id.tv_contact_landline, value(ContactModel.COL_USER_LANDLINE));
		show(R.id.tv_contact_email, value(ContactModel.COL_USER_EMAIL).toLowerCase());
		show(R.id.tv_contact_business_email, value(ContactModel.COL_USER_BUSINESS_EMAIL).toLowerCase());

		// City, state and country, the empty ones left out.
		StringBuilder location = new StringBuilder();
		for (String col : new String[] { ContactModel.COL_USER_CITY, ContactModel.COL_STATE_NAME, ContactModel.COL_USER_COUNTRY }) {
			if (value(col).length() != 0) {
				// The separator is added only when the builder already holds text. City "Pune",
				// state "" and country "India" give "Pune, India". If all three are empty the
				// result is "", which show() turns into lbl_na.
				location.append(location.length() == 0 ? "" : ", ").append(value(col));
			}
		}
		show(R.id.tv_contact_location, location.toString());

		new ImageLoader(this).DisplayImage(value(ContactModel.COL_PIC),
				(ImageView) findViewById(R.id.img_contact_pic), R.drawable.profile);
	}
}
