/*
 * Keeps sessions waiting to be recorded in a queue. load refills it from the session files in the
 * app's files directory, enqueue adds one more, and dequeue removes the oldest, or returns null
 * when none is left.
 */
package com.cyvotia.app528034.session;

import android.content.Context;

import com.cyvotia.app528034.errors.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionStore {

    private Queue queue = new ConcurrentLinkedQueue();

    public synchronized void enqueue(Session session) {
        queue.add(session);
    }

    public synchronized Session dequeue() {
        return (Session) queue.poll();
    }

    public synchronized void load(Context context) {
        // listFiles returns null when the directory cannot be listed, so the loop is guarded.
        File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
        if (files != null) {
            for (File file : files) {
                try {
                    // A file that fails to read is reported and skipped, and the remaining files
                    // still load.
                    Session session = new Session(file.getName());
                    session.readFile(context);
                    queue.add(session);
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                }
            }
        }
    }

    /**
     * This method is not synchronized, but the ConcurrentLinkedQueue tolerates concurrent reads.
     */
    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
