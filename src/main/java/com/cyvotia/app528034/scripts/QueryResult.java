/*
 * Abstracts reading a row-oriented query result: row presence, values, columns and closing.
 */
package com.cyvotia.app528034.scripts;

public abstract class QueryResult {
    public abstract boolean hasRow();
    public abstract boolean nextBoolean();
    public abstract long nextLong();
    public abstract boolean hasColumn(String name);
    public abstract void close();
}
