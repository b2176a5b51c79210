/*
 * Handles a tap on the video screen's back control as a Back press, but only while the playback
 * controls are visible.
 */
package com.cyvotia.app528034.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final VideoViewActivityNew activity;

    BackClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }

}
