/*
 * Redraws the list when the adapter is enabled. While FeedScrollListener has it disabled during
 * scrolling, the redraw is deferred by pausing, and the listener redraws once scrolling stops.
 */
package com.cyvotia.app528034.feed.handlers;

import android.os.Message;

import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.feed.EntryAdapter;
import com.cyvotia.app528034.handler.MessageHandler;

public final class RefreshHandler implements MessageHandler {

	private EntryAdapter adapter;

	public RefreshHandler(EntryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(BaseActivity activity, Message message) {
		if (adapter.isEnabled()) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.pause();
		}
	}

}
