/*
 * Starts an HttpServer on a free local port whose paths answer in fixed ways: a short body, a 404,
 * 5000-byte bodies, a chunked body, a reply delayed three seconds, and one that pauses halfway on
 * its first request. HttpDownloader, UrlDownloader and FallbackDownloader each download from it on
 * a worker thread, and the tests compare the returned code and the bytes written. The config
 * module is started before each test and ServiceManager stopped after it. The timeout test lowers
 * net.data.timeout in AppProperties by reflection and restores it in finally.
 */
package com.cyvotia.app528034.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppProperties;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Status codes of the image and feed downloaders: found, not found, too large, timed out. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderStatusTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private HttpServer server;
  /**
   * Counts requests to /stall, so only the first one pauses.
   */
  private int stalled;

  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      // /ok gets five bytes, /missing gets 50, and every other path gets 5000.
      byte[] body = path.equals("/ok") ? "hello".getBytes() : new byte[path.equals("/missing") ? 50 : 5000];
      try {
        if (path.equals("/slow")) {
          Thread.sleep(3000);
        }
        // "/stream" is sent chunked, so its length is only known while reading.
        ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/stream") ? 0 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
          // After the pause the whole body is still written, so a client that keeps reading would
          // get 7000 bytes.
          if (path.equals("/stall") && stalled++ == 0) { // the first answer stops halfway for a while
            out.write(body, 0, 2000);
            out.flush();
            Thread.sleep(3000);
          }
          out.write(body);
        }
      } catch (Exception e) {
        // If the client has already gone, writing fails and the exchange is closed instead.
        ex.close();
      }
    });
    // A pooled executor keeps a slow or stalled reply from holding up the next request.
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    ServiceManager.getInstance().getConfigModule().start(app);
  }

  @After
  public void stopServer() {
    server.stop(0);
    ServiceManager.getInstance().stop(app);
  }

  private String url(String path) {
    return "http://localhost:" + server.getAddress().getPort() + path;
  }

  private int download(Downloader downloader, String path, ByteArrayOutputStream out) throws Exception {
    // Runs on another thread and waits at most 10 seconds, so a hanging download fails the test
    // instead of blocking it.
    return Executors.newSingleThreadExecutor().submit(() -> downloader.download(url(path), out, null))
        .get(10, TimeUnit.SECONDS);
  }

  @Test
  public void notFoundAndTooLargeAnswersLeaveTheHostUsable() throws Exception {
    HttpDownloader http = new HttpDownloader(app);
    // 1000 is below the 5000-byte bodies, so /big is too large by its declared length, and /stream
    // only once that many bytes have been read.
    http.setMaxSize(1000);
    http.initialize(app);
    // Three rounds, then /ok: if a failed answer left the host unusable, a later request would
    // show it.
    for (int i = 0; i < 3; i++) {
      assertEquals(268435457, download(http, "/missing", new ByteArrayOutputStream()));
      assertEquals(268439568, download(http, "/big", new ByteArrayOutputStream()));
      assertEquals(268439568, download(http, "/stream", new ByteArrayOutputStream()));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(16777217, download(http, "/ok", out));
    assertEquals("hello", out.toString());

    UrlDownloader plain = new UrlDownloader(app);
    assertEquals(268435457, download(plain, "/missing", new ByteArrayOutputStream()));
    out.reset();
    assertEquals(16777217, download(plain, "/ok", out));
    assertEquals("hello", out.toString());
  }

  /** Http gives up with an I/O error, the plain downloader with the timeout code; a fallback starts anew. */
  @Test
  public void silentServerTimesOut() throws Exception {
    // Reflection reaches the private properties of the AppProperties instance, so the timeout can
    // be lowered for this test only.
    Field field = AppProperties.class.getDeclaredField("properties");
    field.setAccessible(true);
    Properties properties = (Properties) field.get(AppProperties.getInstance());
    Object old = properties.put("net.data.timeout", "300");
    try {
      HttpDownloader http = new HttpDownloader(app);
      http.initialize(app);
      long start = System.currentTimeMillis();
      assertEquals(268435473, download(http, "/slow", new ByteArrayOutputStream()));
      // Well under the server's three-second delay, so the timeout ended the wait, not the answer.
      assertTrue(System.currentTimeMillis() - start < 2500);

      UrlDownloader plain = new UrlDownloader(app);
      // UrlDownloader keeps its own readTimeout, which is set here directly.
      Field timeout = UrlDownloader.class.getDeclaredField("readTimeout");
      timeout.setAccessible(true);
      timeout.setInt(plain, 300);
      assertEquals(268439552, download(plain, "/slow", new ByteArrayOutputStream()));

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The first /stall answer pauses, and the http downloader gives up. The second downloader
      // asks again, and out ends with exactly 5000 bytes, one full answer.
      assertEquals(16777217, download(new FallbackDownloader(http, new UrlDownloader(app)), "/stall", out));
      assertEquals(5000, out.size());
    } finally {
      // Puts back whatever value the key had, or removes it if there was none.
      if (old != null) {
        properties.put("net.data.timeout", old);
      } else {
        properties.remove("net.data.timeout");
      }
    }
  }
}
