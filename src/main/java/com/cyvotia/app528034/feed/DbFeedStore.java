/*
 * Backs feed synchronization with the ORMLite-managed SQLite tables holding one Feed's Entity rows
 * and their FeedEntity links. Reads use raw SQL: getStoredItems lists the URLs linked to this
 * feed, and getMatchingIdentifiers returns which of the given entities already exist by URL.
 * Writes run in one TransactionManager transaction per call, through InsertEntriesCallable or
 * UpdateStatusCallable. SQL failures go to ErrorReporter and are never thrown to callers.
 */
package com.cyvotia.app528034.feed;

import android.content.Context;

import com.cyvotia.app528034.db.DatabaseManager;
import com.cyvotia.app528034.db.FeedSynchronizer;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A very specialized implementation of FeedSynchronizer that
 * provides an interface over the feed store in a sqlite instance
 * that manages some of the key aspects of synchronization for 
 * a few of the well-known fields.
 *
 */
public final class DbFeedStore extends FeedSynchronizer {
	/**
	 * Passed to queryRaw when the statement has no ? placeholders.
	 */
	private static final String[] EMPTY_ARGS = new String[] {}; 
    private OrmLiteSqliteOpenHelper dbHelper;    
    private TransactionManager transactions;
    
    /**
     * Package-visible so the insert and status callables can use these DAOs and the feed.
     */
    Dao entityDao;
    Dao feedEntityDao;    
    Feed feed;
    
    /**
     * The DAOs and the TransactionManager all come from the same helper and its connection source;
     * a getDao failure surfaces as SQLException from this constructor.
     */
    public DbFeedStore(Context context, Feed feed) throws SQLException {
        this.dbHelper = DatabaseManager.getInstance().getHelper(context);
        this.entityDao = dbHelper.getDao(Entity.class);
        this.feedEntityDao = dbHelper.getDao(FeedEntity.class);
        
        this.feed = feed;
        this.transactions = new TransactionManager(dbHelper.getConnectionSource());
    }
    
    @Override
    public final Collection getStoredItems() {
        GenericRawResults results = null;
        TreeSet set = null;
        try {
            // Entity rows are keyed by url here, since FeedEntity.entity_id joins to E.url; only
            // the first column of each row is read below.
            results = entityDao.queryRaw(   "SELECT E.url " +
            		                        "FROM Entity E " +
            		                        "INNER JOIN FeedEntity FE ON FE.entity_id = E.url " +
            		                        "INNER JOIN Feed F ON F.id = FE.feed_id " +
            		                        "WHERE F.id=?", String.valueOf(this.feed.getId()));
            // The TreeSet sorts and de-duplicates the URLs; if queryRaw throws, set stays null and
            // null is returned after the error is reported.
            set = new TreeSet();
            Iterator iter = results.getResults().iterator();
            while (iter.hasNext()) {
                String[] input = (String[]) iter.next();
                set.add(input[0]);
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } finally {
            // Results are closed in finally even when reading fails; a close failure is reported,
            // not thrown.
            if (results != null) {
                try {
                    results.close();
                } catch (SQLException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        
        return set;
    }
    
	@Override
	public final Collection getMatchingIdentifiers(Collection ids) {
		GenericRawResults results = null;
		TreeSet set = null;
		
		// Null or empty input skips the query and returns null, not an empty set.
		if (ids != null && ids.size() > 0) {
			try {
				StringBuilder query = new StringBuilder();
				query.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				
				Iterator iter = ids.iterator();
				int index = 0;
				while (iter.hasNext()) {
					// Items must be Entity instances; their URLs are inlined as quoted literals
					// with commas from the second item on, e.g. two entities give IN ('u1','u2'),
					// and String.valueOf turns a null URL into the text null.
					Entity e = (Entity) iter.next();
					if (index > 0) {
						query.append(",");
					}
					
					query.append("'");
					// escape quotes so the URL cannot break out of the SQL literal
					query.append(String.valueOf(e.getUrl()).replace("'", "''"));
					query.append("'");
					index++;
				}
				query.append(")");
				
				// The URLs are already in the SQL text, so no bind arguments are passed.
				results = entityDao.queryRaw(query.toString(), EMPTY_ARGS);
				set = new TreeSet();
				iter = results.getResults().iterator();
				
				while (iter.hasNext()) {
					String[] input = (String[]) iter.next();
					set.add(input[0]);
				}
			} catch (SQLException e) {
				ErrorReporter.report(e);
			} finally {
				if (results != null) {
					try {
						results.close();
					} catch (SQLException e) {
						ErrorReporter.report(e);
					}
				}
			}			
		}
		
		return set;
	}
	
	/**
     * Inserts items into the feed store.
     * @param entries 
     * @return the number of items inserted.
     */
    @Override
    public final int insertItems(Collection entries) {
        // All inserts share one transaction; on SQLException callInTransaction rolls it back, the
        // error is reported and 0 is returned, the same as for null input.
        if (entries != null) {
            try {
                return (Integer) this.transactions.callInTransaction(new InsertEntriesCallable(this, entries));
            } catch(SQLException e) {
                ErrorReporter.report(e);
            }
        }
        
        return 0;
    }

    /**
     * Removes items from the feed store. The entries are marked
     * as deleted and removed later in a separate step. 
     * 
     * @param entries 
     * @return the number of items deleted.
     */
    @Override
    public final int deleteItems(Collection entries) {
        if (entries != null) {
            try {
                // These items are entity ids (URLs), not Entity objects; rows are only flagged
                // with status 1 here, and FeedEntryTrimmer removes them later.
                return (Integer) this.transactions.callInTransaction(new UpdateStatusCallable(this, entries));
            } catch(SQLException e) {
                ErrorReporter.report(e);
            }
        }
        
        return 0;
    }
    
}
