/*
 * Holds one entry of the configuration's modules array. ConfigSource.buildModules fills it and
 * stores it in AppConfig's modules map under its url. Any field may be null when its key was
 * missing. A JSON null arrives as the text "null".
 */
package com.cyvotia.app528034.config;

/**
 * Hold meta info from the json file for a given module (tab)
 */
public final class ModuleInfo {
	private String name;
	/**
	 * Holds only the last path segment of the configured icon, or null.
	 */
	private String iconName;
	/**
	 * Also the key under which this entry sits in AppConfig's modules map.
	 */
	private String url;
	private String type;
	private String cssSnippet;
	private String jsSnippet;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCssSnippet() {
		return cssSnippet;
	}

	public void setCssSnippet(String cssSnippet) {
		this.cssSnippet = cssSnippet;
	}

	public String getJsSnippet() {
		return jsSnippet;
	}

	public void setJsSnippet(String jsSnippet) {
		this.jsSnippet = jsSnippet;
	}

}
