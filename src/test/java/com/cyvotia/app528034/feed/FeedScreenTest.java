/*
 * Runs MainActivity under Robolectric against StubBackend on port 8089. The backend serves a
 * temporary copy of the content tree, so a test may edit files without touching the source tree.
 * Each test starts once the news list shows four rows. It then clicks sections, menu items or
 * back, or dispatches navigation directly, and checks the child shown by the main content
 * ViewFlipper, the rows the adapters build, the intents started and the rows stored in SQLite.
 * await advances the main looper and sleeps in turns until a condition holds.
 */
package com.cyvotia.app528034.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.StubBackend;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.db.DatabaseHelper;
import com.cyvotia.app528034.db.DatabaseManager;
import com.cyvotia.app528034.messagepostage.MessagePostageActivity;
import com.cyvotia.app528034.phonegap.PhoneGapTabActivity;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen's feeds, sections and navigation, from MainActivity as the app starts it, with
 * the stand-in backend serving a copy of stubs/backend/content.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {
  /**
   * The feed behind the first section; failed navigations are expected to leave the last action
   * pointing here.
   */
  static final String NEWS = "http://localhost:8089/feeds/news.rss";
  private StubBackend backend;
  private Path content;
  private ActivityController<MainActivity> controller;
  private MainActivity main;

  @Before
  public void start() throws Exception {
    content = Files.createTempDirectory("content");
    // Files.walk visits a directory before its contents, so each directory is created before
    // anything is copied into it.
    for (Path p : (Iterable<Path>) Files.walk(Paths.get("stubs/backend/content"))::iterator) {
      // Mirrors each path's place under the source tree inside the temporary copy.
      Path to = content.resolve(Paths.get("stubs/backend/content").relativize(p).toString());
      if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
    }
    backend = startBackend(content.toFile());
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    main = controller.get();
    // Four rows is the news feed's entry count, so setup ends only once the feed has loaded.
    await(() -> rows(R.id.feedview) == 4);
  }

  @After
  public void stop() {
    // Pauses, stops and destroys the activity before the backend goes down.
    if (controller != null) controller.pause().stop().destroy();
    if (backend != null) backend.stop();
  }

  /** Binds the stand-in backend's port, waiting while another run holds it. */
  static StubBackend startBackend(File contentDir) throws Exception {
    // Each start gets a fresh temporary data directory next to the content directory it serves.
    StubBackend b = new StubBackend(contentDir, Files.createTempDirectory("data").toFile(), 8089);
    // Retries once a second while the port is taken, failing after the attempt with i at 301; any
    // exception other than BindException goes straight up.
    for (int i = 0; ; i++) {
      try {
        b.start();
        return b;
      } catch (BindException e) {
        if (i > 300) throw e;
        Thread.sleep(1000);
      }
    }
  }

  @Test
  public void rssSectionListsEntriesStoredInSqlite() {
    assertEquals("News", text(main, R.id.slider_text));
    TextView header = main.findViewById(R.id.titletext);
    assertEquals("Demo App Live", header.getText().toString());
    // The header's colour and the row text colours come from the app's settings for this demo
    // content.
    assertEquals(0xff224477, ((ColorDrawable) header.getBackground()).getColor());
    View first = row(R.id.feedview, 0);
    assertEquals("Weekly podcast: episode one", text(first, R.id.entryTitle));
    assertEquals("The first episode of our weekly podcast.", text(first, R.id.entryDescription));
    assertEquals("Ann Editor", text(first, R.id.authorName));
    assertEquals("08 Dec 2025 9:00 AM", text(first, R.id.pubDate));
    assertEquals(0xff111111, ((TextView) first.findViewById(R.id.entryTitle)).getCurrentTextColor());
    assertEquals(0xff666666, ((TextView) first.findViewById(R.id.entryDescription)).getCurrentTextColor());
    // Only the first entry has audio; the second shows the movie icon and the third the geo icon.
    assertTrue(shown(first, R.id.entryAudioIcon) && !shown(first, R.id.entryMovieIcon) && !shown(first, R.id.entryGeoIcon));
    assertTrue(shown(row(R.id.feedview, 1), R.id.entryMovieIcon));
    assertTrue(shown(row(R.id.feedview, 2), R.id.entryGeoIcon));
    // The feed's four entries are linked to it through FeedEntity, so the rows on screen come from
    // stored data.
    assertEquals(4, count("SELECT * FROM Entity E JOIN FeedEntity FE ON FE.entity_id = E.url"
        + " JOIN Feed F ON F.id = FE.feed_id WHERE F.url = ?", NEWS));
  }

  @Test
  public void drawerListsSectionsWithIconsAndPicksOpenThem() {
    ListView sections = main.findViewById(R.id.section_list);
    assertEquals(4, sections.getAdapter().getCount());
    String[] names = {"News", "Album", "Contact", "About"};
    for (int i = 0; i < 4; i++) {
      View row = sections.getAdapter().getView(i, null, sections);
      assertEquals(names[i], text(row, R.id.sectionName));
      assertNotNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
    }
    // Position 1 is Album, which fills albumview with three items and shows it in the flipper.
    sections.performItemClick(null, 1, 1);
    await(() -> rows(R.id.albumview) == 3);
    assertEquals(R.id.albumview, shownView());
    assertEquals("Album", text(main, R.id.slider_text));

    sections.performItemClick(null, 2, 2);
    // Contact and About start other activities instead of switching the flipper.
    assertEquals(MessagePostageActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    sections.performItemClick(null, 3, 3);
    assertEquals(PhoneGapTabActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    // the stored feed is read from the database: the server is not asked again
    backend.stop();
    sections.performItemClick(null, 0, 0);
    // With the backend stopped, the four rows can only come from the stored entries.
    await(() -> shownView() == R.id.feedview && rows(R.id.feedview) == 4);
  }

  @Test
  public void refreshInsertsNewEntriesAndMarksVanishedOnesDeleted() throws Exception {
    Path feed = content.resolve("feeds/news.rss");
    String rss = new String(Files.readAllBytes(feed), "UTF-8");
    // Finds the first <item> from 200 characters before harbour-meetup, which is taken to be that
    // entry's start, and replaces the whole item with one titled Fresh.
    int cut = rss.indexOf("<item>", rss.indexOf("harbour-meetup") - 200);
    rss = rss.substring(0, cut) + "<item><title>Fresh</title><link>http://localhost:8089/news/fresh</link>"
        + "</item>" + rss.substring(rss.indexOf("</item>", cut) + 7);
    Files.write(feed, rss.getBytes("UTF-8"));

    shadowOf(main).clickMenuItem(R.id.mnu_refresh);
    // Still four rows, one new and one gone, with Fresh as the fourth.
    await(() -> rows(R.id.feedview) == 4 && "Fresh".equals(text(row(R.id.feedview, 3), R.id.entryTitle)));
    // The vanished entry stays in Entity with status 1 instead of being removed, while four rows
    // keep status 0.
    assertEquals(1, count("SELECT * FROM Entity WHERE status = 1 AND url = ?",
        "http://localhost:8089/news/harbour-meetup"));
    assertEquals(4, count("SELECT * FROM Entity WHERE status = ?", "0"));

    ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, refresh shows an alert instead of fetching.
    shadowOf(cm).setActiveNetworkInfo(null);
    shadowOf(main).clickMenuItem(R.id.mnu_refresh);
    assertEquals("No Internet Connection",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  @Test
  public void backClosesDrawerReturnsToPreviousSectionThenLeaves() {
    ListView sections = main.findViewById(R.id.section_list);
    sections.performItemClick(null, 1, 1);
    await(() -> rows(R.id.albumview) == 3);
    SlidingDrawer drawer = main.findViewById(R.id.slider);
    drawer.open();
    main.onBackPressed();
    // After one back press the drawer is closed and the news section is shown again.
    await(() -> !drawer.isOpened() && shownView() == R.id.feedview && "News".equals(text(main, R.id.slider_text)));
    assertFalse(main.isFinishing());
    // With no earlier section left, the second back press finishes the activity.
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void failedFeedShowsErrorViewAndRestoresPreviousSection() {
    // One url the server lacks and one that is a page rather than a feed, each paired with the
    // message it should show.
    String[][] failures = {
        {"http://localhost:8089/feeds/missing.rss", "The content could not be found."},
        {"http://localhost:8089/pages/about.html", "The content could not be read."}};
    for (String[] failure : failures) {
      // as SectionClickListener opens a section
      ServiceManager.getInstance().getNavigationModule().dispatch(main, failure[0], "Broken", R.id.feedview);
      await(() -> shownView() == R.id.errorview);
      assertEquals(failure[1], text(main, R.id.error_text));
      // The failed section is not recorded as the last action, which still points at the news
      // feed.
      assertEquals(NEWS, ServiceManager.getInstance().getNavigationModule().getLastAction().url);
      // Switches back to feedview, so each failure starts from the same screen.
      ServiceManager.getInstance().getContentFlipper().showView(R.id.feedview);
    }
  }

  @Test
  public void databaseIsCreatedUpgradedOnceAndTrimmed() throws Exception {
    // The three tables exist after a fresh install.
    assertEquals(3, count("SELECT * FROM sqlite_master WHERE type = ?"
        + " AND name IN ('Feed', 'Entity', 'FeedEntity')", "table"));
    String index = "SELECT * FROM sqlite_master WHERE name = ?";
    assertEquals(1, count(index, "entity_status_idx")); // a fresh install runs db_update.xml too
    // A separate up.db created at version 1; the index is then dropped to see whether the update
    // script puts it back.
    DatabaseHelper helper = new DatabaseHelper(main, "up.db", 1);
    helper.getWritableDatabase().execSQL("DROP INDEX entity_status_idx");
    helper.close();
    helper = new DatabaseHelper(main, "up.db", 2); // db.version raised: db_update.xml runs
    assertEquals(1, count(helper, index, "entity_status_idx"));
    helper.getWritableDatabase().execSQL("DROP INDEX entity_status_idx");
    helper.close();
    helper = new DatabaseHelper(main, "up.db", 2); // same version: it does not run again
    assertEquals(0, count(helper, index, "entity_status_idx"));
    helper.close();

    SQLiteDatabase db = DatabaseManager.getInstance().getHelper(main).getWritableDatabase();
    // 101 old rows with status 1, one more than are kept.
    for (int i = 0; i < 101; i++) {
      db.execSQL("INSERT INTO Entity (url, status) VALUES (?, 1)", new Object[] {"http://old/" + i});
    }
    new EntryLimitTask().execute(main).get(20, TimeUnit.SECONDS); // as DatabaseModule starts it
    assertEquals(100, count("SELECT * FROM Entity WHERE status = ?", "1")); // max.entries are kept
    // The four live entries are left untouched by the trim.
    assertEquals(4, count("SELECT * FROM Entity WHERE status = ?", "0"));
  }

  private int count(String sql, String arg) {
    return count(DatabaseManager.getInstance().getHelper(main), sql, arg);
  }

  private static int count(SQLiteOpenHelper helper, String sql, String arg) {
    // The cursor's getCount is the number of matching rows, and the cursor is closed either way.
    Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[] {arg});
    try {
      return c.getCount();
    } finally {
      c.close();
    }
  }

  private void await(BooleanSupplier done) {
    // Up to 200 rounds, each advancing the main looper by 100 ms and then sleeping 100 ms, so
    // about 20 seconds at most.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // Checked once more after the loop, so a condition that never held fails with a message.
    assertTrue("timed out", done.getAsBoolean());
  }

  private int shownView() {
    // The id of the flipper's current child tells which view is shown.
    return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
  }

  private int rows(int id) {
    AdapterView<?> list = main.findViewById(id);
    // A list with no adapter yet counts as zero rows, so await can poll before loading finishes.
    return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
  }

  private View row(int id, int position) {
    AdapterView<?> list = main.findViewById(id);
    // Builds the row view afresh from the adapter, with no recycled view.
    return list.getAdapter().getView(position, null, (ViewGroup) list);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  private static boolean shown(View v, int id) {
    return v.findViewById(id).getVisibility() == View.VISIBLE;
  }
}
