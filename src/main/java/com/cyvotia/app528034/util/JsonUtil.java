/*
 * Parses JSON from a stream read as UTF-8 text and reads string values with a default of an empty
 * string.
 */
package com.cyvotia.app528034.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	public static final JSONObject parseStream(InputStream is) throws IOException, JSONException {
		String jsondata = StreamUtil.readText(is, "UTF-8");
		return new JSONObject(jsondata);
	}
	
	public static String optString(JSONObject jo, String key) throws JSONException {
		String result = "";
		// A missing key or an explicit null gives "".
		if (jo.has(key) && !jo.isNull(key)) {
			result = jo.getString(key);
		}
		return result;
	}
}
