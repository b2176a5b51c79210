/*
 * CacheDirProvider that returns Context.getCacheDir, the app's private cache directory, which the
 * system may clear when storage runs low.
 */
package com.cyvotia.app528034.cachedir;

import android.content.Context;

import java.io.File;

/**
 * Uses the application's internal cache directory.
 */
public class InternalCacheDir implements CacheDirProvider {

    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
