/*
 * Bundles one feed row's image and text views with its Entity and its url; url starts as an empty
 * string, not null.
 */
package com.cyvotia.app528034.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app528034.feed.components.Entity;

public final class ViewHolder {
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView imageView;
    public ImageView geoIcon;
    public ViewGroup row;
    public TextView authorName;
    public TextView title;
    public TextView summary;
    public TextView pubDate;
    public Entity entry;
    public String url = "";
}
