/* Stand-in for the Google Maps v1 add-on (not available): MapController; there is no map to move, so its calls do nothing. */
package com.google.android.maps;

public class MapController {

  public void animateTo(GeoPoint point) {
  }

  public void zoomToSpan(int latSpanE6, int lonSpanE6) {
  }
}
