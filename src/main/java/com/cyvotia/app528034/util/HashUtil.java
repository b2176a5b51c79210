/*
 * Computes an MD5 digest and writes each byte as two lowercase hex digits, so the result is 32
 * characters whenever MD5 exists.
 */
package com.cyvotia.app528034.util;

import com.cyvotia.app528034.errors.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

	/**
	 * Lowercase hex MD5 of the bytes, as Md5Util gives for a String; "" when MD5 is unavailable.
	 */
	public static final String hash(byte[] data) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// The 0xff mask maps negative bytes into 0..255, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}
		return sb.toString();
	}
}
