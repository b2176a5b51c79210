package com.cyvotia.app528034.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Lifecycle contract for app services: start and stop bracket the module, and the on* calls mirror
 * activity lifecycle events.
 */
public interface Module {
    /**
     * Initializes the module.
     * @param context The Context that is originating this call.
     */
    void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    /**
     * Releases the module.
     * @param context The Context that is originating this call.
     */
    void stop(Context context) throws IOException;

    void onStart(Context context) throws IOException;

    void onStop(Context context);

    void onPause(Context context);

    void onResume (Context context);
    
    /**
     * Whether the module is enabled.
     */
    boolean isEnabled();    
}
