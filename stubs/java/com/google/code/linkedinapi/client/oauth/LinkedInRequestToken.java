/*
 * Stand-in for LinkedInRequestToken of linkedin-j (see LinkedInOAuthService): a request token and
 * the page where the user approves it.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {

	private final String mToken;
	private final String mTokenSecret;
	private final String mAuthorizationUrl;

	LinkedInRequestToken(String token, String tokenSecret, String authorizationUrl) {
		mToken = token;
		mTokenSecret = tokenSecret;
		mAuthorizationUrl = authorizationUrl;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public String getAuthorizationUrl() {
		return mAuthorizationUrl;
	}
}
