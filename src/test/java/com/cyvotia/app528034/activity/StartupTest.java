/*
 * Drives SplashActivity under Robolectric against a local server that StartupSupport serves and
 * stops, and checks which screen the splash opens next and how long it holds first. Each test
 * builds the activity and waits for the next started intent. It then measures the hold from the
 * splash's startTimeMillis against the 1000 and 5000 bounds, and tearDown stops whatever a test
 * started.
 */
package com.cyvotia.app528034.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.cyvotia.app528034.login.LoginActivity;
import com.cyvotia.app528034.startup.StartupSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash (app.conf: splash.min.ms 1000, splash.max.ms 5000) and the screen after it. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own support object.
   */
  private final StartupSupport support;

  public StartupTest() throws Exception {
    support = new StartupSupport();
  }

  @After
  public void tearDown() throws Exception {
    support.stopAll();
  }

  /** Second run with the server down: the feed stored by the first run opens main just as fast. */
  @Test
  public void splashPreloadsFirstFeedHoldsMinimumThenOpensMain() throws Exception {
    support.serve();
    // The server is stopped at the end of each run, so the second run finds no server and can open
    // main in time only through what the first run stored.
    for (int run = 0; run < 2; run++) {
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
      // While it waits, the splash shows exactly one view.
      assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
      Intent next = StartupSupport.awaitNextStarted();
      long held = System.currentTimeMillis() - splash.startTimeMillis;
      assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
      assertTrue("run " + run + ": opened by the loaded feed, not the time-out", splash.dataLoaded);
      // The hold is at least the minimum and under the maximum, so the loaded feed ended it, not
      // the time-out.
      assertTrue("held " + held, held >= 1000 && held < 5000);
      support.stopAll();
    }
  }

  @Test
  public void splashGivesUpAtMaximumWhenFeedCannotLoad() throws Exception {
    // Nothing is served, so the feed cannot load and only the maximum ends the hold.
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent next = StartupSupport.awaitNextStarted();
    long held = System.currentTimeMillis() - splash.startTimeMillis;
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertFalse(splash.dataLoaded);
    assertTrue("held " + held, held >= 5000);
  }

  @Test
  public void blankSplashUrlOpensLoginAtOnceWhenLoginIsOn() throws Exception {
    // Each pattern and replacement pair rewrites what is served: splash_url becomes empty and
    // login becomes true.
    support.serve("\"splash_url\": \"[^\"]*\"", "\"splash_url\": \"\"", "\"login\": false", "\"login\": true");
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Read straight from the shadow with no wait, because with a blank splash_url the login screen
    // is already started during setup.
    Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("http://localhost:8089/accounts/login", next.getStringExtra("com.cyvotia.app528034.UiExtra.URL"));
    // No view was added, and the splash finishes itself.
    assertEquals(0, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
    assertTrue(splash.isFinishing());
  }
}
