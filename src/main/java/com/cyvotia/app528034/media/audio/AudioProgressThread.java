/*
 * Progress poller for the audio service's player that passes each new position fraction to the
 * service's current callback.
 */
package com.cyvotia.app528034.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app528034.media.PlayerProgressThread;

final class AudioProgressThread extends PlayerProgressThread {
        final AudioServiceStub owner;


        AudioProgressThread(AudioServiceStub audioServiceStub, MediaPlayer player) {
            super(player);
            owner = audioServiceStub;
        }

        @Override
        public final void onProgress(float f) {
            // The callback is read on every tick, so clearCallback silences progress without
            // stopping the thread. A failing callback goes through the service's error reporting.
            if (owner.service.listener != null) {
                try {
                    owner.service.listener.onProgress(f);
                } catch (Exception re) {
                    owner.service.reportError(re);
                }
            }

        }

}
