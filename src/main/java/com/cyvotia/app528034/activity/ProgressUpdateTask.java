/*
 * A timer task that fires on the Timer's thread and hands the hiding of the controls to the
 * activity's UI thread, where view changes must happen.
 */
package com.cyvotia.app528034.activity;

import java.util.TimerTask;

final class ProgressUpdateTask extends TimerTask {
    final VideoViewActivityNew activity;

    ProgressUpdateTask(VideoViewActivityNew videoViewActivityNew) {
        this.activity = videoViewActivityNew;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new ProgressUpdateRunnable(this));
    }

}
