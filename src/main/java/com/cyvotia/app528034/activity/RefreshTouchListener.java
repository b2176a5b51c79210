/*
 * Turns a finger-down anywhere on the slider into a feed refresh when the touch lands inside the
 * refresh hit rectangle.
 */
package com.cyvotia.app528034.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app528034.modules.TrackerModule;

final class RefreshTouchListener implements View.OnTouchListener {

    final MainActivity activity;
    final Rect rect;

    RefreshTouchListener(MainActivity parent, Rect rect) {
        this.activity = parent;
        this.rect = rect;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is tested. Debug logging is built only when the tracker has debugging
        // on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (TrackerModule.getTracker().isDebugEnabled()) {
                TrackerModule.getTracker().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event
                        .getRawY() + "]");
            }
            // Raw screen coordinates are cut to int before the test, so rect must hold screen
            // coordinates. Returning true consumes the touch; in every other case false lets the
            // view handle it.
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (TrackerModule.getTracker().isDebugEnabled()) {
                    TrackerModule.getTracker().debug("Refresh touched");
                }
                activity.refreshFeed();
                return true;
            }
        }
        return false;
    }
}
