/*
 * Turns a JSON configuration document into an AppConfig. Subclasses supply only openStream and
 * closeStream, and load drives the sequence: read the device id, open and parse the stream, copy
 * the fields, then always call closeStream. Load requires the top-level application,
 * configuration, build and modules objects and the numeric colour fields, and any failure there
 * aborts the whole load. Most other fields are optional, and a missing one leaves the AppConfig
 * default. Subclasses with setup work, such as RemoteConfigSource, need prepare to run before
 * load.
 */
package com.cyvotia.app528034.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.util.JsonUtil;
import com.cyvotia.app528034.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic location to read the application configuration json data from. Can be over the network, a local asset file
 * or anywhere else in the universe.
 */
public abstract class ConfigSource {

	// ========================================================================
	// public
	// ========================================================================

	public abstract InputStream openStream(Context context) throws IOException;

	/**
	 * Config is the parsed JSON, or null when opening or parsing failed. A non-null value shows
	 * only that parsing succeeded, because later field errors happen after json is assigned.
	 */
	public abstract void closeStream(Context context, InputStream stream, JSONObject config) throws IOException;

	// ========================================================================
	// callback
	// ========================================================================

	public void prepare(Context context) {
		// nothing by default
	}

	// ========================================================================
	// helper methods
	// ========================================================================

	public final AppConfig load(Context con) throws IOException, JSONException {
		AppConfig config = new AppConfig();
		// Device id lookup comes first, so a failure here happens before any stream exists and
		// closeStream still runs with a null stream.
		TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		config.setDeviceId(tm.getDeviceId());
		InputStream is = null;
		// Stays null until parsing succeeds. This is how closeStream tells a failed read from a
		// parsed one.
		JSONObject json = null;
		try {
			is = openStream(con);
			json = JsonUtil.parseStream(is);
			// start of regular loading
			JSONObject extractedApplication = json.getJSONObject("application");
			config.setHost(JsonUtil.optString(json, "cyvotia_host").trim());
			// The application pk must be integer text after trimming. Anything else throws
			// NumberFormatException, which propagates out of load.
			config.setAppId(Integer.parseInt(JsonUtil.optString(extractedApplication, "pk").trim()));

			config.setDisplayName(JsonUtil.optString(extractedApplication, "display_name").trim());
			config.setVersionNo(JsonUtil.optString(extractedApplication, "version_no").trim());
			config.setUser(JsonUtil.optString(extractedApplication, "user").trim());

			// Reads socialize_enabled only when it is present and not JSON null. Otherwise it
			// stores false.
			config.setSocializeEnabled(extractedApplication.has("socialize_enabled")
					&& !extractedApplication.isNull("socialize_enabled") ? extractedApplication
					.getBoolean("socialize_enabled") : false);

			config.setSocialConsumerKey(getStringOrNull(extractedApplication, "socialize_consumer_key"));
			config.setSocialConsumerSecret(getStringOrNull(extractedApplication, "socialize_consumer_secret"));

			// For example, entries with company "2" and then company "1" with key "k" leave
			// thirdPartyKey as "k". A company that is not numeric throws NumberFormatException and
			// aborts the whole load.
			if (json.has("third_party_auths") && !json.isNull("third_party_auths")) {

				JSONArray auths = json.getJSONArray("third_party_auths");
				if (auths.length() > 0) {
					for (int i = 0; i < auths.length(); i++) {
						JSONObject auth = auths.getJSONObject(i);
						if (auth.has("fields") && !auth.isNull("fields")) {
							JSONObject fields = auth.getJSONObject("fields");
							if (fields.has("company") && !fields.isNull("company")) {
								String company = JsonUtil.optString(fields, "company").trim();
								if (company.length() > 0) {
									switch (Integer.parseInt(company)) {
									case 1:
										config.setThirdPartyKey(getStringOrNull(fields, "key"));
										break;
									default:
										break;
									}
								}

							}
						}
					}
				}
			}

			// Required. The header colours and the ad and login settings below all come from this
			// object.
			JSONObject extractedConfiguration = json.getJSONObject("configuration");
			config.setHeaderStyle(buildHeaderStyle(extractedConfiguration));

			// Each optional field sits in its own try block, so a missing one keeps the AppConfig
			// default without skipping the fields after it.
			try {
				config.setSplashUrl(JsonUtil.optString(extractedApplication, "splash_url"));
			} catch (JSONException ex) {
				// no splash for you
			}

			try {
				config.setAdTag(JsonUtil.optString(extractedConfiguration, "ad_tag"));
			} catch (JSONException ex) {
				// no ads for you
			}

			try {
				config.setAdType(JsonUtil.optString(extractedConfiguration, "ad_type"));
			} catch (JSONException ex) {
				// fine. no ads for you
			}

			try {
				// getBoolean throws on a missing or non-boolean value, which leaves loginEnabled
				// false.
				config.setLoginEnabled(extractedConfiguration.getBoolean("login"));
			} catch (JSONException ex) {
				// no login info. Not cool.
			}

			try {
				config.setLoginUrl(JsonUtil.optString(extractedConfiguration, "login_url"));
			} catch (JSONException ex) {
				// no login info. Not cool.
			}

			try {
				// This flag is read from application, not from configuration.
				config.setAllowUntrustedSsl(extractedApplication.getBoolean("allow_untrusted_ssl_certificates"));
			} catch (JSONException ex) {
				// default false
			}

			JSONObject build = json.getJSONObject("build");
			// build.pk is required and stored as trimmed text. It is not parsed as a number.
			config.setBuildId(build.getString("pk").trim());

			Map moduleMap = buildModules(json);
			config.setModules(moduleMap);

			// default the app to use the first module
			if (moduleMap.size() > 0) {
				// Picks the first entry in JSON order, because buildModules returns a
				// LinkedHashMap.
				config.setModule((ModuleInfo) moduleMap.values().iterator().next());
			}
		} finally {
			// Runs on both success and failure. Stream may be null if openStream threw, and json
			// may be null if parsing failed.
			closeStream(con, is, json);
		}
		return config;
	}

