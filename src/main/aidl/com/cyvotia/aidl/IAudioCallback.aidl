package com.cyvotia.aidl;

/**
 * Player events sent by the audio service to the registered client. Fractions are of 1.
 */
interface IAudioCallback {
    void onStarted();
    void onSeekComplete();
    void onResumed();
    void onReleased();
    void onProgress(float percent);
    void onPrepared();
    void onPaused();
    void onError(String message);
    void onCompletion();
    void onBufferUpdate(float percent);
}
