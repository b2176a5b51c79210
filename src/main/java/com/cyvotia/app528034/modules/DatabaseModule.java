/*
 * Sets up the ORMLite database helper through the database manager and starts an entry-trimming
 * task for an on-disk database. The database name comes from the config, or is random when
 * inMemory is set. Release cancels the task, releases the manager and always clears the DAO cache.
 * isEnabled reports false.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.db.DatabaseManager;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.EntryLimitTask;
import com.cyvotia.app528034.util.HashUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends BaseModule {

	private EntryLimitTask trimTask = null;
	
	private OrmLiteSqliteOpenHelper databaseHelper;
	
	private boolean inMemory = false;
	
	/**
	 * Package-private and set before DbHelperFactory is built with this module.
	 */
	int dbVersion;
	String dbName;

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	protected final boolean onInitialize(Context context) {
	    dbVersion = ServiceManager.getInstance().getConfigModule()
    		.getConfigStore().getIntProperty("db.version", 1);
	    		
	    if (inMemory) {
	        // Hashing a random number gives each in-memory start a fresh database name.
	        dbName = HashUtil.hash(String.valueOf(Math.random()).getBytes());
	    }
	    else {
    		dbName = ServiceManager.getInstance().getConfigModule()
    		.getConfigStore().getPropertyOrDefault("db.name", "examplemaker.db");
	    }
	    
	    DbHelperFactory helperFactory = new DbHelperFactory(this);
	    
	    DatabaseManager.getInstance().setFactory(helperFactory);
	    databaseHelper = DatabaseManager.getInstance().getHelper(context);
	    
	    // Trimming runs only for an on-disk database, and any task left from an earlier start is
	    // cancelled before a new one begins.
	    if(databaseHelper!= null && !inMemory) {
	        if(trimTask!=null) {
        		trimTask.cancel(true);
        	}
        	
        	trimTask = new EntryLimitTask();
        	trimTask.execute(context);
	    }

		// A null helper makes start fail, so the module stays unstarted.
		return databaseHelper == null ? false : true;
	}
	
	@Override
	protected final void onRelease(Context context) throws IOException {
	    try {
    		if(trimTask!=null) {
    			trimTask.cancel(true);
    			trimTask = null;
    		}
    		DatabaseManager.getInstance().release();
    	} catch (Exception e) {
    	    ErrorReporter.report(e);
    	} finally {
    	    // The DAO cache is cleared even when the release steps throw.
    	    DaoManager.clearCache();
    	}
		
		super.onRelease(context);
		
	}
	
	public final OrmLiteSqliteOpenHelper getDatabaseHelper() {
	    return databaseHelper;
	}

}
