/*
 * Maps the cache's load status codes to a log name in describe and a user text in getMessage.
 * Codes without their own text fall back by their success or failure bit.
 */
package com.cyvotia.app528034.cache;

import android.content.Context;

/**
 * Texts for the load status codes. A code's 0x01000000 bit marks success, its 0x10000000 bit
 * failure; the low bits name the case.
 */
public final class CacheErrors {

	private CacheErrors() {}

	/** Log text for a status, e.g. "not found (0x10000001)". */
	public static String describe(int status) {
		// toHexString drops leading zeros, so 0x01000000 prints as "ok (0x1000000)".
		return name(status) + " (0x" + Integer.toHexString(status) + ")";
	}

	/** Text for the user. The context is the screen the text is shown on. */
	public static String getMessage(Context context, int status) {
		switch (status) {
		// Several codes share one text; for example, the I/O and HTTP cases both read as a failed
		// download.
		case 0x10000001:
			return "The content could not be found.";
		case 0x10000010:
			return "Not enough memory to load the content.";
		case 0x10000011:
		case 0x10000100:
			return "The content could not be downloaded.";
		case 0x10000111:
		case 0x10001011:
			return "The content could not be read.";
		case 0x10001000:
			return "The connection timed out.";
		case 0x10001001:
			return "The address of the content is not valid.";
		case 0x10001010:
			return "The content is too large.";
		case 0x10001110:
			return "No Internet Connection";
		default:
			// The mask keeps both marker bits: 0x01000001 gives 0x01000000 and reads "Loaded.",
			// while 0x10000101 gives 0x10000000 and reads as not loaded.
			return (status & 0x11000000) == 0x01000000 ? "Loaded." : "The content could not be loaded.";
		}
	}

	private static String name(int status) {
		switch (status) {
		case 0x01000000: return "ok";
		case 0x01000001: return "loaded";
		case 0x01000010: return "in memory";
		case 0x01000011: return "local copy";
		case 0x01111111: return "never loaded";
		case 0x100: return "expired";
		case 0x10000000: return "failure";
		case 0x10000001: return "not found";
		case 0x10000010: return "out of memory";
		case 0x10000011: return "I/O error";
		case 0x10000100: return "unexpected or HTTP error";
		case 0x10000101: return "no loader";
		case 0x10000111: return "parse error";
		case 0x10001000: return "timeout";
		case 0x10001001: return "bad URL";
		case 0x10001010: return "too large";
		case 0x10001011: return "parser configuration error";
		case 0x10001110: return "no connection";
		// Codes not listed get this name but still show their hex value in describe.
		default: return "unknown status";
		}
	}
}
