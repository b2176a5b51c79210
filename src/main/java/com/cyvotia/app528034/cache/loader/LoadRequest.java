/*
 * Holds the entry to load, the listener to notify and the Context for the entry's load, carried
 * from CacheLoader through LoadQueue to LoadTask.
 */
package com.cyvotia.app528034.cache.loader;

import android.content.Context;

import com.cyvotia.app528034.listeners.StatusListener;

public final class LoadRequest {
    private StatusListener listener;
    private Loadable item;
    private Context context;

    /**
     * listener may be null; LoadTask checks it before each callback.
     */
    public LoadRequest(Loadable item, StatusListener listener, Context context) {
        this();
        this.listener = listener;
        this.item = item;
        this.context = context;
    }

    public LoadRequest() {

    }


    public StatusListener getListener() {
        return listener;
    }

    public Loadable getItem() {
        return item;
    }

    public Context getContext() {
        return context;
    }

}
