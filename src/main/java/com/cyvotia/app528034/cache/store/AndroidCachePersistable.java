/*
 * File-backed cache entry stored in the storage adapter's cache directory under the subclass's
 * getFileName. openInput and openOutput supply the streams that FilePersistable's readFile and
 * writeFile use. loadSafely and saveSafely wrap those calls so that any exception is reported and
 * turns into false.
 */
package com.cyvotia.app528034.cache.store;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.cache.CacheEntry;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * This class is suitable for storing things that are removable from cache.
 *
 */
public abstract class AndroidCachePersistable extends FilePersistable 
	implements CacheEntry {
	
	
	/**
	 * Built once by getFile and reused, so a later change to the file name does not move the
	 * entry's file.
	 */
	private File file;
	
	public final File getFile(final Context context) {
		if(file == null){
			final File directory =
				new File(ServiceManager.getInstance().getStorage().getAdapter().getCacheDir(context).getAbsolutePath()); 
				
			
			file = new File(directory.getAbsolutePath() 
					+ System.getProperty("file.separator") 
					+ getFileName());
		}
		
		return file;
	}
	
	@Override
	public final long getSize(Context context){
		File file = getFile(context);
		
		long chkSize = 0;
		if(file != null && file.exists()){
			chkSize = file.length();
		}
		return chkSize;
		
	}
	
    public abstract String getFileName();
	
	@Override
	public boolean onRemove(final Context context, final boolean deleteFile){
		// With deleteFile false the file is kept. True is also returned when there is no file to
		// delete.
		if(deleteFile){
			final File file = getFile(context); 
			if(file != null && file.exists()){
				final String message = 
					"Deleting file " + file.getAbsolutePath()
					+ " in onRemove()";
				TrackerModule.getTracker().debug(message);
				return file.delete();
			}
		}
		return true;
	}
	
	@Override
	public final boolean saveSafely(final Context context) {
		boolean result = false;
		try{
			result = writeFile(context);
		} catch(final Exception e){
			ErrorReporter.report(e);
		}
		return result;
	}

	@Override
	public final boolean loadSafely(final Context context) {
		boolean result = false;
		try{
			result = readFile(context);
		} catch(final Exception e){
			ErrorReporter.report(e);
		}
		return result;
	}
	
	@Override
	protected final OutputStream openOutput(final Context context)
	throws FileNotFoundException{
		// FileOutputStream replaces any existing content of the entry's file.
		return new FileOutputStream(getFile(context));
	}


	@Override
	protected final InputStream openInput(final Context context)
	throws FileNotFoundException{
		// Throws FileNotFoundException when the file is absent. readFile lets it reach loadSafely,
		// which reports it.
		return new FileInputStream(getFile(context));
	}
	
}
