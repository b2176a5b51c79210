/*
 * Receives the audio service's callback events over the binder interface and forwards them to the
 * controller's listener when one is set. Seek-complete and release events go nowhere. Buffer
 * updates also raise the controller's highest-seen buffered fraction.
 */
package com.cyvotia.app528034.media.audio;

import com.cyvotia.aidl.IAudioCallback;

final class AudioCallbacks extends IAudioCallback.Stub {
    final AudioController controller;

    AudioCallbacks(AudioController audioController) {
        this.controller = audioController;
    }

    @Override
    public final void onStarted() {
        // Each forwarder reads the listener when the event arrives, so events do nothing when
        // start was given no listener.
        if (controller.listener != null) {
            controller.listener.onStarted();
        }
    }

    @Override
    public final void onSeekComplete() {
    }

    @Override
    public final void onResumed() {
        if (controller.listener != null) {
            controller.listener.onResumed();
        }
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final void onProgress(float f) {
        if (controller.listener != null) {
            controller.listener.onProgress(f);
        }
    }

    @Override
    public final void onPrepared() {
        if (controller.listener != null) {
            controller.listener.onPrepared();
        }
    }

    @Override
    public final void onPaused() {
        if (controller.listener != null) {
            controller.listener.onPaused();
        }
    }

    @Override
    public final void onError(String s) {
        if (controller.listener != null) {
            controller.listener.onError(s);
        }
    }

    @Override
    public final void onCompletion() {
        if (controller.listener != null) {
            controller.listener.onCompletion();
        }
    }

    @Override
    public final void onBufferUpdate(float f) {
        // Only increases are stored, so bufferedPercent keeps the maximum. For example, 0.4 then
        // 0.3 leaves 0.4, though the listener still receives 0.3.
        if (f > controller.bufferedPercent) {
            controller.bufferedPercent = f;
        }

        if (controller.listener != null) {
            controller.listener.onBufferUpdate(f);
        }
    }
    
}
