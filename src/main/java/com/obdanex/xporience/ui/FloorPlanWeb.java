package com.obdanex.xporience.ui;

import android.os.Bundle;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.entities.ExpoEntity;

/**
 * The event's floor-plan page (its floor_plan_url as stored in tbl_expo), opened from event info
 * with the extras "expoEntity" and "callfrom" ("event"; the page is the same from any caller). An
 * event without a floor plan shows a notice instead.
 */
public class FloorPlanWeb extends WebViewActivity {

	private ExpoEntity expoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		expoEntity = (ExpoEntity) getIntent().getSerializableExtra("expoEntity");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getHeader() {
		return getString(R.string.event_floor_plan);
	}

	@Override
	protected String getPageUrl() {
		String url = new ModelExpo(this).getExpoDetails(expoEntity.getExpoId()).get("floorPlanUrl");
		return url == null ? "" : url;
	}

	@Override
	protected int getNoPageText() {
		return R.string.event_no_floor_plan;
	}
}
