/*
 * Exercises ObjectCache with an in-test entry type whose size is fixed, whose load fails for keys
 * beginning with bad, and whose removals are logged to a shared list. The cache helper gives each
 * cache a factory that makes such entries, so a get on a miss goes through the factory and then
 * loadSafely. The tests then read keySet and the removal log to see what was kept or dropped, and
 * in which order.
 */
package com.cyvotia.app528034.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-memory cache's rules: the miss path, the entry and byte limits, expiry by the reaper. */
@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {
  /**
   * Synchronized because in the reaper test, entries may be removed off the test thread while the
   * test reads the list.
   */
  private final List<String> removed = Collections.synchronizedList(new ArrayList<>());
  /**
   * Counts the initialize calls that configure makes.
   */
  private int initialized;

  private class Entry implements CacheEntry {
    final String key;
    final long size;

    Entry(String key, long size) {
      this.key = key;
      this.size = size;
    }

    public Comparable getKey() { return key; }
    public long getSize(Context c) { return size; }
    /**
     * Records the key, with +file appended when the cache also asks for the file to be deleted.
     */
    public boolean onRemove(Context c, boolean deleteFile) { return removed.add(key + (deleteFile ? "+file" : "")); }
    public boolean saveSafely(Context c) { return true; }
    /**
     * Any key starting with bad fails to load, which gives the miss test an entry that the cache
     * must not keep.
     */
    public boolean loadSafely(Context c) { return !key.startsWith("bad"); }
  }

  private ObjectCache cache(int maxEntries) {
    // initialize is overridden to count calls, so the test can check that configure runs it only
    // once.
    ObjectCache cache = new ObjectCache(null, 1, maxEntries) {
      @Override
      public void initialize(Context context) {
        initialized++;
      }
    };
    // Every miss makes a 10-byte entry for its key.
    cache.setFactory(key -> new Entry((String) key, 10));
    return cache;
  }

  @Test
  public void missCreatesThroughFactoryAndKeepsOnlyWhatLoads() {
    ObjectCache cache = cache(10);
    cache.configure(null);
    cache.configure(null);
    assertEquals("configure starts initialize once", 1, initialized);
    CacheEntry a = cache.get("a");
    assertSame(a, cache.get("a"));
    assertNull("an entry that does not load is not kept", cache.get("bad"));
    assertEquals(new HashSet<>(Arrays.asList("a")), cache.keySet());
    // With no factory, a miss has nothing to create and returns null.
    cache.setFactory(null);
    assertNull(cache.get("b"));
  }

  @Test
  public void limitsDropLeastRecentlyUsedWithTheirFiles() {
    ObjectCache cache = cache(2);
    cache.get("a");
    cache.get("b");
    // Reading a again makes b the least recently used, so adding c beyond the limit of two drops b
    // together with its file.
    cache.get("a");
    cache.get("c");
    assertEquals(new HashSet<>(Arrays.asList("a", "c")), cache.keySet());
    assertEquals(Arrays.asList("b+file"), removed);

    cache = cache(10);
    // With a 25-byte limit, x and y fill 20 and big brings the total to 40. Dropping x leaves 30,
    // still over the limit, so y goes too and big stays alone at 20.
    cache.setMaxCapacityBytes(25);
    cache.put("x", new Entry("x", 10));
    cache.put("y", new Entry("y", 10));
    cache.put("big", new Entry("big", 20));
    assertEquals("the new entry stays, older ones go until the bytes fit",
        new HashSet<>(Arrays.asList("big")), cache.keySet());
    // The log is a field of the test, so b+file from the first half is still at its head.
    assertEquals(Arrays.asList("b+file", "x+file", "y+file"), removed);
  }

  @Test
  public void reaperDropsExpiredEntriesUnlessPaused() throws Exception {
    ObjectCache cache = cache(10);
    cache.get("a");
    // The TTL and reap cycle are short enough to expire a during the sleep, so a still being there
    // shows that pause holds the reaper back.
    cache.setDefaultTtl(1);
    cache.pause();
    cache.setReapCycle(10);
    Thread.sleep(150);
    assertEquals("paused: nothing reaped", 1, cache.keySet().size());
    cache.resume();
    // Polls up to 100 times at 20 ms for the reaper to empty the cache, then pauses it again so
    // that no reaping runs afterwards.
    for (int i = 0; i < 100 && !cache.keySet().isEmpty(); i++) {
      Thread.sleep(20);
    }
    cache.pause();
    assertEquals(0, cache.keySet().size());
    assertEquals(Arrays.asList("a+file"), removed);
  }
}
