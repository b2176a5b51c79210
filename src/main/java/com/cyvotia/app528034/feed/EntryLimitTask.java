/*
 * Background task that trims entries flagged as deleted down to the configured max.entries limit,
 * off the UI thread.
 */
package com.cyvotia.app528034.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.errors.ErrorReporter;

import java.sql.SQLException;

public final class EntryLimitTask extends AsyncTask<Context, Integer, Void> {
    @Override
    protected final Void doInBackground(Context... context) {
        return purgeOldEntries(context);
    }
    
    /**
     * Only the first Context is used, so execute needs at least one; the limit defaults to 100,
     * and SQL failures are reported while the task returns null.
     */
    private static Void purgeOldEntries(Context...context) {
        try {
            FeedEntryTrimmer trimmer = new FeedEntryTrimmer(context[0]);
            trimmer.trimEntries(ServiceManager.getInstance().getConfigModule().getConfigStore().getIntProperty("max.entries", 100));
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
        
        return null;
    }           
}
