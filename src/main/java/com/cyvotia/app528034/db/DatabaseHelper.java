package com.cyvotia.app528034.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.errors.ReportedException;
import com.cyvotia.app528034.scripts.SqliteScriptRunner;
import com.cyvotia.app528034.modules.TrackerModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Custom OrmLiteSqliteOpenHelper implementation which bootstraps the database
 * the first time it is accessed and uses scripts to keep the database up
 * to date
 *
 * @see OrmLiteSqliteOpenHelper
 */
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /** Local scoped reference to the application context */
    private Context context;

    /** The file name of the database */
    private String databaseName;

    /**
     * Creates the helper for the named database and version.
     *
     * @param context The application context
     */
    public DatabaseHelper(Context context,
    					   String databaseName,
    	                   int databaseVersion) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * Creates the database schema from the db_create.xml script.  This method
     * is typically only called the first time the database is accessed.
     */
    @Override
    public final void onCreate(SQLiteDatabase database,
                               ConnectionSource connection) {
        TrackerModule.getTracker().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " +
                             databaseName);
        // The create script runs first. The following onUpgrade call passes old 0 and new 1, so
        // db_update.xml also runs during creation.
        SqliteScriptRunner scriptRunner =
                new SqliteScriptRunner(database, "db_create.xml");
        try {
            // A failed create script is reported and swallowed, so creation still continues.
            scriptRunner.loadFromAssets(context);
        } catch (ReportedException e) {
        	ErrorReporter.report(e);
        }

        // Hand over to the upgrade step
        this.onUpgrade(database, connection, 0, 1);
    }

    /**
     * Upgrades the database schema by running the db_update.xml script
     * whenever the new version is greater than the old one.  In order for
     * this to work, our contract is as follows:
     *
     * <li>Scripts must always be additive in such a way that they can be run
     * without having to worry about checking but instead recovering from an error.</li>
     *
     * @see SQLiteOpenHelper#onUpgrade
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database,
    		                ConnectionSource connection,
    		                int oldVersion, int newVersion) {
        TrackerModule.getTracker().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

        // Now load and run the general update script
        if (newVersion > oldVersion) {
            // Any increase runs the whole db_update.xml once; going from 1 to 4 runs it a single
            // time. This is why scripts must tolerate being rerun. A downgrade or equal version
            // runs nothing.
            SqliteScriptRunner scriptRunner =
                    new SqliteScriptRunner(database, "db_update.xml");
            try {
                // Script errors are reported and swallowed, so the database still opens.
                scriptRunner.loadFromAssets(context);
            } catch (ReportedException e) {
            	ErrorReporter.report(e);
            }
        }
    }
}
