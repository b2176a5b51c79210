/*
 * Seek bar listener for the video screen. A drag cancels the auto-hide and pauses the progress
 * loop. The release seeks the video to the same fraction of its duration, resumes the loop and
 * schedules the hide again.
 */
package com.cyvotia.app528034.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoViewActivityNew activity;

    VideoSeekBarListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    /**
     * Moves are ignored, so the video seeks only once, on release.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // The hide task is cancelled so the controls stay visible during the drag.
        activity.cancelHideTask();
        if (activity.controlsVisible && activity.videoView.isPlaying()) {
            // The progress loop is paused so it cannot move the thumb while the user drags.
            activity.playbackHelper.pauseLoop();
        }

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // A release while the controls are hidden does nothing, not even a seek.
        if (activity.controlsVisible) {
            // Progress 250 of 1000 with a 120000 ms duration seeks to 30000. A max of 0 gives NaN,
            // which casts to 0.
            float p = (float) seekBar.getProgress() / seekBar.getMax();
            int time = (int) (p * activity.videoView.getDuration());
            activity.videoView.seekTo(time);
            // The loop resumes only if playback continues.
            if (activity.videoView.isPlaying()) {
                activity.playbackHelper.resumeLoop();
            }
            // The hide is scheduled again because the drag cancelled it; without this call the
            // controls would stay visible.
            activity.scheduleHide();
        }
    }

}
