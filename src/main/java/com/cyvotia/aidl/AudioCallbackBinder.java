package com.cyvotia.aidl;

/**
 * Base of the client's callback binder; asInterface is inherited from the generated stub.
 */
public abstract class AudioCallbackBinder extends IAudioCallback.Stub {
}
