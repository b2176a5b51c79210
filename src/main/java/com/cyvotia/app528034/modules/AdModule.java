/*
 * Picks an ad provider by the configured ad type and uses it to build and load ad views.
 * onInitialize fills a map from type names to four providers and works out once whether ads are
 * enabled. loadAd and createAdView each read the ad type from the config again on every call, so a
 * type with no provider loads nothing and yields an empty placeholder view.
 */
package com.cyvotia.app528034.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.ads.AdListener;
import com.cyvotia.app528034.ads.AdProvider;
import com.cyvotia.app528034.ads.adupon.AduponProvider;
import com.cyvotia.app528034.ads.banner.BannerProvider;
import com.cyvotia.app528034.ads.millennial.MillennialProvider;
import com.cyvotia.app528034.ads.webview.WebViewProvider;
import com.cyvotia.app528034.util.AirplaneMode;
import com.cyvotia.app528034.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public final class AdModule extends BaseModule {

    /**
     * Keys are ad type strings as they appear in the config; the map is a raw TreeMap, so each
     * lookup casts to AdProvider.
     */
    private final Map adProviders;
    private boolean adsEnabled;

    public AdModule() {
        adProviders = new TreeMap();
        adsEnabled = true;
    }

    @Override
    protected final boolean onInitialize(Context context) {
        adProviders.put("debug", new BannerProvider());
        adProviders.put("millennial", new MillennialProvider());
        adProviders.put("adupon", new AduponProvider());
        adProviders.put("custom", new WebViewProvider());
        
        // Ads are on only if the "ads.enabled" store flag is true, StringUtil.isNullLiteralOrBlank
        // rejects nothing for the ad type, and airplane mode is off; this runs only at start, so
        // later airplane mode changes are not seen.
        adsEnabled =
            ServiceManager.getInstance().getConfigModule().getConfigStore().getBooleanProperty("ads.enabled")
                && !StringUtil.isNullLiteralOrBlank(ServiceManager
                    .getInstance().getConfigModule().getConfig().getAdType())
                && AirplaneMode.isNotInAirplaneMode(context);
        
        return true;
    }

    private AdProvider findProvider(String adType) {
        return (AdProvider) adProviders.get(adType);
    }

    public final void loadAd(View view, AdListener listener) {
        AdProvider provider = findProvider(ServiceManager.getInstance().getConfigModule()
                .getConfig().getAdType());
        if (provider!=null) {
            provider.loadAd(view, listener);
        }
    }

    public final View createAdView(Activity context, View container) {
        AdProvider adProvider = findProvider(ServiceManager.getInstance().getConfigModule()
                .getConfig().getAdType());
        if (adProvider!=null) {
            return adProvider.createView(context, container);
        }
        else {
            // An unknown or missing type gets an empty plain View, so this branch gives the caller
            // a view to place instead of null.
            return new View(context);
        }
    }
    
    public final boolean isAdsEnabled() {
        return adsEnabled;
    }

}
