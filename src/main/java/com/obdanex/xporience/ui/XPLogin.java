package com.obdanex.xporience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obdanex.xporience.R;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: sign in with e-mail and password, or go on as a guest. A user who signed in
 * before, or a guest, goes straight on to the home screen.
 */
public class XPLogin extends XPBase {

	private EditText etEmail;
	private EditText etPassword;
	private TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!mStore.get("end_user_id", "").equals("") || mStore.get("login_mode", "").equals("GuestUser")) {
			startActivity(HomeActivity.class);
			return;
		}
		setContentView(R.layout.activity_login);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		tvMessage = (TextView) findViewById(R.id.tv_login_message);
		((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		((Button) findViewById(R.id.btn_guest)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStore.set("login_mode", "GuestUser");
				mStore.set("end_user_id", "");
				mStore.set("user_type", "0");
				startActivity(HomeActivity.class);
			}
		});
	}

	private void showLoginMessage(String msg) {
		tvMessage.setText(msg);
		justToast(msg);
	}

	private void signIn() {
		String email = etEmail.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (email.equals("") || password.equals("")) {
			showLoginMessage(getString(R.string.enter_email_password));
			return;
		}
		if (!NetworkUtils.isConnectingToInternet(this)) {
			showLoginMessage(getString(R.string.no_internet));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("email_id", email);
		params.put("password", password);
		params.put("device_id", DeviceUtils.getDeviceId(this));
		showProgressDialog("Please wait...");
		XLogic.login(new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				try {
					if (json.getInt("status") == 1 && json.getInt("message") == 6) {
						storeUser(json.getJSONArray("data").getJSONObject(0));
						startActivity(HomeActivity.class);
					} else {
						showLoginMessage(getString(R.string.invalid_userpass));
					}
				} catch (JSONException e) {
					showLoginMessage(getString(R.string.something_wrong));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				hideProgressDialog();
				Utils.handleError(XPLogin.this, error, 0);
				tvMessage.setText(getString(R.string.no_internet));
			}
		}, params);
	}

	/** Keeps the signed-in user under the keys the screens read. */
	private void storeUser(JSONObject user) throws JSONException {
		mStore.set("login_mode", "User");
		mStore.set("end_user_id", user.getString("user_id"));
		mStore.set("user_type", user.getString("user_type"));
		mStore.set("end_user_type", user.getString("user_type"));
		mStore.set("end_user_name", user.getString("first_name"));
		mStore.set("last_name", user.getString("last_name"));
		mStore.set("end_user_title", user.getString("title"));
		mStore.set("end_user_login_mail", user.getString("email_id"));
		mStore.set("badge_number", user.getString("badge_number"));
		mStore.set("end_user_mobile", user.getString("mobile_number"));
		mStore.set("end_user_company_name", user.getString("company_name"));
		mStore.set("end_user_designation", user.getString("designation"));
		mStore.set("photo_url", user.getString("photo_url"));
		mStore.set("qr_code", user.getString("qr_code"));
	}
}
