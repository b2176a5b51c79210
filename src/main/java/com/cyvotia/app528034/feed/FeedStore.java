/*
 * Declares a feed store that starts a fetch reporting to a StatusListener, looks up a Feed or
 * Entity, gets a feed by url and stops its queue.
 */
package com.cyvotia.app528034.feed;

import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.listeners.StatusListener;

public interface FeedStore {

	public abstract void fetchFeed(String url, StatusListener callback);
	public abstract Feed findFeed(String url);
	public abstract Entity findEntity(String guid, String url);
	public abstract void stopQueue();
	public abstract Feed getFeed(String url);
	
}
