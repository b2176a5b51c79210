/*
 * Builds the feed stack at start: a fallback downloader combining an HTTP downloader and a URL
 * downloader, a loader that parses feeds fetched through it, and a database-backed feed store.
 * Release shuts down the downloader.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.db.DatabaseFeedStore;
import com.cyvotia.app528034.download.Downloader;
import com.cyvotia.app528034.download.FallbackDownloader;
import com.cyvotia.app528034.download.HttpDownloader;
import com.cyvotia.app528034.download.UrlDownloader;
import com.cyvotia.app528034.feed.FeedStore;
import com.cyvotia.app528034.feed.loader.FeedLoader;
import com.cyvotia.app528034.feed.parser.FeedParser;

import java.io.IOException;

public final class FeedModule extends BaseModule {

    private FeedStore            feedRepository;

    private Downloader feedProvider;

    private FeedLoader       feedLoader;

    @Override
    protected final boolean onInitialize(Context context) {
        HttpDownloader httpProvider = new HttpDownloader(context);
        UrlDownloader javaProvider = new UrlDownloader(context);
        // Both downloaders share one size cap from "feed.provider.maxDataSizeBytes", which
        // defaults to 5 * 1024 * 1024 = 5,242,880 bytes.
        httpProvider.setMaxSize(AppProperties.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        javaProvider.setMaxSize(httpProvider.getMaxSize());
        
        feedProvider = new FallbackDownloader(httpProvider, javaProvider);
        
        // The downloader is initialized before the loader receives it.
        feedProvider.initialize(context);
        feedLoader = new FeedLoader(new FeedParser(), feedProvider);
        feedRepository = new DatabaseFeedStore(context);
        return true;
    }

    public final FeedStore getFeedRepository() {
        return feedRepository;
    }

    public final FeedLoader getFeedManager() {
        return feedLoader;
    }

    @Override
    protected final void onRelease(Context context) throws IOException {
        if(feedProvider != null)
            feedProvider.shutdown(context);
        super.onRelease(context);
    }
}
