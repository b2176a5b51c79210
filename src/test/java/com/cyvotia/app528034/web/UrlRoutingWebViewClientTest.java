/*
 * Feeds URLs to UrlRoutingWebViewClient's shouldOverrideUrlLoading with four handlers that log
 * their calls, then compares the log to see which handler each URL reached.
 */
package com.cyvotia.app528034.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlRoutingWebViewClientTest {

  @Test
  public void routesBySchemeIgnoringCaseAndSpacesAndKeepsEveryLinkOutOfTheWebView() {
    final List<String> calls = new ArrayList<>();
    UrlRoutingWebViewClient client = new UrlRoutingWebViewClient(
        url -> calls.add("audio " + url), url -> calls.add("video " + url),
        url -> calls.add("map " + url), url -> calls.add("other " + url));
    String[] urls = {"playaudio://entry", " PlayVideo://entry", "SHOWMAP://entry",
        "http://localhost:8089/pages/about.html", "mailto:playaudio://x"};
    for (String url : urls) {
      // A null WebView is passed, and every URL, the http page included, must be claimed rather
      // than loaded.
      assertTrue("handled by the app, never loaded: " + url, client.shouldOverrideUrlLoading(null, url));
    }
    assertEquals(List.of("audio playaudio://entry", "video  PlayVideo://entry", "map SHOWMAP://entry",
        "other http://localhost:8089/pages/about.html", "other mailto:playaudio://x"), calls);
  }
}
