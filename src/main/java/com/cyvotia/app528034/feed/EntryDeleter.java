/*
 * Deletes the given entries inside the transaction FeedEntryTrimmer opens, using the trimmer's
 * DAOs. For each URL it first removes the FeedEntity rows whose entity_id is that URL, then the
 * Entity row itself.
 */
package com.cyvotia.app528034.feed;

import com.cyvotia.app528034.modules.TrackerModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * This callable removes entries and their feed links
 * from the database.
 */
final class EntryDeleter implements Callable {
    
    final FeedEntryTrimmer trimmer;
    final Set urls;

    EntryDeleter(FeedEntryTrimmer trimmer, Set urls) {
        this.trimmer = trimmer;
        this.urls = urls;
    }
    
    /**
     * Iterates through the URL collection and deletes the records.
     */
    @Override
    public final Object call() throws SQLException {
        int count = 0;
        for (Iterator iter = urls.iterator(); iter.hasNext();) {
            String url = (String) iter.next();
            
            // the join rows are deleted first
            
            TrackerModule.getTracker().info("FeedEntryPurger purging entry " + url);
            
            // Link rows go first, so no FeedEntity row is left pointing at a removed entity.
            PreparedDelete feedEntries = (PreparedDelete) this.trimmer.feedEntityDao.deleteBuilder().where().eq("entity_id", url).prepare();
            this.trimmer.feedEntityDao.delete(feedEntries);
            
            PreparedDelete purgeStatement = (PreparedDelete) this.trimmer.entityDao.deleteBuilder().where().eq("url", url).prepare();
            int deletedRows = this.trimmer.entityDao.delete(purgeStatement);
            
            // Only Entity deletions are counted: 3 URLs, each with 2 links and an existing entity,
            // return 3. An SQLException stops the loop and propagates.
            count += deletedRows;
        }
        
        return count;
    }
}
