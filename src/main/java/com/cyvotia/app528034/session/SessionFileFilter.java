package com.cyvotia.app528034.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        // The prefix matches the one Session passes to its superclass; directories are skipped.
        return file.isFile() && file.getName().startsWith("session_");
    }

}
