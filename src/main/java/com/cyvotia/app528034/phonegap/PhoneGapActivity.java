/*
 * Builds its whole screen from one WebView made in code, with no layout resource. The page is
 * loaded once during creation, after the view has been set as the content view.
 */
package com.cyvotia.app528034.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the html section's page, from the "url" extra, in a WebView with JavaScript on. Runs
 * inside PhoneGapActivityGroup.
 */
public class PhoneGapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open in this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
