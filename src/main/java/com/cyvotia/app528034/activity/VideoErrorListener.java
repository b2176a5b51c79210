/*
 * On a media player error, dismisses the buffering dialog and shows the video error message in an
 * error dialog.
 */
package com.cyvotia.app528034.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.util.Dialogs;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoViewActivityNew activity;
    final ProgressDialog dialog;

    VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        dialog.dismiss();
        Dialogs.showErrorDialog(activity, activity.getText(R.string.video_error_message));
        // Returning true marks the error as handled, so the player does not also call its
        // OnCompletionListener.
        return true;
    }

}
