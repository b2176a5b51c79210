/*
 * Runs once an image download has finished. It looks up the url in the image cache, shows the
 * loaded drawable and caption, and flips the ViewFlipper to the image child; when no usable
 * drawable exists it flips to another child. The last drawable loaded is kept in one static field
 * shared by all instances, so recycleCachedBitmap can free its bitmap later.
 */
package com.cyvotia.app528034.gallery.imageloading;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.handler.MessageHandler;
import com.cyvotia.app528034.image.cache.ImageCacheRef;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.ui.SafeBitmapDrawable;

public final class ImageLoadCallback implements MessageHandler {
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView caption;
	private String url;
	private String title;
	/**
	 * Static, so each handleMessage replaces the value for every instance. Only the most recently
	 * loaded image can be recycled.
	 */
	private static SafeBitmapDrawable cachedDrawable;

	// ========================================================================
	// constructors
	// ========================================================================

	public ImageLoadCallback(ViewFlipper flipper, ImageView imageView, TextView caption, String url, String title) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.caption = caption;
		this.url = url;
		this.title = title;
	}

	public static void recycleCachedBitmap() {
		if (cachedDrawable != null) {
			// Drawing a recycled bitmap fails, so call this only after the drawable is no longer
			// shown. The field keeps pointing at the recycled drawable, and the isRecycled check
			// below relies on that.
			cachedDrawable.getBitmap().recycle();
			System.gc();
		}
	}

	// ========================================================================
	// overrides
	// ========================================================================

	@Override
	public void handleMessage(BaseActivity activity, Message msg) {
		TrackerModule.getTracker().info("Image [" + url + "] loaded");
		ImageCacheRef ref = (ImageCacheRef)ServiceManager.getInstance().getImageModule().getImageCache().get(url);

		// The flipper needs at least three children. Index 2 is shown when no usable drawable
		// exists, and index 1 when the image is set.
		int viewIndex = 2;
		if (ref != null) {
			// Although written through this, the assignment sets the shared static field.
			this.cachedDrawable = ref.loadDrawable(activity);
		} else {
			cachedDrawable = null;
		}
		// Guards against a drawable whose bitmap was already recycled, for example by
		// recycleCachedBitmap.
		if (cachedDrawable != null && !cachedDrawable.isRecycled()) {
			imageView.setImageDrawable(cachedDrawable);
			// The caption view is optional; with null only the image is updated.
			if (caption != null) {
				caption.setText(title);
			}
			viewIndex = 1;
		} else {
			TrackerModule.getTracker().warn("No valid reference for image [" + url + "]");
		}

		flipper.setDisplayedChild(viewIndex);
	}
}
