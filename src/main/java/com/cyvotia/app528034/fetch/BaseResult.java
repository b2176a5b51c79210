package com.cyvotia.app528034.fetch;

public abstract class BaseResult implements Result {

	/**
	 * The status code describing the outcome of result creation.
	 */
	
	protected int status;
	
	/**
	 * Initializes a new instance of this class.
	 */
	
	public BaseResult() {
		
		// The initial status has the 0x10000000 bit set. Fetcher.fetch replaces it with the
		// download status before checking.
		this.status = 0x10000000;
	}
	
	@Override
	public final int getStatus() {
		
		return this.status;
	}
	
	@Override
	public final void setStatus(int status) {
		
		this.status = status;
	}
}
