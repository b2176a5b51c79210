package com.cyvotia.app528034.cachedir;

import android.content.Context;

import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.StorageUtil;

import java.io.File;

/**
 * An extension of ExternalFileCache that uses {@link Context#getExternalCacheDir()} to 
 * find the external cache directory, falling back to the parent's lookup.
 */
public final class SystemCacheDir extends ExternalFileCache {   
    @Override    
    public final File getCacheDir(Context context) {        
        if(cacheDir == null) {            
            if(StorageUtil.isExternalStorageMounted()) {
                // getExternalCacheDir can return null, for example when the storage is not usable.
                cacheDir = context.getExternalCacheDir(); //May be null
                
                // An existing directory is used as is; only a missing one is created.
                if(cacheDir != null && ! cacheDir.exists()) {
                    if(!cacheDir.mkdirs()){
                        TrackerModule.getTracker().warn("Failed to create cache path [" + cacheDir + "]");
                        // Cleared first, or the parent's lookup returns this same directory.
                        cacheDir = null;
                        cacheDir = super.getCacheDir(context);
                    }
                }else if(cacheDir == null){
                    cacheDir = super.getCacheDir(context);                            
                }
            } else {
                cacheDir = super.getCacheDir(context);}
        } 
        return cacheDir;
    }
}
