package com.cyvotia.app528034.download;

import android.content.Context;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.MessageListener;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * URL download strategy.  Loads resource from the specified url using
 * java.net.URL
 *
 * @see BaseDownloader
 */
public final class UrlDownloader extends BaseDownloader {

    /** Timeout for the connect in milliseconds */
    private int connectTimeout = 20000;

    /** Timeout waiting for data before giving up */
    private int readTimeout = 20000;

    /**
     * Creates a url downloader
     */
    public UrlDownloader(Context context) {
    	super(context);
    }

    /**
     * With nothing to set up, this downloader can be used without initialize or shutdown.
     */
    @Override
    public final void initialize(Context context) {
        // No initialization is necessary
    }

    @Override
    public final void shutdown(Context context) {
        // No shutdown is necessary
    }

    /**
     * Opens the stream to the specified url
     */
    @Override
    public final DownloadResult open(String url,
                                         MessageListener statusListener) {
    	// contentLength stays at -1, so download shows progress in kilobytes, not percent.
    	DownloadResult result = new DownloadResult();
        try {
            // Open the stream and read the data
            TrackerModule.getTracker().info("Opening URL [" + url + "]");
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            result.stream = connection.getInputStream();
            // The status is set only after the stream opens. On any caught exception, stream stays
            // null.
            result.status = 16777217;
        } catch (MalformedURLException e) {
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            // These specific catches must precede the IOException catch because they subclass it.
            // The statusListener is not used by this method.
            ErrorReporter.logWarning("Connection timeout " + url, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + url, e);
            result.status = 268435457;
        } catch (IOException e) {
            // General network failure
            ErrorReporter.logWarning("Connection failure " + url, e);
            result.status = 268435473;
        }
        
        return result;
    }
}
