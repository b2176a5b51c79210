/*
 * Helpers for the start-up tests. Each instance owns a temporary data directory where StubBackend
 * writes what it records, and serve starts that backend on port 8089 over the stock content or an
 * edited copy. Static helpers poll the Robolectric main looper for conditions or started
 * activities. They also stop every module by key so no state leaks between tests.
 */
package com.cyvotia.app528034.startup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.StubBackend;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.modules.Module;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;

/** Stand-in backend, remote config variants, waiting and clean-up for the start-up tests. */
public final class StartupSupport {
  /**
   * Relative to the working directory the tests run from.
   */
  static final File CONTENT = new File("stubs/backend/content");
  final File data;
  private StubBackend backend;

  public StartupSupport() throws Exception {
    data = Files.createTempDirectory("backend").toFile();
  }

  public static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Serves the stock content, or a copy whose remote config has each regex pair replaced. */
  public StartupSupport serve(String... edits) throws Exception {
    File content = CONTENT;
    if (edits.length > 0) {
      content = Files.createTempDirectory("content").toFile();
      // The copy holds only the edited config file. Edits come in pairs, regex then replacement,
      // each applied to its first match.
      File config = new File(content, "config/app_config_1001");
      config.getParentFile().mkdirs();
      String json = new String(Files.readAllBytes(new File(CONTENT, "config/app_config_1001").toPath()), "UTF-8");
      for (int i = 0; i < edits.length; i += 2) {
        json = json.replaceFirst(edits[i], edits[i + 1]);
      }
      Files.write(config.toPath(), json.getBytes("UTF-8"));
    }
    backend = new StubBackend(content, data, 8089);
    // Up to 601 tries, 100 ms apart (about 60 s), before the BindException is rethrown.
    for (int i = 0; ; i++) { // the port may still be held by a backend just stopped
      try {
        backend.start();
        break;
      } catch (java.net.BindException e) {
        if (i == 600) throw e;
        Thread.sleep(100);
      }
    }
    return this;
  }

  public void down() {
    // Calling this again, or before serve, does nothing.
    if (backend != null) {
      backend.stop();
      backend = null;
    }
  }

  /** Lines the stand-in backend recorded for analytics hits. */
  List<String> hits() throws Exception {
    File log = new File(data, "analytics.log");
    return log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList();
  }

  /** Idles the main looper until the condition holds, for at most 20 s. */
  public static boolean await(Callable<Boolean> condition) throws Exception {
    // 400 rounds of 50 ms give the 20 s limit; idling first lets posted callbacks run before each
    // check.
    for (int i = 0; i < 400; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return true;
      }
      Thread.sleep(50);
    }
    return false;
  }

  /** The next screen the app starts, waiting for it at most 20 s; null if none. */
  public static Intent awaitNextStarted() throws Exception {
    Intent[] next = new Intent[1];
    // The one-slot array carries the value out of the lambda. getNextStartedActivity removes each
    // intent it returns, so repeated calls step through the starts.
    await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    return next[0];
  }

  /** Stops the backend and every module. */
  public void stopAll() throws Exception {
    down();
    stopModules();
  }

  /** Stops every module, also those started one by one as the splash does. */
  public static void stopModules() throws Exception {
    ServiceManager sm = ServiceManager.getInstance();
    // keys in reverse registration order: the last registered module stops first
    for (int key : new int[] {150, 140, 120, 110, 100, 90, 80, 70, 60, 130, 50, 40, 30, 20, 10}) {
      Module module = sm.getService(key);
      if (module != null) {
        module.stop(app());
      }
    }
    sm.stop(app());
  }
}
