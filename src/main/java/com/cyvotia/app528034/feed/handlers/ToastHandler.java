/*
 * Ends a load with an error dialog: it swaps progress for the refresh button and shows the
 * message's text value, the key FeedLoadCallback sets on its onMessage and onError messages.
 */
package com.cyvotia.app528034.feed.handlers;

import android.os.Message;
import android.view.View;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.handler.MessageHandler;
import com.cyvotia.app528034.util.Dialogs;

public final class ToastHandler implements MessageHandler {

	@Override
	public final void handleMessage(BaseActivity activity, Message message) {
		View refresh = activity.findViewById(R.id.slider_refresh);
		View prog = activity
				.findViewById(R.id.slider_progress);
		prog.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		Dialogs.showErrorDialog(activity, message.getData()
				.getString("text"));
	}

}
