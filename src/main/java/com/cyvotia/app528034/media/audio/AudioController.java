/*
 * Client-side handle for the audio playback service. start launches and binds the service, and
 * once the connection arrives the service gets this controller's callback and the feed, title,
 * entry and media URLs. Playback calls are forwarded over the binder interface. Query methods
 * return 0 or false, reporting any exception, when the service isn't connected or the call fails.
 * releaseIfIdle stops the service only when nothing is playing, and unbinds either way.
 */
package com.cyvotia.app528034.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app528034.errors.ErrorReporter;

public final class AudioController {

	private Intent serviceIntent = null;
	IAudioService audioService = null;
	private boolean bound = false;
	AudioListener listener = null;
	/**
	 * Raised by AudioCallbacks on buffer updates and never lowered here; getBufferedPercent asks
	 * the service rather than reading this field.
	 */
	float bufferedPercent = 0;

	private String mediaUrl;
	private String initialMediaUrl;
	private String feedUrl;
	private String entryUrl;
	private String title;
	private Context context;

	private boolean started = false;

	/**
	 * Created once per controller and handed to the service each time the connection arrives, so
	 * service events reach listener.
	 */
	final IAudioCallback.Stub callback = new AudioCallbacks(this);
	private ServiceConnection connection = new AudioServiceConnection(this);

	/**
	 * Prefers the service's answer, which may be the last played URL, and falls back to the URL
	 * given to start when not connected or when the call fails.
	 */
	public final String getMediaUrl() {
		if (audioService != null) {
			try {
				return audioService.getMediaUrl();
			} catch (RemoteException re) {
				ErrorReporter.report(re);
			}
		}
		return initialMediaUrl;
	}

	public final void start(Context context, String feedUrl, String title, String entryUrl, String mediaUrl, AudioListener listener) {
		this.context = context;

		this.listener = listener;
		this.mediaUrl = mediaUrl;
		this.feedUrl = feedUrl;
		this.title = title;
		this.initialMediaUrl = mediaUrl;
		this.entryUrl = entryUrl;

		// The service is started as well as bound, so it keeps running after unbindFromService
		// while it is still playing.
		serviceIntent = new Intent(context, AudioService.class);
		context.startService(serviceIntent);

		// started records only a successful bind, and stop does nothing until it is set.
		if (!bindToService()) {
			if (listener != null) {
				listener.onError("Failed to bind to audio service");
			}
		} else {
			started = true;
		}
	}

	public final float getBufferedPercent() {
		try {
			if (audioService != null) {
				return audioService.getBufferedPercent();
			}
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
		return 0;
	}

	public final int getDuration() {
		try {
			if (audioService != null) {
				return audioService.getDuration();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return 0;
	}

	public final boolean isPlaying() {
		boolean ret = false;
		try {
			ret = audioService != null && audioService.isPlaying();
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
		return ret;
	}

	public final void startProgressTracking() {
		try {
			if (audioService != null) {
				audioService.startProgressTracking();
			}
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
	}

	public final void stopProgressTracking() {
		try {
			if (audioService != null) {
				audioService.stopProgressTracking();
			}
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
	}

	/**
	 * Before the connection arrives, audioService is null. Any exception here is both reported and
	 * passed to the listener as an error message.
	 */
	public final void prepare() {
		try {
			audioService.prepare();
		} catch (Exception re) {
			ErrorReporter.report(re);
			if (listener != null) {
				listener.onError(re.getMessage());
			}
		}
	}

	public final void play() {
		try {
			audioService.play();
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
	}

	public final void stop() {
		if (!started) {
			return;
		}

		try {
			audioService.release();
		} catch (Exception re) {
			ErrorReporter.report(re);
		}

		started = false;
	}

	/**
	 * The binding is dropped whether or not playback continues; only an idle player is released
	 * and its service stopped.
	 */
	public final void releaseIfIdle() {
		if (!isPlaying()) {
			stop();
			context.stopService(serviceIntent);
		}
		unbindFromService();
	}

	public final void pause() {
		try {
			audioService.pause();
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
	}

	public final void seekTo(int pos) {
		try {
			audioService.seekTo(pos);
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
	}

	final void initService() {
		try {
			audioService.init(feedUrl, mediaUrl, title, entryUrl);
		} catch (Exception re) {
			ErrorReporter.report(re);
		}
	}

	public final boolean bindToService() {
		// bound records the bindService result, so unbindFromService unbinds at most once per
		// bind.
		bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		return bound;
	}

	public final void unbindFromService() {
		if (bound) {
			if (audioService != null) {
				try {
					// The callback is cleared first, so the service stops sending events to a
					// controller that is going away.
					audioService.clearCallback();
				} catch (Exception re) {
					ErrorReporter.report(re);
				}
			}
			context.unbindService(connection);
			bound = false;
		}
	}
}
