/*
 * Exercises the start-up modules against StubBackend through StartupSupport. It covers the config
 * module's remote fetch, cache and bundled fallback, session reports with retry, analytics calls
 * with a flag turned on, and connectivity broadcasts. JUnit makes a new instance per test, so each
 * test gets its own StartupSupport and data directory, while ServiceManager stays the shared
 * singleton. tearDown stops the backend and all modules so the next test starts cold.
 */
package com.cyvotia.app528034.startup;

import static com.cyvotia.app528034.startup.StartupSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.crittercism.app.Crittercism;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.modules.ConnectionState;
import com.flurry.android.e;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote config, session reports, analytics services and connectivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupModulesTest {
  private final StartupSupport support;
  private final ServiceManager sm = ServiceManager.getInstance();

  public StartupModulesTest() throws Exception {
    support = new StartupSupport();
  }

  @After
  public void tearDown() throws Exception {
    support.stopAll();
  }

  /** Starts the services as MainActivity does (after a stop, as a new process would). */
  private void startApp() throws Exception {
    // Stopping first lets tests call this repeatedly, each time getting start and onStart again.
    StartupSupport.stopModules();
    ServiceManager.getInstance().start(app());
    ServiceManager.getInstance().onStart(app());
  }

  @Test
  public void remoteConfigIsUsedAndCachedAndAssetIsTheFallback() throws Exception {
    support.serve();
    sm.getConfigModule().start(app());
    assertEquals("Demo App Live", ServiceManager.getInstance().getConfigModule().getConfig().getDisplayName());
    File cache = new File(app().getFilesDir(), "config.json");
    assertTrue(new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains("Demo App Live"));

    support.stopAll(); // server down: the cached copy is still fresh (config.max.life)
    long halfLife = 30 * 60 * 1000L;
    // Backdated by 30 minutes, the cache must still be accepted, and the load must not touch its
    // timestamp.
    cache.setLastModified(System.currentTimeMillis() - halfLife);
    ServiceManager.getInstance().getConfigModule().start(app());
    assertEquals("Demo App Live", ServiceManager.getInstance().getConfigModule().getConfig().getDisplayName());
    assertTrue("the cache keeps its age", System.currentTimeMillis() - cache.lastModified() >= halfLife);

    support.stopAll();
    cache.delete();
    ServiceManager.getInstance().getConfigModule().start(app());
    // With no backend and no cache, the bundled config applies with its 4 modules.
    assertEquals("Demo App", ServiceManager.getInstance().getConfigModule().getConfig().getDisplayName());
    assertEquals(4, ServiceManager.getInstance().getConfigModule().getConfig().getModules().size());
  }

  @Test
  public void sessionsReportNewUserOnceAndRetryFailedSends() throws Exception {
    support.serve();
    startApp();
    // await returns false on timeout, so the assertion fails instead of the test hanging.
    assertTrue(StartupSupport.await(() -> support.hits().size() == 2));
    ServiceManager.getInstance().onStart(app()); // within 10 s of the last: no new session
    support.down();
    startApp(); // this session fails and stays on file
    // Gives the send to the stopped backend time to fail before the backend is served again.
    Thread.sleep(500);
    support.serve();
    startApp(); // sends the stored session and its own
    // 4 = the 2 hits from the first start + the stored session + this start's own; the onStart
    // above added none.
    assertTrue(StartupSupport.await(() -> support.hits().size() == 4));
    // A further wait before reading confirms that no late hit pushes the count past 4.
    Thread.sleep(500);
    List<String> hits = support.hits();
    assertEquals(4, hits.size());
    assertEquals(1, hits.stream().filter(h -> h.contains(" new_user ")).count());
    // Every hit carries the app and build ids of the served config, app_config_1001.
    assertTrue(hits.toString(), hits.stream().allMatch(h -> h.contains("app=528034 build=1001")));
  }

  @Test
  public void analyticsServicesGetSessionAndErrorsWhenFlurryEnabled() throws Exception {
    AppProperties.getInstance().load(app());
    // The singleton's private Properties is edited in place by reflection and restored in finally,
    // because later tests share the instance.
    Field field = AppProperties.class.getDeclaredField("properties");
    field.setAccessible(true);
    Properties properties = (Properties) field.get(AppProperties.getInstance());
    String before = properties.getProperty("flurry.enabled");
    properties.setProperty("flurry.enabled", "true");
    try {
      // Both CALLS lists are cleared so the indexes below count from this run only.
      e.CALLS.clear();
      Crittercism.CALLS.clear();
      startApp();
      ErrorReporter.report(new IllegalStateException("boom"));
      ServiceManager.getInstance().onStop(app());
      assertEquals("init demo-crittercism-id", Crittercism.CALLS.get(0));
      assertTrue(Crittercism.CALLS.get(1).contains("\"APP_ID\":\"528034\""));
      List<String> calls = e.CALLS;
      int start = calls.indexOf("a(Context,String) DEMO_FLURRY_ID");
      int error = calls.indexOf("a(String,String,String) boom IllegalStateException");
      // The a(Context,String) entry must not be first, and it must precede the error entry, which
      // precedes the last a(Context) entry.
      assertTrue(calls.toString(), 0 < start && start < error && error < calls.lastIndexOf("a(Context)"));
      assertTrue(calls.get(start + 1).startsWith("a(String,Map) SESSION"));
    } finally {
      if (before == null) {
        properties.remove("flurry.enabled");
      } else {
        properties.setProperty("flurry.enabled", before);
      }
    }
  }

  @Test
  public void connectivityBroadcastsUpdateConnectivityModule() throws Exception {
    startApp();
    Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
    app().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    // Broadcast receivers run on the main looper, so it is idled before the state is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ConnectionState.AIRPLANE_MODE, ServiceManager.getInstance().getConnectivityModule().getConnectionState());
    Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ConnectionState.CONNECTED, ServiceManager.getInstance().getConnectivityModule().getConnectionState());
  }
}
