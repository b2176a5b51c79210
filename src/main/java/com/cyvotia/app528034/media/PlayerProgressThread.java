/*
 * Runs a daemon thread that polls a MediaPlayer and reports the playback position as a fraction of
 * the duration read at construction. It reports only when the position has changed. Subclasses
 * supply onProgress. stopLoop ends the loop and wakes the waiting thread, and an
 * IllegalStateException from the player ends it too.
 */
package com.cyvotia.app528034.media;

import android.media.MediaPlayer;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.modules.TrackerModule;

public abstract class PlayerProgressThread extends Thread {
	private MediaPlayer player;
	private volatile boolean running = false;
	private long pollIntervalMs = 500;
	private int lastPosition = -1;
	private boolean waitIndefinitely = false;
	private int duration;

	public PlayerProgressThread(MediaPlayer player) {
		this.player = player;
		duration = player.getDuration();
		this.setDaemon(true);
		// Set here, not in run, so a stopLoop that comes before run is kept.
		running = true;
	}

	public abstract void onProgress(float percent);

	@Override
	public void run() {
		int pos;
		while (running) {
			try {
				if (player.isPlaying()) {
					pos = player.getCurrentPosition();
					if (lastPosition != pos) {
						TrackerModule.getTracker().debug("MediaPlayer current position is " + pos);
						// The duration is read once in the constructor. For example, at position
						// 15000 of 30000 this reports 0.5.
						onProgress((float)pos/duration);
						lastPosition = pos;
					}
				}	
			} catch (IllegalStateException e) {
				ErrorReporter.report(e);
				running = false;
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
			
			
			// running is checked under the same lock that stopLoop takes, so a stop that lands
			// after the loop test skips the wait instead of sleeping a full interval.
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

	public final synchronized void stopLoop() {
		running = false;
		notifyAll();
	}

	public final boolean isRunning() {
		return running;
	}
}
