/*
 * Concrete feed loader that passes a parser and downloader supplied by the caller on to
 * AbstractFeedLoader.
 */
package com.cyvotia.app528034.feed.loader;

import com.cyvotia.app528034.download.Downloader;
import com.cyvotia.app528034.feed.FeedParser;

public final class FeedLoader extends AbstractFeedLoader
{
    public FeedLoader(FeedParser parser, Downloader downloader)
    {
        super(parser, downloader);
    }
}
