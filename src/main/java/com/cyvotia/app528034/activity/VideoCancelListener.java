/*
 * Finishes the video activity when its dialog is cancelled, for example by pressing Back during
 * buffering.
 */
package com.cyvotia.app528034.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
    final VideoViewActivityNew activity;

    VideoCancelListener(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
