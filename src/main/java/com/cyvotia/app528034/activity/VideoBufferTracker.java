/*
 * Follows playback and buffering for VideoPreparedListener. Playback progress drives the seek
 * bar's main progress, and buffer level drives its secondary progress and decides when playback
 * starts.
 */
package com.cyvotia.app528034.activity;

import android.widget.VideoView;

import com.cyvotia.app528034.media.video.VideoProgressThread;
import com.cyvotia.app528034.modules.TrackerModule;

final class VideoBufferTracker extends VideoProgressThread {
    final VideoPreparedListener parent;

    VideoBufferTracker(VideoPreparedListener parent, VideoView videoView) {
        super(videoView);
        this.parent = parent;
    }

    @Override
    public final void onProgress(float percentComplete) {
        // percentComplete is a fraction from 0 to 1. For example, with a max of 1000 and 0.25, the
        // progress is set to 250.
        int newPosition = (int) (parent.seekBar.getMax() * percentComplete);
        parent.seekBar.setProgress(newPosition);
    }

    @Override
    public final void onBufferUpdate(float buffered) {
        TrackerModule.getTracker().info("Video buffer at " + buffered);
        // Playback starts if the video is not prepared and either bufferPercent is at most 0 or
        // more than bufferPercent is buffered.
        if (!parent.activity.prepared && (parent.activity.bufferPercent <= 0.0f ||
                                          buffered > parent.activity.bufferPercent)) {
            // prepared is set first so that this branch runs at most once. Any pending hide task
            // is cancelled before ShowPlayingRunnable schedules a new one.
            parent.activity.prepared = true;
            parent.activity.cancelHideTask();
            parent.activity.runOnUiThread(new ShowPlayingRunnable(this));
        } else {
            // This scales 0–bufferPercent buffered to 0–100 shown. For example, 5 of 10 gives 50%.
            float bufferProgress = (buffered / parent.activity.bufferPercent) * 100.0f;
            parent.activity.runOnUiThread(new BufferingMessageRunnable(this, bufferProgress));
        }

        // buffered is a percent from 0 to 100. For example, with a max of 1000 and 40 buffered,
        // the secondary progress is 400.
        int value = (int) (parent.seekBar.getMax() * (buffered / 100.0f));

        parent.seekBar.setSecondaryProgress(value);
    }

}
