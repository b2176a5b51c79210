/*
 * Holds one parsed application configuration as plain fields. ConfigSource.load creates it, fills
 * it through the setters (most are protected, so only code in this package can call them), and
 * hands it to callers, who read it through the public getters. A few setters are public, so those
 * values can still be changed after loading. The fields left unset by load keep the defaults shown
 * here.
 */
package com.cyvotia.app528034.config;

import java.util.Map;

public final class AppConfig {
	private int appId;
	private String buildId = "";
	/**
	 * Comes from TelephonyManager.getDeviceId, which load reads before any configuration stream is
	 * opened.
	 */
	private String deviceId;
	private String host;
	private String adType;
	private String adTag;
	private String loginUrl;
	private boolean loginEnabled;
	private boolean allowUntrustedSsl;
	/**
	 * Raw map from module url to ModuleInfo. ConfigSource.buildModules fills it as a
	 * LinkedHashMap, so iteration follows the order of the JSON modules array.
	 */
	private Map modules;
	private HeaderStyle headerStyle;
	private String displayName;
	private String splashUrl;
	/**
	 * The selected module. Load sets it to the first value of modules, and leaves it null when no
	 * module entry could be parsed.
	 */
	private ModuleInfo module;
	private String thirdPartyKey;
	private String socialConsumerKey;
	private String socialConsumerSecret;
	/**
	 * ConfigSource.load always overwrites this default: it becomes false unless socialize_enabled
	 * is present, not null and true.
	 */
	private boolean socializeEnabled = true;
	private String versionNo;
	private String user;

	public HeaderStyle getHeaderStyle() {
		return headerStyle;
	}

	protected void setHeaderStyle(HeaderStyle headerStyle) {
		this.headerStyle = headerStyle;
	}

	public ModuleInfo getModule() {
		return module;
	}

	protected void setModule(ModuleInfo module) {
		this.module = module;
	}

	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getAppId() {
		return appId;
	}

	protected void setAppId(int appId) {
		this.appId = appId;
	}

	public String getBuildId() {
		return buildId;
	}

	protected void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getHost() {
		return host;
	}

	protected void setHost(String host) {
		this.host = host;
	}

	public String getAdType() {
		return adType;
	}

	protected void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdTag() {
		return adTag;
	}

	protected void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	/**
	 * Autoboxes the primitive field, so this never returns null. It is false unless the
	 * configuration's login flag was read.
	 */
	public Boolean getLoginEnabled() {
		return loginEnabled;
	}

	protected void setLoginEnabled(boolean loginEnabled) {
		this.loginEnabled = loginEnabled;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	protected void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * Autoboxed like getLoginEnabled. It stays false when allow_untrusted_ssl_certificates is
	 * absent or is not a JSON boolean.
	 */
	public Boolean getAllowUntrustedSsl() {
		return allowUntrustedSsl;
	}

	protected void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
		this.allowUntrustedSsl = allowUntrustedSsl;
	}

	public Map getModules() {
		return modules;
	}

	protected void setModules(Map modules) {
		this.modules = modules;
	}

	public String getSplashUrl() {
		return splashUrl;
	}

	protected void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}

	/**
	 * @return the socialConsumerKey
	 */
	public String getSocialConsumerKey() {
		return socialConsumerKey;
	}

	/**
	 * @param socialConsumerKey
	 *            the socialConsumerKey to set
	 */
	public void setSocialConsumerKey(String socialConsumerKey) {
		// Load passes null here when socialize_consumer_key is missing or JSON null.
		this.socialConsumerKey = socialConsumerKey;
	}

	/**
	 * @return the socialConsumerSecret
	 */
	public String getSocialConsumerSecret() {
		return socialConsumerSecret;
	}

	/**
	 * @param socialConsumerSecret
	 *            the socialConsumerSecret to set
	 */
	public void setSocialConsumerSecret(String socialConsumerSecret) {
		// Null when socialize_consumer_secret is missing or JSON null.
		this.socialConsumerSecret = socialConsumerSecret;
	}

	public String getThirdPartyKey() {
		return thirdPartyKey;
	}

	public void setThirdPartyKey(String thirdPartyKey) {
		// Load sets this only from a third_party_auths entry whose company parses to 1. When
		// several entries match, the last one wins.
		this.thirdPartyKey = thirdPartyKey;
	}

	/**
	 * @return the socializeEnabled
	 */
	public boolean getSocializeEnabled() {
		return socializeEnabled;
	}

	/**
	 * @param socializeEnabled
	 *            the socializeEnabled to set
	 */
	public void setSocializeEnabled(boolean socializeEnabled) {
		this.socializeEnabled = socializeEnabled;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
