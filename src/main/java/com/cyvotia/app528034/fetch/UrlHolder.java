package com.cyvotia.app528034.fetch;

/**
 * Fixed provider: getUrl returns the value exactly as given, null included, and it never changes.
 */
public final class UrlHolder implements UrlProvider {

	/**
	 * The URL where the data of the holder are located
	 */
	
	private String url;
	
	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param url The URL where the data are located
	 */
	
	public UrlHolder(String url) {
		
		this.url = url;
	}
	
	@Override
	public final String getUrl() {
		
		return this.url;
	}
}
