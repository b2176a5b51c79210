package com.cyvotia.app528034.ads;

/**
 * Receives a call when a provider treats its ad as ready to show.
 */
public interface AdListener {
  public void onAdLoaded();
}
