/*
 * Captures the application's Resources and their DisplayMetrics once, when the module initialises,
 * and hands out those same objects afterwards. Both getters return null until onInitialize has
 * run.
 */
package com.cyvotia.app528034.services;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cyvotia.app528034.modules.BaseModule;

/**
 * Keeps the application's resources and display metrics for code that has no Context at hand.
 */
public final class NetworkModule extends BaseModule {
    private Resources resources;

    private DisplayMetrics displayMetrics;

    @Override
    protected final boolean onInitialize(Context context) {
        resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
        // Always reports success, since nothing in this step can fail short of an exception.
        return true;
    }

    public final Resources getResources() {
        return resources;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }
}
