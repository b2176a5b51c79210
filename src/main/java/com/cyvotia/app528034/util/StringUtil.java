/*
 * Blank checks: null or whitespace only, optionally also the word "null" in any case.
 */
package com.cyvotia.app528034.util;

public final class StringUtil {

	public static final boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static final boolean isNullLiteralOrBlank(String s) {
		return isEmpty(s) || s.trim().equalsIgnoreCase("null");
	}
}
