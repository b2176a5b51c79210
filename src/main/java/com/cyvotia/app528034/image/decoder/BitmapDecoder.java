/*
 * Fetcher that turns a downloaded image stream into a Bitmap. createResult supplies the
 * BitmapResult that parse fills, and parse records a status code together with the bitmap.
 */
package com.cyvotia.app528034.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app528034.download.Downloader;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.fetch.Fetcher;
import com.cyvotia.app528034.fetch.Result;
import com.cyvotia.app528034.fetch.UrlProvider;
import com.cyvotia.app528034.io.SkipFullyInputStream;

import java.io.InputStream;

public final class BitmapDecoder extends Fetcher {
    public BitmapDecoder(Downloader downloader) {
        super(downloader);
    }

    @Override
    public final Result createResult() {
        return new BitmapResult();
    }

    @Override
    public final void parse(Result result, UrlProvider provider, InputStream inputStream) {
        BitmapResult rs = (BitmapResult) result;
        String url = provider.getUrl().toLowerCase();
        try {
            // jpg streams are wrapped so that skip() skips fully
            Bitmap bmp;
            if(url.endsWith("jpg")) {
                bmp = BitmapFactory.decodeStream(new SkipFullyInputStream(inputStream));
            } else {
                 bmp = BitmapFactory.decodeStream(inputStream);
            }
            if (bmp != null) {
                rs.setBitmap(bmp);
                rs.setStatus(16777217);
            } else {
                rs.setStatus(268435457);
            }
        } catch(OutOfMemoryError th) {
            ErrorReporter.report(th);
            rs.setStatus(268435472);
        }
    }
}
