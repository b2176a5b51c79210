package com.cyvotia.app528034.fetch;

/**
 * Supplies the address Fetcher.fetch downloads; it is read again when logging a parse failure.
 */
public interface UrlProvider {

	/**
	 * Gets the URL of the data source of the object
	 * 
	 * @return The URL of the data source of the object
	 */
	
	public String getUrl();
}
