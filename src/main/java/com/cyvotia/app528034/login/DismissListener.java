/*
 * Dismisses the login screen's error dialog when its single button is pressed, leaving the
 * activity open.
 */
package com.cyvotia.app528034.login;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	DismissListener(LoginActivity activity) {
		
		this.activity = activity;
	}
	
	final LoginActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
	}
}
