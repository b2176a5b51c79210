/*
 * Handles a click on a feed row by opening WebViewActivity. It always passes the feed url, and it
 * adds the clicked entity's url and title as extras when that entity is not null.
 */
package com.cyvotia.app528034.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app528034.activity.WebViewActivity;
import com.cyvotia.app528034.feed.FeedEntryAdapter;
import com.cyvotia.app528034.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener
{
    private Context context;

    public FeedItemClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The list must be backed by a FeedEntryAdapter; any other adapter throws
        // ClassCastException here.
        FeedEntryAdapter adapter = (FeedEntryAdapter) parent.getAdapter();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getFeedUrl());

        // position indexes the adapter's entry list directly. A null entity still opens the
        // activity, carrying only the feed url.
        Entity entity = (Entity) adapter.getEntries().get(position);
        if (entity != null)
        {
            intent.putExtra("entry_url", entity.getUrl());
            intent.putExtra("caption", entity.getTitle());
        }

        context.startActivity(intent);
    }
}
