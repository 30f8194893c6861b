package com.obdanex.xporience.adapters;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * The banner strip of an exhibitor or sponsor detail screen: its own banner (banner_image, link)
 * instead of the event's ads, shown and opened like those. ownerType names whose banner it is
 * ("exhibitor", "sponsor").
 */
public class AdditionalAddsAdapter extends AdsAdapter {

	private String mOwnerType;

	public AdditionalAddsAdapter(Context ctx, ArrayList<Map<String, String>> banners, String ownerType) {
		super(ctx, banners);
		mOwnerType = ownerType;
	}

	@Override
	protected void openAd(Map<String, String> banner) {
		Log.i("AdditionalAddsAdapter", mOwnerType + " banner tapped: " + banner.get("link"));
		super.openAd(banner);
	}
}
