/*
 * An ImageView that reports a frame rectangle to an optional listener after each layout pass, once
 * the superclass layout is done.
 */
package com.cyvotia.app528034.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extends ImageView to add a custom OnLayoutListener.
 */
public class CustomImageView extends ImageView {

    public interface OnLayoutListener {
        void onLayout(final Rect frame);
    }

    private OnLayoutListener onLayoutListener;
    /**
     * One Rect is reused, and the listener gets this same instance every time, so it must copy the
     * values if it wants to keep them.
     */
    private final Rect bounds = new Rect();

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener != null) {
            // The stored frame is updated only when the layout changed. Otherwise the last frame
            // is passed again, and before the first changed layout it is all zeros.
            if (changed) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            // The listener is called on every layout pass, including passes where nothing changed.
            onLayoutListener.onLayout(bounds);
        }
    }

    public final OnLayoutListener getOnLayoutListener() {
        return onLayoutListener;
    }

    /**
     * Passing null removes the listener, and layout then stops reporting.
     */
    public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }
}
