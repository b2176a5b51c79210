/*
 * Fetch result that adds a parsed feed to the status kept by the base result. The feed stays null
 * until setFeed is called.
 */
package com.cyvotia.app528034.feed.loader;

import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.fetch.BaseResult;

public final class FeedLoadResult extends BaseResult
{
    private Feed feed;

    public final Feed getFeed()
    {
        return feed;
    }

    public final void setFeed(Feed feed)
    {
        this.feed = feed;
    }
}
