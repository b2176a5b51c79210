package com.cyvotia.app528034.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app528034.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Switches the main ViewFlipper between content views.
 */
public final class ContentFlipper extends BaseModule {

	/**
	 * Map from content names to their android view id.
	 */
	private static final Map viewIds;
	
	static {
		viewIds = new TreeMap();
		viewIds.put("album", R.id.albumview);
		viewIds.put("rss", R.id.feedview);
		// These two entries are negative numbers, not ids from R.
		viewIds.put("message", -101);
		viewIds.put("html", -100);
	}
	
	/**
	 * Main activity object, needed to find views by id.
	 */
	private Activity activity = null;
	
	/**
	 * Main content flipper
	 */
	private ViewFlipper flipper = null;

	/**
	 * Initialize the flipper.
	 */
	@Override
	protected final boolean onInitialize(Context context) {
		boolean result = false;
		
		// Returns false when the context is not an Activity or the flipper view is missing.
		if (context instanceof Activity) {
			activity = (Activity) context;
			flipper = (ViewFlipper)activity.findViewById(R.id.main_content_flipper);
			if (flipper != null) {
	            flipper.setInAnimation(context, android.R.anim.fade_in);
	            flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			result = (flipper != null);
		}
		
		return result;
	}
	
	public final View showView(int viewId) {
		// null is passed as the whole varargs array, so no tag is set.
		return showView(viewId, null);
	}
	
	/**
	 * Shows a particular view.
	 * @param viewId resource identifier of the view to control
	 * @param tag Optional view tag
	 * @return the updated View
	 */
    public final View showView(int viewId, Object... tag) {
        ensureFlipper();
        final View view = flipper.findViewById(viewId);
        if (tag != null) {
            // The tag stored is the Object[] array itself, not its first element.
            view.setTag(tag);
        }
        final int childIndex = flipper.indexOfChild(view);
        TrackerModule.getTracker().info("Showing view " + viewId + " at index " + childIndex);
        flipper.setDisplayedChild(childIndex);
        return view;
    }
    
    /**
     * Null or unknown names fall back to the feed view id.
     */
    public static int idForName(String contentTypeName) {
    	int result = R.id.feedview;
    	if ((contentTypeName != null) && viewIds.containsKey(contentTypeName)) {
    		result = (Integer) viewIds.get(contentTypeName);
    	}
    	
    	return result;
    }
    
    /**
     * Ensures flipper is instantiated.
     */
    private final void ensureFlipper() {
    	// Retries the lookup when initialization ran before the flipper was in the layout.
    	if ((flipper == null) && (activity != null)) {
    	    flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
    	}
    }
}
