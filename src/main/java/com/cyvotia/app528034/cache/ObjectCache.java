/*
 * get returns a held entry or asks the factory for one. load keeps an entry only after it loads
 * from storage, records its creation time and trims the cache to its limits. Two maps share the
 * keys: entries in access order for eviction, and created for the time to live. Every removal goes
 * through remove, so both maps stay in step. The reaper is a daemon Timer rebuilt by setReapCycle,
 * pause and resume, and its reap shares the cache's lock with get and load.
 */
package com.cyvotia.app528034.cache;

import android.content.Context;

import com.cyvotia.app528034.errors.ErrorReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In-memory cache of CacheEntry objects by key, least recently used first. An entry leaves it
 * (with onRemove(context, true)) when the entry or byte limit is passed, or, on the reaper's
 * cycle, when it is older than the default time to live. A limit or cycle of zero or less is off.
 */
public class ObjectCache {
    protected Context context;

    private final LinkedHashMap entries;
    /**
     * Creation time in milliseconds per key, set on each load and read by reap against defaultTtl.
     */
    private final Map created = new LinkedHashMap();
    private final int maxCapacity;
    private CacheFactory factory;
    private long defaultTtl = -1;
    private long maxCapacityBytes = -1;
    private long reapCycle = -1;
    private boolean paused = false;
    private boolean initialized = false;
    private Timer reaper;

    public ObjectCache(Context context, int initialCapacity, int maxCapacity) {
        this.context = context;
        this.maxCapacity = maxCapacity;
        // Access order: get moves an entry to the end, so the first one is the least recently used.
        this.entries = new LinkedHashMap(Math.max(initialCapacity, 1), 0.75f, true);
    }

    /**
     * Runs once, from the first configure.
     */
    public void initialize(Context context) {
    }

    /**
     * A non-null context replaces the stored one for later loads and removals. initialize runs
     * only the first time, with that context or the one given to the constructor.
     */
    public void configure(Context context) {
        if (context != null) {
            this.context = context;
        }
        if (!initialized) {
            initialized = true;
            initialize(this.context);
        }
    }

    /**
     * Returns the entry under key, or on a miss the factory's new entry once load has kept it;
     * null when there is none.
     */
    public synchronized CacheEntry get(Comparable key) {
        CacheEntry entry = (CacheEntry) entries.get(key);
        if (entry == null && factory != null) {
            entry = factory.create(key);
            // The factory's entry is kept only if it loads; a failed load leaves the cache
            // unchanged.
            if (entry == null || !load(key, entry)) {
                return null;
            }
        }
        return entry;
    }

    /**
     * Loads the entry from its storage and keeps it under key, then applies the limits.
     */
    public synchronized boolean load(Comparable key, CacheEntry entry) {
        if (!entry.loadSafely(context)) {
            return false;
        }
        entries.put(key, entry);
        // Loading again under the same key resets its creation time, so the time to live counts
        // from the last load.
        created.put(key, Long.valueOf(System.currentTimeMillis()));
        // The new key is passed as keep, so the entry just loaded is never evicted to make room
        // for itself.
        trim(key);
        return true;
    }

    public boolean put(Comparable key, CacheEntry entry) {
        return load(key, entry);
    }

    public synchronized Set keySet() {
        return new HashSet(entries.keySet());
    }

    /**
     * Empties the cache; the entries and their files are left as they are.
     */
    public synchronized void clear() {
        entries.clear();
        created.clear();
    }

    public void setFactory(CacheFactory factory) {
        this.factory = factory;
    }

    public void setDefaultTtl(long ttl) {
        this.defaultTtl = ttl;
    }

    public void setMaxCapacityBytes(long bytes) {
        this.maxCapacityBytes = bytes;
    }

    public synchronized void setReapCycle(long cycle) {
        this.reapCycle = cycle;
        schedule();
    }

    /**
     * Stops the reaper until resume.
     */
    public synchronized void pause() {
        paused = true;
        schedule();
    }

    public synchronized void resume() {
        paused = false;
        schedule();
    }

    /**
     * Drops the entries past their time to live, then those over the limits.
     */
    private synchronized void reap() {
        if (defaultTtl > 0) {
            long now = System.currentTimeMillis();
            // Keys are copied first because remove changes the map while the loop runs.
            for (Iterator it = new ArrayList(entries.keySet()).iterator(); it.hasNext(); ) {
                Comparable key = (Comparable) it.next();
                // With a ttl of 60000, an entry loaded 60001 ms ago is removed; one loaded exactly
                // 60000 ms ago stays.
                if (now - ((Long) created.get(key)).longValue() > defaultTtl) {
                    remove(key);
                }
            }
        }
        trim(null);
    }

    /**
     * Removes least recently used entries, never keep, until both limits hold.
     */
    private void trim(Comparable keep) {
        // The keys are copied in least recently used order, and eviction walks them from the
        // front.
        List keys = new ArrayList(entries.keySet());
        int count = keys.size();
        long bytes = 0;
        // Sizes are asked for only when a byte limit is set; otherwise bytes stays 0 and never
        // triggers a removal.
        if (maxCapacityBytes > 0) {
            for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
                bytes += ((CacheEntry) it.next()).getSize(context);
            }
        }
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            // The limits are checked before each removal. With a count limit of 2 and keys A, B, C
            // where C is keep, A goes, count drops to 2 and the loop stops. With a 100-byte limit
            // and sizes 60, 30 and 40, removing the 60 leaves 70 and the loop stops.
            boolean overCount = maxCapacity > 0 && count > maxCapacity;
            boolean overBytes = maxCapacityBytes > 0 && bytes > maxCapacityBytes;
            if (!overCount && !overBytes) {
                break;
            }
            Comparable key = (Comparable) it.next();
            // keep is skipped without changing the counts, so if only it is left over a limit, the
            // loop runs out of keys and the cache stays over.
            if (!key.equals(keep)) {
                CacheEntry entry = (CacheEntry) entries.get(key);
                bytes -= maxCapacityBytes > 0 ? entry.getSize(context) : 0;
                remove(key);
                count--;
            }
        }
    }

    private void remove(Comparable key) {
        CacheEntry entry = (CacheEntry) entries.remove(key);
        created.remove(key);
        if (entry != null) {
            entry.onRemove(context, true);
        }
    }

    private void schedule() {
        if (reaper != null) {
            reaper.cancel();
            reaper = null;
        }
        if (reapCycle > 0 && !paused) {
            // A daemon thread, so the timer does not keep the process alive.
            reaper = new Timer("ObjectCacheReaper", true);
            reaper.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A failing reap is reported and the timer keeps running; an uncaught
                    // exception would end the Timer thread for good.
                    try {
                        reap();
                    } catch (RuntimeException e) {
                        ErrorReporter.report(e);
                    }
                }
            }, reapCycle, reapCycle);
        }
    }
}
