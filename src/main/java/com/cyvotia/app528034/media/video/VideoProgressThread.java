/*
 * Polls a VideoView on a daemon thread. It reports the position as a fraction of the duration read
 * at construction, and the buffer percentage, each only when it has changed. Buffer is checked
 * even while playback is paused. pauseLoop makes each wait unbounded until resumeLoop or stopLoop
 * wakes it, and stopLoop ends the loop.
 */
package com.cyvotia.app528034.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {
	private VideoView videoView;
	private volatile boolean running = false;
	private long pollIntervalMs = 500;
	private int lastPosition = -1;
	private int lastBuffer = -1;
	private boolean waitIndefinitely = false;
	private int duration;

	public VideoProgressThread(VideoView videoView) {
		this.videoView = videoView;
		duration = videoView.getDuration();
		this.setDaemon(true);
		// Set here, not in run, so a stopLoop that comes before run is kept.
		running = true;
	}

	public abstract void onProgress(float percent);
	public abstract void onBufferUpdate(float percent);

	@Override
	public void run() {
		int pos;
		int buf;
		while (running) {
			if (videoView.isPlaying()) {
				pos = videoView.getCurrentPosition();
				if (lastPosition != pos) {
					onProgress((float)pos/duration);
					lastPosition = pos;
				}
			}
			
			buf = videoView.getBufferPercentage();
			if (lastBuffer != buf) {
				// The buffer value is passed in whole percent, as VideoView reports it, not as a
				// 0-1 fraction like progress.
				onBufferUpdate(buf);
				lastBuffer = buf;
			}
			
			
			// running is rechecked under the lock that stopLoop and resumeLoop take, so their
			// notifyAll can't be missed by a wait that starts later.
			synchronized (this) {
				if (running) {
					try {
						if (waitIndefinitely)
							wait();
						else
							wait(pollIntervalMs);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public final void pauseLoop() {
		waitIndefinitely = true;
	}
	
	public final synchronized void resumeLoop() {
		waitIndefinitely = false;
		notifyAll();
	}
	
	public final synchronized void stopLoop() {
		running = false;
		notifyAll();
	}
}
