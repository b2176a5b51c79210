/*
 * Binder implementation that acts on the AudioService's MediaPlayer, progress thread and callback
 * fields. prepare builds a new player on every call, releasing any old one, and starts
 * asynchronous preparation. play starts that player, shows the notification and begins progress
 * polling. release tears all of this down and leaves the player null. seekTo, getDuration and
 * isPlaying rebuild the player through prepare when the player throws.
 */
package com.cyvotia.app528034.media.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;

import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.StringUtil;

final class AudioServiceStub extends IAudioService.Stub {
    final AudioService service;

    AudioServiceStub(AudioService service) {
        this.service = service;
    }

    @Override
    public final void init(String feedUrl, String mediaUrl, String title, String entryUrl) {
        try {
            TrackerModule.getTracker().info("MediaPlayerService init for " + entryUrl);

            // The old URL is kept before it is replaced. For example, init with A and then with B,
            // without playing, leaves lastMediaUrl at A, and getMediaUrl returns A until play sets
            // it to B.
            if (!StringUtil.isEmpty(service.mediaUrl)) {
                service.lastMediaUrl = service.mediaUrl;
            }
            service.mediaUrl = mediaUrl;
            service.feedUrl = feedUrl;
            service.entryUrl = entryUrl;
            service.title = title;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final String getMediaUrl() {
        if (!StringUtil.isEmpty(service.lastMediaUrl)) {
            return service.lastMediaUrl;
        } else {
            return service.mediaUrl;
        }
    }

    @Override
    public final void seekTo(int position) {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.seekTo(position);
            }
        } catch (Exception e) {
            // A failed seek rebuilds the player from mediaUrl, so the new player starts from the
            // beginning, and the error is then reported.
            prepare();
            service.reportError(e);
        }
    }

    @Override
    public final int getDuration() {
        int d = 0;
        if (service.mediaPlayer != null) {
            try {
                d = service.mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                // The player is rebuilt and this call still returns 0, without reporting the
                // exception.
                prepare();
            }
        }
        return d;
    }

    @Override
    public final float getBufferedPercent() {
        return service.bufferedPercent;
    }

    @Override
    public final boolean isPlaying() {
        boolean ret = false;
        try {
            ret = service.mediaPlayer != null && service.mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            // The player is rebuilt and this call returns false.
            prepare();
        }
        return ret;
    }

    @Override
    public final void prepare() {
        try {
            if (service.mediaPlayer != null) {
                // release also stops the progress thread, cancels the notification and signals
                // onReleased before the new player replaces the old one.
                release();
            }

            service.bufferedPercent = 0;
            service.mediaPlayer = new MediaPlayer();
            // The listeners are attached before setDataSource and prepareAsync, so preparation,
            // buffering, seek and completion events reach AudioService.
            service.mediaPlayer.setOnPreparedListener(service);
            service.mediaPlayer.setOnBufferingUpdateListener(service);
            service.mediaPlayer.setOnSeekCompleteListener(service);
            service.mediaPlayer.setOnCompletionListener(service);
            
            service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));
            // Preparation finishes asynchronously, and AudioService.onPrepared tells the callback
            // when it has.
            service.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void startProgressTracking() {
        startProgressThread();
    }

    @Override
    public final void stopProgressTracking() {
        if (service.progressThread != null) {
            service.progressThread.stopLoop();
            service.progressThread = null;
        }
    }

    @Override
    public final void play() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.start();
                service.showNotification();
                if (service.listener != null) {
                    service.listener.onStarted();
                }
                // lastMediaUrl now matches the URL being played, so getMediaUrl reports it.
                service.lastMediaUrl = service.mediaUrl;
                startProgressThread();
            }
        } catch (Exception e) {
            service.reportError(e);
            prepare();
        }
    }

    private final void startProgressThread() {
        // A thread is created only when none is running, so repeated play or startProgressTracking
        // calls never start a second poller. A thread stopped by an IllegalStateException is
        // replaced.
        if ((service.progressThread == null || !service.progressThread.isRunning()) && service.mediaPlayer != null) {
            service.progressThread = new AudioProgressThread(this, service.mediaPlayer);
            service.progressThread.start();
        }
    }

    @Override
    public final void pause() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.pause();
                service.cancelNotification();
                if (service.listener != null) {
                    service.listener.onPaused();
                }
            }
        } catch (Exception e) {
            service.reportError(e);
        }
    }
    
    @Override
    public final void resume() throws RemoteException {
        // Exceptions from the player are not caught here, so they reach the caller.
        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();
            service.showNotification();
            if (service.listener != null) {
                service.listener.onResumed();
            }
        }
    }
    
    @Override
    public final void release() {
        try {
            if (service.mediaPlayer != null) {
                // The progress thread stops first, so it no longer polls the player released here.
                if (service.progressThread != null) {
                    service.progressThread.stopLoop();
                    service.progressThread = null;
                }
                service.mediaPlayer.release();
                // The released player can't be used again: play, isPlaying and getDuration then see
                // no player, as before prepare.
                service.mediaPlayer = null;
                service.cancelNotification();
                if (service.listener != null) {
                    service.listener.onReleased();
                }
            }
            // Reset even when there was no player, so the next buffer report starts counting from
            // 0.
            service.bufferedPercent = 0;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void setCallback(IAudioCallback listener) {
        // Only one callback is held; a second setCallback replaces the first.
        service.listener = listener;
    }

    @Override
    public final void clearCallback() {
        service.listener = null;
    }
 
}
