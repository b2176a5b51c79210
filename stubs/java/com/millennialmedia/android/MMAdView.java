/* Stand-in for the Millennial Media ad SDK (not available): a plain, empty View that lets the app run; no ad is fetched. */
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

  public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable metaValues) {
    super(activity);
  }

  /** Asks for an ad; the stand-in has none to show. */
  public void callForAd() {
  }
}
