package com.cyvotia.app528034.db;

/**
 * Interface for objects which return an object identifier
 */
public interface Identifiable {

    /** Return the unique identifier for the object implementing the interface */
    public Object getIdentifier();
}
