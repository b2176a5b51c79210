/*
 * Feeds load requests to a single background LoadQueueThread. enqueue adds to a concurrent queue
 * and wakes the thread, which reads running, pending and currentTask directly. start must run
 * before enqueue, because enqueue locks on the thread object.
 */
package com.cyvotia.app528034.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadQueue {


    private LoadQueueThread thread;
    ConcurrentLinkedQueue pending;
    LoadTask currentTask;
    boolean running;
    boolean finished;

    public LoadQueue(){
        running = false;
        finished = false;
        pending = new ConcurrentLinkedQueue();
    }

    
    public final boolean enqueue(LoadRequest req) {
        boolean added;
        synchronized (thread) {
            added = pending.add(req);
            thread.notifyAll();
        }
        return added;
    }
    
    /**
     * A thread that is still running is stopped first: its pending requests are dropped and its
     * current task is cancelled. Then a fresh daemon thread takes over.
     */
    public final void start() {
        if (running)
            synchronized (thread) {
                running = false;
                pending.clear();
                cancelCurrent();
                thread.notifyAll();
            }
        thread = new LoadQueueThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public final boolean isFinished(){
        return finished;
    }

    public final void cancelCurrent(){
        if (currentTask != null)
            currentTask.cancel(true);
    }


}
