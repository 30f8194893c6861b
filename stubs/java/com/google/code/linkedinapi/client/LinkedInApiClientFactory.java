/*
 * Stand-in for LinkedInApiClientFactory of linkedin-j (the served 1.0.416 lacks the e-mail field
 * the app asks for): makes API clients for an access token of the stand-in provider.
 */
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

public class LinkedInApiClientFactory {

	private final String mConsumerKey;
	private final String mConsumerSecret;

	private LinkedInApiClientFactory(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
		return new LinkedInApiClientFactory(consumerKey, consumerSecret);
	}

	public LinkedInApiClient createLinkedInApiClient(LinkedInAccessToken accessToken) {
		return new LinkedInApiClient(mConsumerKey, mConsumerSecret, accessToken);
	}
}
