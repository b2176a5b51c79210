/*
 * Closes the dialog whose button was pressed; it serves as the neutral button of the success and
 * error message dialogs.
 */
package com.cyvotia.app528034.messagepostage;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  final MessagePostageActivity activity;

  DismissDialogListener(MessagePostageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}
