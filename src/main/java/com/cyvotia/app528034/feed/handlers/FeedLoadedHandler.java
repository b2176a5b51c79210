/*
 * Shows a loaded feed by reading the url and view ids from the message and swapping the slider's
 * progress indicator for the refresh button. It then fetches the Feed by url from the repository,
 * not from the message, and binds its entries to the list through the shared EntryAdapter before
 * switching to loadedView. A missing feed leads to the error view instead.
 */
package com.cyvotia.app528034.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.feed.EntryAdapter;
import com.cyvotia.app528034.feed.FeedScrollListener;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.handler.MessageHandler;
import com.cyvotia.app528034.modules.TrackerModule;

import java.util.List;

public final class FeedLoadedHandler implements MessageHandler {

	private EntryAdapter adapter;
	private FeedScrollListener scroller;
	private int loadedView;

	public FeedLoadedHandler(EntryAdapter adapter, int loadedView) {
		this.adapter = adapter;
		this.loadedView = loadedView;
	}

	@Override
	public final void handleMessage(BaseActivity activity, Message message) {
		Bundle data = message.getData();
		String url = data.getString("url");
		int view = data.getInt("view");
		int sectionView = data.getInt("section_view");

		TrackerModule.getTracker().info("Feed ["+url+"] loaded");
		
		// Both ids come from FeedLoadCallback's bundle. view is the list that receives the
		// adapter, and section_view is the container searched for the refresh and progress
		// widgets. Those lookups may return null and are checked.
		AbsListView articleView = (AbsListView) activity.findViewById(view);
		View currentSection = activity.findViewById(sectionView);
		View refresh = currentSection
				.findViewById(R.id.slider_refresh);
		if (refresh != null)
			refresh.setVisibility(View.VISIBLE);
		View prog = currentSection
				.findViewById(R.id.slider_progress);
		if (prog != null)
			prog.setVisibility(View.GONE);
		Feed feed = ServiceManager
				.getInstance()
				.getFeedModule().getFeedRepository().findFeed(url);

		// A new scroll listener is installed on every load, replacing any earlier one on this
		// list.
		scroller = new FeedScrollListener(adapter);
		articleView.setOnScrollListener(scroller);
		if (feed != null) {
			adapter.setFeed(feed);
			adapter.setFeedUrl(url);
			List entries = feed.getEntries();
			// Null or empty entries are only logged; they are still handed to the adapter.
			if (entries == null || entries.size() == 0) {
				TrackerModule.getTracker().warn("No entries for feed ["+url+"]");
			}
			adapter.setEntries(entries);
			adapter.resetPending();
			adapter.notifyDataSetChanged();
			((AdapterView) articleView).setAdapter(adapter);
			// A negative loadedView leaves the shown view unchanged.
			if (loadedView >= 0) {
				ServiceManager.getInstance().getContentFlipper().showView(loadedView);
			}
		} else {
			TrackerModule.getTracker().error("No reference for feed ["+url+"]");
			if (loadedView >= 0) {
				ServiceManager.getInstance().getContentFlipper().showView(R.id.errorview);
			}
		}
	}
}
