/*
 * Picks an id for a new child view that is larger than every existing child id.
 */
package com.cyvotia.app528034.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewIds {
	public static int nextViewId(View parent) {
		// Starting at 0 means an empty group, or one whose children all have negative ids, yields
		// 1.
		int largestIdSoFar = 0;
		if (parent instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) parent;
			for (int childIndex = 0, childCount = vg.getChildCount(); childIndex < childCount; childIndex++) {
				View child = vg.getChildAt(childIndex);
				final int childId = child.getId();
				if (childId > largestIdSoFar) {
					largestIdSoFar = childId;
				}
			}
		} else {
			// A view that is not a group gets Integer.MAX_VALUE.
			largestIdSoFar = Integer.MAX_VALUE;
		}

		// Guards overflow: a child already at Integer.MAX_VALUE yields MAX_VALUE itself; ids 5, 12
		// and -1 yield 13.
		if (largestIdSoFar < Integer.MAX_VALUE) {
			largestIdSoFar++;
		}
		return largestIdSoFar;
	}
}
