/*
 * Switches the screen to the error view after a failed load. The error text comes from CacheErrors
 * for the message's result status, and the slider shows a fixed heading. Progress gives way to
 * refresh, and the flipper receives the message's view id and section along with the error view.
 */
package com.cyvotia.app528034.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.cache.CacheErrors;
import com.cyvotia.app528034.handler.MessageHandler;

public final class ErrorHandler implements MessageHandler {

	@Override
	public final void handleMessage(BaseActivity activity, Message message) {
		
		TextView text = (TextView) activity.findViewById(R.id.slider_text);
		TextView errorText = (TextView) activity.findViewById(R.id.error_text);
		int result = message.getData().getInt("result");
		// Bundle.getInt yields 0 when the message carries no view key.
		int view = message.getData().getInt("view");
		String section = message.getData().getString("section");
		errorText.setText(CacheErrors.getMessage(activity, result));
		text.setText("Aw Snap!");
		View refresh = activity.findViewById(R.id.slider_refresh);
		View prog = activity.findViewById(R.id.slider_progress);
		prog.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		ServiceManager.getInstance().getContentFlipper().showView(R.id.errorview, Integer.valueOf(view), section);
	}

}
