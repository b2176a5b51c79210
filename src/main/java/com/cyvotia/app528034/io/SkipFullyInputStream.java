package com.cyvotia.app528034.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// keeps skipping until the requested count is skipped or the stream stops advancing
// used for jpg
public final class SkipFullyInputStream extends FilterInputStream {
    public SkipFullyInputStream(InputStream inputstream) {
        super(inputstream);
    }

    /**
     * Returns fewer than count once the wrapped stream skips nothing. A count of zero or less
     * returns 0 without calling it.
     */
    @Override
    public final long skip(long count) throws IOException {
        long skipped = 0L;
        while(skipped < count) {
            long read = in.skip(count - skipped);
            if(read != 0L) {
                skipped += read;
            } else {
                break;
            }
        }
        return skipped;
    }
}
