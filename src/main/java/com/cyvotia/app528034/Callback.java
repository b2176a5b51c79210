/*
 * Reports an operation's result: success, or failure carrying an integer error code.
 */
package com.cyvotia.app528034;

public interface Callback {
  public void onSuccess();
  public void onFailure(int errorCode);
}
