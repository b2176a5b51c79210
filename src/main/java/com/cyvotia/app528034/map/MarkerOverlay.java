/*
 * Map overlay that draws a list of overlay items with one shared marker.
 */
package com.cyvotia.app528034.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
    private final ArrayList items = new ArrayList();

    public MarkerOverlay(Drawable marker) {
        // boundCenterBottom sets the marker's bounds so its bottom centre sits on each item's
        // point.
        super(boundCenterBottom(marker));
    }

    public final void addItem(OverlayItem item) {
        items.add(item);
        // populate is called after every add so the overlay reads size and createItem again and
        // draws the new item.
        populate();
    }

    protected final OverlayItem createItem(int i) {
        // Indexes straight into the list, so i must lie between 0 and size() minus 1.
        return (OverlayItem) items.get(i);
    }

    public final int size() {
        return items.size();
    }
}
