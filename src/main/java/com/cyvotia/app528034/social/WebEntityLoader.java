/*
 * Lets the social library open an entity as a web page. SocializeActionBar registers this class as
 * the entity loader and stores the feed URL as the entity's metadata, which this class uses to
 * find the feed.
 */
package com.cyvotia.app528034.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.WebViewActivity;
import com.cyvotia.app528034.feed.FeedStore;
import com.cyvotia.app528034.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class WebEntityLoader implements SocializeEntityLoader {

	@Override
	public boolean canLoad(Context context, Entity entity) {

		boolean canLoad = false;

		String meta = entity.getMetaData();

		// the metadata is used to look up the entity's feed
		if(!StringUtils.isEmpty(meta)) {
			FeedStore fs = ServiceManager.getInstance().getFeedModule().getFeedRepository();
			Feed feed = fs.getFeed(meta);

			if(feed != null) {
				// The entity can be loaded only when the metadata names a stored feed and
				// findEntity returns non-null for that feed's URL and the entity key.
				if(fs.findEntity(feed.getUrl(), entity.getKey()) != null) {
					canLoad = true;
				}
			}
		}

		return canLoad;
	}

	@Override
	public void loadEntity(Activity context, Entity entity) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("url", entity.getMetaData());
		i.putExtra("entry_url", entity.getKey());
		i.putExtra("caption", entity.getDisplayName());

		context.startActivity(i);
	}

}
