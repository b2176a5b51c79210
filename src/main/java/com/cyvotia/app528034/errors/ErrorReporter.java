package com.cyvotia.app528034.errors;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.log.Logger;
import com.cyvotia.app528034.modules.TrackerModule;

/**
 * The central exception processor. Used for reporting and logging exceptions.
 *
 */
public final class ErrorReporter {

	/**
	 * Process the provided exception. It is passed to the current error
	 * notifier, if there is one, and then logged.
	 * 
	 * @param t
	 */
	public static final void report(Throwable t) {
		if (ServiceManager.getInstance().getNotifier() != null) {
			ServiceManager.getInstance().getNotifier().logError(t);
		}
		
        Logger log = TrackerModule.getTracker();
        if (log != null) {
            log.error(t.getMessage(), t);
        } else {
            t.printStackTrace();
        }
	}
	
	/**
	 * Log the exception to the debugger.
	 * 
	 * @param msg
	 * @param ex
	 */
	public static final void logError(String msg, Throwable ex) {
	    // log the error to the debugger
        TrackerModule.getTracker().warn(msg, ex);
	}
	
	/**
	 * Log a warning message to the debugger
	 * @param msg
	 * @param ex
	 */
	public static final void logWarning(String msg, Throwable ex) {
        // log the error to the debugger
        TrackerModule.getTracker().warn(msg + ":" + ex.getMessage());
    }
}
