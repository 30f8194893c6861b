package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;

import com.obdanex.xporience.entities.ExpoEntity;

/**
 * The Twitter tab of SocialFeedsActivity: the event's Twitter feed page (the URL getSocialFeedURL
 * stored under Globals.twitterScreenName) in a web view.
 */
@SuppressLint("ValidFragment")
public class FeedTweeterFragment extends WebviewCommonFragment {

	public FeedTweeterFragment() {
	}

	public FeedTweeterFragment(ExpoEntity expoEntity) {
		super("twitter");
	}
}
