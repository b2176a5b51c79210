/*
 * Thin wrappers over android.util.Base64 that fix the NO_WRAP flag in one place, so every encoder
 * and decoder here agrees on the format.
 */
package com.cyvotia.app528034.util;

import android.util.Base64;

/**
 * Base64 on one line: values are never wrapped, so each fits one line of a store file.
 */
public final class EncodingUtil {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks, such as the one StreamUtil.readLines appends, are skipped.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String decodeToString(String data) {
        // The decoded bytes become a String through the platform default charset.
        return new String(decode(data));
    }
}
