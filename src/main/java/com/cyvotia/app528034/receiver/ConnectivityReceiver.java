/*
 * Maps any broadcast it receives to a connection state on the shared ConnectivityModule. It checks
 * only whether airplane mode is on and never inspects the intent's action or extras, so every
 * other broadcast reports CONNECTED.
 */
package com.cyvotia.app528034.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.modules.ConnectionState;
import com.cyvotia.app528034.modules.ConnectivityModule;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.AirplaneMode;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityModule connectivity = ServiceManager.getInstance().getConnectivityModule();
		if (AirplaneMode.isAirplaneModeOn(context)) {
			TrackerModule.getTracker().info("Airplane mode on");
			connectivity.setConnectionState(ConnectionState.AIRPLANE_MODE);
		} else {
			connectivity.setConnectionState(ConnectionState.CONNECTED);
		}
	}
}
