/*
 * Starts a submission on each click: shows the progress dialog, then runs a new MessageSubmitTask
 * with the current URL, text and attachment, reporting to a SubmissionCallback tied to this
 * listener.
 */
package com.cyvotia.app528034.messagepostage;

import android.view.View;

import com.cyvotia.app528034.Callback;
import com.cyvotia.app528034.util.AirplaneMode;

final class SubmitButtonListener implements View.OnClickListener {
  /**
   * Not final: onCreate of a recreated activity points it at itself, so results reach the live
   * screen.
   */
  MessagePostageActivity activity;

  SubmitButtonListener(final MessagePostageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    final Callback callback = new SubmissionCallback(this);
    this.activity.showDialog(MessagePostageActivity.DIALOG_PROGRESS);
    final String messageText = this.activity.messageEditor.getText().toString();
    final MessageSubmitTask submitTask = new MessageSubmitTask(this.activity.url, messageText, this.activity.attachmentFile, callback);
    // When the flag is set, the task's default client is replaced before execute.
    if (this.activity.useCustomHttpClient) {
      submitTask.setHttpClient(AirplaneMode.createHttpClient());
    }
    // execute runs sendMessage off the main thread and returns at once.
    submitTask.execute(new Void[0]);
  }
}
