/*
 * CacheStore whose store file lives in the storage adapter's cache directory, the same directory
 * AndroidCachePersistable uses for entry files.
 */
package com.cyvotia.app528034.cache.store;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;

import java.io.File;

public final class AppCacheStore extends CacheStore {
	
	public AppCacheStore(final String fileName){
		super(fileName);
	}

	@Override
	public final File getDirectory(final Context context) {
		return ServiceManager.getInstance().getStorage().getAdapter().getCacheDir(context);
	}
	
}
