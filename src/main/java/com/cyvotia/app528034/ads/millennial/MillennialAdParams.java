package com.cyvotia.app528034.ads.millennial;

import java.util.Hashtable;

/**
 * Holds the values used to create a Millennial ad view.
 */
public final class MillennialAdParams {
  /**
   * No setter exists, so getRefreshInterval always returns -1.
   */
  private int refreshInterval = -1;
  private String type;
  private String adId;
  /**
   * The table is kept by reference, so later changes by the caller show through.
   */
  private Hashtable params;
  private boolean requested = false;
  
  public final String getAdId() {
    return adId;
  }
  
  public final void setAdId(String adId) {
    this.adId = adId;
  }
  
  public final String getType() {
    return type;
  }
  
  public final void setType(String type) {
    this.type = type;
  }
  
  public final int getRefreshInterval() {
    return refreshInterval;
  }

  public final Hashtable getParams() {
    return params;
  }
  
  public final void setParams(Hashtable params) {
    this.params = params;
  }
  
  /**
   * Marks that an ad has been requested.
   */
  public final void markRequested() {
    requested = true;
  }
}
