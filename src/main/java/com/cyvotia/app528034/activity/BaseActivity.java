/*
 * Base for the app's activities. It drops the title bar on create and owns one
 * ActivityMessageHandler per instance, exposed by getHandler. handleMessage is an empty hook for
 * subclasses.
 */
package com.cyvotia.app528034.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so subclasses call
		// super.onCreate first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected void handleMessage(Message message) {
		//By default, don't do anything.
	}
	
	protected final Handler handler = new ActivityMessageHandler(this);
	
	public final Handler getHandler() {
		return handler;
	}
}
