/*
 * When an ad loads on the web view screen, puts the activity's ad view into the given layout and
 * makes it visible. Unlike the main screen, no margins are changed.
 */
package com.cyvotia.app528034.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app528034.ads.AdListener;

final class WebLayoutListener implements AdListener {

    final WebViewActivity activity;
    final LinearLayout layout;

    WebLayoutListener(WebViewActivity webViewActivity, LinearLayout webLayout) {
        this.activity = webViewActivity;
        this.layout = webLayout;
    }

    @Override
    public final void onAdLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }

}
