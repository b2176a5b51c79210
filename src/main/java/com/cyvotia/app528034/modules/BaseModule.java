/*
 * start runs onInitialize at most once until stop, and stop runs onRelease only after a successful
 * start. Lifecycle hooks do nothing by default, and isEnabled returns true.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseModule implements Module {
    /**
     * Package-private; true only after onInitialize returned true.
     */
    boolean started = false;

    @Override
    public final void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
        if (!started) {
            // A false return leaves started false, so a later start retries and stop skips
            // onRelease.
            started = onInitialize(context);
        }
    }

    /*
     * Releases only a module that was started.
     */
    @Override
    public final void stop(Context context) throws IOException {
        if (started) {
            // Cleared before onRelease, so a module whose onRelease throws still counts as stopped
            // and can be started again.
            started = false;
            onRelease(context);
        }
    }

    protected abstract boolean onInitialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    @Override
    public void onStart(Context context) throws IOException {
    }

    @Override
    public void onStop(Context context) {
    };

    @Override
    public void onPause(Context context) {
    };

    @Override
    public void onResume(Context context) {

    }

    protected void onRelease(Context context)throws IOException {
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    };
}
