/*
 * Shared, preconfigured SimpleDateFormat instances for HTTP headers and for displayed dates and
 * times.
 */
package com.cyvotia.app528034.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

	/**
	 * Uses the English locale so day and month names match HTTP headers whatever the device
	 * language; the other formats use the default locale.
	 */
	public static final DateFormat httpDateFormat = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

	public static final DateFormat dateTimeFormat = new SimpleDateFormat(
			"dd MMM yyyy h:mm a");

	public static final DateFormat timeFormat = new SimpleDateFormat("h:mm a");

	public static final DateFormat shortDateFormat = new SimpleDateFormat(
			"MM/dd h:mm a");
}
