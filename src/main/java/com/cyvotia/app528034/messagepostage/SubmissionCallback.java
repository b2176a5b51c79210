/*
 * Receives a submission's outcome and updates whichever activity the owning SubmitButtonListener
 * points to at that moment, which onCreate resets after a configuration change. On success it
 * swaps the progress dialog for the success dialog and clears the text and attachment. On failure
 * it stores the code and shows a freshly built error dialog.
 */
package com.cyvotia.app528034.messagepostage;

import android.view.View;

import com.cyvotia.app528034.Callback;

final class SubmissionCallback implements Callback {
  final SubmitButtonListener owner;

  SubmissionCallback(final SubmitButtonListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onSuccess() {
    // removeDialog rather than dismissDialog, so the progress dialog is not restored on a later
    // recreation.
    this.owner.activity.removeDialog(MessagePostageActivity.DIALOG_PROGRESS);
    this.owner.activity.showDialog(MessagePostageActivity.DIALOG_SUCCESS);
    // Clearing the text also disables the submit button through MessageTextWatcher.
    this.owner.activity.messageEditor.setText("");

    this.owner.activity.attachmentFile = null;
    this.owner.activity.attachmentIndicator.setVisibility(View.GONE);
  }

  @Override
  public final void onFailure(final int errorCode) {
    // Stored before showDialog because onCreateDialog reads errorCode to pick the message.
    this.owner.activity.errorCode = errorCode;
    this.owner.activity.removeDialog(MessagePostageActivity.DIALOG_PROGRESS);
    // Drops the dialog kept from an earlier failure, so the message is built anew.
    this.owner.activity.removeDialog(MessagePostageActivity.DIALOG_ERROR);
    this.owner.activity.showDialog(MessagePostageActivity.DIALOG_ERROR);
  }
}
