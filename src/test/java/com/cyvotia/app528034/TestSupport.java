/*
 * Static helpers for the Robolectric tests, all called from the test thread. The waiting helpers
 * pump the main looper between short sleeps, because posted callbacks run only when a test idles
 * the looper; started and outcomeMessage build on waitFor. Config changes go straight into the
 * config object ServiceManager holds, through reflection. They depend on the test's teardown
 * stopping ServiceManager to discard them.
 */
package com.cyvotia.app528034;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import backend.StubBackend;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.ModuleInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the login, message, html section and ad tests. */
public final class TestSupport {
  private TestSupport() {}

  /** The stand-in backend on config.json's port, with a fresh data dir. */
  public static StubBackend startBackend() throws Exception {
    return startBackend(Files.createTempDirectory("backend").toFile());
  }

  public static StubBackend startBackend(File dataDir) throws Exception {
    // The port is fixed, so any backend from an earlier test must be stopped before this one
    // starts.
    StubBackend backend = new StubBackend(new File("stubs/backend/content"), dataDir, 8089);
    backend.start();
    return backend;
  }

  /** A server on a free port that answers one connection with these bytes and closes it. */
  public static int answerOnce(String raw) throws IOException {
    // Port 0 lets the system choose a free port, and the actual number is read back below.
    ServerSocket server = new ServerSocket(0);
    new Thread(() -> {
      // try-with-resources closes the client socket and then the server, so only one connection is
      // ever served.
      try (ServerSocket ss = server; Socket s = ss.accept()) {
        // ISO-8859-1 maps each char up to 255 to one byte unchanged, so the raw response, header
        // lines included, reaches the client as written.
        s.getOutputStream().write(raw.getBytes(StandardCharsets.ISO_8859_1));
      } catch (IOException e) {
        // the client went away
      }
    }).start();
    return server.getLocalPort();
  }

  /** Fetches the url and checks that it answers 200 with an HTML page. */
  public static void assertServesHtml(String url) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    try (InputStream in = c.getInputStream()) {
      // getInputStream throws for 4xx and 5xx responses, so those fail before this assert.
      assertEquals(200, c.getResponseCode());
      assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
    }
  }

  /** Waits for the app to start an activity of this class and returns its intent. */
  public static Intent started(Class<?> type) throws InterruptedException {
    return waitFor(() -> {
      Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      // Each round takes only the next started intent. Intents of other classes are consumed and
      // skipped.
      return i != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
    });
  }

  /**
   * Lets the feed loads that a test started finish and delivers their messages, so that none
   * reaches a screen of the next test.
   */
  public static void settle() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    AsyncTask.SERIAL_EXECUTOR.execute(done::countDown); // runs after the loads queued before it
    // The result of await is ignored, so after 15 s the test goes on even if loads are still
    // running.
    done.await(15, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the value is there (not null, not false); 15 s at most. */
  public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      T v = value.get();
      // A Boolean counts as ready only when TRUE. Any other non-null value, even 0 or an empty
      // string, counts as ready.
      if (v != null && !Boolean.FALSE.equals(v)) {
        return v;
      }
      Thread.sleep(50);
    }
    // 300 rounds at 50 ms give about 15 s. fail throws, so the return below is never reached.
    fail("timed out");
    return null;
  }

  /**
   * Starts the config module as the app does and calls one of AppConfig's setters on what it
   * read; ServiceManager.stop in @After drops the change.
   */
  public static void setConfig(String setter, Class<?> type, Object value) throws Exception {
    // Starting the module loads the configuration, so there is a config object to change.
    ServiceManager.getInstance().getConfigModule().start(RuntimeEnvironment.getApplication());
    Method m = AppConfig.class.getDeclaredMethod(setter, type);
    // The setter may be non-public. Its name and parameter type must match exactly, for example
    // setAdType with String.class.
    m.setAccessible(true);
    m.invoke(ServiceManager.getInstance().getConfigModule().getConfig(), value);
  }

  /** Clicks the row of the first section of this type in the activity's section list. */
  public static ModuleInfo pickSection(Activity activity, String type) {
    ListView list = activity.findViewById(R.id.section_list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      ModuleInfo module = (ModuleInfo) list.getAdapter().getItem(i);
      if (module.getType().equals(type)) {
        // Passes a null view with the position as both position and id, as a tap on that row
        // would. getType must not return null, or equals throws.
        list.performItemClick(null, i, i);
        return module;
      }
    }
    throw new AssertionError("no " + type + " section");
  }

  /** Waits for the outcome dialog, closes it with its button and returns its message. */
  public static String outcomeMessage() throws InterruptedException {
    AlertDialog dialog = waitFor(() -> {
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      // ProgressDialog extends AlertDialog, so it is excluded in order to wait past any loading
      // dialog for the outcome dialog.
      return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
    });
    String message = shadowOf(dialog).getMessage().toString();
    // Closing through the neutral button also runs its click handler. A dialog without a neutral
    // button makes getButton return null and this line throw.
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return message;
  }
}
