/* Stand-in for the Google Maps v1 add-on (not available): MapView, an empty ViewGroup inflatable from XML that keeps its overlays and controller; no map is drawn. */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
  private final List<Overlay> overlays = new ArrayList<Overlay>();
  private final MapController controller = new MapController();

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setBuiltInZoomControls(boolean on) {
  }

  /** The live list of overlays drawn over the map. */
  public List<Overlay> getOverlays() {
    return overlays;
  }

  public MapController getController() {
    return controller;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
  }
}
