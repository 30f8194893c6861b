package com.obdanex.xporience.ui;

import android.os.Bundle;

import com.obdanex.xporience.R;
import com.obdanex.xporience.entities.ExpoEntity;

/**
 * The event's registration page (extra "expoEntity": its regUrl), opened by the pre-registration
 * button of event info. As on OrgRegistrationWeb, the user, event and user type are added to the
 * page's query; an event without a page shows a notice instead.
 */
public class RegistrationWeb extends WebViewActivity {

	private ExpoEntity expoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		expoEntity = (ExpoEntity) getIntent().getSerializableExtra("expoEntity");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getHeader() {
		return getString(R.string.event_registration);
	}

	@Override
	protected String getPageUrl() {
		if (expoEntity.getRegUrl().length() == 0) {
			return "";
		}
		return expoEntity.getRegUrl() + "&user_id=" + mStore.get("end_user_id", "") + "&event_id=" + expoEntity.getExpoId()
				+ "&user_type=" + mStore.get("user_type", "");
	}

	@Override
	protected int getNoPageText() {
		return R.string.event_no_registration;
	}
}
