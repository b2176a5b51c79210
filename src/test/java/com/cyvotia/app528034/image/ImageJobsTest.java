package com.cyvotia.app528034.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import backend.StubBackend;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.MainActivity;

import java.io.File;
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

@RunWith(RobolectricTestRunner.class)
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
    backend.start();
  }

  @After
  public void stopBackend() {
    backend.stop();
    ServiceManager.getInstance().stop(RuntimeEnvironment.getApplication());
  }

  private static boolean waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (done.getAsBoolean()) return true;
      Thread.sleep(50);
    }
    return false;
  }

  private static int shown(ListView list) {
    int n = 0;
    for (int i = 0; i < list.getChildCount(); i++) {
      ImageView icon = list.getChildAt(i).findViewById(R.id.entryIcon);
      if (icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null) n++;
    }
    return n;
  }

  @Test
  public void feedRowsShowThumbnails() throws Exception {
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    ListView list = c.get().findViewById(R.id.feedview);
    boolean ok = waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    System.out.println("adapter " + ok + " children " + list.getChildCount());
    ok = waitFor(() -> shown(list) == 4);
    System.out.println("shown " + ok + " " + shown(list) + " children " + list.getChildCount());
  }
}
