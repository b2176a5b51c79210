/*
 * A BitmapDrawable that skips drawing once its bitmap is null or recycled, and can recycle that
 * bitmap itself.
 */
package com.cyvotia.app528034.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

    private Bitmap bmp;

    public SafeBitmapDrawable(Resources res, Bitmap bmp) {
        super(res, bmp);
        this.bmp = bmp;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bmp != null && !bmp.isRecycled()) {
            super.draw(canvas);
        }
    }

    public boolean isRecycled() {
        return bmp == null || bmp.isRecycled();
    }

    /**
     * After this call, draw does nothing and isRecycled returns true; a null bitmap is ignored.
     */
    public void recycle() {
        if (bmp != null) {
            bmp.recycle();
        }
    }
}
