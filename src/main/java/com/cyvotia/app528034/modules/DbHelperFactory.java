/*
 * Factory handed to ORMLite's OpenHelperManager that builds a DatabaseHelper whenever a helper is
 * needed. It reads the owning DatabaseModule's dbName and dbVersion at each getHelper call, so
 * later changes to those fields affect later helpers.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements SqliteOpenHelperFactory {

    final DatabaseModule owner;

    DbHelperFactory(DatabaseModule owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        return new DatabaseHelper(context, owner.dbName, owner.dbVersion);
    }

}
