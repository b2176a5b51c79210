/*
 * Owns one logger, created with the module and reset at each start. getTracker reaches it through
 * the service manager's tracker service.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.log.AndroidLogger;
import com.cyvotia.app528034.log.Logger;

public final class TrackerModule extends BaseModule {
    private AndroidLogger tracker;

    public TrackerModule() {
        tracker = new AndroidLogger();
    }

    @Override
    protected final boolean onInitialize(Context context) {
        if (tracker != null) {
            tracker.resetLevel();
        }
        return true;
    }
    
    /**
     * Casts the registered tracker service to this class, so that service must be a TrackerModule.
     */
    public static final Logger getTracker() {
        return ((TrackerModule)ServiceManager.getInstance().getService(ServiceManager.TRACKER_SERVICE)).tracker;
    }
}
