package com.cyvotia.app528034.fetch;

/**
 * Fetcher.fetch stores the download status here and overwrites it when parsing fails.
 */
public interface Result {

	/**
	 * Sets the status of result.
	 * 
	 * @param status The status code determined for the result
	 */
	
	public void setStatus(int status);
	
	/**
	 * Gets the status of result.
	 * 
	 * @return The status code determined for the result
	 */
	
	public int getStatus();
}
