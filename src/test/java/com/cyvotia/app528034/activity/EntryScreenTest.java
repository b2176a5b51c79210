package com.cyvotia.app528034.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import backend.StubBackend;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.map.MarkerOverlay;
import com.cyvotia.app528034.media.audio.AudioService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The entry screen and what its links open: audio service, video player and map. The test plays
 * the host: it binds the service, registers the media, buffers the video and geocodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EntryScreenTest.HostGeocoder.class, EntryScreenTest.HostVideoView.class})
public class EntryScreenTest {
  // The feed that openEntry loads. Entries are addressed as NEWS plus a slug.
  private static final String FEED = "http://localhost:8089/feeds/news.rss";
  private static final String NEWS = "http://localhost:8089/news/";
  private final Context app = RuntimeEnvironment.getApplication();
  private StubBackend backend;

  @Before
  public void startBackend() throws Exception {
    backend = new StubBackend(new File("stubs/backend/content"),
        Files.createTempDirectory("backend").toFile(), 8089);
    backend.start();
  }

  @After
  public void stopBackend() {
    backend.stop();
    // The shadow fields are static, so without this reset one test's buffering or missing-geocoder
    // setting would carry into the next.
    HostVideoView.buffered = 0;
    HostGeocoder.found = true;
    ServiceManager.getInstance().stop(app);
  }

  @Test
  public void tappingARowShowsTheEntryWithItsMediaLinkAndAnAdAndOpensOtherLinksOutside() {
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView list = main.findViewById(R.id.feedview);
    // The feed loads in the background, so the list is polled until it has a row.
    await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    list.performItemClick(null, 0, 0);
    WebViewActivity entry = startNext(main, WebViewActivity.class);
    String html = page(entry);
    // These strings must appear in the rendered HTML of the first entry, its audio link among
    // them.
    for (String shown : new String[] {"Weekly podcast: episode one", "Ann Editor", "Dec 2025",
        "The first episode of our weekly podcast.", "playaudio://"}) {
      assertTrue(shown + " in " + html, html.contains(shown));
    }
    // This entry has audio only, so no video or map link may be rendered.
    assertFalse(html.contains("playvideo://") || html.contains("showmap://"));
    LinearLayout ad = entry.findViewById(R.id.ad);
    assertEquals(View.VISIBLE, ad.getVisibility());
    assertNotNull(entry.adView);
    // The ad view must be the ad container's first child.
    assertEquals(entry.adView, ad.getChildAt(0));

    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/pages/about.html"));
    // Registers an activity for this page's VIEW intent so the package manager can resolve it.
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new android.content.pm.ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
    // An ordinary web link goes to another activity with the same data instead of loading in the
    // entry view.
    click(entry, browse.getDataString());
    Intent opened = shadowOf(entry).getNextStartedActivity();
    assertEquals(browse.getData(), opened.getData());
  }

  @Test
  public void audioLinkPlaysInTheServiceWhoseNotificationReopensTheEntry() throws Exception {
    String audio = "http://localhost:8089/media/episode1.mp3";
    // Registers 60 s of media for the episode URL so ShadowMediaPlayer can prepare and play it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    // The service is created but not started. A bind to its component returns this instance's
    // binder, so the app and the test reach the same service.
    ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create();
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(app, AudioService.class), service.get().onBind(null));
    try {
      WebViewActivity entry = openEntry(NEWS + "episode-one");
      click(entry, "playaudio://entry");
      assertEquals(AudioService.class.getName(),
          shadowOf(entry).getNextStartedService().getComponent().getClassName());
      // Runs pending main-thread work before the player state is read.
      shadowOf(Looper.getMainLooper()).idle();
      // Reads the state through the AIDL interface, as a client of the service would.
      IAudioService player = IAudioService.Stub.asInterface(service.get().onBind(null));
      assertTrue(player.isPlaying());
      assertEquals(audio, player.getMediaUrl());

      List<Notification> shown = shadowOf((NotificationManager) app
          .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
      assertEquals(1, shown.size());
      // The notification's pending intent opens FeedLaunchActivity, which loads the feed and then
      // forwards to the entry named in entry_url.
      Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
      assertEquals(FeedLaunchActivity.class.getName(), tap.getComponent().getClassName());
      WebViewActivity reopened = launch(tap);
      assertEquals(NEWS + "episode-one", reopened.getIntent().getStringExtra("entry_url"));
      assertTrue(page(reopened).contains("Weekly podcast: episode one"));
    } finally {
      // Destroying in finally ends the service even when an assert fails.
      service.destroy();
    }
  }

