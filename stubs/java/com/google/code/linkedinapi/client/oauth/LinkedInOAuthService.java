/*
 * Stand-in for LinkedInOAuthService of linkedin-j (the served 1.0.416 lacks the e-mail field the
 * app asks for). OAuth 1.0a with the PLAINTEXT signature against the stand-in provider whose base
 * URL the app puts in the system property "linkedinapi.baseUrl":
 *   POST {base}/uas/oauth/requestToken  oauth_consumer_key, oauth_callback
 *        -> oauth_token, oauth_token_secret (form-encoded)
 *   GET  {base}/uas/oauth/authorize?oauth_token=T  (in the user's web view; the provider sends it
 *        on to the callback with oauth_token and oauth_verifier)
 *   POST {base}/uas/oauth/accessToken  oauth_consumer_key, oauth_token, oauth_verifier
 *        -> oauth_token, oauth_token_secret
 * Every call also sends oauth_signature_method=PLAINTEXT and oauth_signature. Another answer than
 * 200 throws IllegalStateException (unchecked, as the library's own exceptions).
 */
package com.google.code.linkedinapi.client.oauth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LinkedInOAuthService {

	/** System property holding the provider's base URL. */
	public static final String BASE_URL_PROPERTY = "linkedinapi.baseUrl";

	private final String mConsumerKey;
	private final String mConsumerSecret;

	LinkedInOAuthService(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	/** A new request token; the user approves it at its authorisation URL, which leads to callbackUrl. */
	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		Map<String, String> answer = post("/uas/oauth/requestToken", "", "oauth_callback", callbackUrl);
		String token = answer.get("oauth_token");
		return new LinkedInRequestToken(token, answer.get("oauth_token_secret"),
				baseUrl() + "/uas/oauth/authorize?oauth_token=" + encode(token));
	}

	/** Trades the approved request token and its verifier for an access token. */
	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
		Map<String, String> answer = post("/uas/oauth/accessToken", requestToken.getTokenSecret(),
				"oauth_token", requestToken.getToken(), "oauth_verifier", oauthVerifier);
		return new LinkedInAccessToken(answer.get("oauth_token"), answer.get("oauth_token_secret"));
	}

	/** The provider's base URL, from the system property the app sets. */
	public static String baseUrl() {
		String base = System.getProperty(BASE_URL_PROPERTY);
		if (base == null) {
			throw new IllegalStateException("System property " + BASE_URL_PROPERTY + " is not set");
		}
		return base;
	}

	/** The PLAINTEXT signature: the encoded consumer secret and token secret joined by '&'. */
	public static String signature(String consumerSecret, String tokenSecret) {
		return encode(consumerSecret) + "&" + encode(tokenSecret);
	}

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts the OAuth parameters plus the name/value pairs, and reads the form-encoded answer. */
	private Map<String, String> post(String path, String tokenSecret, String... pairs) {
		StringBuilder form = new StringBuilder("oauth_consumer_key=").append(encode(mConsumerKey))
				.append("&oauth_signature_method=PLAINTEXT&oauth_version=1.0&oauth_signature=")
				.append(encode(signature(mConsumerSecret, tokenSecret)));
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			String body = read(conn);
			Map<String, String> answer = new HashMap<String, String>();
			for (String pair : body.trim().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					answer.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			if (answer.get("oauth_token") == null) {
				throw new IllegalStateException("No oauth_token in the answer of " + path + ": " + body);
			}
			return answer;
		} catch (IOException e) {
			throw new IllegalStateException("LinkedIn " + path + " failed", e);
		}
	}

	/** The body of a 200 answer; any other status throws IllegalStateException. */
	public static String read(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		String body = bytes.toString("UTF-8");
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("LinkedIn answered " + status + " " + body);
		}
		return body;
	}
}
