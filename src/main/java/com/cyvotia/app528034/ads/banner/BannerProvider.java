/*
 * Serves the bundled banner drawable in an ImageView without any request, so loadAd only tells the
 * listener, if there is one, that the ad has loaded.
 */
package com.cyvotia.app528034.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ads.AdListener;
import com.cyvotia.app528034.ads.AdProvider;

/**
 * Shows the bundled banner image as the ad.
 */
public final class BannerProvider implements AdProvider {
  @Override
  public View createView(Activity context, View container) {
    ImageView bannerView = new ImageView(context);
    bannerView.setImageResource(R.drawable.banner);
    return bannerView;
  }
  
  @Override
  public void loadAd(View adView, AdListener adListener) {
    if (adListener != null) {
      adListener.onAdLoaded();
    }
  }
}
