/*
 * Opens the attachment-source dialog on a click of the attach button, by asking the activity to
 * show DIALOG_ATTACHMENT_SOURCE, which onCreateDialog builds.
 */
package com.cyvotia.app528034.messagepostage;

import android.view.View;

final class AttachButtonListener implements View.OnClickListener {
  final MessagePostageActivity activity;

  AttachButtonListener(final MessagePostageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    this.activity.showDialog(MessagePostageActivity.DIALOG_ATTACHMENT_SOURCE);
  }
}
