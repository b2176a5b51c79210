package com.cyvotia.app528034.ads;

import android.app.Activity;
import android.view.View;

/**
 * Common interface for the advertisement backends.
 */
public interface AdProvider {
  /**
   * Creates the view that shows the advertisement.
   *
   * @param context The Activity the view is created for
   * @param container The layout the ad view will be added to
   * @return The newly created view
   */
  public View createView(Activity context, View container);
  /**
   * adView must come from the same provider's createView, since implementations cast it to their
   * own view type. adListener may be null.
   */
  public void loadAd(View adView, AdListener adListener);
}
