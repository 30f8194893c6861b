/*
 * Stand-in for LinkedInApiClient of linkedin-j (the served 1.0.416 lacks the e-mail field the app
 * asks for). Reads the signed-in member's profile from the stand-in provider:
 *   GET {base}/v1/people/~:(field,...)?format=json&oauth_consumer_key&oauth_token
 *       &oauth_signature_method=PLAINTEXT&oauth_signature
 * whose JSON answer (id, firstName, lastName, headline, industry, pictureUrl, publicProfileUrl,
 * dateOfBirth{year,month,day}, location{name,country{code}}, mainAddress, emailAddress,
 * phoneNumbers{values[{phoneType,phoneNumber}]}) becomes a Person. Another answer than 200 throws
 * IllegalStateException.
 */
package com.google.code.linkedinapi.client;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.schema.Person;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

public class LinkedInApiClient {

	private final String mConsumerKey;
	private final String mConsumerSecret;
	private final LinkedInAccessToken mAccessToken;

	LinkedInApiClient(String consumerKey, String consumerSecret, LinkedInAccessToken accessToken) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
		mAccessToken = accessToken;
	}

	public Person getProfileForCurrentUser(Set<ProfileField> profileFields) {
		StringBuilder url = new StringBuilder(LinkedInOAuthService.baseUrl()).append("/v1/people/~:(");
		String sep = "";
		for (ProfileField field : profileFields) {
			url.append(sep).append(field.fieldName());
			sep = ",";
		}
		url.append(")?format=json&oauth_consumer_key=").append(LinkedInOAuthService.encode(mConsumerKey))
				.append("&oauth_token=").append(LinkedInOAuthService.encode(mAccessToken.getToken()))
				.append("&oauth_signature_method=PLAINTEXT&oauth_signature=")
				.append(LinkedInOAuthService.encode(LinkedInOAuthService.signature(mConsumerSecret, mAccessToken.getTokenSecret())));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			return new Person(new JSONObject(LinkedInOAuthService.read(conn)));
		} catch (IOException e) {
			throw new IllegalStateException("LinkedIn profile failed", e);
		} catch (JSONException e) {
			throw new IllegalStateException("LinkedIn profile is not JSON", e);
		}
	}
}
