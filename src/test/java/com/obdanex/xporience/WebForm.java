package com.obdanex.xporience;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTML form of a page the app shows in a WebView, as the browser would submit it: the page read
 * from its URL, its inputs and selects with their values (a select's chosen option, else its first),
 * posted form-encoded to its action.
 */
final class WebForm {
	final String page;
	final Map<String, String> fields = new LinkedHashMap<>();
	private final URL action;

	WebForm(String url) throws IOException {
		page = body((HttpURLConnection) new URL(url).openConnection());
		Matcher form = Pattern.compile("<form [^>]*action=\"([^\"]*)\"").matcher(page);
		if (!form.find()) {
			throw new AssertionError("no form in " + page);
		}
		action = new URL(new URL(url), unescape(form.group(1)));
		Matcher m = Pattern.compile("<input [^>]*name=\"([^\"]*)\" value=\"([^\"]*)\"|<select name=\"([^\"]*)\">(.*?)</select>", Pattern.DOTALL)
				.matcher(page);
		while (m.find()) {
			if (m.group(1) != null) {
				fields.put(unescape(m.group(1)), unescape(m.group(2)));
			} else {
				Matcher o = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(m.group(4));
				String value = null;
				while (o.find()) {
					value = value == null || o.group(2) != null ? o.group(1) : value;
				}
				fields.put(unescape(m.group(3)), value == null ? "" : unescape(value));
			}
		}
	}

	WebForm set(String name, String value) {
		fields.put(name, value);
		return this;
	}

	/** Posts the fields to the action; answers the Location of a redirect, else the page sent back. */
	String submit() throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> f : fields.entrySet()) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(f.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(f.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) action.openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : body(c);
	}

	private static String body(HttpURLConnection c) throws IOException {
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String unescape(String s) {
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
