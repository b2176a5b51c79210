/*
 * Base list adapter that turns an entry list into rows and attaches a cached image to each row.
 * getView builds a row once through createView, bindHolder and findImageView, keeps its ViewHolder
 * as the view tag for reuse, and lets bindEntry fill in the text. For the image it tries the
 * thumbnail, then the full image, from the image cache; if neither is usable it asks the cache to
 * load them, recording each URL as pending until resetPending clears the set.
 */
package com.cyvotia.app528034.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.image.cache.ImageCacheRef;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.ui.ViewHolder;
import com.cyvotia.app528034.util.Point;
import com.cyvotia.app528034.util.StringUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class EntryAdapter extends BaseAdapter {
	protected Context context;
    
	/**
	 * Null until setEntries is called; getCount and getItem treat null as an empty list.
	 */
	private List entries;
	
	/* Whether the adapter is enabled */
	private boolean enabled = true;
	
	/* This is used to track the paused state; it is not enabled/disabled */
	private boolean paused = false;
	
	/**
	 * URLs already handed to the image cache for loading; it stops getView from issuing the same
	 * request on every redraw.
	 */
	private Set pendingUrls;
	private LayoutInflater inflater;
	private StatusListener listener;
    private Feed feed;
	private String feedUrl;
	

    /**
     * The listener is passed to every image cache load call as its callback.
     */
    public EntryAdapter(Context context, StatusListener listener) {
		inflater = LayoutInflater.from(context);
    	this.listener = listener;
    	this.pendingUrls = new TreeSet();
    	this.context = context;
	}
    
    /**
     * Subclass hooks: for a new row getView calls createView, bindHolder and findImageView in that
     * order; bindEntry then runs for every row, new or reused.
     */
    public abstract void bindEntry(ViewHolder holder, Entity entry); 
	
	public abstract View createView(LayoutInflater inflater);
	
	public abstract void bindHolder(View view, ViewHolder holder);

	public abstract ImageView findImageView(View view);

	/**
	 * Returns the underlying list of entries
	 * 
	 * @return
	 */
	public final List getEntries() {
    	return entries;
    }

	/**
	 * Sets the list of entries held by the adapter. 
	 * 
	 * @param entries
	 */
    public final void setEntries(List entries) {
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return (entries==null)? 0:entries.size();
	}

	@Override
	public Object getItem(int position) {
		return (entries==null)? null:entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears out the set of pending image requests.
	 */
	public final void resetPending() {
		// After clearing, the next getView for an uncached URL issues a fresh load request.
		TrackerModule.getTracker().info("Adapter reset");
		if (pendingUrls != null) {
			pendingUrls.clear();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		
		Entity entry = (Entity) entries.get(position);
		
		View v = convertView;
		
		// if we have a blank container view, then create a view of the appropriate type
		if (v == null) {
			v = createView(inflater);
			
			holder = new ViewHolder();
			
			bindHolder(v, holder);
			
			holder.imageView = findImageView(v);
			holder.imageView.setVisibility(View.GONE);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.entry = entry;
		
		try {
			// A failure in the subclass binding is reported, and the row is still returned with
			// its image handling done.
			bindEntry(holder, entry);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		
		// determine if there is an icon that we can set
		ImageCacheRef thumb = null;
		String thumbUrl = entry.getThumbnailUrl();
		String fullUrl = entry.getImageUrl();
		
		if (!StringUtil.isNullLiteralOrBlank(thumbUrl)) {
			TrackerModule.getTracker().debug("Feed entry has thumbnail [" + thumbUrl + "]");
			thumb = loadImage(thumbUrl);
		}
		
		if (thumb == null && !StringUtil.isNullLiteralOrBlank(fullUrl)) {
			TrackerModule.getTracker().debug("Feed entry has image [" + fullUrl + "]");
			thumb = loadImage(fullUrl);
		}
		
		// A reused row may still show the previous entry's image, so it is cleared and hidden
		// before the new result is applied.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(View.GONE);
		
		// With no usable image, the thumbnail and full-image URLs are each requested when present
		// and not already pending, so a row that has both URLs triggers two loads.
		if (thumb != null) {
			holder.imageView.setImageDrawable(thumb.getDrawable());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			// request the images that are not cached yet
			if (!StringUtil.isEmpty(thumbUrl) && !pendingUrls.contains(thumbUrl)) {
				TrackerModule.getTracker().debug("No image for [" + thumbUrl + "]. Requesting...");
				pendingUrls.add(thumbUrl);
				ServiceManager.getInstance().getImageModule().getImageCache().load(thumbUrl, listener);
			}
			
			if (!StringUtil.isEmpty(fullUrl) && !pendingUrls.contains(fullUrl)) {
				TrackerModule.getTracker().debug("No image for [" + fullUrl + "]. Requesting...");
				pendingUrls.add(fullUrl);
				ServiceManager.getInstance().getImageModule().getImageCache().load(fullUrl, listener);
			}
		}
		
		return v;
	}
	
	private ImageCacheRef loadImage(String url) {
		// Returns the cached reference, or null when there is none, its drawable is recycled, or
		// it is too small.
		ImageCacheRef cacheImg = (ImageCacheRef) ServiceManager.getInstance().getImageModule().getImageCache().get(url);
		
		boolean useImg = true;
		
		// The negated test is true only when an entry exists and its drawable is recycled;
		// removing the URL from pendingUrls lets getView request it again.
		if (!((cacheImg == null) || (cacheImg != null && cacheImg.getDrawable() == null) || (cacheImg != null && cacheImg.getDrawable() != null && !cacheImg.getDrawable().isRecycled()))) {
			useImg = false;
			pendingUrls.remove(url);
			// a recycled image cannot be drawn; treat it as missing so it is requested again
			cacheImg = null;
		}

		if (useImg && cacheImg != null) {
			// skip images whose width plus height is below 100 pixels
			Point dims = cacheImg.getInfo();
			// Example: posX 60 and posY 40 sum to 100, so the image is kept; 60 and 39 sum to 99,
			// so it is dropped and getView falls back to the full image.
			int size = dims.posX + dims.posY;
			boolean use = (size >= 100);
			
			if (!use) {
				TrackerModule.getTracker().debug("image is too small [" + size + "], ");
				cacheImg = null;
			}
		}
		
		return cacheImg;
	}
	
	public final synchronized boolean isEnabled() {
		return this.enabled;
	}
	
	protected final synchronized void setEnabled(boolean flag) {
		this.enabled = flag;
	}

	public final synchronized void pause() {
		paused = true;
	}
	
	public final synchronized void resume() {
		paused = false;
	}
	
	public final boolean isPaused() {
		return paused;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getFeedUrl() {
		return feedUrl;
	}

	public final void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}
}
