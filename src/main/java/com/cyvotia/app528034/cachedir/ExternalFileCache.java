package com.cyvotia.app528034.cachedir;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.StorageUtil;

import java.io.File;

/**
 * Provides the cache location depending on the state of external storage (see 
 * {@link StorageUtil#isExternalStorageMounted()}): when it is mounted, the directory 
 * /Android/data/< package name >/cache/ on external storage is used, otherwise the internal one.
 */
public class ExternalFileCache extends InternalCacheDir {
    /**
     * Resolved on the first call and reused afterwards, so later changes in mount state are not
     * seen.
     */
    protected File cacheDir = null;

    @Override
    public File getCacheDir(Context context) {
        if(cacheDir == null) {
            if(StorageUtil.isExternalStorageMounted()) {
                File ext = Environment.getExternalStorageDirectory();
                
                // Builds <external root>/Android/data/<package>/cache/.
                cacheDir = new File(ext.getAbsolutePath() + "/Android/data/" + 
                        context.getPackageName() + "/cache/");
                
                // Creation failure logs a warning and falls back to the internal cache directory.
                if(! cacheDir.exists() && !cacheDir.mkdirs()) {
                    TrackerModule.getTracker().warn("Failed to create cache path [" + cacheDir + "]");
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                // Without mounted external storage the internal directory is used.
                cacheDir = super.getCacheDir(context);
            }            
        }
        
        return cacheDir;
    }
}
