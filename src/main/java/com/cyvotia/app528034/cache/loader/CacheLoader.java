package com.cyvotia.app528034.cache.loader;

import android.content.Context;

import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.modules.TrackerModule;

/**
 * Cache of Loadable entries, refreshed through one background LoadQueue.
 */
public class CacheLoader extends com.cyvotia.app528034.cache.ObjectCache {
    private LoadQueue queue;
    private int maxAttempts = 5;


    public CacheLoader(Context context, int initialCapacity, int maxCapacity) {
        super(context, initialCapacity, maxCapacity);
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        queue = new LoadQueue();
        queue.start();
    }

    public final void stopQueue(){
        if (queue != null)
            queue.cancelCurrent();
    }

    /**
     * Loads the entry for the given key, either from the cache or through the load queue.
     *
     * @param listener if data is already available, this listener's
     *                 onComplete() and onProgress() methods will be called immediately.
     *                 Otherwise, a load request will be enqueued.
     */
    public final void load(Comparable key, StatusListener listener) {
        // A key missing from the cache is reported to both callbacks with a null entry, and
        // nothing is enqueued.
        Loadable entry = (Loadable) super.get(key);

        if (entry == null) {
            listener.onComplete(null, 268435457);
            listener.onProgress(null, 268435457);
            return;
        }

        int cacheResult = entry.getResult();

        boolean reload = isForceLoad();

        if (!reload) {
            // Reload when, of the two masked bits, only 0x01000000 is set.
            reload = (entry.getResult() & 0x11000000) == 0x01000000;
            if (!reload) {
                // A maxAttempts of zero or less disables the limit. The test is strictly greater:
                // with the default 5, an entry with 6 attempts is served from cache.
                if (maxAttempts > 0 && entry.getAttempts() > maxAttempts) {
                    TrackerModule.getTracker().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
                    reload = false;
                } else {
                    reload = true;
                }
            }
        }
        if (reload) {
            // An entry that is already loaded is not enqueued again; the listener gets the
            // in-memory status at once.
            if (entry.isLoaded()) {
                listener.onComplete(entry, 16777232);
                listener.onProgress(entry, 16777232);
            } else {
                entry.incrementAttempts();
                // The thread exits once running goes false, so it is restarted before the request
                // is added.
                if (queue.isFinished()) {
                    TrackerModule.getTracker().error("CacheableLoadDataTaskQueue is dead!  Restarting");
                    queue.start();
                }
                queue.enqueue(new LoadRequest(entry, listener, context));
            }
        } else {
            listener.onComplete(entry, cacheResult);
            listener.onProgress(entry, cacheResult);
        }
    }

    /**
     * Subclasses can return true to skip the result and attempt checks and always reload, unless
     * the entry is already loaded.
     */
    protected boolean isForceLoad() {
        return false;
    }

    public final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

}
