/*
 * Checks that AppCacheStore saves a cache's entries to one index file and loads them into a fresh
 * cache, and that InternalStoragePersistable writes a map to a file and reads it back. Storage is
 * started before each test and stopped, with the whole ServiceManager, after it. The first test
 * round-trips ImageCacheRef entries and then corrupts the index. The second uses Tag, a map-backed
 * CacheEntry, to cover an entry with no fields and a null value. The third writes a Note holding
 * awkward characters and a long value, then counts the lines in its file.
 */
package com.cyvotia.app528034.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.cache.CacheEntry;
import com.cyvotia.app528034.cache.ObjectCache;
import com.cyvotia.app528034.image.cache.ImageCache;
import com.cyvotia.app528034.image.cache.ImageCacheRef;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image index written on stop and read on start, and the single-line encoding of stored values. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Before
  public void startStorage() throws Exception {
    // The store's directory is resolved through storage, so storage must be running before any
    // save or load.
    ServiceManager.getInstance().getStorage().start(app);
  }

  @After
  public void stopStorage() throws Exception {
    ServiceManager.getInstance().getStorage().stop(app);
    // Stopping ServiceManager as well leaves no module running into the next test.
    ServiceManager.getInstance().stop(app);
  }

  private static ImageCacheRef ref(String url, int result) {
    ImageCacheRef ref = new ImageCacheRef();
    ref.setUrl(url);
    ref.setResult(result);
    return ref;
  }

  @Test
  public void indexRoundTripsAndACorruptIndexIsPurged() throws Exception {
    ImageCache cache = new ImageCache(app);
    // The second key carries ?, & and = characters and both results are large ints, so the index
    // must keep such text and numbers intact.
    cache.put("http://h/a.png", ref("http://h/a.png", 16777217));
    cache.put("http://h/b.png?x=1&y=2", ref("http://h/b.png?x=1&y=2", 268435457));
    AppCacheStore store = new AppCacheStore("image.cache");
    store.save(app, cache);

    ImageCache restored = new ImageCache(app);
    store.load(app, restored);
    assertEquals(cache.keySet(), restored.keySet());
    assertEquals(16777217, ((ImageCacheRef) restored.get("http://h/a.png")).getResult());
    assertEquals(268435457, ((ImageCacheRef) restored.get("http://h/b.png?x=1&y=2")).getResult());

    // The index is a file named after the store, inside the store's directory.
    File index = new File(store.getDirectory(app), "image.cache");
    Files.write(index.toPath(), "not an index".getBytes());
    try {
      store.load(app, restored);
      fail("a corrupt index is reported");
    } catch (IOException expected) {
    }
    // A corrupt index is thrown as IOException and deleted from disk.
    assertFalse("and deleted", index.exists());
    // restored held the two entries loaded above, yet it ends up empty after the failed load.
    assertEquals(0, restored.keySet().size());
  }

  @Test
  public void entriesWithNoFieldsOrANullFieldReadBack() throws Exception {
    ObjectCache cache = new ObjectCache(app, 1, 10);
    // none has an empty map, so its key is the literal none. blank has a key field and a note
    // mapped to null.
    Tag none = new Tag();
    Tag blank = new Tag();
    blank.values.put("key", "blank");
    blank.values.put("note", null);
    cache.put(none.getKey(), none);
    cache.put(blank.getKey(), blank);
    AppCacheStore store = new AppCacheStore("tags");
    store.save(app, cache);

    ObjectCache restored = new ObjectCache(app, 1, 10);
    store.load(app, restored);
    assertEquals(cache.keySet(), restored.keySet());
    Tag read = (Tag) restored.get("blank");
    // The null survives as a key that is present, not as a missing one.
    assertTrue(read.values.containsKey("note"));
    assertNull(read.values.get("note"));
  }

  @Test
  public void storedValuesStayOnOneLineAndReadBack() throws Exception {
    Map<String, String> values = new HashMap<>();
    // 200 x characters: a long value must not be wrapped onto a second line.
    values.put("long", new String(new char[200]).replace('\0', 'x'));
    // Colons, a comma, a pipe and a trailing newline. The newline in particular must be encoded,
    // so that the value stays on one line.
    values.put("text", "a:b,c|d\n");
    Note note = new Note();
    note.values = values;
    assertTrue("a write that succeeds says so", note.writeFile(app));
    // Two values give exactly two lines in the file named note under the files directory, one line
    // per value.
    assertEquals(2, Files.readAllLines(new File(app.getFilesDir(), "note").toPath()).size());
    Note read = new Note();
    read.readFile(app);
    assertEquals(values, read.values);
  }

  /**
   * Persists its map to the internal file named note. The map is whatever the test assigns.
   */
  static class Note extends InternalStoragePersistable {
    Map values;

    Note() {
      super("note");
    }

    /**
     * Copies the map, so later changes to the source do not reach the note.
     */
    public void fromMap(Map map) { values = new HashMap(map); }
    public Map toMap() { return values; }
  }

  /** A cache entry whose fields are what its map holds. */
  public static class Tag implements CacheEntry, MapPersistable {
    Map values = new HashMap();

    /**
     * An empty map gives the fixed key none, so an entry with no fields can still be stored and
     * found.
     */
    public Comparable getKey() { return values.isEmpty() ? "none" : (Comparable) values.get("key"); }
    public long getSize(Context context) { return 0; }
    public boolean onRemove(Context context, boolean deleteFile) { return true; }
    public boolean saveSafely(Context context) { return true; }
    public boolean loadSafely(Context context) { return true; }
    public void fromMap(Map map) { values = new HashMap(map); }
    public Map toMap() { return values; }
  }
}
