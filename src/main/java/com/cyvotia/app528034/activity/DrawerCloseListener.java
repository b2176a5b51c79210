/*
 * When the sliding drawer closes, passes the image view and the Rect given at construction to
 * MainActivity.updateRefreshHitRect. Closing the drawer moves the view, so its hit area is worked
 * out again.
 */
package com.cyvotia.app528034.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app528034.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    final MainActivity activity;
    final CustomImageView view;
    final Rect rect;

    DrawerCloseListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public final void onDrawerClosed() {
        MainActivity.updateRefreshHitRect(view, rect);
    }
}
