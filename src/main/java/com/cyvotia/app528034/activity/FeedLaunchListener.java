/*
 * Status listener for the feed launch screen. A progress report switches to the next screen,
 * completion and messages are ignored, and errors go to ErrorReporter.
 */
package com.cyvotia.app528034.activity;

import android.content.Intent;

import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.errors.ErrorReporter;

final class FeedLaunchListener implements StatusListener {
    final FeedLaunchActivity activity;
    final Intent intent;

    FeedLaunchListener(FeedLaunchActivity parent, Intent intent) {
        this.activity = parent;
        this.intent = intent;
    }

    @Override
    public final void onProgress(Object task, Integer iteration) {
        // Every progress report does this, whatever the task or iteration. Calling
        // overridePendingTransition(0, 0) after finish turns off the screen-change animation.
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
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
