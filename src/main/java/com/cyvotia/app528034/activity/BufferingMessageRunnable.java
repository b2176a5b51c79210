/*
 * Runs on the UI thread and sets the buffering dialog's text to the given percent, formatted with
 * the activity's percentFormat. It reaches both through the tracker's parent listener.
 */
package com.cyvotia.app528034.activity;

final class BufferingMessageRunnable implements Runnable {

    final VideoBufferTracker parent;
    final float percent;

    BufferingMessageRunnable(VideoBufferTracker parent, float percent) {
        this.parent = parent;
        this.percent = percent;
    }

    @Override
    public final void run() {
        parent.parent.dialog.setMessage("Buffering... " +
                                        parent.parent.activity.percentFormat.format(percent) + "%");
    }
}
