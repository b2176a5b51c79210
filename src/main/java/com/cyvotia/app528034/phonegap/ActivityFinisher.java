/*
 * Section click handler that closes the current activity and reports the clicked position as its
 * result.
 */
package com.cyvotia.app528034.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app528034.config.ModuleInfo;
import com.cyvotia.app528034.sections.SectionClickListener;

public final class ActivityFinisher extends SectionClickListener {

    public ActivityFinisher(Activity activity, View adView) {
        super(activity, adView);
        
    }

    @Override
    protected final void openEntry(ModuleInfo moduleInfo, int position) {
    	 // The position becomes the result code for whoever started this activity.
    	 activity.setResult(position);
         activity.finish();        
         // Zero enter and exit animations make the close instant.
         activity.overridePendingTransition(0, 0);
    }

}
