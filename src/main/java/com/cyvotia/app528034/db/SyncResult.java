package com.cyvotia.app528034.db;

/**
 * Wrapper for the result of a feed synchronization operation
 */
public final class SyncResult {

    /** Number of entities originally processed */
    public int processed;

    /** Number of items inserted as part of the synchronization operation */
    public int inserted;

    /** Number of items deleted as part of the synchronization operation */
    public int deleted;
}
