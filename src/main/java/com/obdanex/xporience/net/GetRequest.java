/*
 * Turns a map into an encoded query string, which XLogic uses both in GET URLs and as a POST form
 * body.
 */
package com.obdanex.xporience.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class GetRequest {

	/** k1=v1&k2=v2 with keys and values URL-encoded as UTF-8. */
	public static String urlEncodeUTF8(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the map's iteration order, so a LinkedHashMap keeps its insertion order.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// A null key or value becomes empty; for example, {q: null} gives q=.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
