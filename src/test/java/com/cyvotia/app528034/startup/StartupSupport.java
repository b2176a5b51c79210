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
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;

/** Stand-in backend, remote config variants, waiting and clean-up for the start-up tests. */
final class StartupSupport {
  static final File CONTENT = new File("stubs/backend/content");
  final File data;
  private StubBackend backend;

  StartupSupport() throws Exception {
    data = Files.createTempDirectory("h3-backend").toFile();
  }

  static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Serves the stock content, or a copy whose remote config has from replaced by to. */
  StartupSupport serve(String from, String to) throws Exception {
    File content = CONTENT;
    if (from != null) {
      content = Files.createTempDirectory("h3-content").toFile();
      File config = new File(content, "config/app_config_1001");
      config.getParentFile().mkdirs();
      String json = new String(Files.readAllBytes(new File(CONTENT, "config/app_config_1001").toPath()), "UTF-8");
      Files.write(config.toPath(), json.replaceFirst(from, to).getBytes("UTF-8"));
    }
    backend = new StubBackend(content, data, 8089);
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

  void down() {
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
  static boolean await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 400; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return true;
      }
      Thread.sleep(50);
    }
    return false;
  }

  static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Stops every module, also those started one by one as the splash does, and the backend. */
  void stopAll() throws Exception {
    down();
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
