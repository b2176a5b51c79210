/*
 * A LinearLayout whose background alpha comes from a styled attribute or from setAlpha, on a 0–255
 * scale. It defaults to 255, which is fully opaque, and is reapplied to the background before each
 * dispatchDraw.
 */
package com.cyvotia.app528034.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app528034.AttrIds;

public class TransparentLinearLayout extends LinearLayout {
    private int alpha = 255;

    public TransparentLinearLayout(Context context) {
        super(context);
    }

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.ids);
        // Reads index 0 of AttrIds.ids; if that attribute is absent, the value stays at 255.
        alpha = a.getInteger(0, 255);
        a.recycle();
    }

    @Override
    public final float getAlpha() {
        // Returns the 0–255 integer as a float, so 128 comes back as 128.0 and not as a fraction
        // between 0 and 1.
        return this.alpha;
    }

    /**
     * Does not invalidate the view, so the new value shows only on the next draw.
     */
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Applied to the background, when there is one, on every draw; children are drawn unaltered.
        if (getBackground() != null) {
            getBackground().setAlpha(alpha);
        }
        super.dispatchDraw(canvas);
    }
}
