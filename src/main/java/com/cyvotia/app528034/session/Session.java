/*
 * Holds a session's start time, end time and type, and converts them to and from a string map for
 * InternalStoragePersistable to store. Times are -1 until set. Three constructors: one takes a
 * stored file name and is used when reloading, one takes an explicit id and type, and one builds
 * the id from the type.
 */
package com.cyvotia.app528034.session;

import com.cyvotia.app528034.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {

    @SuppressWarnings("UnusedDeclaration")
    private long startTime = -1;
    @SuppressWarnings("UnusedDeclaration")
    private long endTime = -1;
    @SuppressWarnings("UnusedDeclaration")
    private boolean started = false;
    @SuppressWarnings("UnusedDeclaration")
    private SessionType sessionType = SessionType.OPEN;

    /**
     * The same map instance is filled and returned by every toMap call, so each caller shares it.
     */
    private final Map values = new HashMap();

    protected Session(String file) {
        super(file);
    }

    public Session(String id, SessionType sessionType) {
        super(id, "session_");
        this.sessionType = sessionType;
    }

    public Session(SessionType type) {
        // The id is the lowercase type name followed by the current millis; for example, OPEN at
        // 1700000000000 gives "open1700000000000".
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }

    @Override
    public final Map toMap() {

        values.put("startTimeMS", String.valueOf(startTime));
        values.put("endTimeMS", String.valueOf(endTime));
        values.put("sessionType", sessionType.name());
        return values;
    }

    @Override
    public final void fromMap(Map values) {
        // A missing key gives -1, but a stored value that is not a number throws
        // NumberFormatException out of fromMap.
        startTime = values.get("startTimeMS") == null ? -1 : Long.parseLong((String) values.get("startTimeMS"));
        endTime = values.get("endTimeMS") == null ? -1 : Long.parseLong((String) values.get("endTimeMS"));

        String sessionTypeStr = (String) values.get("sessionType");
        // A missing type leaves the current value, which is OPEN unless a constructor set another.
        // An unknown name is logged and also falls back to OPEN.
        if (sessionTypeStr != null) {
            try {
                sessionType = SessionType.valueOf(sessionTypeStr);
            } catch (Exception ignore) {
                ignore.printStackTrace();
                sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * Clears any earlier endTime back to -1, so restarting a session resets it.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
        endTime = -1;
        started = true;
    }

    public final SessionType getSessionType() {
        return sessionType;
    }

}
