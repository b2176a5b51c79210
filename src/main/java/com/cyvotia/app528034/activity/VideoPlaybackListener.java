/*
 * AudioListener whose only action is in onResumed, where the activity's audioPlayer is checked and
 * paused; the other callbacks are left empty on purpose.
 */
package com.cyvotia.app528034.activity;

import com.cyvotia.app528034.media.audio.AudioListener;

/**
 * Binds the video screen to the audio service only to silence it: once bound, audio that is still
 * playing in the background is paused. Other audio events are ignored.
 */
final class VideoPlaybackListener implements AudioListener {
    final VideoViewActivityNew activity;

    VideoPlaybackListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onResumed() {
        // Pause is sent only when the player reports playing, so an idle or already paused player
        // gets no call.
        if (activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.pause();
        }
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onCompletion() {
    }

    @Override
    public final void onProgress(float percent) {
    }

    @Override
    public final void onBufferUpdate(float percent) {
    }

    @Override
    public final void onError(String msg) {
    }

    @Override
    public final void onSeekComplete() {
    }

}
