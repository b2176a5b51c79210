/*
 * Handles a tap on an album thumbnail. It finds the tapped Entity in the adapter's entries and
 * starts AlbumImageActivity with the entity's feed url, image url and title as extras. The
 * parent's adapter must be a ThumbnailAdapter, or the cast fails.
 */
package com.cyvotia.app528034.gallery.albums;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app528034.activity.AlbumImageActivity;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.gallery.ThumbnailAdapter;

/**
 * Specialized album item click listener that launches an album activity.
 */
public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;

	public AlbumItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
		// Position indexes the adapter's entry list directly, so the list and the visible grid
		// must stay in the same order.
		Entity ent = (Entity) ((ThumbnailAdapter)parent.getAdapter()).getEntries().get(position);
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("feed_url", ent.getUrl());
		intent.putExtra("url", ent.getImageUrl());
		intent.putExtra("caption", ent.getTitle());
		// The receiving activity reads these values under the keys feed_url, url and caption.
		context.startActivity(intent);
	}
}
