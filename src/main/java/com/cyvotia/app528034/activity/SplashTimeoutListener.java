/*
 * Status listener for the splash screen. On a progress report it tells the splash handler to move
 * on, errors go to ErrorReporter, and completion and messages are ignored.
 */
package com.cyvotia.app528034.activity;

import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.errors.ErrorReporter;

final class SplashTimeoutListener implements StatusListener {
    final SplashActivity activity;
    /**
     * Set to true by SplashWaitThread when it opens the next screen after a timeout. This stops
     * later progress reports from sending the message too.
     */
    boolean started;

    SplashTimeoutListener(SplashActivity activity) {
        this.activity = activity;
        started = false;
    }

    @Override
    public final void onProgress(Object task, Integer result) {
        if (!started) {
            // message id handled by the splash screen's handler
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public final void onComplete(Object task, Integer result) {
    }

    @Override
    public final void onMessage(String text) {
    }

    @Override
    public final void onError(Exception e, Integer severity) {
        ErrorReporter.report(e);
    }

}
