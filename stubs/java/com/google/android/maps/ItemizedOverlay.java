/* Stand-in for the Google Maps v1 add-on (not available): ItemizedOverlay, an overlay of marker items read through size() and createItem(). */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
  private final Drawable defaultMarker;
  private final List<Item> items = new ArrayList<Item>();

  public ItemizedOverlay(Drawable defaultMarker) {
    this.defaultMarker = defaultMarker;
  }

  /** Sets the marker's bounds so that its bottom centre sits on the point. */
  protected static Drawable boundCenterBottom(Drawable marker) {
    int w = marker.getIntrinsicWidth();
    int h = marker.getIntrinsicHeight();
    marker.setBounds(-w / 2, -h, w - w / 2, 0);
    return marker;
  }

  /** Reads the items again through size() and createItem(). */
  protected final void populate() {
    items.clear();
    for (int i = 0; i < size(); i++) {
      items.add(createItem(i));
    }
  }

  protected abstract Item createItem(int i);

  public abstract int size();

  public Item getItem(int position) {
    return items.get(position);
  }
}
