package com.cyvotia.app528034.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final Callback callback = null;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any button click dismisses the dialog.
		dialog.dismiss();

		if (callback != null) {
			// the callback interface has no methods to invoke
		}
	}

}
