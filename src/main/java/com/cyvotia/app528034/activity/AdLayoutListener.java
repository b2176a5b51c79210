/*
 * When an ad finishes loading, puts the main activity's ad view into the given layout and shows
 * it. It then moves the main content flipper up to make room for the ad.
 */
package com.cyvotia.app528034.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ads.AdListener;

final class AdLayoutListener implements AdListener {

    final MainActivity activity;
    final LinearLayout layout;

    AdLayoutListener(MainActivity parent, LinearLayout layout) {
        this.activity = parent;
        this.layout = layout;
    }

    @Override
    public final void onAdLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);

        View layoutToAdjust = activity.findViewById(R.id.main_content_flipper);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutToAdjust.getLayoutParams();
        // The flipper's bottom margin grows by minSize on every call, and the cast above requires
        // the flipper's layout params to be FrameLayout params.
        params.bottomMargin += activity.minSize;
        layoutToAdjust.setLayoutParams(params);
    }

}
