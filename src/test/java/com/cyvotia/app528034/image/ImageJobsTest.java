package com.cyvotia.app528034.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.cyvotia.app528034.config.ModuleInfo;
import com.cyvotia.app528034.image.cache.ImageCache;
import com.cyvotia.app528034.image.cache.ImageCacheRef;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest {
  private StubBackend backend;
  private File content;

  @Before
  public void startBackend() throws Exception {
    content = Files.createTempDirectory("content").toFile();
    Path from = new File("stubs/backend/content").toPath();
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path p : (Iterable<Path>) paths::iterator) {
        Path to = content.toPath().resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    backend = new StubBackend(content, Files.createTempDirectory("data").toFile(), 8089);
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
  public void stopBackend() {
    backend.stop();
    ServiceManager.getInstance().stop(RuntimeEnvironment.getApplication());
  }

  private static boolean waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 300; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (done.getAsBoolean()) return true;
      Thread.sleep(50);
    }
    return false;
  }

  /** Which laid-out rows of a list or grid show a picture: "+" shown, "-" none. */
  private static String shown(AdapterView<?> view, int icon) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < view.getChildCount(); i++) {
      ImageView image = icon == 0 ? (ImageView) view.getChildAt(i) : view.getChildAt(i).findViewById(icon);
      out.append(image.getVisibility() == View.VISIBLE && image.getDrawable() != null ? "+" : "-");
    }
    return out.toString();
  }

  private static ActivityController<MainActivity> startMain(String expected) throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    ListView list = main.get().findViewById(R.id.feedview);
    waitFor(() -> shown(list, R.id.entryIcon).equals(expected));
    for (Object e : ((com.cyvotia.app528034.feed.EntryAdapter) list.getAdapter()).getEntries()) System.out.println("ENTRY " + ((com.cyvotia.app528034.feed.components.Entity) e).getThumbnailUrl());
    assertEquals(expected, shown(list, R.id.entryIcon));
    return main;
  }

  private void replace(String file, String from, String to) throws Exception {
    Path path = new File(content, file).toPath();
    String text = new String(Files.readAllBytes(path), "UTF-8");
    assertTrue(text.contains(from));
    Files.write(path, text.replace(from, to).getBytes("UTF-8"));
  }

  @Test
  public void feedRowsShowThumbnailsOnceDownloadedAndSkipBrokenOnes() throws Exception {
    replace("feeds/news.rss", "images/news1.png", "images/missing1.png");
    replace("feeds/news.rss", "images/news2.png", "pages/about.html");
    replace("feeds/news.rss", "images/news3.png", "images/missing3.png");
    startMain("---+");
  }

  @Test
  public void albumGridOpensFullPictureWithCaptionOrErrorView() throws Exception {
    new File(content, "images/photo3.png").delete();
    MainActivity main = startMain("++++").get();
    ListView sections = main.findViewById(R.id.section_list);
    int album = 0;
    while (!((ModuleInfo) sections.getAdapter().getItem(album)).getType().equals("album")) album++;
    sections.performItemClick(sections.getAdapter().getView(album, null, sections), album, album);
    GridView grid = main.findViewById(R.id.albumview);
    assertTrue(waitFor(() -> shown(grid, 0).equals("+++")));

    String[] expected = {"1 Red circle", "2 "};
    for (int item : new int[] {0, 2}) {
      grid.performItemClick(grid.getChildAt(item), item, item);
      Intent intent = shadowOf(main).getNextStartedActivity();
      AlbumImageActivity picture = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
      ViewFlipper flipper = picture.findViewById(R.id.album_content_flipper);
      waitFor(() -> flipper.getDisplayedChild() != 0);
      ImageView image = picture.findViewById(R.id.album_image);
      TextView caption = picture.findViewById(R.id.album_caption);
      assertEquals(expected[item / 2], flipper.getDisplayedChild() + " " + caption.getText());
      if (item == 0) {
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
      }
    }
  }

  @Test
  public void cachedPicturesSurviveARestartAndExpireWithTheirFiles() throws Exception {
    ActivityController<MainActivity> first = startMain("++++");
    first.pause().stop().destroy();
    for (File image : new File(content, "images").listFiles()) {
      image.delete();
    }
    startMain("++++");

    String url = "http://localhost:8089/images/news1.png";
    ImageCache cache = ServiceManager.getInstance().getTracker().getImageCache();
    File file = ((ImageCacheRef) cache.get(url)).getFile(RuntimeEnvironment.getApplication());
    File thumb = new File(file.getPath() + "_thumb");
    assertTrue(file.exists() && thumb.exists());
    cache.setDefaultTtl(1);
    cache.setReapCycle(20);
    waitFor(() -> cache.keySet().isEmpty());
    assertEquals(0, cache.keySet().size());
    assertTrue(!file.exists() && !thumb.exists());
  }
}
