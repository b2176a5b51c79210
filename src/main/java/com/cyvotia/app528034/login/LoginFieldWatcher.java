/*
 * Keeps the submit button enabled only while both fields hold a non-whitespace character,
 * rechecked after every edit, since LoginTask rejects blank values with InvalidParameterException;
 * for example, username "bob" with password "  " trims to length 0 and disables it.
 */
package com.cyvotia.app528034.login;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginFieldWatcher implements TextWatcher {

	LoginFieldWatcher(LoginActivity activity) {
		
		this.activity = activity;
	}
	
	final LoginActivity activity;

	@Override
	public final void afterTextChanged(Editable s) {
		
		String username = activity.usernameField.getText().toString(); 
		String password = activity.passwordField.getText().toString(); 
		
		if ((username != null) && 
				(username.trim().length() != 0) && (password != null) && 
					(password.trim().length() != 0)) {
			
			activity.submitButton.setEnabled(true);
		}
		
		else {
			
			activity.submitButton.setEnabled(false);
		}
	}

	/**
	 * Only the state after an edit matters, so these callbacks do nothing.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, 
			int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, 
			int start, int before, int count) {
		
	}
}
