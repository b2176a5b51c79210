package com.cyvotia.aidl;

/**
 * Base of the audio service's binder; asInterface is inherited from the generated stub.
 */
public abstract class AudioServiceBinder extends IAudioService.Stub {
}
