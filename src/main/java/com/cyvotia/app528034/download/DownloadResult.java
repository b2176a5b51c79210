package com.cyvotia.app528034.download;

import java.io.InputStream;

/** Result wrapper for the downloader */
public final class DownloadResult {

    /** Content length of stream */
    public long contentLength = -1;
    
    /** Status of download */
    public int status;
    
    /** Stream to read content from */
    public InputStream stream;
}
