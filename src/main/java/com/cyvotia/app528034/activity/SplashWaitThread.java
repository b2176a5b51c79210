/*
 * Waits up to the timeout, counted from the splash activity's start time, for data to load. If
 * time runs out first, it stops the feed queue and opens the next screen itself.
 */
package com.cyvotia.app528034.activity;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.feed.FeedStore;
import com.cyvotia.app528034.modules.FeedModule;

final class SplashWaitThread extends Thread {
    final SplashActivity activity;
    int timeout;
    SplashTimeoutListener listener;

    public SplashWaitThread(SplashActivity parent, int timeout, SplashTimeoutListener listener) {
        super();
        this.activity = parent;
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public final void run() {
        long time = System.currentTimeMillis();
        // Polls every 100 ms. For example, with a timeout of 3000 the loop ends about 3000 ms
        // after startTimeMillis unless dataLoaded turns true sooner. An interrupt is swallowed and
        // the loop keeps going.
        while ((time - activity.startTimeMillis < timeout) && !activity.dataLoaded) {
            try {
                sleep(100);
                time = System.currentTimeMillis();
            } catch (InterruptedException e) {
            }
        }

        // The feed queue is stopped only when both the feed module and its repository exist.
        // started is set before openNextScreen so that the timeout listener does not also send its
        // message.
        if (!activity.dataLoaded) {
            FeedModule config = ServiceManager.getInstance().getFeedModule();
            if (config != null) {
                FeedStore feedRepo = config.getFeedRepository();
                if (feedRepo != null) {
                    feedRepo.stopQueue();
                }
            }
            listener.started = true;
            activity.openNextScreen();
        }
    }
}
