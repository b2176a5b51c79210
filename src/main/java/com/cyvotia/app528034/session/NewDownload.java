/*
 * Marks a download session with the fixed id "dowload"; its deleteFile override deletes nothing
 * and always returns false.
 */
package com.cyvotia.app528034.session;

import android.content.Context;

public class NewDownload extends Session {

    public NewDownload() {
        super("dowload", SessionType.DOWNLOAD);
    }

    @Override
    public final boolean deleteFile(Context context) {
        return false;
    }
}
