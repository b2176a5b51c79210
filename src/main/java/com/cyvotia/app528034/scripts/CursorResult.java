/*
 * Adapts an Android Cursor to QueryResult. It tracks whether a current row exists by moving to the
 * first row on construction and advancing after each value is read.
 */
package com.cyvotia.app528034.scripts;

import android.database.Cursor;

public final class CursorResult extends QueryResult {
    private Cursor cursor;
    private boolean rowAvailable = false;
    
    public CursorResult(Cursor cursor) {
        this.cursor = cursor;
        rowAvailable = cursor.moveToFirst();
    }
    
    @Override
    public final boolean hasRow() {
        return rowAvailable;
    }
    
    @Override
    public final boolean nextBoolean() {
        // Values come from column index 1, the row's second column, and each read advances to the
        // next row.
        boolean ret = cursor.getInt(1) == 1;
        rowAvailable = cursor.moveToNext();
        return ret;
    }
    
    @Override
    public final long nextLong() {
        long ret = cursor.getLong(1);
        rowAvailable = cursor.moveToNext();
        return ret;        
    }
    
    @Override
    public final boolean hasColumn(String name) {
        return cursor.getColumnIndex(name) >= 0;
    }
    
    @Override
    public final void close() {
        cursor.close();
    }
}
