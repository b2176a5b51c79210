package com.cyvotia.app528034.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app528034.ads.AdListener;
import com.cyvotia.app528034.ads.AdProvider;

import java.security.InvalidParameterException;

/**
 * Loads the bundled custom ad tag page in a WebView.
 */
public final class WebViewProvider implements AdProvider {

  /**
   * A null Activity is rejected. container is ignored and a new WebView with JavaScript enabled
   * is returned.
   */
  @Override
  public View createView(Activity context, View container) {
    if (context == null) {
      throw new InvalidParameterException();
    }
    WebView webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
    return webView;
  }
  
  /**
   * A null view is rejected. The listener is attached only when given, and then fires once, after
   * the page finishes.
   */
  @Override
  public void loadAd(View adView, AdListener adListener) {
    WebView webView = (WebView) adView;
    if (webView == null) {
      throw new InvalidParameterException();
    }

    if (adListener != null) {
      webView.setWebViewClient(new AdWebViewClient(adListener, webView.getContext()));
    }
    
    // The page is read from the app's bundled assets, so no network fetch is needed for the page
    // itself.
    webView.loadUrl("file:///android_asset/custom_ad_tag.html");
  }
}
