/*
 * Lets the signed-in user replace their password. submit() checks the three fields on the device,
 * then sends the user id, old password and new password as a changePassword form post through
 * XLogic and the app's request queue. parseResponse() reads the status/message pair in the answer.
 * A progress dialog covers the wait and is hidden in both the success and the error callback.
 * Success closes the screen; every other outcome keeps it open and shows the reason in tvMessage
 * and as a toast.
 */
package com.obdanex.xporience.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Change password (from Settings): the old password and the new one twice, sent to the server
 * with operation changePassword.
 */
public class XPChangePassword extends XPBase {

	private EditText etOld, etNew, etRepeat;
	private TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.account_change_password);

		setUpHeader(R.string.acc_title_change_password, true);

		etOld = (EditText) findViewById(R.id.et_old_password);
		etNew = (EditText) findViewById(R.id.et_new_password);
		etRepeat = (EditText) findViewById(R.id.et_repeat_password);
		tvMessage = (TextView) findViewById(R.id.tv_password_message);

		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyHeaderTheme();
	}

	/**
	 * Puts the message in two places: under the fields, where it stays, and in a toast that
	 * passes.
	 */
	private void showPasswordMessage(String msg) {
		tvMessage.setText(msg);
		justToast(msg);
	}

	/** Checks the three fields, then asks the server to change the password. */
	private void submit() {
		String oldPass = etOld.getText().toString();
		String newPass = etNew.getText().toString();
		String repeat = etRepeat.getText().toString();
		// The checks run in this order: empty field, mismatch, network. The first one that fails
		// returns before anything is sent. For example, old "a", new "b" and repeat "" reports the
		// empty field, not the mismatch.
		if (oldPass.length() == 0 || newPass.length() == 0 || repeat.length() == 0) {
			showPasswordMessage(getString(R.string.acc_enter_all_passwords));
			return;
		}
		if (!newPass.equals(repeat)) {
			showPasswordMessage(getString(R.string.acc_password_mismatch));
			return;
		}
		if (!NetworkUtils.isConnectingToInternet(this)) {
			showPasswordMessage(getString(R.string.no_internet));
			return;
		}
		// Clears any earlier message once every check passes, so an old reason is not left on
		// screen during the request.
		tvMessage.setText("");

		Map<String, String> params = new HashMap<String, String>();
		// The stored id is made into a string; when no id is stored, the parameter is empty.
		params.put("user_id", "" + mStore.get("end_user_id", ""));
		params.put("old_password", oldPass);
		params.put("new_password", newPass);

		showProgressDialog("Please wait...");
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				hideProgressDialog();
				parseResponse(json);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				hideProgressDialog();
				Utils.handleError(XPChangePassword.this, error, 0);
			}
		};
		JsonObjectRequest req = XLogic.formPost("changePassword", params, listener);
		// Zero retries: a request that runs past Globals.timeOutLimit goes to onErrorResponse and
		// is not sent a second time.
		req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The answer must never come from the cache: the same request can get another answer.
		req.setShouldCache(false);
		AppController.getInstance().addTorequestQueue(req, "changePassword");
	}

	/** 1/6 → changed, close; 0/3 → wrong old password; anything else → something went wrong. */
	private void parseResponse(JSONObject obj) {
		try {
			// getInt throws JSONException when status or message is missing or is not a number,
			// and the catch turns that into the generic message. A status of 1 with any message
			// other than 6 also ends in the generic message.
			if (obj.getInt("status") == 1 && obj.getInt("message") == 6) {
				justToast(getString(R.string.acc_password_changed));
				finish();
			} else if (obj.getInt("status") == 0 && obj.getInt("message") == 3) {
				showPasswordMessage(getString(R.string.acc_wrong_old_password));
			} else {
				showPasswordMessage(getString(R.string.something_wrong));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showPasswordMessage(getString(R.string.something_wrong));
		}
	}
}
