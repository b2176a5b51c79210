/*
 * Writes an object's toMap entries to a stream as one line per pair: key and value are each
 * encoded with EncodingUtil and joined by a colon. Reading parses them back into fromMap.
 * Subclasses decide where the bytes go through openInput and openOutput.
 */
package com.cyvotia.app528034.cache.store;

import android.content.Context;

import com.cyvotia.app528034.util.EncodingUtil;
import com.cyvotia.app528034.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Abstract subclass of AbstractPersistable, that is capable of writing
 * itself to and from a file.
 * 
 * <p>
 * This class handles encoding sub classes entries.
 * </p>
 */
public abstract class FilePersistable extends AbstractPersistable {
	
	/**
	 * Read this object from the file.
	 */
	public boolean readFile(final Context context) throws IOException {
		boolean result = false;
		InputStream inputStream = null;
	    try {
	        inputStream = openInput(context);

		    if(inputStream == null){
		    	// A subclass that returns null has no data, and fromMap is then never called.
		    	return false;
		    }
	        
			final Map store = new HashMap();
			
			final String[] lines = StreamUtil.readLines(inputStream, "UTF-8");

			final int size = lines.length;
			for(int i = 0; i < size; i++){
				final String line = lines[i];
				// Each line must have a value after the colon. writeFile skips null values, so
				// every line it writes has both parts.
				final String[] parts = line.split(":");
				store.put(EncodingUtil.decodeToString(parts[0]), EncodingUtil.decodeToString(parts[1]));
			}
		    // fromMap runs only after every line has parsed, so a bad line throws before the
		    // object is changed.
		    fromMap(store);
    		result = true;
	    } finally{
	    	if(inputStream != null){
	    		inputStream.close();
	    	}
	    }
	    return result;		
	}
	
	public boolean writeFile(final Context context) throws IOException {		
		boolean result = false;
		OutputStream outputStream = null;
	    try {
	    	outputStream = openOutput(context);
	    	
	    	final Map store = toMap();
	    	
	    	final Set keys = store.keySet();
	    	final Iterator iterator = keys.iterator();
	    	while(iterator.hasNext()){
	    		final String key = (String) iterator.next();
	    		final String value = (String) store.get(key);
	    		// A null value is left out, so after reading, the key is absent rather than mapped
	    		// to null.
	    		if(value != null){
	    			outputStream.write(EncodingUtil.encode(key.getBytes()));
	    			outputStream.write(":".getBytes());
	    			outputStream.write(EncodingUtil.encode(value.getBytes()));
	    			outputStream.write("\n".getBytes());
	    		}
	    	}
	    	outputStream.flush();
	    	result = true;
	    } finally{
	    	// The stream is closed even when writing throws, and the exception still reaches the
	    	// caller.
	    	if(outputStream != null){
	    		outputStream.close();
	    	}
	    }
	    return result;
	}
	
	protected abstract OutputStream openOutput(final Context context)
	throws FileNotFoundException;

	protected abstract InputStream openInput(final Context context)
	throws FileNotFoundException;
	
}
