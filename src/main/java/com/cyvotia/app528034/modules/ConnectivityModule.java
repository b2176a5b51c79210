/*
 * Holds the current connection state, set from airplane mode at start; callers can change it
 * afterwards.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.util.AirplaneMode;

public final class ConnectivityModule extends BaseModule {

    private ConnectionState connectionState;

    /**
     * Defaults to connected until start checks airplane mode.
     */
    public ConnectivityModule() {
        connectionState = ConnectionState.CONNECTED;
    }

    @Override
    protected final boolean onInitialize(Context context) {
        if (AirplaneMode.isAirplaneModeOn(context)) {
            connectionState = ConnectionState.AIRPLANE_MODE;
        } else {
            connectionState = ConnectionState.CONNECTED;
        }
        return true;
    }

    public final ConnectionState getConnectionState() {
        return connectionState;
    }
    
    /**
     * Overwrites the state without checking airplane mode; a start after stop recomputes it.
     */
    public final void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }
}
