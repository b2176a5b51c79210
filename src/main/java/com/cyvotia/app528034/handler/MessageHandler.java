/*
 * Contract for handling an Android Message for a given BaseActivity.
 */
package com.cyvotia.app528034.handler;

import android.os.Message;

import com.cyvotia.app528034.activity.BaseActivity;

public interface MessageHandler {
    public void handleMessage(BaseActivity activity, Message message);
}
