/*
 * Enables the submit button while the message holds non-whitespace text and disables it otherwise,
 * matching the blank-message check in MessageSubmitTask's constructor.
 */
package com.cyvotia.app528034.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
  final MessagePostageActivity activity;

  MessageTextWatcher(final MessagePostageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(final Editable s) {
    final String messageText = s.toString();
    // E.g. "  hi " enables the button, while "   " or "" disables it; before the first edit the
    // button keeps whatever state the layout gives it.
    if (messageText != null && messageText.trim().length() != 0) {
      this.activity.submitButton.setEnabled(true);
    } else {
      this.activity.submitButton.setEnabled(false);
    }
  }

  /**
   * Only the final text matters, so the before and during callbacks do nothing.
   */
  @Override
  public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

  }

  @Override
  public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

  }
}
