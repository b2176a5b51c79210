/*
 * Acts on a login outcome through the listener's current activity, which may be a recreated
 * screen; success opens the main screen without animation and closes login.
 */
package com.cyvotia.app528034.login;

import android.content.Intent;

import com.cyvotia.app528034.Callback;
import com.cyvotia.app528034.activity.MainActivity;

final class LoginCallback implements Callback {
	
	LoginCallback(LoginClickListener clickListener) {
		
		this.clickListener = clickListener;
	}
	
	final LoginClickListener clickListener;

	@Override
	public final void onSuccess() {
		
		Intent intent = new Intent(clickListener.activity, MainActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		clickListener.activity.startActivity(intent);
		
		clickListener.activity.finish();
		
		clickListener.activity.overridePendingTransition(0, 0);
	}

	@Override
	public final void onFailure(int errorCode) {
		
		// Code 1 means rejected credentials, so only the password is cleared and the username
		// stays.
		if (errorCode == 1) {
		
			clickListener.activity.passwordField.setText("");
		}
		
		clickListener.activity.errorCode = errorCode;
		
		// Dialog 0 is the progress dialog shown on click.
		clickListener.activity.removeDialog(0);
		
		// Drops the dialog kept from an earlier failure, so the message is built anew.
		clickListener.activity.removeDialog(1);
		
		clickListener.activity.showDialog(1);
	}
}
