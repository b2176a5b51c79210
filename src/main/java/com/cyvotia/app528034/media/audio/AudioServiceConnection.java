/*
 * Links the controller to the bound service. On connect it stores the interface, registers the
 * callback, sends the stored URLs and title, then calls the listener's onResumed. On disconnect it
 * clears the interface.
 */
package com.cyvotia.app528034.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app528034.errors.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {

    final AudioController controller;

    AudioServiceConnection(AudioController audioController) {
        this.controller = audioController;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            controller.audioService = IAudioService.Stub.asInterface(service);
            // The callback is registered before initService, so an error raised during init
            // reaches the listener through reportError.
            controller.audioService.setCallback(controller.callback);
            controller.initService();

            if (controller.listener != null) {
                controller.listener.onResumed();
            }
        } catch (Exception re) {
            ErrorReporter.report(re);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        controller.audioService = null;
    }
}
