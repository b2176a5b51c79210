/*
 * Runs the main screen under Robolectric against a StubBackend on port 8089 that serves a
 * temporary copy of stubs/backend/content, so each test can delete or corrupt image files before
 * the app loads them. startBackend copies the content and starts the backend, retrying while the
 * port is busy. Tests open screens through startMain or Robolectric directly and record every
 * controller in started, which stopAppAndBackend tears down before stopping the backend. waitFor
 * advances the main looper while background threads run, and shown turns the visible rows into a
 * "+"/"-" pattern that the tests compare with the expected result.
 */
package com.cyvotia.app528034.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.StubBackend;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.AlbumImageActivity;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.config.ModuleInfo;
import com.cyvotia.app528034.image.cache.ImageCache;
import com.cyvotia.app528034.image.cache.ImageCacheRef;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The images as a person sees them on the main screen (tall enough to lay out every row), with
 * the stand-in backend serving a copy of its content that each test may break.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImagesTest {
  /**
   * Every screen a test has set up. Teardown destroys them in list order, so secondary screens are
   * inserted at index 0 to go before the main screen.
   */
  private final List<ActivityController<?>> started = new ArrayList<>();
  private StubBackend backend;
  /**
   * This test's private copy of the backend content, which tests may change freely without
   * touching the stubs directory.
   */
  private File content;

  @Before
  public void startBackend() throws Exception {
    content = Files.createTempDirectory("content").toFile();
    Path from = new File("stubs/backend/content").toPath();
    try (Stream<Path> paths = Files.walk(from)) {
      // Files.walk visits a directory before its children, so each folder exists before files are
      // copied into it. The root relativizes to the empty path and resolves to content itself,
      // which createDirectories accepts as already present.
      for (Path p : (Iterable<Path>) paths::iterator) {
        Path to = content.toPath().resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Makes Robolectric's bitmap decoding reject bytes that are not a real image, so the HTML
    // written over news2.png fails to decode instead of producing a placeholder bitmap.
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    backend = new StubBackend(content, Files.createTempDirectory("data").toFile(), 8089);
    // Tries once a second while port 8089 is still bound. The 61st failure (i == 60) is rethrown.
    for (int i = 0; ; i++) {
      try {
        backend.start();
        break;
      } catch (BindException busy) {
        if (i == 60) throw busy;
        Thread.sleep(1000);
      }
    }
  }

  @After
  public void stopAppAndBackend() {
    // Destroying the main screen stops the services and releases the database, as in the app.
    for (ActivityController<?> screen : started) {
      screen.pause().stop().destroy();
    }
    backend.stop();
  }

  /**
   * Polls up to 150 rounds. Each round lets the main looper run 16 ms of its clock, checks the
   * condition, then sleeps 100 ms of real time so downloads can progress. It returns true as soon
   * as done holds, or false after roughly 15 s.
   */
  private static boolean waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 150; i++) {
      // One frame a round: it lays out what changed.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      if (done.getAsBoolean()) return true;
      Thread.sleep(100);
    }
    return false;
  }

  /** Which laid-out rows of a list or grid show a picture: "+" shown, "-" none. */
  private static String shown(AdapterView<?> view, int icon) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < view.getChildCount(); i++) {
      // With icon 0 the children are the ImageViews themselves, as in the album grid. Otherwise
      // the picture is looked up by id inside each list row.
      ImageView image = icon == 0 ? (ImageView) view.getChildAt(i) : view.getChildAt(i).findViewById(icon);
      // A row counts only if its ImageView is visible and holds a drawable. For example, four rows
      // with only the last one showing give "---+".
      out.append(image.getVisibility() == View.VISIBLE && image.getDrawable() != null ? "+" : "-");
    }
    return out.toString();
  }

  /**
   * Sets up MainActivity, registers it for teardown, and waits until the feed list's thumbnails
   * match the expected pattern.
   */
  private ActivityController<MainActivity> startMain(String expected) throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    started.add(main);
    ListView list = main.get().findViewById(R.id.feedview);
    // The waitFor result is ignored because the assertion below reports the actual pattern on a
    // timeout.
    waitFor(() -> shown(list, R.id.entryIcon).equals(expected));
    assertEquals(expected, shown(list, R.id.entryIcon));
    return main;
  }

  @Test
  public void feedRowsShowThumbnailsOnceDownloadedAndSkipBrokenOnes() throws Exception {
    // Three of the feed's images are missing or not decodable, and only the last row is expected
    // to show a picture: a broken image leaves its row without one instead of failing the list.
    new File(content, "images/news1.png").delete();
    Files.write(new File(content, "images/news2.png").toPath(), "<html>not an image</html>".getBytes());
    new File(content, "images/news3.png").delete();
    startMain("---+");
  }

  @Test
  public void albumGridOpensFullPictureWithCaptionOrErrorView() throws Exception {
    // With photo3 gone, the grid is still expected to show "+++", while opening grid item 2 ends
    // on flipper child 2 with an empty caption.
    new File(content, "images/photo3.png").delete();
    MainActivity main = startMain("++++").get();
    ListView sections = main.findViewById(R.id.section_list);
    int album = 0;
    while (!((ModuleInfo) sections.getAdapter().getItem(album)).getType().equals("album")) album++;
    // performItemClick needs a row view, so the adapter builds one for that position.
    sections.performItemClick(sections.getAdapter().getView(album, null, sections), album, album);
    GridView grid = main.findViewById(R.id.albumview);
    assertTrue(waitFor(() -> shown(grid, 0).equals("+++")));

    // Each entry is "displayed child, space, caption". item / 2 maps grid item 0 to the first
    // entry and item 2 to the second.
    String[] expected = {"1 Red circle", "2 "};
    for (int item : new int[] {0, 2}) {
      grid.performItemClick(grid.getChildAt(item), item, item);
      // The grid click only records an intent for AlbumImageActivity in Robolectric, so the test
      // builds that screen from the intent.
      Intent intent = shadowOf(main).getNextStartedActivity();
      ActivityController<AlbumImageActivity> screen = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
      started.add(0, screen);
      AlbumImageActivity picture = screen.get();
      ViewFlipper flipper = picture.findViewById(R.id.album_content_flipper);
      // Waits until the flipper leaves its first child; the shown child then tells whether the
      // picture or the error view appeared.
      waitFor(() -> flipper.getDisplayedChild() != 0);
      ImageView image = picture.findViewById(R.id.album_image);
      TextView caption = picture.findViewById(R.id.album_caption);
      assertEquals(expected[item / 2], flipper.getDisplayedChild() + " " + caption.getText());
      if (item == 0) {
        // 320 is photo1's full width, so the full-screen picture is not the scaled thumbnail.
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
      }
    }
  }

  @Test
  public void pictureThumbnailKeepsItsShapeInABoxThatIsNotSquare() throws Exception {
    // AppProperties is a shared singleton. The test loads it, reaches its private properties by
    // reflection, and restores the overridden value in finally so later tests see the original
    // setting.
    AppProperties.getInstance().load(RuntimeEnvironment.getApplication());
    Field field = AppProperties.class.getDeclaredField("properties");
    field.setAccessible(true);
    Properties conf = (Properties) field.get(AppProperties.getInstance());
    // put returns the previous value, which the finally block puts back.
    Object height = conf.put("image.thumbnail.height", "48"); // thumbnails in a 96x48 box
    try {
      startMain("++++");
      String url = "http://localhost:8089/images/photo1.png"; // 320x240
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImageActivity.class)
          .putExtra("url", url).putExtra("feed_url", "http://localhost:8089/feeds/album.rss").putExtra("caption", "Red circle");
      ActivityController<AlbumImageActivity> screen = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
      started.add(0, screen);
      ViewFlipper flipper = screen.get().findViewById(R.id.album_content_flipper);
      // Child 1 is the displayed picture, as in the album test.
      assertTrue(waitFor(() -> flipper.getDisplayedChild() == 1));
      Bitmap thumb = ((ImageCacheRef) ServiceManager.getInstance().getImageModule().getImageCache().get(url))
          .getDrawable().getBitmap();
      // photo1 is 320x240. Scaling by 96/320 = 0.3 gives 96x72, so the 4:3 shape is kept rather
      // than squeezed to 96x48.
      assertEquals("96x72", thumb.getWidth() + "x" + thumb.getHeight());
    } finally {
      conf.put("image.thumbnail.height", height);
    }
  }

  @Test
  public void cachedPicturesSurviveARestartAndExpireWithTheirFiles() throws Exception {
    ActivityController<MainActivity> first = startMain("++++");
    File cacheDir = ServiceManager.getInstance().getStorage().getAdapter().getCacheDir(first.get());
    // Removed from started so teardown does not destroy this screen a second time.
    started.remove(first);
    first.pause().stop().destroy();
    // Destroying the first screen must write a non-empty image.cache index in the app's cache
    // directory.
    assertTrue("index saved on stop", new File(cacheDir, "image.cache").length() > 0);
    // With every image gone from the server, the second start can only show pictures restored from
    // the saved cache.
    for (File image : new File(content, "images").listFiles()) {
      image.delete();
    }
    startMain("++++");

    String url = "http://localhost:8089/images/news1.png";
    ImageCache cache = ServiceManager.getInstance().getImageModule().getImageCache();
    File file = ((ImageCacheRef) cache.get(url)).getFile(RuntimeEnvironment.getApplication());
    // Each cached file has its thumbnail beside it, named with the "_thumb" suffix.
    File thumb = new File(file.getPath() + "_thumb");
    assertTrue(file.exists() && thumb.exists());
    // A very short time-to-live and reap cycle make every entry expire during waitFor. Expiry must
    // empty the key set and delete both files.
    cache.setDefaultTtl(1);
    cache.setReapCycle(20);
    waitFor(() -> cache.keySet().isEmpty());
    assertEquals(0, cache.keySet().size());
    assertTrue(!file.exists() && !thumb.exists());
  }
}
