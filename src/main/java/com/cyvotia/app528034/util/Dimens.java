/*
 * Converts density-independent pixels to physical pixels using the display density.
 */
package com.cyvotia.app528034.util;

import com.cyvotia.app528034.ServiceManager;

public final class Dimens {

    public static int dpToPixels(int dp) {
        int result = dp;
        
        if (result != 0) {
            // The cast truncates: 3 dp at density 1.5 gives 4.5, which becomes 4.
            result = (int) (dp*ServiceManager.getInstance().getNetwork().getDisplayMetrics().density);
        }
        
        return result;
    }
}
