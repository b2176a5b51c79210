/*
 * Relays download callbacks to its FeedLoadTask, passing messages on to the task's listener and
 * dropping progress and completion callbacks.
 */
package com.cyvotia.app528034.db;

import com.cyvotia.app528034.listeners.StatusListener;

final class TaskListener implements StatusListener {

    final FeedLoadTask task;

    TaskListener(FeedLoadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(Object processedData, Integer status) {}

    @Override
    public void onComplete(Object data, Integer status) {}

    @Override
    public void onMessage(String message) {
        task.listener.onMessage(message);
    }

    @Override
    public void onError(Exception e, Integer status) {
        // Kept on the task so the task can report it through onError instead of a plain
        // completion.
        task.error = e;
    }
}
