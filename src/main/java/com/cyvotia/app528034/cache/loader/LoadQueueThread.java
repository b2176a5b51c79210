package com.cyvotia.app528034.cache.loader;

import com.cyvotia.app528034.errors.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Drains pending requests one at a time and waits on itself when the queue is empty.
 */
final class LoadQueueThread extends Thread {

    public LoadQueueThread(LoadQueue queue) {
        super("CacheableLoadDataTaskQueue");
        loadQueue = queue;
    }

    @Override
    public final void run() {
        loadQueue.running = true;
        loadQueue.finished = false;

        while (loadQueue.running) {
            while (!loadQueue.pending.isEmpty()) {
                LoadRequest request = (LoadRequest) loadQueue.pending.poll();
                loadQueue.currentTask = new LoadTask();
                // get() blocks until the task ends, so requests run strictly in order and
                // currentTask is the one in flight.
                loadQueue.currentTask.execute(new LoadRequest[]{request});
                try {
                    loadQueue.currentTask.get();
                } catch (InterruptedException ie) {
                } catch (CancellationException ie) {

                } catch (ExecutionException e) {
                    ErrorReporter.report(e);
                }
                //noinspection OverlyBroadCatchBlock
                catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }

            // wait until notified that another task has been enqueued or
            // until we're asked to stop
            if (loadQueue.running) {
                synchronized (this) {
                    // running and the queue are checked again under the lock, because start()
                    // clears running and enqueue() adds, each notifying on this same monitor; a
                    // request added before this point is drained without waiting.
                    if (loadQueue.running && loadQueue.pending.isEmpty()) {
                        try {
                            // Woken by enqueue or start. An interrupt just re-enters the loop.
                            wait();
                        } catch (InterruptedException ie) {
                        }
                    }
                }
            }

        }

        // Lets CacheLoader detect a dead thread and restart the queue.
        loadQueue.finished = true;
    }

    final LoadQueue loadQueue;
}
