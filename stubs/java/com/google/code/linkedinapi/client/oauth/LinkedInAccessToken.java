/*
 * Stand-in for LinkedInAccessToken of linkedin-j (see LinkedInOAuthService): the token the API
 * client signs its calls with.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInAccessToken {

	private final String mToken;
	private final String mTokenSecret;

	public LinkedInAccessToken(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}
}
