/*
 * Checks how MainActivity fills its ad area for each configured ad type. It also checks that the
 * area stays empty when ads are off or the device is in airplane mode, and how the web ad's
 * address is built and renewed. Setup pulls app.conf's live Properties out of AppProperties by
 * reflection, so a test can change ads.enabled in place. Teardown restores the saved value, clears
 * airplane mode, stops the backend and resets ServiceManager.
 */
package com.cyvotia.app528034.activity;

import static com.cyvotia.app528034.TestSupport.assertServesHtml;
import static com.cyvotia.app528034.TestSupport.pickSection;
import static com.cyvotia.app528034.TestSupport.setConfig;
import static com.cyvotia.app528034.TestSupport.settle;
import static com.cyvotia.app528034.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import backend.StubBackend;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppProperties;
import com.millennialmedia.android.MMAdView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private StubBackend backend;
  private Properties appConf;
  private String adsEnabled;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
    AppProperties.getInstance().load(app); // app.conf, as ConfigModule reads it
    // The field is private, so reflection is the only way to reach the Properties object the app
    // reads.
    Field f = AppProperties.class.getDeclaredField("properties");
    f.setAccessible(true);
    appConf = (Properties) f.get(AppProperties.getInstance());
    // Saved so tearDown can restore it. If app.conf lacked the key, setProperty would throw there
    // on the null value.
    adsEnabled = appConf.getProperty("ads.enabled");
  }

  @After
  public void tearDown() throws Exception {
    // Pending feed loads finish before the backend stops, so their results cannot reach the next
    // test's screens.
    settle();
    appConf.setProperty("ads.enabled", adsEnabled);
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    backend.stop();
    ServiceManager.getInstance().stop(app);
  }

  @Test
  public void eachAdTypeFillsTheMainScreensAdArea() throws Exception {
    // Each row pairs an ad type with the view class MainActivity must create for it.
    Object[][] types = {{"debug", ImageView.class}, {"custom", WebView.class},
        {"adupon", WebView.class}, {"millennial", MMAdView.class}};
    for (Object[] t : types) {
      setConfig("setAdType", String.class, t[0]);
      // A new activity is built for each type, because the ad view is chosen during setup.
      ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
      MainActivity main = screen.get();
      View area = main.findViewById(R.id.ad_marker);
      assertTrue((String) t[0], ((Class<?>) t[1]).isInstance(main.adView));
      if (main.adView instanceof WebView) { // shown once its page has finished
        WebView web = (WebView) main.adView;
        String url = shadowOf(web).getLastLoadedUrl();
        // The custom type loads a bundled asset page. The other web type requests an address under
        // the configured ads base URL followed by f/.
        assertTrue(url, t[0].equals("custom") ? url.equals("file:///android_asset/custom_ad_tag.html")
            : url.startsWith(appConf.getProperty("ads.adupon.url") + "f/"));
        assertEquals(View.GONE, area.getVisibility());
        // Robolectric never finishes a page load, so onPageFinished is called by hand to make the
        // area show.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
      }
      assertEquals((String) t[0], View.VISIBLE, area.getVisibility());
      // The ad view must be the first child of the ad area.
      assertSame(main.adView, main.<android.view.ViewGroup>findViewById(R.id.ad_marker).getChildAt(0));
      // Each screen is destroyed before the next iteration, so only one MainActivity is alive at a
      // time.
      screen.pause().stop().destroy();
    }
  }

  @Test
  public void noAdWhenAdsAreOffOrInAirplaneMode() throws Exception {
    appConf.setProperty("ads.enabled", "false");
    assertNoAd();
    // ads.enabled is restored before the airplane case, so only airplane mode can hide the ad
    // here.
    appConf.setProperty("ads.enabled", adsEnabled);
    // This is the same global setting that AirplaneMode.isAirplaneModeOn reads.
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
    assertNoAd();
  }

  private void assertNoAd() {
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
    // No ad view is created at all; the ad is not merely hidden.
    assertNull(screen.get().adView);
    assertEquals(View.GONE, screen.get().findViewById(R.id.ad_marker).getVisibility());
    screen.pause().stop().destroy();
  }

  @Test
  public void aduponUrlAndANewAdOnSectionPickAndRefresh() throws Exception {
    setConfig("setAdType", String.class, "adupon");
    // The device id and location are fixed first so the d., lt. and lg. parts of the URL are
    // predictable. The location goes straight into the app's location listener.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
    Location here = new Location("network");
    here.setLatitude(1.5);
    here.setLongitude(2.5);
    ServiceManager.getInstance().getLocation().onLocationChanged(here);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    WebView web = (WebView) main.adView;
    String url = shadowOf(web).getLastLoadedUrl();
    // URLEncoder uses form encoding, so a space in the display name becomes + in the app. part.
    String name = URLEncoder.encode(ServiceManager.getInstance().getConfigModule().getConfig().getDisplayName(), "UTF-8");
    // Every part is literal except rn., whose value may be any number, including exponent forms
    // such as 1.2E-4.
    assertTrue(url, Pattern.matches(Pattern.quote("http://localhost:8089/ads/adupon/f/1/1/0/w.320/h.50/d.a1b2/mmn."
        + Build.DEVICE + "/rn.") + "[0-9.E-]+" + Pattern.quote("/aid.528034/app." + name + "/lt.1.5/lg.2.5/"), url));
    assertServesHtml(url); // the ad page that the WebView loads

    pickSection(main, "album");
    String afterPick = shadowOf(web).getLastLoadedUrl();
    // The check depends on each new ad request producing a different address.
    assertNotEquals("section pick asks for a new ad", url, afterPick);
    shadowOf(main).clickMenuItem(R.id.mnu_refresh);
    assertNotEquals("refresh asks for a new ad", afterPick, shadowOf(web).getLastLoadedUrl());
  }
}
