/*
 * Turns StatusListener calls from a feed download into Messages for the activity's Handler.
 * onMessage posts what 10099 with a text. onComplete posts a success or failure code with url,
 * section, view ids and status, plus a title text on success. onError posts errorWhat with a
 * readable error text. After cancel, onMessage and onComplete post nothing.
 */
package com.cyvotia.app528034.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.cache.CacheErrors;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.StringUtil;

public final class FeedLoadCallback implements StatusListener {

	private BaseActivity activity;
	private String url;
	private int view;
	private int successWhat;
	private int errorWhat;
	private String section;
	private int sectionView;
	private boolean notifyOnError;
	
	/**
	 * Set by cancel. onError still posts its error message after cancellation; only its history
	 * pop is skipped.
	 */
	private boolean cancelled = false;
	
	public FeedLoadCallback(BaseActivity activity, String url, String section, int view, int successWhat, int errorWhat, boolean notifyOnError) {
		this.activity = activity;
		this.section = section;
		this.url = url;
		this.view = view;
		// Always R.id.slider. It is sent as section_view so the loaded handler can find the
		// slider's refresh and progress widgets.
		this.sectionView = R.id.slider;
		this.successWhat = successWhat;
		this.errorWhat = errorWhat;
		this.notifyOnError = notifyOnError;
	}
	
	public final void cancel() {
		cancelled = true;
	}
	
	@Override
	public final void onMessage(String msg) {
		if (!cancelled) {
			Bundle data = new Bundle();
			data.putString("text", msg);
			Message message = new Message();
			message.setData(data);
			message.what = 10099;
			activity.getHandler().sendMessage(message);
		}
	}
	
	@Override
	public final void onProgress(Object data, Integer status) {}
	
	@Override
	public final void onComplete(Object result, Integer stat) {
		
		Feed feed = (Feed) result;
		if (!cancelled) {
			// The failure what is 10006 by default and 10008 for status 268439824. That status
			// fails the success mask test below, so 10008 survives to the send.
			int what = 10006;
			if (stat.intValue() == 268439824) {
				what = 10008;
			}
			// Same mask test as refreshFeed: success means status & 0x11000000 equals 16777216.
			if ((stat.intValue() & 0x11000000) == 16777216) {
				what = successWhat;
			} else {
				TrackerModule.getTracker().warn("Feed load failed with error ["+CacheErrors.describe(stat.intValue())+"]");
				if (notifyOnError) {
					ServiceManager.getInstance().getNavigationModule().popPendingAction();
				}
			}
			Bundle messageData = new Bundle();
			messageData.putString("url", url);
			messageData.putString("section", section);
			messageData.putInt("view", view);
			messageData.putInt("section_view", sectionView);
			messageData.putInt("result", stat.intValue());
			Message msg = new Message();
			msg.setData(messageData);
			msg.what = what;
			activity
					.getHandler()
					.sendMessage(msg);
			if ((stat.intValue() & 0x11000000) == 16777216) {
				Bundle data = new Bundle();
				// The section takes precedence; the feed's own title is used only when section is
				// empty.
				data.putString("text", !StringUtil.isEmpty(section) ? section
						: feed.getTitle());
				Message textMessage = new Message();
				textMessage.setData(data);
				textMessage.what = 10099;
				activity.getHandler().sendMessage(textMessage);
			}
		}
	}

	@Override
	public final void onError(Exception ex, Integer stat) {
		onMessage("Error");
		ErrorReporter.report(ex);
		// A failed download (404, non-feed text) ends here, not in onComplete: drop it from history too.
		if (notifyOnError && !cancelled) {
			ServiceManager.getInstance().getNavigationModule().popPendingAction();
		}
		Message message = new Message();
		message.what = errorWhat;
		Bundle messageData = new Bundle();
		messageData.putString("text", CacheErrors.getMessage(activity, stat.intValue()));
		messageData.putInt("result", stat.intValue());
		message.setData(messageData);
		activity.getHandler().sendMessage(message);
	}
}
