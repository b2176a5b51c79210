package com.cyvotia.app528034.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        // The prefix matches the one Session passes to its superclass; directories are skipped,
        // and so is NewDownload's marker, whose report is sent at the first start only.
        return file.isFile() && file.getName().startsWith("session_") && !file.getName().equals("session_dowload");
    }

}
