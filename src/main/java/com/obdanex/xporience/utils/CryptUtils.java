/*
 * Hashes strings to MD5 in hex text.
 */
package com.obdanex.xporience.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptUtils {

	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// b & 0xff turns a signed byte such as -1 into 255, printed as ff; two digits per
				// byte make the 16-byte digest 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must be present on every Java platform, so these branches only wrap
			// checked exceptions in an unchecked one.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
