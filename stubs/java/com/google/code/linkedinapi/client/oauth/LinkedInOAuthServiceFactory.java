/*
 * Stand-in for LinkedInOAuthServiceFactory of linkedin-j: the served 1.0.416 lacks the e-mail
 * field the app asks for (ProfileField.EMAIL_ADDRESS, Person.getEmailAddress), so the called
 * members are rebuilt here against the stand-in provider on this machine (see LinkedInOAuthService).
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

	private static final LinkedInOAuthServiceFactory INSTANCE = new LinkedInOAuthServiceFactory();

	public static LinkedInOAuthServiceFactory getInstance() {
		return INSTANCE;
	}

	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
		return new LinkedInOAuthService(consumerKey, consumerSecret);
	}
}
