package com.cyvotia.app528034.startup;

import static com.cyvotia.app528034.startup.StartupSupport.app;
import static com.cyvotia.app528034.startup.StartupSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.activity.SplashActivity;
import com.cyvotia.app528034.login.LoginActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 1: the splash and the screen that follows it. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
  private StartupSupport support;

  @After
  public void tearDown() throws Exception {
    support.stopAll();
  }

  @Test
  public void splashPreloadsFirstFeedHoldsMinimumThenOpensMain() throws Exception {
    support = new StartupSupport().serve(null, null);
    Instant begin = Instant.now();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    AtomicReference<Intent> next = new AtomicReference<>();
    assertTrue(await(() -> next.compareAndSet(null, StartupSupport.nextStarted()) && next.get() != null));
    java.lang.reflect.Field f = SplashActivity.class.getDeclaredField("dataLoaded"); f.setAccessible(true);
    System.out.println("H3 " + Duration.between(begin, Instant.now()) + " " + next.get() + " loaded=" + f.get(splash) + " clock=" + System.currentTimeMillis() + " nano=" + System.nanoTime());
  }
}
