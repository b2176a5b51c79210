/*
 * Abstract base for MapPersistable types; it adds no members of its own.
 */
package com.cyvotia.app528034.cache.store;

public abstract class AbstractPersistable implements MapPersistable {
   
}
