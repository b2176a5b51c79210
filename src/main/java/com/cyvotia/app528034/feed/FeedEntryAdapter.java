/*
 * Concrete EntryAdapter for the feed_entry row layout. bindHolder looks up the row's title,
 * summary, author, date and media icons once per created view and applies the configured colours.
 * bindEntry then fills them from each Entity, showing or hiding the icons by whether the entry has
 * audio, video or a latitude. Every lookup result is null-checked, so the layout may leave out any
 * of these views.
 */
package com.cyvotia.app528034.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.image.listener.ImageLoadCallback;
import com.cyvotia.app528034.ui.ViewHolder;
import com.cyvotia.app528034.util.DateFormats;
import com.cyvotia.app528034.util.StringUtil;

public final class FeedEntryAdapter extends EntryAdapter {
	
    public FeedEntryAdapter(Context context, ImageLoadCallback listener) {
		// ImageLoadCallback must be a StatusListener, since it goes straight to the base
		// constructor that image loads report to.
		super(context, listener);
	}

    /**
     * Returns the standard layout for the entry view.
     */
	@Override
	public final View createView(LayoutInflater inflater) {
		// Inflated with no parent, so the layout root's own layout parameters are not applied.
		return inflater.inflate(R.layout.feed_entry, null);
	}
	
	/**
	 * Prepares all of the bindable elements for an entity.
	 */
	@Override
	public final void bindHolder(View view, ViewHolder holder) {
		// Runs only when a new row is created; reused rows keep these references through the
		// ViewHolder tag.
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
		holder.summary = (TextView)view.findViewById(R.id.entryDescription);
		holder.authorName = (TextView)view.findViewById(R.id.authorName);
        holder.pubDate = (TextView)view.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView)view.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView)view.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView)view.findViewById(R.id.entryMovieIcon);
	
		if (holder.summary != null) {
			holder.summary.setTextColor(ServiceManager.getInstance()
					.getConfigModule().getConfig().getHeaderStyle().getRowDescColor());
		}
		
		if (holder.title != null) {
		    holder.title.setTextColor(ServiceManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getRowTitleColor());
		}
		
		if (holder.pubDate != null) {
		    // The date colour comes from a fixed resource and is set only here, while the title
		    // and summary colours are set again on every bind.
		    holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
		}
	}

    /**
     * Binds all the elements for an entry and enables 
     * any of them that should be enabled.
     */
	@Override
	public final void bindEntry(ViewHolder holder, Entity entry) {
		String audioUrl = entry.getPlayableAudioUrl();
		String videoUrl = entry.getPlayableVideoUrl();
		String lat = entry.getGeoPointLat();
		
		AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
		
        // Both branches set visibility because the holder may belong to a recycled row still
        // showing the previous entry's state.
        if (holder.movieIcon != null) {
            if (!StringUtil.isNullLiteralOrBlank(videoUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }
        
		if (holder.audioIcon != null) {
			if (!StringUtil.isNullLiteralOrBlank(audioUrl)) {
				holder.audioIcon.setVisibility(View.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(View.GONE);
			}
		}
		
		// The geo icon depends on the latitude alone; the longitude is not checked.
		if (holder.geoIcon != null) {
			if (!StringUtil.isNullLiteralOrBlank(lat)) {
				holder.geoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.geoIcon.setVisibility(View.GONE);
			}
		}
		
		if (holder.title != null) {
			holder.title.setText(entry.getTitle());
			// Colours are reapplied from the current config on each bind, so a row follows the
			// config as it stood at its latest bind.
			holder.title.setTextColor(appConfig.getHeaderStyle().getRowTitleColor());
		}
		
		if (holder.summary != null) {
			holder.summary.setText(entry.getSummary());
			holder.summary.setTextColor(appConfig.getHeaderStyle().getRowDescColor());
		}
		
		// Set author Name
        if(holder.authorName != null) {
            if(!StringUtil.isNullLiteralOrBlank(entry.getAuthorName())) {
                holder.authorName.setVisibility(View.VISIBLE);
                // The author name takes the title colour, and only when it is shown.
                holder.authorName.setTextColor(appConfig.getHeaderStyle().getRowTitleColor());
                holder.authorName.setText(entry.getAuthorName());
            } else {
                holder.authorName.setVisibility(View.GONE);
            }
        }
        
        // Set pub Date
        if(holder.pubDate != null) {
            if(entry.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                // Formatting uses the shared DateFormats.dateTimeFormat; a null date hides the
                // field instead.
                holder.pubDate.setText(DateFormats.dateTimeFormat.format(entry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
	}
	
	@Override
	public final ImageView findImageView(View view) {
		// This is the view EntryAdapter hides on creation and later fills from the image cache.
		return (ImageView)view.findViewById(R.id.entryIcon);
	}
}
