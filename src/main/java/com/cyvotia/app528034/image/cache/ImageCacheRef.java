/*
 * Cache entry for one remote image, keeping only a scaled thumbnail in memory while writing both
 * the full image and a "_thumb" file to disk. checkLocalState rebuilds the thumbnail from disk,
 * and loadFromNetwork fetches through the owning cache's decoder, saves the full image, then
 * scales and writes the thumbnail. In both paths the full-size bitmap is recycled once the
 * thumbnail exists, and its width and height are kept in info. onRemove frees the in-memory bitmap
 * and can delete the thumbnail file.
 */
package com.cyvotia.app528034.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.cache.remote.RemoteCachePersistable;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.image.decoder.BitmapResult;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.ui.SafeBitmapDrawable;
import com.cyvotia.app528034.util.BitmapUtil;
import com.cyvotia.app528034.util.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
    /**
     * Holds the scaled thumbnail, not the original image, and is recycled and cleared by onRemove.
     */
    private Bitmap bitmap;
    /**
     * Lazily built wrapper around bitmap, reset to null by onRemove.
     */
    private SafeBitmapDrawable drawable;
    private ImageCache cache;
    /**
     * Dimensions of the full-size image, with posX as width and posY as height.
     */
    private Point info;
    private int thumbWidth = 100;
    private int thumbHeight = 100;

    /**
     * Decodes the full-size file from disk on every call without caching it. Returns null if the
     * file is missing or decoding fails.
     */
    public final SafeBitmapDrawable loadDrawable(Context context) {
        SafeBitmapDrawable drawable = null;
        Bitmap bitmap = loadBitmapFromDisk(context);
        if (bitmap != null) {
            drawable = new SafeBitmapDrawable(ServiceManager.getInstance().getNetwork().getResources(), bitmap);
            return drawable;
        }
        return drawable;
    }

    public final SafeBitmapDrawable getDrawable() {
        // Returns the cached drawable if one exists, or null when there is no thumbnail; otherwise
        // the drawable is built once from bitmap.
        if (this.drawable != null || this.bitmap == null) {
            return this.drawable;
        }
        this.drawable = new SafeBitmapDrawable(ServiceManager.getInstance().getNetwork().getResources(), bitmap);
        return this.drawable;
    }

    /**
     * Returns null when the file is absent or decoding fails. IOException and OutOfMemoryError are
     * reported rather than thrown, and a successful decode also records the dimensions.
     */
    private Bitmap loadBitmapFromDisk(Context context) {
        Bitmap bitmap = null;
        File file = getFile(context);
        if (file.exists()) {
            try {
                TrackerModule.getTracker().info("Loading image from disk");
                bitmap = BitmapUtil.decodeFile(file);
                setDimensions(bitmap);
                return bitmap;
            } catch (IOException e) {
                ErrorReporter.report(e);
                return bitmap;
            } catch (OutOfMemoryError th) {
                ErrorReporter.report(th);
                return bitmap;
            }
        }
        return bitmap;
    }

    @Override
    public final synchronized boolean writeFile(Context context) throws IOException {
        return writeThumbnail(context);
    }

    private File thumbnailFile(Context context) {
        // The thumbnail sits next to the main file, at its absolute path with "_thumb" appended.
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    /**
     * Returns false when no thumbnail is in memory. An existing thumbnail file is left as is and
     * counts as written. On any failure the stream is closed and the error rethrown.
     */
    private boolean writeThumbnail(Context context) throws IOException {
        boolean isWritten = true;
        if (bitmap == null) {
            return false;
        }
        OutputStream outputStream;
        File tfile = thumbnailFile(context);
        if (!tfile.exists()) {
            outputStream = null;
            try {
                if (this.bitmap == null) {
                    TrackerModule.getTracker().error("Thumbnail is null, but CANNOT BE!");
                    return false;
                }
                outputStream = new FileOutputStream(tfile);
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            } catch (Throwable th) {
                if (outputStream != null) {
                    outputStream.close();
                }
                throw th;
            }
            outputStream.close();
        }
        return isWritten;
    }

    /**
     * Never overwrites an existing main file, returning true for it. Returns false only when there
     * is no file and bmp is null.
     */
    private boolean saveBitmap(Context context, Bitmap bmp) throws IOException {
        boolean isWritten = true;
        OutputStream outputStream;
        File file = getFile(context);
        if (file.exists()) {
            return true;
        }
        if (bmp != null) {
            outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            } catch (Throwable th) {
                if (outputStream != null) {
                    outputStream.close();
                }
                throw th;
            }
            outputStream.close();
        } else {
            isWritten = false;
        }
        return isWritten;
    }

    @Override
    public final boolean isLoaded() {
        // Loaded means a thumbnail is in memory and has not been recycled.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            return false;
        }
        return true;
    }

    @Override
    public final synchronized boolean onRemove(Context context, boolean deleteFile) {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.drawable = null;
        if (deleteFile) {
            File thumbPath = thumbnailFile(context);
            if (thumbPath.exists()) {
                thumbPath.delete();
            }
        }
        return super.onRemove(context, deleteFile);
    }

    @Override
    protected final int checkLocalState(Context context) {
        File thumbPath = thumbnailFile(context);
        int status = 16777233;
        try {
            Bitmap original = loadBitmapFromDisk(context);
            try {
                if (thumbPath.exists()) {
                    this.bitmap = BitmapUtil.decodeFile(thumbPath);
                } else if (original == null) {
                    status = 268435457;
                } else {
                    this.bitmap = BitmapUtil.scaleBitmap(original, thumbWidth, thumbHeight);
                    writeThumbnail(context);
                }
            } finally {
                if (original != null) {
                    original.recycle();
                }
            }
        } catch (IOException e) {
            status = 268435473;
            ErrorReporter.report(e);
        } catch (OutOfMemoryError th2) {
            status = 268435472;
            ErrorReporter.report(th2);
        }
        return status;
    }

    @Override
    protected final int loadFromNetwork(Context context, StatusListener listener) {
        if (cache.getDecoder() != null) {
            TrackerModule.getTracker().info("Loading image from provider");
            BitmapResult rs = (BitmapResult) cache.getDecoder().fetch(this, listener);
            int status = rs.getStatus();
            if (rs.getBitmap() != null) {
                Bitmap original = null;
                try {
                    original = rs.getBitmap();
                    if (original != null) {
                        setDimensions(original);
                        try {
                            saveBitmap(context, original);
                            this.bitmap = BitmapUtil.scaleBitmap(original, thumbWidth, thumbHeight);
                            writeThumbnail(context);
                        } catch (IOException e) {
                            status = 268435473;
                            ErrorReporter.report(e);
                        }
                    }
                } finally {
                    if (original != null) {
                        original.recycle();
                    }
                }
            }
            return status;
        }
        return 268435713;
    }

    /**
     * Set both by the factory at creation and again by ImageCache.load.
     */
    protected final void setCache(ImageCache cache) {
        this.cache = cache;
    }

    public final void setThumbWidth(int w) {
        this.thumbWidth = w;
    }

    public final void setThumbHeight(int h) {
        this.thumbHeight = h;
    }

    /**
     * Never returns null, creating a fresh Point if no dimensions have been recorded yet.
     */
    public final Point getInfo() {
        if (info == null) {
            info = new Point();
        }
        return info;
    }

    private void setDimensions(Bitmap bitmap) {
        if (bitmap != null) {
            if (this.info == null) {
                this.info = new Point();
            }
            this.info.posX = bitmap.getWidth();
            this.info.posY = bitmap.getHeight();
        }
    }
}
