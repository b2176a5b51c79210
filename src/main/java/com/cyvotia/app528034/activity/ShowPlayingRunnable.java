/*
 * Runs on the UI thread once enough video is buffered. It dismisses the buffering dialog, starts
 * playback, shows the controls and schedules their hiding, and sets the button to the pause icon.
 */
package com.cyvotia.app528034.activity;

import com.cyvotia.app528034.R;

final class ShowPlayingRunnable implements Runnable {
    final VideoBufferTracker parent;

    ShowPlayingRunnable(VideoBufferTracker tracker) {
        this.parent = tracker;
    }

    @Override
    public final void run() {
        parent.parent.dialog.dismiss();
        parent.parent.activity.videoView.start();
        parent.parent.activity.showControls();
        parent.parent.activity.scheduleHide();
        parent.parent.activity.playButton.setImageResource(R.drawable.pause_icon);
    }

}
