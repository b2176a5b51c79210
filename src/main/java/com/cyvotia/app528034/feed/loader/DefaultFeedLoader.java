/*
 * Feed loader built with neither a parser nor a downloader.
 */
package com.cyvotia.app528034.feed.loader;

public final class DefaultFeedLoader extends AbstractFeedLoader
{
    protected DefaultFeedLoader()
    {
        super(null, null);
    }
}
