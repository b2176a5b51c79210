package com.cyvotia.app528034.download;

import android.content.Context;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.MessageListener;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Implements download on top of the subclass's open, so every subclass shares the same copy loop,
 * size limit and status codes.
 */
public abstract class BaseDownloader implements Downloader {

    /** Local scoped reference to the application context */
    protected Context context;
    
    /** Max number of bytes to attempt to download */
    private long maxSize = 5242880;  // Defaults to 5MB
    
    /** Size of the buffer for reads during content transfer */
    private int bufferSize = 4096;
    
    /** Formatters */
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    /**
     * The argument is bytes / 1024 and "KB" is a literal suffix, so 3072 bytes shows as "3KB".
     */
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");
    
    /**
     * Creates an instance of a BaseDownloader
     */
    public BaseDownloader(Context context) {
    	this.context = context;
    }

    /**
     * Loads the resource and retrieves the data, writing out as the
     * data is loaded
     */
    @Override
    public final int download(String url, OutputStream stream,
                              MessageListener statusListener) {
        InputStream dataStream = null;

        try {
            // Open the stream and read the data
            DownloadResult result = open(url, statusListener);
            // 16777216 is 0x01000000, the success category. Any other category returns open's own
            // status unchanged.
            if ((result.status & 0x11000000) == 16777216) {
                // 16777217 is also in the success category. It is replaced only when the size
                // limit is crossed.
                int downloadStatus = 16777217;
                dataStream = result.stream;

                // Progress status
                int dataRead = 0;
                long totalRead = 0;
                long contentLength = result.contentLength;
                if (statusListener != null)
                    statusListener.onMessage(context.getString(R.string.net_downloading));

                // Read in the data and write to the cache stream
                BufferedInputStream in = new BufferedInputStream(dataStream,
                        bufferSize);
                byte[] data = new byte[bufferSize];
                // read returns -1 at end of stream and ends the loop. Zero-length reads are
                // skipped without counting.
                while ((dataRead = in.read(data, 0, data.length)) >= 0) {
                    // Nothing read yet, keep reading until the end of the stream
                    if (dataRead == 0) continue;

                    TrackerModule.getTracker().debug("Read [" + dataRead + "] bytes");
                    totalRead += dataRead;

                    // Notify status listener
                    if (statusListener != null) {
                        String msg = context.getString(R.string.net_downloading);
                        // Percent is shown only when the length is known, for example 512 of 2048
                        // bytes gives "25%". The default length of -1 falls back to kilobytes.
                        if (contentLength > 0)
                            statusListener.onMessage(msg +
                            		percentFormat.format(
                            				((float) totalRead / contentLength) * 100) +
                                                			"%");
                        else
                            statusListener.onMessage(msg +
                                                		sizeFormat.format(totalRead / 1024.0f));
                    }

                    // Check to make sure we didn't exceed max size.  If we did,
                    // indicate via the return code
                    boolean overMaxSize = (maxSize > 0 && totalRead > maxSize);
                    // The limit is checked before writing, so the chunk that crosses it is not
                    // written, but earlier chunks already are. A maxSize of 0 or less turns the
                    // check off.
                    if (overMaxSize) {
                        downloadStatus = 268439568;
                        break;
                    }

                    // Write to the stream
                    TrackerModule.getTracker().debug("Writing [" + dataRead + "] bytes");
                    stream.write(data, 0, dataRead);
                }

                // Flush any remaining data
                stream.flush();

                // All done
                return downloadStatus;
            } else {
                if (statusListener != null)
                    statusListener.onMessage(context.getString(R.string.net_error));
                return result.status;
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
            // A read or write failure maps to 268435473, which is in the failure category, so a
            // FallbackDownloader will retry.
            return 268435473;
        } finally {
            try {
                // Only the input stream is closed here. The output stream is flushed but left open
                // for the caller.
                if (dataStream != null) dataStream.close();
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
    }

    // Setters
    public final void setMaxSize(long maxSize) {
        // A value of 0 or less disables the check made during reading in download.
        this.maxSize = maxSize;
    }

    // Getters
    public final long getMaxSize() {
        return this.maxSize;
    }

    @Override
    public abstract DownloadResult open(String url, MessageListener statusListener);
}
