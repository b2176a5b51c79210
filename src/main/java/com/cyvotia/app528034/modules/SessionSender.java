package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.session.Session;

/**
 * Background thread that sends queued sessions until shutdown() clears running.
 */
final class SessionSender extends Thread {

    final SessionTracker tracker;

    private boolean running = false;

    private Context context = null;

    public SessionSender(SessionTracker tracker, Context context) {
        super("Session Sender");

        this.tracker = tracker;
        this.context = context;
        // Set here, not in run, so a shutdown() that comes before run is kept.
        running = true;
    }

    @Override
    public final void run() {
        while (running) {
            // process all stored sessions
            while (!tracker.store.isEmpty() && running) {
                // dequeue() removes the session, so a failed record is not retried in this loop,
                // though its local file is kept.
                Session session = tracker.store.dequeue();
                if (tracker.recorder != null) {
                    try {
                        TrackerModule.getTracker().info("Recording session of type [" + session.getSessionType()
                                + "] " + session.getStartTime());
                        if (tracker.recorder.record(session)) {
                            // The local file is deleted only after the recorder reports success.
                            if (session.deleteFile(context)) {
                                TrackerModule.getTracker().info("Destroyed local session record " + session.getStartTime());
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.logWarning("Failed to record session", e);
                    }
                } else {
                    TrackerModule.getTracker().warning(
                            "No transport for session recording");
                }
            }

            // wait until running is false or we have new sessions to
            // process
            synchronized (this) {
                // running and the queue are checked again under the lock, so a shutdown() or a
                // wake() for a session queued before this point ends the wait at once.
                if (running && tracker.store.isEmpty()) {
                    // wait for new sessions
                    try {
                        // Woken by wake() or shutdown(); an interrupt just goes back to the loop
                        // checks.
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Shutdown the sender
     */
    public final synchronized void shutdown() {
        running = false;
        // Wakes the thread if it is waiting, so it sees running as false and exits.
        notifyAll();
    }

    /**
     * Wake the sender up
     */
    public final synchronized void wake() {
        notifyAll();
    }

}
