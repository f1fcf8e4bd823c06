/*
 * getKey signs a request map. The TreeMap sorts the keys, so the same fields give the same digest
 * in any input order, and the MD5 bytes become 32 lowercase hex characters.
 */
package com.renridor.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature "_s": MD5 over the fields sorted by name, "k=v&...", and the app's key.
 */
public class GetKeyUtils {

	private static final String APP_KEY = "renridor-app";

	public static String getKey(Map<String, String> map) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			// Null values sign as empty: {b=2, a=null} gives "a=&b=2&key=" followed by the app
			// key.
			text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
		}
		text.append("key=").append(APP_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				// Masking gives 0..255, and %02x pads each byte to exactly two hex digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// MD5 and UTF-8 are required on standard Java platforms, so these failures surface as
			// unchecked exceptions.
			throw new IllegalStateException(e);
		}
	}

	/** An invitation code is the inviter's mobile number. */
	public static boolean isYaoQing(String code) {
		// Delegates entirely to StringUtil.isMobilePhone.
		return StringUtil.isMobilePhone(code);
	}
}
