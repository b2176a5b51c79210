/*
 * Flags existing entities as deleted by setting status 1 and a modification date, inside the
 * transaction DbFeedStore.deleteItems opens; FeedEntryTrimmer later selects the status 1 rows.
 */
package com.cyvotia.app528034.feed;

import com.cyvotia.app528034.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * This callable provides a mechanism for updating the status
 * of existing entries.
 */
final class UpdateStatusCallable implements Callable {
    
    final DbFeedStore store;
    final Collection ids;

    UpdateStatusCallable(DbFeedStore store, Collection ids) {
        this.store = store;
        this.ids = ids;
    }
    
    /**
     * Iterates through the Id collection and marks records as deleted.
     */
    @Override
    public final Object call() throws SQLException {
        int count = 0;
        for (Iterator iter = ids.iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            // Ids are looked up by primary key and unknown ids are skipped: for ids a, b and an
            // absent one, with a and b present, the result is 2.
            Entity existing = (Entity) this.store.entityDao.queryForId(id);
            boolean result = false;
            
            if (existing != null) {
                existing.setStatus(1);
                existing.setDateModified(new Date());
                
                // Counted only when the update reports exactly one changed row.
                result = (this.store.entityDao.update(existing) == 1);
            }
            if (result) {
                count++;
            }
           
        }
        
        return count;
    }
}
