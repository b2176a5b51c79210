/*
 * Runs a script asset against one SQLite database. Dependency queries go through rawQuery wrapped
 * in CursorResult, and update and insert statements are compiled and executed.
 */
package com.cyvotia.app528034.scripts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptRunner extends AssetScriptRunner 
{
    private SQLiteDatabase database;
    
    public SqliteScriptRunner(SQLiteDatabase database, String assetPath) {
        super(assetPath);
        this.database = database;        
    }
	
    @Override
    public final QueryResult query(String sql) {
        // No bind arguments are passed, so the SQL text must be complete. The caller owns the
        // returned result and must close it, which checkDependency does.
        Cursor c = database.rawQuery(sql, null);
        return new CursorResult(c);
    }
    
    @Override
    public final void runUpdate(String sql) {
        // Updates and inserts are handled the same way: compile, execute, close, also when execute
        // throws. No result is read.
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            statement.execute();
        } finally {
            statement.close();
        }
    }
    
    @Override
    public final void runInsert(String sql) {
        SQLiteStatement st = database.compileStatement(sql);
        try {
            st.execute();
        } finally {
            st.close();
        }
    }
}
