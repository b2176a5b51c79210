/*
 * Playback events for one audio session; progress and buffer values arrive as fractions of the
 * whole.
 */
package com.cyvotia.app528034.media.audio;

public interface AudioListener {
	void onPrepared();
	void onStarted();
	void onPaused();
	void onCompletion();
	void onProgress(float percent);
	void onBufferUpdate(float percent);
	void onError(String msg);
	void onResumed();
	void onSeekComplete();
}
