/* Stand-in for the Socialize SDK (not available): StringUtils. */
package com.socialize.util;

public final class StringUtils {

  /** True for null or a string of only whitespace. */
  public static boolean isEmpty(String s) {
    return s == null || s.trim().length() == 0;
  }
}
