/*
 * StatusListener that turns a completed operation into message 10002 on the owning activity's
 * handler and sends errors to ErrorReporter. Messages and progress are ignored. The status values
 * are never looked at.
 */
package com.cyvotia.app528034.gallery.callbacks;

import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.StatusListener;

public final class ActivityMessageCallback implements StatusListener {
	private BaseActivity activity;

	// ========================================================================
	// constructors
	// ========================================================================

	public ActivityMessageCallback(BaseActivity activity) {
		this.activity = activity;
	}

	// ========================================================================
	// overrides
	// ========================================================================

	@Override
	public void onComplete(Object src, Integer status) {
		// Every completion sends the same code, whatever its status. The activity reacts when its
		// handler processes the message, not inside this call.
		activity.getHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onError(Exception e, Integer status) {
		// Only the exception is reported; the status is dropped.
		ErrorReporter.report(e);
	}

	@Override
	public void onMessage(String message) {
		// nothing
	}

	@Override
	public void onProgress(Object src, Integer status) {
	}

}