	private static String getStringOrNull(JSONObject extracted, String field) throws JSONException {
		// Returns null for a missing key and for a JSON null alike.
		return extracted.has(field) && !extracted.isNull(field) ? extracted.getString(field) : null;
	}

	/**
	 * Each colour needs three integer-text components. Color.rgb packs them with full alpha; for
	 * example, 255, 128, 0 gives 0xFFFF8000. Any missing or non-numeric component aborts the load.
	 */
	private static HeaderStyle buildHeaderStyle(JSONObject json) throws JSONException {
		HeaderStyle headerStyle = new HeaderStyle();
		int headerBgRed = Integer.parseInt(JsonUtil.optString(json, "header_bg_red").trim());
		int headerBgGreen = Integer.parseInt(JsonUtil.optString(json, "header_bg_green").trim());
		int headerBgBlue = Integer.parseInt(JsonUtil.optString(json, "header_bg_blue").trim());
		headerStyle.setHeaderBg(Color.rgb(headerBgRed, headerBgGreen, headerBgBlue));

		int titleBgRed = Integer.parseInt(JsonUtil.optString(json, "header_title_bg_red").trim());
		int titleBgGreen = Integer.parseInt(JsonUtil.optString(json, "header_title_bg_green").trim());
		int titleBgBlue = Integer.parseInt(JsonUtil.optString(json, "header_title_bg_blue").trim());
		headerStyle.setHeaderTitleBg(Color.rgb(titleBgRed, titleBgGreen, titleBgBlue));

		int sectionBgRed = Integer.parseInt(JsonUtil.optString(json, "section_header_bg_red").trim());
		int sectionBgGreen = Integer.parseInt(JsonUtil.optString(json, "section_header_bg_green").trim());
		int sectionBgBlue = Integer.parseInt(JsonUtil.optString(json, "section_header_bg_blue").trim());
		headerStyle.setSectionHeaderBg(Color.rgb(sectionBgRed, sectionBgGreen, sectionBgBlue));

		int rowDescRed = Integer.parseInt(JsonUtil.optString(json, "row_desc_red").trim());
		int rowDescGreen = Integer.parseInt(JsonUtil.optString(json, "row_desc_green").trim());
		int rowDescBlue = Integer.parseInt(JsonUtil.optString(json, "row_desc_blue").trim());
		headerStyle.setRowDescColor(Color.rgb(rowDescRed, rowDescGreen, rowDescBlue));

		int rowTitleRed = Integer.parseInt(JsonUtil.optString(json, "row_title_red").trim());
		int rowTitleGreen = Integer.parseInt(JsonUtil.optString(json, "row_title_green").trim());
		int rowTitleBlue = Integer.parseInt(JsonUtil.optString(json, "row_title_blue").trim());
		headerStyle.setRowTitleColor(Color.rgb(rowTitleRed, rowTitleGreen, rowTitleBlue));
		// The same row title colour as text; for example, 10, 20, 30 gives "rgb(10,20,30)".
		headerStyle.setRowTitleColorString("rgb(" + rowTitleRed + "," + rowTitleGreen + "," + rowTitleBlue + ")");

		String headerImage = null;
		try {
			headerImage = JsonUtil.optString(json, "header_image");
		} catch (JSONException ex) {
			// no header image. Bummer.
		}

		boolean hasHeaderImage = false;
		// The image is recorded and the flag set only when StringUtil.isNullLiteralOrBlank rejects
		// the value. A JSONException leaves headerImage null.
		if (!StringUtil.isNullLiteralOrBlank(headerImage)) {
			headerStyle.setHeaderImage(headerImage);
			hasHeaderImage = true;
		}

		headerStyle.setHasHeaderImage(hasHeaderImage);

		return headerStyle;
	}

