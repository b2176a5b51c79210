package com.cyvotia.app528034.cache.store;

import java.util.Map;

/*
 * Implementors of this interface have to implement the toMap and fromMap
 * methods. This allows easy serialization of properties. However, since
 * the data is turned into a java Map, it will lose some of it's type information.
 * This class should be used like a bean: default constructor, and getter and
 * setter methods for private members.
 */
public interface MapPersistable{
	
	/**
	 * @param properties - A map of strings that are used to
	 * fill in data items for this object.
	 */
	void fromMap(Map properties);
	
	/**
	 * @return - A map of strings that are used to create
	 * data items for this object.
	 */
	Map toMap();

}
