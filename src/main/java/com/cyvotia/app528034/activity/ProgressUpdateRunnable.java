/*
 * Posted to the UI thread by ProgressUpdateTask, and hides the video activity's controls through
 * the task's activity reference.
 */
package com.cyvotia.app528034.activity;

final class ProgressUpdateRunnable implements Runnable {
    final ProgressUpdateTask task;

    ProgressUpdateRunnable(ProgressUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.hideControls();
    }

}
