package com.cyvotia.aidl;

import com.cyvotia.aidl.IAudioCallback;

/**
 * Commands for the audio service, which owns the MediaPlayer.
 */
interface IAudioService {
    void init(String feedUrl, String mediaUrl, String title, String entryUrl);
    String getMediaUrl();
    void seekTo(int position);
    int getDuration();
    float getBufferedPercent();
    boolean isPlaying();
    void prepare();
    void startProgressTracking();
    void stopProgressTracking();
    void play();
    void pause();
    void resume();
    void release();
    void setCallback(IAudioCallback callback);
    void clearCallback();
}