  @Test
  public void videoLinkPlaysTogglesSeeksHidesAndShowsControlsAndGoesBack() throws Exception {
    WebViewActivity entry = openEntry(NEWS + "behind-the-scenes");
    click(entry, "playvideo://entry");
    VideoViewActivityNew video = startNext(entry, VideoViewActivityNew.class);
    ShadowVideoView surface = shadowOf(video.videoView);
    assertEquals("http://localhost:8089/media/clip1.mp4", surface.getVideoURIString());
    // A 120 s duration makes the seek easy to check: a quarter of the bar should land at 30 s.
    surface.setDuration(120000);
    HostVideoView.buffered = 50;
    // Calling the listener reports the video as prepared, after which the activity must start
    // playing.
    surface.getOnPreparedListener().onPrepared(null);
    await(() -> video.videoView.isPlaying());
    assertTrue(video.prepared);
    assertIcon(R.drawable.pause_icon, video);

    video.playButton.performClick();
    assertFalse(video.videoView.isPlaying());
    assertIcon(R.drawable.play_icon, video);
    video.playButton.performClick();
    assertTrue(video.videoView.isPlaying());
    assertIcon(R.drawable.pause_icon, video);

    SeekBar bar = video.findViewById(R.id.video_progress);
    bar.setProgress(bar.getMax() / 4);
    // The position is checked after onStopTrackingTouch: max/4 on a 120000 ms video gives 30000
    // ms.
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    assertEquals(30000, video.videoView.getCurrentPosition());

    View controls = video.findViewById(R.id.video_controls);
    // Time passes both in real time and on the looper clock, so the 5 s hide timer has run on
    // either clock.
    Thread.sleep(5500);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("hidden after 5 s", View.INVISIBLE, controls.getVisibility());
    video.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("shown on touch", View.VISIBLE, controls.getVisibility());

    video.findViewById(R.id.btn_video_back).performClick();
    assertTrue(video.isFinishing());
  }

