/*
 * Adapts a caller's StatusListener to cache callbacks. Progress and completion hand on the Feed
 * held by a CacheFeedRef instead of the entry itself, while messages and errors are forwarded
 * unchanged.
 */
package com.cyvotia.app528034.feed.cache;

import com.cyvotia.app528034.listeners.StatusListener;

final class FeedCacheCallback implements StatusListener
{
    final FeedCache cache;
    final StatusListener callback;

    FeedCacheCallback(FeedCache cache, StatusListener callback)
    {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void onProgress(Object data, Integer status)
    {
        // data must be a CacheFeedRef, or null when the url has no entry. The feed handed on may be
        // null.
        CacheFeedRef ref = (CacheFeedRef) data;

        callback.onProgress(ref != null ? ref.getFeed() : null, status);
    }

    @Override
    public final void onComplete(Object data, Integer status)
    {
        CacheFeedRef ref = (CacheFeedRef) data;

        // Uses the same unwrapping as onProgress: null data, or an entry with no feed, reaches the
        // caller as null.
        callback.onComplete(ref != null ? ref.getFeed() : null, status);
    }

    @Override
    public final void onMessage(String msg)
    {
        callback.onMessage(msg);
    }

    @Override
    public final void onError(Exception e, Integer status)
    {
        callback.onError(e, status);
    }
}
