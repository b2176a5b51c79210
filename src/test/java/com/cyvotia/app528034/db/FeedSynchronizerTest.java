/*
 * Tests FeedSynchronizer.synchronize through Store, an in-memory subclass that answers the lookups
 * synchronize calls and records what it is asked to insert and delete. synchronize takes the
 * feed's items and an optional message callback. It asks which items are already stored anywhere
 * and which stored items belong to this feed, then hands over the new items and the stored ones
 * missing from the feed. It returns the counts in a SyncResult and reports progress per processed
 * item.
 */
package com.cyvotia.app528034.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;

/** Which feed items FeedSynchronizer inserts and which stored items it marks, and its progress. */
public class FeedSynchronizerTest {

  /** Stored urls held in memory; every url already in the store matches, whatever its feed. */
  static class Store extends FeedSynchronizer {
    /**
     * Every stored url, whatever its feed; only these count as already present.
     */
    final Collection<String> all;
    /**
     * The urls stored for this feed; those absent from the incoming feed are the ones to mark.
     */
    final Collection<String> ofFeed;
    final List<Object> inserted = new ArrayList<>();
    final List<Object> deleted = new ArrayList<>();

    Store(Collection<String> all, Collection<String> ofFeed) {
      this.all = all;
      this.ofFeed = ofFeed;
    }

    /**
     * Returns the identifiers of the given items that appear in all, as a sorted set.
     */
    @Override public Collection getMatchingIdentifiers(Collection items) {
      TreeSet<Object> set = new TreeSet<>();
      for (Object i : items) if (all.contains(((Identifiable) i).getIdentifier())) set.add(((Identifiable) i).getIdentifier());
      return set;
    }
    /**
     * Returned as a TreeSet, so the deleted list comes out sorted.
     */
    @Override public Collection getStoredItems() { return new TreeSet<>(ofFeed); }
    @Override public int insertItems(Collection items) { inserted.addAll(items); return items.size(); }
    @Override public int deleteItems(Collection items) { deleted.addAll(items); return items.size(); }
  }

  private static List<Identifiable> feed(String... urls) {
    List<Identifiable> items = new ArrayList<>();
    // Identifiable is built from a lambda that returns the url, so its getIdentifier is its single
    // abstract method.
    for (String u : urls) items.add(() -> u);
    return items;
  }

  private static List<Object> ids(List<Object> items) {
    List<Object> out = new ArrayList<>();
    // Maps Identifiable items to their identifier and keeps other values as they are, so that
    // inserted and deleted lists compare as plain strings.
    for (Object i : items) out.add(i instanceof Identifiable ? ((Identifiable) i).getIdentifier() : i);
    return out;
  }

  @Test
  public void insertsNewItemsAndMarksStoredOnesThatLeftTheFeed() {
    Store store = new Store(Arrays.asList("a", "b", "c", "x"), Arrays.asList("a", "b", "c"));
    List<String> messages = new ArrayList<>();
    // Feed d, b, e, x against all = a, b, c, x: b and x match, so d and e are inserted. Of this
    // feed's a, b, c, only b is still in the feed, so a and c are marked. That is 4 items plus 2
    // marks, 6 steps in all, and the first step shows 1/6 rounded to 17%.
    SyncResult r = store.synchronize(feed("d", "b", "e", "x"), messages::add);
    // "x" is stored already (for another feed): neither inserted nor marked
    assertEquals(Arrays.asList("d", "e"), ids(store.inserted));
    assertEquals(Arrays.asList("a", "c"), ids(store.deleted));
    assertEquals(2, r.inserted);
    assertEquals(2, r.deleted);
    assertEquals(6, r.processed);
    assertEquals("Updating...17%", messages.get(0));
    assertEquals("Updating...100%", messages.get(5));
  }

  @Test
  public void withNothingStoredEveryItemIsInsertedAndNothingMarked() {
    Store store = new Store(new ArrayList<>(), new ArrayList<>());
    // A null callback is accepted, and no progress is reported.
    SyncResult r = store.synchronize(feed("a", "b"), null);
    assertEquals(Arrays.asList("a", "b"), ids(store.inserted));
    assertEquals(0, store.deleted.size());
    // Two feed items and nothing to mark give 2 processed.
    assertEquals(2, r.processed);

    // The feed equals what is stored, so nothing is new and nothing has left.
    SyncResult same = new Store(Arrays.asList("a", "b"), Arrays.asList("a", "b")).synchronize(feed("a", "b"), null);
    assertEquals(0, same.inserted + same.deleted);
  }
}