  @Test
  public void videoThatCannotPlayShowsTheErrorDialog() {
    ServiceManager.getInstance().start(app);
    Intent intent = new Intent(app, VideoViewActivityNew.class).putExtra("url", "http://localhost:8089/media/none.mp4");
    VideoViewActivityNew video = Robolectric.buildActivity(VideoViewActivityNew.class, intent).setup().get();
    // what=1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. An unspecific error is enough to bring up the
    // dialog.
    shadowOf(video.videoView).getOnErrorListener().onError(null, 1, 0);
    assertEquals(app.getText(R.string.video_error_message).toString(),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  @Test
  public void mapLinkShowsAMarkerAtTheEntryAndFindsItsAddress() {
    WebViewActivity entry = openEntry(NEWS + "harbour-meetup");
    click(entry, "showmap://entry");
    MapViewActivity map = startNext(entry, MapViewActivity.class);
    MapView view = map.findViewById(R.id.feed_map_view);
    GeoPoint point = ((MarkerOverlay) view.getOverlays().get(0)).getItem(0).getPoint();
    // E6 values are micro-degrees, so dividing by 1e6 gives degrees. The 1e-5 tolerance absorbs
    // the rounding.
    assertEquals(53.5461, point.getLatitudeE6() / 1e6, 1e-5);
    assertEquals(9.9661, point.getLongitudeE6() / 1e6, 1e-5);

    assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
    Intent geo = shadowOf(map).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, geo.getAction());
    // The query joins HostGeocoder's parts: feature name, the lat,lon line, locality and country.
    // It is percent-encoded, with %20 for spaces and %2C for the comma.
    assertEquals("geo:0,0?q=Harbour%201%2053.5461%2C9.9661%20Hamburg%20Germany", geo.getDataString());

    HostGeocoder.found = false; // a device without a geocoding backend: no list at all
    assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
    // With no address list, the menu item is still handled but starts nothing.
    assertNull(shadowOf(map).getNextStartedActivity());
  }

  /** Opens an entry as the audio notification does: FeedLaunchActivity loads the feed first. */
  private WebViewActivity openEntry(String entryUrl) {
    // entry_url tells FeedLaunchActivity which entry to open once the feed has loaded.
    return launch(new Intent(app, FeedLaunchActivity.class).putExtra("url", FEED).putExtra("entry_url", entryUrl));
  }

  private WebViewActivity launch(Intent tap) {
    // FeedLaunchActivity only forwards, so the caller gets the WebViewActivity it starts.
    return startNext(Robolectric.buildActivity(FeedLaunchActivity.class, tap).setup().get(), WebViewActivity.class);
  }

  /** The screen that {@code from} starts next. */
  private static <T extends Activity> T startNext(Activity from, Class<T> type) {
    // A one-element array lets the lambda keep the intent it found.
    Intent[] next = new Intent[1];
    // getNextStartedActivity removes the intent it returns, so it is read once and kept.
    await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
    assertEquals(type.getName(), next[0].getComponent().getClassName());
    return Robolectric.buildActivity(type, next[0]).setup().get();
  }

  private static void click(WebViewActivity entry, String url) {
    WebView web = entry.findViewById(R.id.web_view);
    // The client must claim the link. A link that the entry lets the WebView load itself fails
    // here.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
  }

  private static String page(WebViewActivity entry) {
    // The entry's HTML is shown through loadDataWithBaseURL, so the last such call holds the page
    // text.
    return shadowOf((WebView) entry.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
  }

  private static void assertIcon(int id, VideoViewActivityNew video) {
    // The drawable's source resource id tells which icon the button shows.
    assertEquals(id, shadowOf(video.playButton.getDrawable()).getCreatedFromResId());
  }

  private static void await(BooleanSupplier done) {
    // Up to 100 rounds of idle plus 100 ms, about 10 s, before failing with "in time".
    for (int i = 0; !done.getAsBoolean(); i++) {
      assertTrue("in time", i < 100);
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // Interruption becomes an assertion error, so callers need no checked exception.
        throw new AssertionError(e);
      }
    }
  }

  /** The platform's geocoding service: one address at the asked point, or none without a backend. */
  @Implements(Geocoder.class)
  public static class HostGeocoder {
    /**
     * Volatile because the test thread writes it while the app may read it from another thread.
     */
    static volatile boolean found = true;

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
      Address address = new Address(Locale.UK);
      address.setFeatureName("Harbour 1");
      address.setLocality("Hamburg");
      address.setCountryName("Germany");
      // The coordinates go in as the address line, so they appear in the map's address query.
      address.setAddressLine(0, lat + "," + lon);
      // The address is always built, and found decides between a one-item list and null.
      return found ? List.of(address) : null;
    }
  }

  /** The video's buffering as the media player reports it. */
  @Implements(VideoView.class)
  public static class HostVideoView extends ShadowVideoView {
    /**
     * A percentage from 0 to 100. It is 0 until a test sets it and is reset after each test.
     */
    static volatile int buffered;

    @Implementation
    protected int getBufferPercentage() {
      // Only the buffer percentage is replaced. Every other VideoView behaviour comes from
      // ShadowVideoView.
      return buffered;
    }
  }
}
