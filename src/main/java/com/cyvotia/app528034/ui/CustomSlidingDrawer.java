/*
 * A SlidingDrawer that logs each touch event it receives and consumes it.
 */
package com.cyvotia.app528034.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app528034.modules.TrackerModule;

public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
	public CustomSlidingDrawer(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public boolean onInterceptTouchEvent (MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// super.onTouchEvent is not called, so SlidingDrawer's own handling of the event does not
		// run.
		TrackerModule.getTracker().info("CustomSlidingDrawer touched");
		// Returning true marks the event as consumed, so the rest of the gesture keeps coming to
		// this view.
		return true;
	}

}
