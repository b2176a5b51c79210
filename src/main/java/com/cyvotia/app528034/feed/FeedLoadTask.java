/*
 * Runs FeedLoader.refreshFeed for one URL on a background thread. It then reports the feed and its
 * status to the listener on the UI thread through onProgress. The listener has already received
 * refreshFeed's own calls earlier, on the background thread.
 */
package com.cyvotia.app528034.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.feed.loader.FeedLoadResult;
import com.cyvotia.app528034.listeners.StatusListener;

final class FeedLoadTask extends AsyncTask {
	
	private FeedLoadResult result;

	final FeedLoader loader;

	private StatusListener callback;

	private Context context;

	@Override
	protected final Object doInBackground(Object[] params) {
		
		// The cast holds because FeedLoader.fetchFeed passes a String[] as the whole varargs
		// array.
		String url = ((String[]) params)[0];
		result = loader.refreshFeed(context, url, callback);
		return result.getFeed();
	}

	@Override
	protected final void onPostExecute(Object param) {
		
		Feed feed = (Feed) param;
		if (callback != null) {
			callback.onProgress(feed, result.getStatus());
		}
	}

	public FeedLoadTask(FeedLoader feedLoader, Context context, StatusListener callback) {
		
		super();
		loader = feedLoader;
		this.callback = callback;
		this.context = context;
	}
}
