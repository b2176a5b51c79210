/*
 * Logger that writes to Android's Log at debug, info, warn and error priority, each gated by
 * comparing one level field against a per-method threshold.
 */
package com.cyvotia.app528034.log;

import android.util.Log;

/**
 * Thresholds are 1 debug, 2 info, 3 warn and 4 error. A message is logged when level is at or
 * below its threshold, always under the tag CyvoTia.
 */
public final class AndroidLogger extends Logger {
    /**
     * Set to 1 by the constructor and resetLevel, and nothing else in this class changes it, so
     * every message passes its threshold.
     */
    private int level;

    public AndroidLogger() {
        this.level = 1;
    }

    @Override
    public final boolean isDebugEnabled() {
        // Uses the same test as debug, so a caller can check it before building a debug message.
        return this.level <= 1;
    }

    @Override
    public final void debug(String message) {
        if (level <= 1) {
            Log.d("CyvoTia", message);
        }
    }

    @Override
    public final void error(String message) {
        if (level <= 4) {
            Log.e("CyvoTia", message);
        }
    }

    @Override
    public final void error(String message, Throwable th) {
        if (level <= 4) {
            Log.e("CyvoTia", message, th);
        }
    }

    @Override
    public final void info(String message) {
        if (level <= 2) {
            Log.i("CyvoTia", message);
        }
    }

    @Override
    public final void warn(String message) {
        if (level <= 3) {
            Log.w("CyvoTia", message);
        }
    }

    @Override
    public final void warn(String message, Throwable th) {
        if (level <= 3) {
            Log.w("CyvoTia", message, th);
        }
    }

    /**
     * Restores the level that the constructor sets.
     */
    public final void resetLevel() {
        this.level = 1;
    }
}
