package com.cyvotia.app528034.errors;

/**
 * Base checked exception for the app; it adds no state beyond the cause.
 */
public class AppException extends Exception {

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public AppException() {
        super();
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public AppException(Throwable throwable) {
        super(throwable);
    }
}
