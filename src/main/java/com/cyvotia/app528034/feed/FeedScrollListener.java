/*
 * Pauses list redraws while the user scrolls: any non-idle state disables the adapter. Returning
 * to idle re-enables it and, if a refresh was deferred meanwhile, resumes and redraws once.
 */
package com.cyvotia.app528034.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements AbsListView.OnScrollListener {
	
	private EntryAdapter adapter;
	
	public FeedScrollListener(EntryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onScroll(AbsListView view, int first, int visibleCount, int total) {}

	@Override
	public final void onScrollStateChanged(AbsListView view, int state) {
		if (state != SCROLL_STATE_IDLE) {
			adapter.setEnabled(false);
		} else {
			adapter.setEnabled(true);
			if (adapter.isPaused()) {
				adapter.resume();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
