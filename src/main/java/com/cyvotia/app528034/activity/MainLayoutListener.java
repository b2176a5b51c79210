/*
 * After the custom image view lays out, passes that view and the stored Rect to
 * MainActivity.updateRefreshHitRect.
 */
package com.cyvotia.app528034.activity;

import android.graphics.Rect;

import com.cyvotia.app528034.ui.CustomImageView;

final class MainLayoutListener implements CustomImageView.OnLayoutListener {

    final MainActivity activity;
    final CustomImageView view;
    final Rect rect;

    MainLayoutListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public final void onLayout(Rect rect) {
        // The rect parameter is not used; only the Rect given at construction is passed on.
        MainActivity.updateRefreshHitRect(view, this.rect);
    }
}
