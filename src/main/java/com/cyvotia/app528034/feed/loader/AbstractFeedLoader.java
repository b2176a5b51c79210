/*
 * Base Fetcher that turns downloaded streams into feeds. createResult supplies a FeedLoadResult,
 * and parse fills it with the parser's feed and status 16777217. CacheFeedRef also calls getParser
 * to read cached files.
 */
package com.cyvotia.app528034.feed.loader;

import com.cyvotia.app528034.download.Downloader;
import com.cyvotia.app528034.feed.FeedParser;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.fetch.Fetcher;
import com.cyvotia.app528034.fetch.Result;
import com.cyvotia.app528034.fetch.UrlProvider;

import java.io.InputStream;

public abstract class AbstractFeedLoader extends Fetcher
{
    private FeedParser parser;

    @Override
    public final void parse(Result result, UrlProvider urlProvider, InputStream in) throws Exception
    {
        FeedLoadResult flr = (FeedLoadResult) result;
        // The parsed feed is stored even when it is null or empty, and the status is set all the
        // same. Callers such as CacheFeedRef.loadFromNetwork check the entries themselves.
        Feed feed = parser.parse(urlProvider.getUrl(), in);
        flr.setFeed(feed);
        flr.setStatus(16777217);
    }

    @Override
    public final Result createResult()
    {
        return new FeedLoadResult();
    }

    public AbstractFeedLoader(FeedParser parser, Downloader downloader)
    {
        super(downloader);
        this.parser = parser;
    }

    public final FeedParser getParser()
    {
        return parser;
    }
}
