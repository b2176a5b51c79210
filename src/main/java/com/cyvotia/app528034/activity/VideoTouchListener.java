/*
 * On each finger-down on the video, shows the controls and schedules their hiding. Returning false
 * leaves the touch unconsumed, so other handling still runs.
 */
package com.cyvotia.app528034.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    final VideoViewActivityNew activity;

    VideoTouchListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }
        return false;
    }

}
