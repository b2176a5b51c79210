/*
 * Sends one session out and returns whether it was handled; it may throw IOException.
 */
package com.cyvotia.app528034.session;

import java.io.IOException;

public interface SessionRecorder {

    boolean record(Session session) throws IOException;

}
