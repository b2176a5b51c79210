/*
 * Returns the MD5 digest of a string as lowercase hex, or an empty string if MD5 is unavailable.
 * The string is encoded with the platform's default charset.
 */
package com.cyvotia.app528034.util;

import com.cyvotia.app528034.errors.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

	public static final String md5Hex(String hashMe) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(hashMe.getBytes());
			byte[] digest = md.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns a negative byte into 0 to 255, so -1 gives "ff" and 5
				// gives "5", which is padded below to "05".
				String hv = Integer.toHexString(digest[i] & 0xff);
				if (hv.length() == 1) {
					sb.append("0");
				}
				sb.append(hv);
			}

			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}
		return result;
	}
}
