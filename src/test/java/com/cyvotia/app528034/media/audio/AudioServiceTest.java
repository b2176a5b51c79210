/*
 * Drives AudioService through its binder, as IAudioService, the way AudioController does, with
 * Recorder collecting the callbacks by name. Setup registers 60-second media for two URLs with
 * ShadowMediaPlayer so that preparing succeeds. prepareAndPlay runs init, then prepare, then idles
 * the main looper so the prepared callback fires, then play. Each test checks playing state,
 * duration, notification count, buffer fractions or the media URL, and the exact order of
 * callbacks. A and B are separate URLs so switching players and failing data sources can be
 * tested.
 */
package com.cyvotia.app528034.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app528034.activity.FeedLaunchActivity;
import com.cyvotia.app528034.media.PlayerProgressThread;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The audio service's states, driven over its binder as AudioController does. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
  private static final String A = "http://localhost:8089/media/a.mp3";
  private static final String B = "http://localhost:8089/media/b.mp3";
  private final Context app = RuntimeEnvironment.getApplication();
  private ServiceController<AudioService> controller;
  private IAudioService service;
  private final Recorder events = new Recorder();

  @Before
  public void bind() throws Exception {
    // MediaInfo(60000, 0) means a 60000 ms duration and no preparation delay, which is why
    // getDuration is expected to return 60000.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(A)), new MediaInfo(60000, 0));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(B)), new MediaInfo(60000, 0));
    controller = Robolectric.buildService(AudioService.class).create();
    // onBind returns the service's own Stub, and asInterface on a local binder returns it
    // directly, so calls run in-process and synchronously.
    service = IAudioService.Stub.asInterface(controller.get().onBind(null));
    service.setCallback(events);
  }

  @After
  public void destroy() {
    controller.destroy();
  }

  /**
   * Number of notifications currently posted. Playing shows exactly one, and pausing or releasing
   * removes it.
   */
  private int notifications() {
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
  }

  private void prepareAndPlay(String url) throws Exception {
    service.init("http://localhost:8089/feeds/news.rss", url, "Episode", "http://localhost:8089/news/e1");
    service.prepare();
    // Prepare completes through the main looper. Idling delivers onPrepared before play is called.
    shadowOf(Looper.getMainLooper()).idle();
    service.play();
  }

  @Test
  public void playPauseResumeReleaseChangeStateNotificationAndCallbacks() throws Exception {
    service.play(); // nothing prepared yet: no player, nothing happens
    assertFalse(service.isPlaying());
    prepareAndPlay(A);
    assertTrue(service.isPlaying());
    assertEquals(60000, service.getDuration());
    assertEquals(1, notifications());
    // The notification's content intent opens FeedLaunchActivity.
    assertEquals(FeedLaunchActivity.class.getName(), shadowOf(shadowOf((NotificationManager) app
        .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent)
        .getSavedIntent().getComponent().getClassName());
    service.pause();
    assertFalse(service.isPlaying());
    assertEquals(0, notifications());
    service.resume();
    assertTrue(service.isPlaying());
    assertEquals(1, notifications());
    service.release();
    assertEquals(0, notifications());
    // Each transition is reported once, in order.
    assertEquals(List.of("prepared", "started", "paused", "resumed", "released"), events.names);
  }

  @Test
  public void aReleasedPlayerIsNotUsedAgain() throws Exception {
    prepareAndPlay(A);
    service.release();
    service.play();
    assertFalse(service.isPlaying());
    // After release the duration reads 0.
    assertEquals(0, service.getDuration());
    // Flushes queued work to prove that release left no pending prepare or error.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("no error, no new prepare", List.of("prepared", "started", "released"), events.names);
  }

  @Test
  public void destroyingTheServiceStopsItsProgressTracking() throws Exception {
    prepareAndPlay(A);
    // progressThread is read directly from the service to check that it stops.
    PlayerProgressThread tracking = controller.get().progressThread;
    assertTrue(tracking.isRunning());
    controller.get().onDestroy();
    assertFalse(tracking.isRunning());
  }

  @Test
  public void theClientHearsAResumeAsAResume() throws Exception {
    // AudioController's callback turns service events into AudioListener calls. The listener is
    // replaced by a dynamic proxy that records method names and ignores onProgress, whose count
    // depends on timing. null is a valid return for its void methods.
    AudioController client = new AudioController();
    List<String> heard = new ArrayList<>();
    client.listener = (AudioListener) Proxy.newProxyInstance(AudioListener.class.getClassLoader(),
        new Class<?>[] {AudioListener.class}, (proxy, method, args) -> {
          if (!method.getName().equals("onProgress")) heard.add(method.getName());
          return null;
        });
    service.setCallback(client.callback);
    prepareAndPlay(A);
    service.pause();
    service.resume();
    // A resume must reach the client as onResumed, not as onStarted.
    assertEquals(List.of("onPrepared", "onStarted", "onPaused", "onResumed"), heard);
  }

  @Test
  public void mediaUrlStaysTheLastPlayedUntilTheNextOnePlays() throws Exception {
    prepareAndPlay(A);
    // init alone does not switch the reported URL. Only playing the new media does.
    service.init(null, B, "Other", null);
    assertEquals(A, service.getMediaUrl());
    service.prepare();
    shadowOf(Looper.getMainLooper()).idle();
    service.play();
    assertEquals(B, service.getMediaUrl());
    // The old player is released before the new one reports prepared.
    assertEquals("a new player replaces the old one",
        List.of("prepared", "started", "released", "prepared", "started"), events.names);
  }

  @Test
  public void onlyRisingBufferLevelsArePassedOnAsFractions() throws Exception {
    prepareAndPlay(A);
    // Percentages are fed directly. 40 becomes 0.4; 30 is dropped because it is lower than 40; 90
    // becomes 0.9. getBufferedPercent keeps the last level in percent (90) and reads 0 after
    // release.
    controller.get().onBufferingUpdate(null, 40);
    controller.get().onBufferingUpdate(null, 30);
    controller.get().onBufferingUpdate(null, 90);
    assertEquals(List.of(0.4f, 0.9f), events.buffers);
    assertEquals(90f, service.getBufferedPercent(), 0f);
    service.release();
    assertEquals(0f, service.getBufferedPercent(), 0f);
  }

  @Test
  public void unreachableMediaIsReportedToTheCallback() throws Exception {
    // Makes setting B as the data source throw, so preparing fails with that message.
    ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(B)), new IOException("unreachable"));
    service.init(null, B, "Other", null);
    service.prepare();
    shadowOf(Looper.getMainLooper()).idle();
    // Only the error is reported: no prepared callback.
    assertEquals(List.of("error unreachable"), events.names);
    assertFalse(service.isPlaying());
  }

  /** The client's side of the service: records what the service reports. */
  static final class Recorder extends IAudioCallback.Stub {
    /**
     * Names of event callbacks, in arrival order. Progress is not recorded.
     */
    final List<String> names = new ArrayList<>();
    /**
     * Buffer levels as reported, already converted to fractions.
     */
    final List<Float> buffers = new ArrayList<>();

    @Override public void onStarted() { names.add("started"); }
    @Override public void onSeekComplete() { names.add("seek"); }
    @Override public void onResumed() { names.add("resumed"); }
    @Override public void onReleased() { names.add("released"); }
    @Override public void onProgress(float percent) { }
    @Override public void onPrepared() { names.add("prepared"); }
    @Override public void onPaused() { names.add("paused"); }
    @Override public void onError(String message) { names.add("error " + message); }
    @Override public void onCompletion() { names.add("completed"); }
    @Override public void onBufferUpdate(float percent) { buffers.add(percent); }
  }
}
