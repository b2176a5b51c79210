/*
 * Chooses the cache-directory provider that suits the device's API level and keeps it for the
 * module's lifetime. Initialization creates it only when none exists and always succeeds. Release
 * drops it, so getAdapter returns null after onRelease until the next initialize.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app528034.cachedir.CacheDirProvider;
import com.cyvotia.app528034.cachedir.ExternalFileCache;
import com.cyvotia.app528034.cachedir.SystemCacheDir;

public final class PlatformAdapterHolder extends BaseModule {

    /**
     * The version specific adapter.
     */
    private CacheDirProvider adapter = null;

    @Override
    protected final boolean onInitialize(Context context) {
        if (adapter == null) {
            // ECLAIR_MR1 is API 7, so API 8 and later get SystemCacheDir and older devices get
            // ExternalFileCache.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                adapter = new SystemCacheDir();
            } else {
                adapter = new ExternalFileCache();
            }
        }

        return true;
    }

    @Override
    protected final void onRelease(Context context) {
        adapter = null;
    }

    public final CacheDirProvider getAdapter() {
        return adapter;
    }
}
