/*
 * Android service that owns the MediaPlayer, its progress thread and the playback notification,
 * and exposes control through AudioServiceStub as its binder. MediaPlayer events are relayed to
 * the single registered IAudioCallback. Failures go through reportError, which logs them and sends
 * the message to that callback. The notification is shown on play and resume and cancelled on
 * pause, release and destroy. START_STICKY asks the system to recreate the service if it is
 * killed.
 */
package com.cyvotia.app528034.media.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.activity.FeedLaunchActivity;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.media.PlayerProgressThread;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.StringUtil;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    NotificationManager notificationManager;
    private final IAudioService.Stub binder = new AudioServiceStub(this);
    MediaPlayer mediaPlayer;
    IAudioCallback listener;
    PlayerProgressThread progressThread;

    int notificationId = R.string.audio_service_started;
    String feedUrl;
    String entryUrl;
    String mediaUrl;
    /**
     * Set by init to the previous non-empty URL and by play to the URL being played; getMediaUrl
     * prefers it over mediaUrl.
     */
    String lastMediaUrl;
    String title;
    /**
     * Held in whole percent as the player reports it, and reset to 0 by prepare and release.
     * getBufferedPercent returns it in that unit, not as a 0-1 fraction.
     */
    float bufferedPercent = 0;

    /**
     * Cancels any earlier notification first. Tapping opens the entry's feed screen when an entry
     * URL is set, or the main screen otherwise.
     */
    void showNotification() {
        cancelNotification();
        CharSequence text = getText(R.string.audio_service_started);
        Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());
        Intent intent;
        if (!StringUtil.isEmpty(entryUrl)) {
            //Create intent to launch when user selects our notification
            intent = new Intent(this, FeedLaunchActivity.class);

            //Load information into intent about what we should display
            Bundle b = new Bundle();
            b.putString("url", feedUrl);
            b.putString("entry_url", entryUrl);
            TrackerModule.getTracker().info("Audio Service setting notification for entry [" + b.toString() + "]");

            intent.putExtras(b);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 268500992);

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this, title, getText(R.string.audio_service_hint), contentIntent);
        // Send the notification.
        // We use a string id because it is a unique number.  We use it later to cancel.
        notificationManager.notify(notificationId, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TrackerModule.getTracker().info("MediaPlayerService onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // notificationManager is assigned only here. Notification calls rely on onCreate, which
        // the system runs before any bind or start command.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        TrackerModule.getTracker().info("MediaPlayerService onDestroy");
        // Progress tracking ends with the service, before its player is released.
        if (progressThread != null) {
            progressThread.stopLoop();
            progressThread = null;
        }
        // A failure to release is reported, but the notification is still cancelled afterwards.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                reportError(e);
            }
        }
        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            try {
                listener.onPrepared();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Without a callback the level is not recorded at all. For example, reports of 40 then 35
        // send only 40, as 0.4, and the 35 is dropped.
        if (listener != null) {
            if (bufferedPercent < percent) {
                bufferedPercent = percent;
                try {
                    listener.onBufferUpdate(percent / 100.0F);
                } catch (RemoteException e) {
                    reportError(e);
                }
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            try {
                listener.onSeekComplete();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            try {
                listener.onCompletion();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * A failure while telling the callback is only logged, so reporting never calls back into
     * itself.
     */
    final void reportError(Exception e) {
        ErrorReporter.report(e);
        if (listener != null) {
            try {
                listener.onError(e.getMessage());
            } catch (RemoteException re) {
                ErrorReporter.report(re);
            }
        }
    }

    final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
    
}
