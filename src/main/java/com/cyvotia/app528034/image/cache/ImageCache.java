/*
 * Image cache built on the generic cache loader, with its sizing, expiry and reaping settings read
 * from application properties and falling back to fixed defaults. Construction sets the initial
 * and maximum entry counts, and configure sets the byte limit, the default time-to-live and the
 * reap cycle. Each load call links the entry back to this cache so the entry can reach the shared
 * decoder when it has to fetch from the network.
 */
package com.cyvotia.app528034.image.cache;

import android.content.Context;

import com.cyvotia.app528034.cache.CacheEntry;
import com.cyvotia.app528034.cache.loader.CacheLoader;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.image.decoder.BitmapDecoder;
import com.cyvotia.app528034.util.StorageUtil;

public final class ImageCache extends CacheLoader {
    private BitmapDecoder decoder;

    public ImageCache(Context context) {
        // Entry-count limits come from properties, defaulting to an initial capacity of 1 and a
        // maximum of 200 entries.
        super(context, AppProperties.getInstance().getIntProperty("image.cache.initialCapacity", 1),
                AppProperties.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    @Override
    public final void configure(Context context) {
        super.configure(context);
        setDefaultTtl(AppProperties.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));
        // The byte limit is read from a different property depending on whether external storage
        // is mounted, though both default to 5242880 bytes (5 MiB).
        if (StorageUtil.isExternalStorageMounted()) {
            setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880L));
        } else {
            setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880L));
        }
        setReapCycle(AppProperties.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
    }

    @Override
    public final boolean load(Comparable key, CacheEntry cacheRef) {
        String url = (String) key;
        ImageCacheRef ref = (ImageCacheRef) cacheRef;
        ref.setCache(this);
        return super.load(url, ref);
    }

    public final BitmapDecoder getDecoder() {
        return this.decoder;
    }

    /**
     * While the decoder is null, entries skip fetching and report status 268435713.
     */
    public final void setDecoder(BitmapDecoder decoder) {
        this.decoder = decoder;
    }
}
