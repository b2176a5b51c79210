/*
 * Inserts each Entity and a FeedEntity link tying it to the store's feed, inside the transaction
 * DbFeedStore.insertItems opens.
 */
package com.cyvotia.app528034.feed;

import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * This callable inserts new entries and links them to the
 * feed of the store.
 */
final class InsertEntriesCallable implements Callable {
    
    final DbFeedStore store;
    final Collection entities;

    InsertEntriesCallable(DbFeedStore store, Collection entities) {
        this.store = store;
        this.entities = entities;
    }
    
    /**
     * Iterates through the Entity collection and inserts new entries.
     */
    @Override
    public final Object call() throws SQLException {
        int count = 0;
    	Iterator iter = entities.iterator();
        while (iter.hasNext()) {
        	Entity e = (Entity)iter.next();
        	
        	// Each entity's creation date is set to the current time, overwriting any earlier
        	// value.
        	e.setDateCreated(new Date());
        	
        	boolean result = (store.entityDao.create(e) == 1);
        	FeedEntity link = new FeedEntity();
        	link.setFeed(store.feed);
        	link.setEntity(e);
        	
        	// An item counts only when both creates report one row: an entity that is created
        	// while its link create returns 0 stays stored but is not counted. A thrown
        	// SQLException rolls back the whole batch.
        	result &= (store.feedEntityDao.create(link) == 1);
        	
        	if (result) {
        		count++;
        	}
        }
        
        return count;
    }
}
