/*
 * A WebViewClient that passes every URL the page tries to load to one of four listeners chosen by
 * scheme. It never lets the WebView load the URL itself.
 */
package com.cyvotia.app528034.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlRoutingWebViewClient extends WebViewClient {

    private UrlClickListener audioListener;
    private UrlClickListener videoListener;
    private UrlClickListener mapListener;
    private UrlClickListener defaultListener;

    /**
     * A listener must not be null if its scheme can occur, because routing calls it without a
     * check; the default listener is needed for every other URL.
     */
    public UrlRoutingWebViewClient(UrlClickListener audioListener, UrlClickListener videoListener, UrlClickListener mapListener, UrlClickListener defaultListener) {
        this.audioListener = audioListener;
        this.videoListener = videoListener;
        this.mapListener = mapListener;
        this.defaultListener = defaultListener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        String lowerUrlString = urlString.toLowerCase().trim();
        if (lowerUrlString.startsWith("playaudio://")) {
            // audio routing
            audioListener.onClick(urlString);
        } else if (lowerUrlString.startsWith("playvideo://")) {
            // video routing
            videoListener.onClick(urlString);
        } else if (lowerUrlString.startsWith("showmap://")) {
            // map routing
            mapListener.onClick(urlString);
        } else {
            defaultListener.onClick(urlString);
        }
        // Returning true for every URL means the WebView itself never navigates; only the listener
        // handles it.
        return true;
    }

}
