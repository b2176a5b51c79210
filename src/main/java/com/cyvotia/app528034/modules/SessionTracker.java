package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.session.NewDownload;
import com.cyvotia.app528034.session.Session;
import com.cyvotia.app528034.session.SessionRecorder;
import com.cyvotia.app528034.session.SessionStore;
import com.cyvotia.app528034.session.SessionType;
import com.cyvotia.app528034.session.remote.SessionStorage;

import java.io.IOException;

public final class SessionTracker extends BaseModule {

    /**
     * Recorder which passes off the session for transport
     */
    SessionRecorder recorder = null;

    /**
     * Store for sessions and downloads waiting to be sent
     */
    SessionStore store = null;

    /**
     * Background thread to process session store
     */
    private SessionSender sender = null;

    /**
     * Time of the last session that was sent. Used to filter sends
     */
    private long lastSendTime = -1;

    public SessionTracker() {
    }

    /**
     * Initialize the session manager
     */
    @Override
    protected final boolean onInitialize(Context context)
            throws IOException {
        // setup store
        store = new SessionStore();
        // Loads the sessions and downloads already waiting before the sender starts draining the
        // store.
        store.load(context);

        // setup recorder
        SessionStorage sessionRecorder = new SessionStorage();
        sessionRecorder.configure();
        recorder = sessionRecorder;

        // setup sender
        if (sender != null) {
            // Stops any sender from an earlier initialization so only one thread drains the store.
            sender.shutdown();
        }
        sender = new SessionSender(this, context);
        // Daemon, so this thread never keeps the process alive by itself.
        sender.setDaemon(true);
        sender.start();

        // check if this is a new download
        NewDownload download = new NewDownload();
        // The marker file is written only once, so a download is reported on the first
        // initialization only.
        if (!download.fileExists(context)) {
            // create our download file
            download.writeFile(context);

            // store the download file
            store.enqueue(download);

            // wake the sender
            sender.wake();
        }

        return true;
    }

    /**
     * {@inheritDoc}<br />
     * Creates a new session object
     *
     * @throws IOException
     */
    @Override
    public final void onStart(Context context)
            throws IOException {
        super.onStart(context);

        long now = System.currentTimeMillis();
        // lastSendTime starts at -1, so the first call always passes the check.
        long delta = (now - lastSendTime);
        // Starts made within 10 seconds of the last recorded one are ignored, e.g. a restart 4000
        // ms later adds no session.
        if (delta > 10000) {
            lastSendTime = now;

            // create our session object
            Session session = new Session(SessionType.OPEN);
            session.start();

            // create our session file
            session.writeFile(context);

            // store the session
            store.enqueue(session);

            // wake the sender
            sender.wake();
        }
    }

    /**
     * Release the session manager
     */
    @Override
    protected final void onRelease(Context context) {
        // Only the sender is stopped; the store and recorder keep their state.
        if (sender != null) {
            sender.shutdown();
            sender = null;
        }
    }
}
