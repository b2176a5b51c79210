/*
 * Contract between ObjectCache and its entries: the cache keeps an entry only if loadSafely
 * succeeds, sums getSize against its byte limit and calls onRemove when it evicts one.
 */
package com.cyvotia.app528034.cache;

import android.content.Context;

/**
 * An entry held by an ObjectCache under its key, backed by storage it can save, load and remove.
 */
public interface CacheEntry {

    public Comparable getKey();

    /**
     * Bytes the entry takes in storage; counted against the cache's byte limit.
     */
    public long getSize(Context context);

    /**
     * Called when the entry leaves the cache; with deleteFile its stored data goes too.
     */
    public boolean onRemove(Context context, boolean deleteFile);

    public boolean saveSafely(Context context);

    public boolean loadSafely(Context context);
}
