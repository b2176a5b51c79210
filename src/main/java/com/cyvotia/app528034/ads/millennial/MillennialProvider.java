package com.cyvotia.app528034.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.ads.AdListener;
import com.cyvotia.app528034.ads.AdProvider;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.util.Dimens;
import com.cyvotia.app528034.util.ViewIds;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Creates Millennial Media ad views from the configured ad id, type and size.
 */
public final class MillennialProvider implements AdProvider {
  @Override
  public View createView(Activity context, View container) {
    MillennialAdParams adParams = new MillennialAdParams();
    String type = "MMBannerAdBottom";
    AppProperties propertiesProvider = ServiceManager.getInstance().getConfigModule().getConfigStore();
    
    // Falls back to "MMBannerAdBottom" when ads.millennial.type is not configured.
    type = propertiesProvider.getPropertyOrDefault("ads.millennial.type", type);
    
    int defaultHeight = 53;
    // ads.raw.height sets the height, with 53 used when it is unset.
    int height = propertiesProvider.getIntProperty("ads.raw.height", defaultHeight);
    
    String adTag = ServiceManager.getInstance().getConfigModule().getConfig().getAdTag();
    adParams.setAdId(adTag);
    adParams.setType(type);
    adParams.markRequested();
    
    Hashtable<String, String> p = new Hashtable<String, String>();
    // Both sizes go to the SDK in pixels as decimal strings: the screen width already is one, the
    // height is converted through Dimens.dpToPixels.
    p.put("width", String.valueOf(ServiceManager.getInstance().getNetwork().getDisplayMetrics()
      .widthPixels));
    p.put("height", String.valueOf(Dimens.dpToPixels(height)));
    adParams.setParams(p);
    
    // The refresh interval passed here is always -1, since MillennialAdParams never changes it.
    MMAdView millennialView = new MMAdView(context, adParams.getAdId(), adParams.getType(), adParams.getRefreshInterval(),
      adParams.getParams());
    
    millennialView.setId(ViewIds.nextViewId(container));
    return millennialView;
  }
  
  /**
   * adView must be an MMAdView. The listener is called right after the request is made, not when
   * the ad actually arrives.
   */
  @Override
  public void loadAd(View adView, AdListener adListener) {
    ((MMAdView) adView).callForAd();
    if (adListener != null) {
      adListener.onAdLoaded();
    }
  }
}
