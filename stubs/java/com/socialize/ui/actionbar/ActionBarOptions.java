/* Stand-in for the Socialize SDK (not available): ActionBarOptions, the action bar's settings. */
package com.socialize.ui.actionbar;

public class ActionBarOptions {
  private boolean addScrollView = true;

  public void setAddScrollView(boolean addScrollView) {
    this.addScrollView = addScrollView;
  }
}
