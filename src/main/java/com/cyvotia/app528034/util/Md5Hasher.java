/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, using one MessageDigest
 * shared by the class.
 */
package com.cyvotia.app528034.util;

import com.cyvotia.app528034.errors.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {

	static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}
	}

	public static String md5Hash(String hashMe) {
		try {
			if (digest == null) {
				// Retries the lookup if the static block failed to create the digest.
				digest = MessageDigest.getInstance("MD5");
			}
			byte[] byteHash = digest.digest(hashMe.getBytes());
			// The positive BigInteger drops leading zero bytes, so a digest starting with 0x0a
			// prints only 31 digits; the loop pads them back to 32.
			BigInteger bi = new BigInteger(1, byteHash);
			String result = bi.toString(16);
			while (result.length() < 32) {
				result = "0" + result;
			}
			hashMe = result;
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}
		// If MD5 is unavailable the input string is returned unchanged.
		return hashMe;
	}
}
