/*
 * Builds a slash-separated Adupon request URL from config properties, screen width, device id and
 * model, a random value, app id and name, and the last known location if one exists. It then loads
 * that URL into the WebView that createView returned. loadAd casts its view to WebView, so it
 * expects a view made by createView. The load result reaches the listener through AdWebViewClient.
 */
package com.cyvotia.app528034.ads.adupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.ads.AdListener;
import com.cyvotia.app528034.ads.AdProvider;
import com.cyvotia.app528034.ads.webview.AdWebViewClient;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.modules.LocationModule;
import com.cyvotia.app528034.modules.TrackerModule;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

/**
 * Builds an Adupon ad URL from the configuration, device and location and loads it in a WebView.
 */
public final class AduponProvider implements AdProvider {
  private final Placeholder placeholder = new Placeholder();
  /**
   * Holds the URL built by the most recent loadAd call; each call overwrites it.
   */
  String lastUrl = null;
  
  @Override
  public View createView(Activity context, View container) {
    // A null Activity is rejected. container is ignored and a new WebView is always created.
    if (context == null) {
      throw new InvalidParameterException();
    }
    WebView webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
    return webView;
  }
  
  @Override
  public void loadAd(View adView, AdListener adListener) {
    WebView view = (WebView) adView;
    Context context = view.getContext();
    AppProperties properties = ServiceManager.getInstance().getConfigModule().getConfigStore();
    StringBuilder urlBuilder = new StringBuilder();
    // The base comes from the ads.adupon.url property, with the given address passed as the
    // fallback.
    urlBuilder.append(properties.getNonEmptyProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
    urlBuilder.append("f/");
    urlBuilder.append(properties.getProperty("ads.adupon.network.id"));
    urlBuilder.append("/");
    urlBuilder.append(properties.getProperty("ads.adupon.site.id"));
    urlBuilder.append("/0/");
    // Wider screens request a larger slot: a width of 480 pixels appends w.320/h.50/, and a width
    // of 240 appends w.300/h.50/.
    if (ServiceManager.getInstance().getNetwork().getDisplayMetrics().widthPixels > 300) {
      urlBuilder.append("w.320/h.50/");
    } else {
      urlBuilder.append("w.300/h.50/");
    }
    urlBuilder.append("d.");
    
    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    
    urlBuilder.append(deviceId);
    
    urlBuilder.append("/");
    urlBuilder.append("mmn.");
    urlBuilder.append(Build.DEVICE);
    
    AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
    
    urlBuilder.append("/");
    urlBuilder.append("rn.");
    // Math.random() lies in [0,1), so the rn. segment makes each request URL different.
    urlBuilder.append(String.valueOf(Math.random()));
    
    int aid = appConfig.getAppId();
    urlBuilder.append("/");
    urlBuilder.append("aid.");
    urlBuilder.append(String.valueOf(aid));
    
    // The one-argument encode uses the platform default charset and turns spaces into plus signs,
    // so "My App" becomes My+App.
    String app_name = URLEncoder.encode(appConfig.getDisplayName());
    urlBuilder.append("/");
    urlBuilder.append("app.");
    urlBuilder.append(app_name);
    
    // Without a location module or a last fix, no lt./lg. segments are added and the app. segment
    // is followed directly by the trailing slash.
    LocationModule locationModule = ServiceManager.getInstance().getLocation();
    if (locationModule != null) {
      Location location = locationModule.getLastLocation();
      if (location != null) {
        urlBuilder.append("/");
        urlBuilder.append("lt.");
        urlBuilder.append(location.getLatitude());
        urlBuilder.append("/");
      
        urlBuilder.append("lg.");
        urlBuilder.append(location.getLongitude());
      }
    }
    
    urlBuilder.append("/");
    
    lastUrl = urlBuilder.toString();
    if (view != null && lastUrl != null) {
      if (TrackerModule.getTracker().isDebugEnabled()) {
        TrackerModule.getTracker().debug("Loading adupon url [" + lastUrl + "]");
      }
      // With no listener, the WebView keeps its current client and nothing is notified when the
      // page loads.
      if (adListener != null) {
        view.setWebViewClient(new AdWebViewClient(adListener, view.getContext()));
      }
      view.loadUrl(lastUrl);
    }
  }
}
