package com.cyvotia.app528034.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app528034.db.DatabaseManager;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * This is entirely a utility class that purges entries marked as
 * deleted from the database once they exceed a given limit.
 *
 */
public final class FeedEntryTrimmer {
    private OrmLiteSqliteOpenHelper dbHelper;    
    private TransactionManager transactions;
    
    Dao entityDao;
    Dao feedEntityDao;   
    
    public FeedEntryTrimmer(Context context) throws SQLException {
        this.dbHelper = DatabaseManager.getInstance().getHelper(context);
        this.entityDao = dbHelper.getDao(Entity.class);
        this.feedEntityDao = dbHelper.getDao(FeedEntity.class);
        
        this.transactions = new TransactionManager(dbHelper.getConnectionSource());
    }
    
    /**
     * Does nothing until more than maximumRows entries have status 1. With maximumRows 100 and 120
     * marked rows, the cursor moves 101 times to index 100, and indexes 100 to 119 (20 URLs) are
     * deleted.
     */
    public final int trimEntries(int maximumRows) throws SQLException {
    	Cursor results = null;
    	
    	Set urls = null;
    	
    	try {
		    String query = "SELECT E.url FROM Entity E where E.status=?";
	        results = dbHelper.getReadableDatabase().rawQuery(query, new String[] { String.valueOf(1) }); 
	        
	        if (results.getCount() >= maximumRows) {
	        	int offset = 0;
	        	while (offset <= maximumRows && results.moveToNext()) {
	        		offset++;
	        	}
	        	
	        	if (!results.isAfterLast()) {
		        	urls = new HashSet();
		        	do {
		        		String id = results.getString(0);
		        		urls.add(id);
		        	} while (results.moveToNext());
	        	}
	        }
	        
    	} finally {
    		// The cursor is closed even when the query throws; the deletion then runs in its own
    		// transaction.
    		if (results != null) results.close();
    	}
        
        int count = 0;
        if (urls != null && urls.size() > 0) {
        	// The count covers only Entity rows removed, not FeedEntity links.
        	count = ((Integer) transactions.callInTransaction(new EntryDeleter(this, urls))).intValue();
        }
        
        return count;
    }
}
