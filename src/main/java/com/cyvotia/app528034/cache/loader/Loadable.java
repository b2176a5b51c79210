/*
 * Contract for cache entries the loader can fetch: load returns a status that setResult stores,
 * and an attempt count bounds retries.
 */
package com.cyvotia.app528034.cache.loader;

import android.content.Context;

import com.cyvotia.app528034.cache.CacheEntry;
import com.cyvotia.app528034.listeners.StatusListener;

public interface Loadable extends CacheEntry {

    public int load(Context context, StatusListener listener);

    public void setResult(int result);

    public boolean isLoaded();

    public int getResult();

    public int getAttempts();

    public void incrementAttempts();
}
