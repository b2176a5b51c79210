/*
 * Shows the error view for a missing connection: the slider heading and the error text both get a
 * fixed message, and progress gives way to refresh. The message's view id and section travel with
 * the error view switch. Unlike ErrorHandler, it reads no status.
 */
package com.cyvotia.app528034.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.handler.MessageHandler;

public final class NoConnectionHandler implements MessageHandler {
	
	@Override
	public final void handleMessage(BaseActivity activity, Message message) {
		
		TextView text = (TextView) activity.findViewById(R.id.slider_text);
		TextView errorText = (TextView) activity.findViewById(R.id.error_text);
		int view = message.getData().getInt("view");
		String section = message.getData().getString("section");
		errorText.setText("No Internet Connection");
		text.setText("No Internet Connection");
		View refresh = activity.findViewById(R.id.slider_refresh);
		View prog = activity.findViewById(R.id.slider_progress);
		prog.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		ServiceManager.getInstance().getContentFlipper().showView(R.id.errorview, Integer.valueOf(view), section);
	}
}
