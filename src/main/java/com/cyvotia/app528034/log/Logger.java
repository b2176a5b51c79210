/*
 * Base logging contract with four severities, plus two final aliases that route log to info and
 * warning to warn.
 */
package com.cyvotia.app528034.log;

public abstract class Logger {
    public abstract boolean isDebugEnabled();

    public abstract void debug(String message);

    public abstract void error(String message);

    public abstract void error(String message, Throwable th);

    public abstract void info(String message);

    public abstract void warn(String message);

    public abstract void warn(String message, Throwable th);

    /**
     * Final, so no subclass can send log anywhere other than info.
     */
    public final void log(String message) {
        info(message);
    }

    public final void warning(String message) {
        warn(message);
    }
}
