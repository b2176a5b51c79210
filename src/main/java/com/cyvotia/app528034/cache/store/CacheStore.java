package com.cyvotia.app528034.cache.store;

import android.content.Context;

import com.cyvotia.app528034.cache.CacheEntry;
import com.cyvotia.app528034.cache.ObjectCache;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.EncodingUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class is used to dump cached objects into a file and to read them
 * back into the cache.
 *
 */
public abstract class CacheStore {

    /**
     * No setter exists, so this is always true. load and save must agree on it, or reading fails.
     */
    private boolean compressed = true;
    private String fileName;

    /**
     * One line per entry: the encoded class name, "|", then encoded key ":" encoded value pairs
     * joined by ",".
     */
    private final String typeSeparator = "|";
    private final String keyValueSeparator = ":";
    private final String fieldSeparator = ",";

    public CacheStore(final String fileName) {
        this.fileName = fileName;
    }

    public final void load(final Context context, final ObjectCache cache) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {

        // The cache is cleared first. A missing or empty file leaves it empty; a failure partway
        // through leaves only the entries read so far.
        cache.clear();

        final File root = getDirectory(context);
        final String filePath =
                root.getAbsolutePath()
                + System.getProperty("file.separator")
                + fileName;

        final File file = new File(filePath);
        if (file.exists() && file.length() > 0) {

            boolean badLoadData = false;
            InputStream stream = null;
            try {
                stream = new FileInputStream(file);
                if (compressed)
                    stream = new GZIPInputStream(stream);

                final InputStreamReader streamReader = new InputStreamReader(stream);
                final BufferedReader reader = new BufferedReader(streamReader);
                String line = reader.readLine();
                final Map fields = new HashMap();
                // Reading stops at the first blank line, and any later lines are ignored.
                while (line != null && line.trim().length() > 0) {
                    fields.clear();

                    final String[] data = line.split("\\|");
                    final String clazz = new String(EncodingUtil.decode(data[0]));
                    final MapPersistable obj =
                            (MapPersistable) Class.forName(clazz).newInstance();

                    // An entry saved with an empty map ends at "|". split drops the trailing empty
                    // string, so data[1] is missing and the entry keeps its defaults.
                    String[] keyValues = data.length > 1 ? data[1].split("\\,") : new String[0];
                    if (keyValues.length > 0) {
                        for (int i = 0; i < keyValues.length; i++) {
                            // A null value is saved as "key:", which splits into one element, and
                            // is read back as null.
                            String[] values = keyValues[i].split("\\:");

                            String key = new String(EncodingUtil.decode(values[0]));
                            String val = values.length > 1 ? new String(EncodingUtil.decode(values[1])) : null;
                            fields.put(key, val);
                        }

                        // fromMap receives the reused map, which is cleared for the next line, so
                        // it must not keep a reference to it.
                        obj.fromMap(fields);
                    }
                    final CacheEntry entry = (CacheEntry) obj;
                    cache.put(entry.getKey(), entry);

                    line = reader.readLine();
                }
            } catch (Exception ex) {
                // Any failure while reading means the file can't be trusted
                badLoadData = true;
                // Rethrown after flagging; finally deletes the file so the next load starts empty.
                throw ex;
            } finally {
                if (stream != null) {
                    stream.close();
                }

                if (badLoadData) {
                    TrackerModule.getTracker().warn("Possible cache file corruption, purging cache");
                    // Runs after the stream is closed.
                    file.delete();
                }
            }
        }

    }

    public abstract File getDirectory(final Context context);

    /**
     * Synchronized per instance, so two saves through the same store never interleave writes to
     * one file.
     */
    public synchronized final void save(final Context context, final ObjectCache cache) throws IOException {


        final Set keySet = cache.keySet();

        final File root = getDirectory(context);
        final String filePath =
                root.getAbsolutePath()
                        + System.getProperty("file.separator")
                        + fileName;
        final String tempFilePath = filePath + "_tmp";

        final File file = new File(filePath);
        File tempFile = null;
        OutputStream stream = null;
        try {

            // An existing store file is moved to the temp name, after any leftover temp file is
            // deleted.
            if (file.exists()) {

                // See if we can delete the temp file
                tempFile = new File(tempFilePath);

                if (tempFile.exists()) {
                    if (!tempFile.delete()) {
                        throw new IOException("Could not delete temp file [" + tempFilePath + "]");
                    }
                }
                if (!file.renameTo(tempFile)) {
                    throw new IOException("Could not rename store file [" + filePath + "] to temp file [" + tempFilePath + "]");
                }

            }

            // Opening the stream truncates the store file.
            stream = new FileOutputStream(file);
            if (compressed)
                stream = new GZIPOutputStream(stream);

            // Iterate over the stored items.
            final StringBuilder builder = new StringBuilder();
            final Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                final Comparable key = (Comparable) iterator.next();
                final Object storeMeEntry = cache.get(key);
                // Entries that are not MapPersistable are skipped.
                if (storeMeEntry != null && storeMeEntry instanceof MapPersistable) {
                    final MapPersistable storeMe = (MapPersistable) storeMeEntry;
                    final Map store = storeMe.toMap();

                    final Set fieldKeySet = store.keySet();
                    // The runtime class name is written, and load instantiates it by that name.
                    final String clazz = storeMe.getClass().getName();
                    builder.append(EncodingUtil.encodeToString(clazz.getBytes()));
                    builder.append(typeSeparator);

                    int i = 0;
                    //
                    // -- Iterate over the Map.  Each Key Value set goes to the file as key:value,
                    //
                    Iterator fieldIterator = fieldKeySet.iterator();
                    while (fieldIterator.hasNext()) {
                        String mapKey = (String) fieldIterator.next();
                        if (i > 0)
                            builder.append(fieldSeparator);
                        String value = (String) store.get(mapKey);

                        builder.append(EncodingUtil.encodeToString(mapKey.getBytes()));
                        builder.append(keyValueSeparator);

                        // A null value is written as nothing after ":", which load reads back as
                        // null.
                        if (value != null) {
                            builder.append(EncodingUtil.encodeToString(value.getBytes()));
                        }
                        i++;
                    }
                    // write the line to the file, and a new line
                    stream.write(builder.toString().getBytes());
                    // readLine accepts "\n", "\r" and "\r\n", so any platform separator reads
                    // back.
                    stream.write(System.getProperty("line.separator").getBytes());
                }
                // The builder is cleared for every key, including skipped ones.
                builder.delete(0, builder.length());

            }

            stream.flush();

        } catch (IOException ioe) {
            // Put the previous store file back if it was moved to the temp file
            if (tempFile != null && file != null) {
                // The old file replaces the new one, which may be partly written.
                if (tempFile.exists()) {
                    tempFile.renameTo(file);
                }
            }
            throw ioe;
        } finally {
            if (stream != null) {
                stream.close();
            }

            // The temp copy is deleted whether the save succeeded or the restore failed.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }

    }

}
