/*
 * Fetch result that carries the decoded bitmap alongside the base status, and is null until a
 * decode succeeds.
 */
package com.cyvotia.app528034.image.decoder;

import android.graphics.Bitmap;

import com.cyvotia.app528034.fetch.BaseResult;

public final class BitmapResult extends BaseResult {
    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
