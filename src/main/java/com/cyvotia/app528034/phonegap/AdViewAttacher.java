/*
 * Ad listener that, once an ad loads, adds the activity's ad view to the given layout and makes
 * the layout visible.
 */
package com.cyvotia.app528034.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app528034.ads.AdListener;

final class AdViewAttacher implements AdListener {
    final PhoneGapTabActivity activity;
    final LinearLayout layout;

    AdViewAttacher(PhoneGapTabActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAdLoaded() {
        // Reads adView when loading finishes, so it must already be set by then.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
