/*
 * Toggles video playback when the play/pause button is tapped, and swaps the button icon to show
 * what the next tap will do.
 */
package com.cyvotia.app528034.activity;

import android.view.View;

import com.cyvotia.app528034.R;

final class PlayPauseClickListener implements View.OnClickListener {
    final VideoViewActivityNew activity;

    PlayPauseClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Taps are ignored until the controls are visible and the video is prepared, so playback
        // cannot start before buffering allows it.
        if (activity.controlsVisible && activity.prepared) {
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                activity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                activity.videoView.start();
                activity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }

}
