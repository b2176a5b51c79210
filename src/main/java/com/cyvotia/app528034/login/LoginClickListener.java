/*
 * Each button press shows the progress dialog, reads both fields and runs a LoginTask whose
 * callback points back to this listener.
 */
package com.cyvotia.app528034.login;

import android.view.View;

import com.cyvotia.app528034.util.AirplaneMode;

final class LoginClickListener implements View.OnClickListener {

	LoginClickListener(LoginActivity activity) {
		
		this.activity = activity;
	}
	
	/**
	 * Not final: LoginActivity repoints it after a configuration change.
	 */
	LoginActivity activity;

	@Override
	public final void onClick(View v) {
		
		LoginCallback callback = new LoginCallback(this);

		activity.showDialog(0);

		String username = activity.usernameField.getText().toString();

		String password = activity.passwordField.getText().toString();
		
		LoginTask loginTask = new LoginTask(activity.url, username, password, 
				callback);
		
		if (activity.secureMode) {
			
			loginTask.setHttpClient(AirplaneMode.getSecureHttpClient());
		}
		
		loginTask.execute();
	}
}