	/**
	 * The modules array itself is required, but each entry is parsed inside its own try. A bad
	 * entry is reported and skipped, and the others are kept.
	 */
	private static Map buildModules(JSONObject json) throws JSONException {
		// find all the modules (i.e. magnets)
		JSONArray extractedModules = json.getJSONArray("modules");
		int size = extractedModules.length();
		Map moduleMap = new LinkedHashMap();
		for (int i = 0; i < size; i++) {
			try {
				JSONObject magnet = extractedModules.getJSONObject(i);
				JSONObject module = magnet.getJSONObject("fields");
				String name = getOptionalString(module, "name");
				String url = getOptionalString(module, "url");
				String type = getOptionalString(module, "type");
				String cssSnippet = getOptionalString(module, "css_snippet");
				String jsSnippet = getOptionalString(module, "js_snippet");
				String icon_name = getOptionalString(module, "icon");

				// Keeps only the last path segment: "icons/tab/home.png" becomes "home.png". An
				// icon of "/" splits into no parts and becomes null.
				String[] split = icon_name == null ? new String[0] : icon_name.toString().split("/");
				if (split.length > 0) {
					String mt = split[split.length - 1];
					icon_name = mt.substring(0, mt.length());

				} else {

					icon_name = null;
				}
				ModuleInfo mi = new ModuleInfo();
				mi.setIconName(icon_name);
				mi.setUrl(url);
				mi.setName(name);
				mi.setType(type);
				mi.setCssSnippet(cssSnippet);
				mi.setJsSnippet(jsSnippet);

				// Keyed by url, so a later entry with the same url replaces the earlier ModuleInfo
				// but keeps the earlier position in iteration order.
				moduleMap.put(url, mi);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
		return moduleMap;
	}

	private static String getOptionalString(JSONObject json, String key) {
		String asString = null;
		if (json != null) {
			try {
				// A missing key throws JSONException, which is caught and yields null. A JSON null
				// is returned as JSONObject.NULL, whose toString gives the text "null".
				Object obj = json.get(key);
				if (obj != null) {
					asString = obj.toString();
				}
			} catch (JSONException e) {
			}
		}
		return asString;
	}
}
