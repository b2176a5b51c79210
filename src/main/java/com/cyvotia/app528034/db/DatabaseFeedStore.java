package com.cyvotia.app528034.db;

import android.content.Context;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.FeedLoader;
import com.cyvotia.app528034.feed.FeedStore;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.listeners.StatusListener;

import java.sql.SQLException;

/**
 * Default FeedStore implementation which is responsible for managing the
 * caching and retrieval ofs feeds
 *
 * @see FeedStore
 */
public final class DatabaseFeedStore implements FeedStore {

	/** Local scoped reference to the application context */
	private Context context;

	/** Instance of the active feed load task */
	private FeedLoadTask loader;

    /**
     * Creates a new instance of the DatabaseFeedStore
     */
    public DatabaseFeedStore(Context context) {
        // This store holds at most one running FeedLoadTask at a time.
        this.context = context;
    }
    
    /**
     * Attempt to load the feed by the url.
     * @param url the feed url
     * @param skipEntries if true, the entries of the feed are not loaded
     * @throws SQLException 
     */
    static Feed loadFeed(String url, boolean skipEntries) throws SQLException {
	// Attempt to load the feed first
	Feed feed = FeedLoader.getInstance().findFeedByUrl(url);
	// Returns null when the url is not cached. With skipEntries, entries are left as findFeedByUrl
	// returned them.
	if (feed != null && !skipEntries) {
		feed.setEntries(FeedLoader.getInstance().loadEntries(feed));
	}
	return feed;
	    
    }

    /** Attempts to find the specified feed, with its entries, in the cache */
    @Override
    public final Feed findFeed(String url) {
        Feed feed = null;
        try {
            // Any exception is reported and null is returned, so callers cannot tell a missing
            // feed from a failed lookup.
            feed = loadFeed(url, false);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return feed;
    }

    /** Attempts to find the specified feed, without its entries, in the cache */
    @Override
    public final Feed getFeed(String url) {
        Feed feed = null;
        try {
            feed = loadFeed(url, true);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return feed;
    }

    /** Attempts to find the specified entity in the cache */
    @Override
    public final Entity findEntity(String feedUrl, String entityUrl) {
        Entity result = null;
        try {
            // Only SQLException is caught here. The lookup uses the entity url alone.
            result = FeedLoader.getInstance().findEntityByUrl(entityUrl);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }

        return result;
    }

    /**
     * Retrieves the specified feed, if the cache does not contain the specified
     * feed, then it will be fetched from the network.
     */
    @Override
    public final void fetchFeed(String feedUrl, StatusListener statusListener) {
        // Abort any existing loader
        if (loader != null) stopQueue();

        // Instantiate the loader thread
        loader = new FeedLoadTask(this, context, statusListener);

        // Kickoff the thread with the feed url param
        loader.execute(feedUrl);
    }

    /** Stops the all currently active feed loaders */
    @Override
    public final void stopQueue() {
        // cancel(true) may interrupt the running thread, and AsyncTask then skips onPostExecute.
        // load, however, calls listener.onComplete from the background thread itself, so a
        // cancelled task can still report.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
    }
}
