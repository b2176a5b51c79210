/*
 * Resolves the launcher activity from the package manager instead of naming it. It then pumps the
 * main looper and builds each activity the app asks to start, until the main screen's feed list
 * has rows. Each test gets a new backend with a temporary data directory. Teardown stops the
 * backend and ServiceManager, so the next test starts with no running modules.
 */
package com.cyvotia.app528034;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.StubBackend;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do: the manifest's launcher activity, with the stand-in backend
 * running, followed screen by screen to the main screen. Prints what each screen shows; the
 * README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  private StubBackend backend;

  @Before
  public void startBackend() throws Exception {
    File data = Files.createTempDirectory("backend").toFile();
    backend = new StubBackend(new File("stubs/backend/content"), data, 8089);
    backend.start();
  }

  @After
  public void stopBackend() {
    backend.stop();
    // ServiceManager is a process-wide singleton, so stopping it here resets what the app started
    // for the next test.
    ServiceManager.getInstance().stop(RuntimeEnvironment.getApplication());
  }

  @Test
  public void launcherShowsSplashThenMainScreenWithFirstSectionEntries() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(launch, 0);
    // The launcher is taken from the manifest, and the assert that follows pins it to
    // SplashActivity.
    Activity screen = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch);
    assertEquals(SplashActivity.class, screen.getClass());
    List<String> entries = new ArrayList<>();
    // At most 300 rounds of idle plus a 100 ms sleep, about 30 s. The loop ends early once the
    // feed list yields any text.
    for (int step = 0; step < 300 && entries.isEmpty(); step++) {
      shadowOf(Looper.getMainLooper()).idle();
      // Robolectric records requested activities instead of launching them, so each one is built
      // here by class name and becomes the current screen.
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null) {
        // The screen being left is printed before it is replaced, so the output lists every screen
        // in order.
        print(screen);
        screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
      }
      if (screen instanceof MainActivity) {
        entries = texts(screen.findViewById(R.id.feedview));
      }
      // Real time passes between rounds so that background work, such as loading the feed, can
      // finish.
      Thread.sleep(100);
    }
    print(screen);
    assertEquals(MainActivity.class, screen.getClass());
    // More than one row is required, so a list holding a single row fails.
    assertTrue("main screen lists the first section's entries", entries.size() > 1);
  }

  private static Activity start(Class<? extends Activity> type, Intent intent) {
    // setup() runs the lifecycle through resume and makes the window visible, so the returned
    // activity is laid out.
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  private static void print(Activity activity) {
    System.out.println("== " + activity.getClass().getSimpleName() + " ==");
    for (String text : texts(activity.getWindow().getDecorView())) {
      System.out.println("  " + text);
    }
  }

  /** The texts a person sees: visible TextViews, and each row of a list or grid. */
  private static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    // Hidden or missing views add nothing, and hiding a parent drops its whole subtree.
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return out;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    } else if (view instanceof AdapterView) {
      Adapter adapter = ((AdapterView<?>) view).getAdapter();
      for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
        // Rows are rendered fresh from the adapter with no recycled view, so rows off screen are
        // listed too. Each row's texts are joined with " | ".
        out.add("- " + String.join(" | ", texts(adapter.getView(i, null, (ViewGroup) view))));
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }
}
