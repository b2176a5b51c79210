/*
 * Process-wide singleton of key/value settings read once from the bundled app.conf asset. Until
 * load has succeeded, every getter sees an empty Properties, so each returns null or its default.
 * Load is synchronized and guarded by the loaded flag, while the getters are not synchronized. The
 * typed getters parse on each call and throw NumberFormatException for text that is present but
 * not numeric.
 */
package com.cyvotia.app528034.config;

import android.content.Context;

import com.cyvotia.app528034.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Centralized properties for the app read from an asset file.
 */
public final class AppProperties {
	private static final AppProperties instance = new AppProperties();
	private final Properties properties = new Properties();
	/**
	 * Set only after the file was read without an exception. A failed open or read leaves it
	 * false, so the next load call tries again.
	 */
	private boolean loaded = false;

	public static final AppProperties getInstance() {
		return instance;
	}

	// ========================================================================
	// public
	// ========================================================================

	public String getPropertyOrDefault(String key, String defaultVal) {
		String value = this.properties.getProperty(key);
		// Falls back when the key is missing or StringUtil.isEmpty rejects the value. It behaves
		// the same as getNonEmptyProperty.
		return !StringUtil.isEmpty(value) ? value : defaultVal;
	}

	public String getProperty(String key) {
		return this.properties.getProperty(key);
	}

	public String getNonEmptyProperty(String key, String defaultVal) {
		String output = getProperty(key);
		return !StringUtil.isEmpty(output) ? output : defaultVal;
	}

	public float getFloatProperty(String key) {
		String val = getProperty(key);
		// A missing key yields 0.0. A present but non-numeric value throws instead of falling
		// back.
		float output = 0.0f;
		if (val != null) {
			output = Float.parseFloat(val);
		}
		return output;
	}

	public int getIntProperty(String key, int defaultValue) {
		String val = getProperty(key);
		// The default covers only a missing key. For example, "abc" throws NumberFormatException
		// rather than returning defaultValue.
		return val != null ? Integer.parseInt(val) : defaultValue;
	}

	public long getLongProperty(String key, long defaultValue) {
		String val = getProperty(key);
		return val != null ? Long.parseLong(val) : defaultValue;
	}

	public boolean getBooleanProperty(String key) {
		String val = getProperty(key);
		// A missing key counts as true. Any present value other than "true" (any letter case)
		// gives false.
		return val != null ? Boolean.parseBoolean(val) : true;
	}

	/**
	 * Load the properties file if it hasn't already been done.
	 * 
	 * @param con
	 *            the context from which to read the asset properties file
	 * @throws IOException
	 *             if there's a problem reading the file
	 */
	public synchronized void load(Context con) throws IOException {
		// Repeat calls return without touching the assets once a load has succeeded.
		if (!loaded) {
			InputStream is = null;
			try {
				is = con.getAssets().open("app.conf");
				properties.load(is);
			} finally {
				if (is != null) {
					is.close();
				}
			}
			loaded = true;
		}
	}
}
