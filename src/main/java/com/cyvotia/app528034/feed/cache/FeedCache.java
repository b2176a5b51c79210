/*
 * Caches feeds by url string as CacheFeedRef entries, which all share the loader held here. load
 * binds each entry to this cache before the superclass loads it, so the entry can reach the parser
 * and fetcher. fetchFeed instead wraps the caller's listener in a FeedCacheCallback, which passes
 * feeds rather than entries to the caller. Lookups read entries through the superclass get and
 * return the entry's feed or null. configure takes the TTL, capacity and reap cycle from app
 * properties.
 */
package com.cyvotia.app528034.feed.cache;

import android.content.Context;

import com.cyvotia.app528034.cache.CacheEntry;
import com.cyvotia.app528034.cache.loader.CacheLoader;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.feed.FeedStore;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.feed.loader.AbstractFeedLoader;
import com.cyvotia.app528034.util.StorageUtil;

public final class FeedCache extends CacheLoader implements FeedStore
{
    private AbstractFeedLoader loader;

    @Override
    public final boolean load(Comparable id, CacheEntry entry)
    {
        // These casts throw ClassCastException unless the id is a String and the entry is a
        // CacheFeedRef.
        String idStr = (String) id;
        CacheFeedRef cfr = (CacheFeedRef) entry;
        cfr.setFeedCache(this);
        return super.load(idStr, cfr);
    }

    public final AbstractFeedLoader getLoader()
    {
        return loader;
    }

    /**
     * Until a loader is set, local loads fail to parse and network loads return the no-loader
     * status.
     */
    public final void setLoader(AbstractFeedLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public final Feed findFeed(String url)
    {
        // An unknown url and an entry that holds no feed both return null.
        CacheFeedRef ref = (CacheFeedRef) super.get(url);

        return ref != null ? ref.getFeed() : null;
    }

    @Override
    public final Feed getFeed(String url)
    {
        return findFeed(url);
    }

    @Override
    public final Entity findEntity(String feedUrl, String entityUrl)
    {
        // Null when the feed url has no entry or its entry holds no feed, as findFeed.
        Feed feed = findFeed(feedUrl);
        return feed != null ? feed.findByUrl(entityUrl) : null;
    }

    @Override
    public final void fetchFeed(String feedUrl, StatusListener cb)
    {
        super.load(feedUrl, new FeedCacheCallback(this, cb));
    }

    @Override
    public final void configure(Context context)
    {
        super.configure(context);

        // Read after super.configure. Capacity defaults to 5242880 bytes (5 MiB), from a different key
        // when external storage is mounted.
        setDefaultTtl(AppProperties.getInstance().getLongProperty("feed.cache.defaultTTL", -1L));

        if(StorageUtil.isExternalStorageMounted())
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes",
                                                                       5242880L));
        }
        else
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxCapacityBytes",
                                                                       5242880L));
        }

        // As with the default TTL, -1 is passed on when the key is unset.
        setReapCycle(AppProperties.getInstance().getLongProperty("feed.cache.reapCycle", -1L));
    }

    @Override
    protected final boolean isForceLoad()
    {
        // Returns true on every call, so every load of this cache counts as forced.
        return true;
    }

    protected FeedCache()
    {
        // Passes null and two zeros to the superclass. The real TTL, capacity and reap cycle are
        // set later in configure.
        super(null, 0, 0);
    }
}
