/*
 * Routes every link the ad page navigates to into an ACTION_VIEW intent, and notifies the listener
 * at most once, on the first finished page load.
 */
package com.cyvotia.app528034.ads.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app528034.ads.AdListener;

/**
 * Opens clicked links outside the ad view and notifies the listener once the ad page has finished loading.
 */
public final class AdWebViewClient extends WebViewClient {
  private final Context context;
  private final AdListener listener;

  /**
   * Set by the first finished load or the first error; after an early error, a later
   * onPageFinished no longer notifies.
   */
  boolean loaded = false;
  
  /**
   * listener must be non-null, because onPageFinished calls it without a check.
   */
  public AdWebViewClient(AdListener listener, Context context) {
    this.listener = listener;
    this.context = context;
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    this.context.startActivity(intent);
    // Returning true keeps the WebView from loading the URL itself.
    return true;
  }
   
  @Override
  public void onPageFinished(WebView view, String url) {
    if (!loaded) {
      loaded = true;
      listener.onAdLoaded();
    }
  }
  
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    if (!loaded) {
      loaded = true;
    }
  }
}
