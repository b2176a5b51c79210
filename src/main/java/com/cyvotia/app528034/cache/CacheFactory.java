/*
 * Supplies entries on a cache miss; a null entry makes ObjectCache.get return null.
 */
package com.cyvotia.app528034.cache;

/**
 * Creates the entry for a key that an ObjectCache misses.
 */
public interface CacheFactory {

    public CacheEntry create(Comparable key);
}
