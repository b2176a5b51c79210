/*
 * Creates cache entries for image URLs, each tied to one shared ImageCache and sized for
 * thumbnails from properties.
 */
package com.cyvotia.app528034.image.cache;

import com.cyvotia.app528034.cache.CacheEntry;
import com.cyvotia.app528034.cache.CacheFactory;
import com.cyvotia.app528034.config.AppProperties;

public final class ImageCacheFactory implements CacheFactory {
    private ImageCache cache;

    @Override
    public final CacheEntry create(Comparable key) {
        String url = (String) key;
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        ref.setThumbWidth(AppProperties.getInstance().getIntProperty("image.thumbnail.width", 100));
        ref.setThumbHeight(AppProperties.getInstance().getIntProperty("image.thumbnail.height", 100));
        ref.setCache(this.cache);
        return ref;
    }

    public ImageCacheFactory(ImageCache cache) {
        this.cache = cache;
    }
}
