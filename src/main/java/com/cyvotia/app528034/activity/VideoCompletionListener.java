/*
 * At the end of playback, rewinds the video to the start and shows the play icon, so the next tap
 * replays from the beginning.
 */
package com.cyvotia.app528034.activity;

import android.media.MediaPlayer;

import com.cyvotia.app528034.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoViewActivityNew activity;

    VideoCompletionListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }

}
