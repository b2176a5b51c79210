package com.cyvotia.app528034.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Holds the seek bar and buffering dialog that the buffer tracker updates.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewActivityNew activity;
    final SeekBar seekBar;
    final ProgressDialog dialog;

    VideoPreparedListener(VideoViewActivityNew videoViewActivityNew, SeekBar seekBar, ProgressDialog dialog) {
        this.activity = videoViewActivityNew;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Each prepare replaces playbackHelper with a new tracker thread that reads this
        // listener's fields; the one it replaces is stopped.
        if (activity.playbackHelper != null) {
            activity.playbackHelper.stopLoop();
        }
        activity.playbackHelper = new VideoBufferTracker(this, activity.videoView);
        activity.playbackHelper.start();
    }

}
