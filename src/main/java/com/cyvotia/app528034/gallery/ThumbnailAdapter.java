/*
 * List adapter whose rows are bare ImageViews sized as thumbnails. The size comes from the
 * configured thumbnail width and height, scaled by the display density in the constructor. The
 * bind methods do nothing, and findImageView returns the row itself as the image target.
 */
package com.cyvotia.app528034.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.feed.EntryAdapter;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.gallery.callbacks.ContextMessageCallback;
import com.cyvotia.app528034.ui.ViewHolder;

/**
 * Specialized {@link EntryAdapter} for displaying thumbnails.
 */
public final class ThumbnailAdapter extends EntryAdapter {
	/**
	 * Field initializers run before the constructor body, so these hold the configured values (64
	 * when absent) when the constructor scales them.
	 */
	int thumbnailWidth = ServiceManager.getInstance().getConfigModule().getConfigStore().getIntProperty("image.thumbnail.width", 64);
	int thumbnailHeight = ServiceManager.getInstance().getConfigModule().getConfigStore().getIntProperty("image.thumbnail.height", 64);

	// ========================================================================
    // constructors    
	// ========================================================================

	public ThumbnailAdapter(Context context, ContextMessageCallback callback) {
		super(context, callback);
		float scale = ServiceManager.getInstance().getNetwork().getDisplayMetrics().density;
		// Scales by density and truncates. For example, density 1.5 turns 64 into 96 pixels, and
		// density 1.33 turns 64 into 85.
		thumbnailWidth = (int) ( scale * thumbnailWidth);
		thumbnailHeight = (int) ( scale * thumbnailHeight);
	}

	// ========================================================================
    // overrides
	// ========================================================================

	@Override
	public View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(context);
		// Uses AbsListView.LayoutParams because the view is added directly to an AbsListView such
		// as a grid.
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The padding is in raw pixels and is not scaled by density.
		imageView.setPadding(5, 5, 5, 5);
		return imageView;
	}

	@Override
	public void bindHolder(View rowView, ViewHolder holder) {
	}

	@Override
	public void bindEntry(ViewHolder holder, Entity entity) {
	}

	@Override
	public ImageView findImageView(View rowView) {
		// This cast holds only because createView returns the ImageView itself as the row.
		return (ImageView) rowView;
	}

}
