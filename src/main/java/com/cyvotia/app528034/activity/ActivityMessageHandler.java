/*
 * Handler that forwards every message it receives to the owning BaseActivity, so messages sent
 * from any thread are handled on the UI thread.
 */
package com.cyvotia.app528034.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the main looper that passes each message to its activity's handleMessage.
 */
final class ActivityMessageHandler extends Handler {
	final BaseActivity activity;

	ActivityMessageHandler(BaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
