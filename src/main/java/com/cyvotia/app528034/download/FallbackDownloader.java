package com.cyvotia.app528034.download;

import android.content.Context;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.MessageListener;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Composite download control, contains a primary and fallback downloader
 * If the download fails with a status in the failure category
 * (status & 0x11000000 == 0x10000000), the fallback will be attempted.
 * The following status codes will prevent the fallback from being
 * attempted:</p>
 *
 * <li>268439568 (maximum response size exceeded)</li>
 * <li>268435472 (out of memory)</li>
 *
 * @see Downloader
 */
public final class FallbackDownloader implements Downloader {

    /** Primary downloader */
    private Downloader primary;

    /** Fallback downloader */
    private Downloader fallback;

    /**
     * Instantiate a new instance of FallbackDownloader
     */
    public FallbackDownloader(Downloader primary, Downloader fallback) {
        // The primary is always tried first. The fallback is used only after a qualifying failure.
        this.primary = primary;
        this.fallback = fallback;
    }

    /**
     * Attempts to download the feed, if the download fails, will attempt
     * the fallback downloader.  The following failure conditions will
     * prevent the fallback from occuring:
     * <li>268439568 (maximum response size exceeded)</li>
     * <li>268435472 (out of memory)</li>
     */
    @Override
    public final int download(String url, OutputStream stream,
                              MessageListener statusListener) {
        // Setup the default error
        int status = 268435712;

        // The primary writes into its own buffer, so bytes it wrote before failing never reach the
        // stream ahead of the fallback's.
        ByteArrayOutputStream primaryData = new ByteArrayOutputStream();

        // If the primary throws, the exception is reported and status keeps 268435712. That value
        // is in the failure category, so the fallback still runs.
        try {
            status = primary.download(url, primaryData, statusListener);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // If download failed, try the fallback downloader
        boolean network_failure = (status & 0x11000000) == 268435456;
        boolean not_too_big = status != 268439568;
        boolean not_out_of_memory = status != 268435472;
        // Only the failure category (0x10000000) triggers the fallback. The size-limit and
        // out-of-memory codes are excluded and returned as they are.
        if (network_failure && not_too_big && not_out_of_memory) {
            TrackerModule.getTracker().warn("Primary downloader [" +
                                 primary.getClass().getSimpleName() +
                                 "] failed, falling back to [" +
                                 fallback.getClass().getSimpleName() + "]");
            status = fallback.download(url, stream, statusListener);
        } else {
            try {
                primaryData.writeTo(stream);
                stream.flush();
            } catch (IOException e) {
                ErrorReporter.report(e);
                status = 268435473;
            }
        }

        return status;
    }

    /** Open the url using both the primary and fallback downloads */
    @Override
    public final DownloadResult open(String url, MessageListener statusListener) {
    	DownloadResult result = new DownloadResult();
    	// This default takes effect only when primary.open throws. It then sends the call to the
    	// fallback.
    	result.status = 268435712;
    	
        try {
            result = primary.open(url, statusListener);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        
        // If download failed, try the fallback downloader
        boolean network_failure = (result.status & 0x11000000) == 268435456;
        boolean not_too_big = result.status != 268439568;
        boolean not_out_of_memory = result.status != 268435472;
        if (network_failure && not_too_big && not_out_of_memory) {
            TrackerModule.getTracker().warn("Primary downloader [" +
                                 primary.getClass().getSimpleName() +
                                 "] failed, falling back to [" +
                                 fallback.getClass().getSimpleName() + "]");
            // Only the fallback's result is returned. The primary's failed result is dropped.
            result = fallback.open(url, statusListener);
        }

        return result;
    }

    @Override
    public final void initialize(Context context) {
        // Initialize the downloaders
        primary.initialize(context);
        // Both downloaders get the same context, primary first. The same order applies on
        // shutdown.
        fallback.initialize(context);
    }

    @Override
    public final void shutdown(Context context) {
        // Shutdown the downloader
        primary.shutdown(context);
        fallback.shutdown(context);
    }
}
