package com.cyvotia.app528034.util;

import android.os.Environment;

public final class StorageUtil {
	
	/**
	 * Checks if external storage is available for read and write.
	 * 
	 * @return true if external storage is ready, false else
	 */
	public static final boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		
		// A read-only mount counts as not available.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

}
