/*
 * Shows a modal error alert and keeps failures out of the caller.
 */
package com.cyvotia.app528034.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.errors.ErrorReporter;

public final class Dialogs {

	public static final void showErrorDialog(final Context context,
			CharSequence message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The dialog cannot be cancelled with back or an outside tap, so the OK button, whose
			// listener dismisses it, is the only way to close it.
			AlertDialog dialog = builder
					.setMessage(message)
					.setTitle("Error")
					.setIcon(R.drawable.error)
					.setCancelable(false)
					.setPositiveButton("OK", new DismissClickListener())
					.create();
			dialog.show();
		} catch (Exception e) {
			// Any exception from building or showing the dialog goes to ErrorReporter instead of
			// reaching the caller.
			ErrorReporter.report(e);
		}
	}
}
