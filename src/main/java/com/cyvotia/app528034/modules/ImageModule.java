/*
 * Builds the image pipeline at start: a fallback downloader over HTTP and URL downloaders, a
 * bitmap decoder reading through it, and an image cache using that decoder. The cache contents are
 * loaded from the "image.cache" store at start and saved back at release. The module pauses and
 * resumes the cache when onPause and onResume are called.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.cache.store.AppCacheStore;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.download.Downloader;
import com.cyvotia.app528034.download.FallbackDownloader;
import com.cyvotia.app528034.download.HttpDownloader;
import com.cyvotia.app528034.download.UrlDownloader;
import com.cyvotia.app528034.image.cache.ImageCache;
import com.cyvotia.app528034.image.cache.ImageCacheFactory;
import com.cyvotia.app528034.image.decoder.BitmapDecoder;

import java.io.IOException;

public final class ImageModule extends BaseModule {

    private BitmapDecoder         imageFetcher;

    private Downloader dataSource;

    private ImageCache            imageCache;

    private AppCacheStore         imageStore;

    @Override
    protected final boolean onInitialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        HttpDownloader httpProvider = new HttpDownloader(context);
        UrlDownloader javaProvider = new UrlDownloader(context);

        // Both downloaders share one size cap from "image.provider.maxDataSizeBytes", which
        // defaults to 5 * 1024 * 1024 = 5,242,880 bytes.
        httpProvider.setMaxSize(AppProperties.getInstance()
                .getLongProperty("image.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        javaProvider.setMaxSize(httpProvider.getMaxSize());

        dataSource = new FallbackDownloader(httpProvider, javaProvider);

        dataSource.initialize(context);
        imageFetcher = new BitmapDecoder(dataSource);
        imageCache = new ImageCache(context);
        imageCache.setDecoder(imageFetcher);
        // The factory is given the cache it serves; the decoder, factory and max attempts are all
        // set before configure runs.
        imageCache.setFactory(new ImageCacheFactory(imageCache));
        // "image.cache.maxAttempts" defaults to 5.
        imageCache.setMaxAttempts(AppProperties.getInstance().getIntProperty("image.cache.maxAttempts", 5));
        imageCache.configure(context);
        imageStore = new AppCacheStore("image.cache");
        // Runs after configure, so saved entries are restored into a cache that is already set up.
        imageStore.load(context, imageCache);

        return true;
    }

    @Override
    protected final void onRelease(Context context) throws IOException {
        // Persists the cache contents so the next start can reload them, then closes the
        // downloader's connections.
        imageStore.save(context, imageCache);
        dataSource.shutdown(context);
        super.onRelease(context);
    }

    @Override
    public final void onPause(Context context) {
        // The cache is null before the first start, so a pause before start does nothing here.
        if (imageCache != null) {
            imageCache.pause();
        }
        super.onPause(context);
    }

    @Override
    public final void onResume(Context context) {
        if (imageCache != null) {
            imageCache.resume();
        }
        super.onResume(context);
    }

    public final ImageCache getImageCache() {
        return imageCache;
    }

}
