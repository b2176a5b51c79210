package com.cyvotia.app528034.errors;

/**
 * Final subtype of AppException with no extra fields or behaviour.
 */
public final class ReportedException extends AppException {

    public ReportedException() {
	}
	
	public ReportedException(Throwable throwable) {
		super(throwable);
	}
	
}
