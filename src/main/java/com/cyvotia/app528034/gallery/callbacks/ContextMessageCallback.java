/*
 * StatusListener for code that holds only a Context. On completion it posts message 10005 to the
 * handler, but only when the context is a BaseActivity. Errors go to ErrorReporter, and messages
 * and progress are ignored.
 */
package com.cyvotia.app528034.gallery.callbacks;

import android.content.Context;

import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.StatusListener;

/**
 * Generic message callback designed to work with system message handling.
 */
public final class ContextMessageCallback implements StatusListener {
	private Context context;

	// ========================================================================
	// constructors
	// ========================================================================

	public ContextMessageCallback(Context context) {
		this.context = context;
	}

	// ========================================================================
	// overrides
	// ========================================================================

	@Override
	public void onComplete(Object src, Integer status) {
		// For any other kind of context the completion is dropped silently, with no message and no
		// error.
		if (context instanceof BaseActivity) {
			((BaseActivity)context).getHandler().sendEmptyMessage(10005);
		}
	}

	@Override
	public void onError(Exception e, Integer status) {
		// The status code is not included in the report.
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
