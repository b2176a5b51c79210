/*
 * Stores the object in the app's private internal storage under prefix plus name, through
 * Context.openFileOutput and openFileInput. getFile builds the same path from getFilesDir, where
 * those methods keep their files, for existence checks and deletion.
 */
package com.cyvotia.app528034.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is for objects that aren't put in the cache. They are stored
 * in the application's internal storage.
 *
 */
public abstract class InternalStoragePersistable extends FilePersistable{

    private String prefix = "";
    private String name;
    private File file;

    public InternalStoragePersistable(String fileName){
        this.name = fileName;
    }

    public InternalStoragePersistable(String fileName, String prefix){
        this.prefix = prefix;
        this.name = fileName;
    }

    @Override
    protected final OutputStream openOutput(final Context context)
	throws FileNotFoundException{
		// MODE_PRIVATE keeps the file private to the app and replaces any earlier content.
		return context.openFileOutput(prefix + name, Context.MODE_PRIVATE);
	}
	
    @Override
	protected final InputStream openInput(final Context context)
	throws FileNotFoundException{
		return context.openFileInput(prefix + name);
	}

    public boolean deleteFile(final Context context) {
        final File file = getFile(context);

        if (file.exists())
            return file.delete();
        // Returns false both when the file is absent and when the delete fails.
        return false;
    }

    private File getFile(final Context context) {
        // The path is fixed at first use and matches the prefix and name set in the constructor.
        if (file == null) {

            file = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + prefix + name);
        }

        return file;
    }

    public final boolean fileExists(final Context context){
        return getFile(context).exists();
    }
}
