package com.cyvotia.app528034.download;

import android.content.Context;

import com.cyvotia.app528034.listeners.MessageListener;

import java.io.OutputStream;

/**
 * Downloads the specified url until all content is read
 * If the download was successful, the category of the returned status
 * code (status & 0x11000000) is 0x01000000.
 * Any other returned status is considered a failure
 */
public interface Downloader {

    /**
     * Downloads the data located at the param url to the param outputStream
     * Returns a status code as to the downloaded result.  If
     * (status & 0x11000000) == 0x01000000 then load was a success.  Any other
     * status code indicates a failure.
     *
     * @param url          The url to download
     * @param stream       The stream to write the data to
     * @param statusListener Optional listener receiving progress messages
     * @return the status of the request
     */
    public int download(String url, OutputStream stream,
                        MessageListener statusListener);

    /**
     * Downloads the data located at the param url and returns result
     * wrapper.  This wrapper contains a status and content length if
     * they're available.  The url and status listener are passed to the
     * downloader as parameters
     *
     * If the calling code gets a DownloadResult and
     * (result.status & 0x11000000) == 0x01000000, then
     * the result.stream will contain the content
     *
     * @return result the transaction result
     */
    public DownloadResult open(String url, MessageListener statusListener);

    /**
     * Bootstrap the downloader
     */
    public void initialize(Context context);

    /** Destroy the downloader and clean-up any resources */
    public void shutdown(Context context);
}
