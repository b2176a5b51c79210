/*
 * Empty marker interface; it declares no methods to implement.
 */
package com.cyvotia.app528034.cache.marker;

public interface CacheMarker {
	
}
