package com.cyvotia.app528034.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app528034.feed.FeedLoader;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.feed.loader.FeedLoadResult;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.util.AirplaneMode;

/**
 * Only the first url passed to execute is used. The Integer result is the status handed to
 * onPostExecute.
 */
final class FeedLoadTask extends AsyncTask<String, Boolean, Integer> {
    final DatabaseFeedStore owner;
	StatusListener listener;
	private Feed feed;
	Exception error;
	private Context context;

	/** Called by Android when the task is executed */
	@Override
	protected final Integer doInBackground(final String... feedUrls) {
		// Runs on the background thread. Listener calls made inside load also happen on that
		// thread.
		return load(feedUrls);
	}

	/** Called by Android when the task is complete */
	@Override
	protected final void onPostExecute(Integer status) {
		// Handle exceptions here, others are handled internally and call
		// the appropriate status listener method
		if ((status & 0x11000000) == 16777216) {
			// In the success category the listener gets onProgress, after onComplete has already
			// been called from load. A null feed is reported with 268435457.
			if (listener != null) {
				if (feed != null) {
					listener.onProgress(feed, 16777216);
				} else {
					listener.onProgress(null, 268435457);
				}
			}
		} else {
			// In any other category, onError fires only when an exception was stored, from load's
			// catch or via TaskListener.
			if (error != null) {
				if (listener != null) {
					listener.onError(error, status);
				}
			}
		}
	}

	FeedLoadTask(DatabaseFeedStore cache,
			Context context,
			StatusListener statusListener) {

		// Store the reference to our owning cache
		this.owner = cache;
		this.listener = statusListener;
		this.context = context;
	}

	private Integer load(String... feedUrls) {
		// Starts in the failure category and stays there if downloadFeed returns null; a feed
		// found in the database is a success.
		Integer result = 268435457;

        TaskListener taskListener = null;

		try {
			// Try to load from the database if the feed already exists
			feed = DatabaseFeedStore.loadFeed(feedUrls[0], false);
			if (feed != null) {
				result = 16777216;
			}
        
			// If we weren't already found, then attempt to download from the network
			FeedLoadResult downloadResult = null;
			if (feed == null) {
				// Only download when the network is usable
				if (!AirplaneMode.isNetworkUsable(context)) {
					// 268439824 is in the failure category. It also reaches onComplete below
					// through the final else branch.
					result = 268439824;
				} else {
				    // Use task listener to capture the error
				    if (listener != null) {
				        // A TaskListener is created only when there is a listener, because its
				        // onMessage forwards to task.listener.
				        taskListener = new TaskListener(this);
				    }
					
					// Now try to download and process the feed
					downloadResult = FeedLoader.getInstance().downloadFeed(context, feedUrls[0], taskListener);
					
					if (downloadResult != null) {
					    result = downloadResult.getStatus();
					}
				}
			}

			// Notify the status listeners
			if (listener != null) {
				if (feed != null) {
					listener.onComplete(feed, 16777216);
				} else if (downloadResult != null) {
					feed = downloadResult.getFeed();
					if (feed != null) {
						listener.onComplete(feed, 16777216);
					} else if (error == null) {
						// When the download produced neither a feed nor a captured error, the
						// download's own status is reported. With an error, onComplete is skipped
						// and onPostExecute reports onError instead.
						listener.onComplete(null, downloadResult.getStatus());
					}
				} else {
					listener.onComplete(null, result);
				}
			}
		} catch (Exception e) {
			// The stored exception is used by onPostExecute. result keeps whatever value it had
			// reached.
			error = e;
		}
		return result;
	}
}
