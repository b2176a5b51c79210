/*
 * Status listener for image loads. It pings the activity's handler when a load completes and
 * reports errors, while progress and message callbacks are ignored.
 */
package com.cyvotia.app528034.image.listener;

import android.content.Context;

import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.StatusListener;

public final class ImageLoadCallback implements StatusListener {
    private Context context;

    public ImageLoadCallback(Context ctxt) {
        this.context = ctxt;
    }

    @Override
    public final void onComplete(Object target, Integer status) {
        // Only a BaseActivity context is notified, by sending message 10004 to its handler; any
        // other context makes completion a no-op.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getHandler().sendEmptyMessage(10004);
        }
    }

    @Override
    public final void onError(Exception err, Integer status) {
        // Only the exception is reported, and the status is ignored.
        ErrorReporter.report(err);
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onProgress(Object target, Integer status) {
    }
}
