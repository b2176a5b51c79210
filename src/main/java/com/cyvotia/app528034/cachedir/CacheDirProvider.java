package com.cyvotia.app528034.cachedir;

import android.content.Context;

import java.io.File;

/**
 * Reports a directory as this application's cache directory.
 */
public interface CacheDirProvider {
    /**
     * Gets the cache directory for the current application.
     *
     * @param context The Context.
     */
    File getCacheDir(Context context);
}
