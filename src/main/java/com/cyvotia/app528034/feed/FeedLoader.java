/*
 * Starts feed and album loads for an activity and refreshes feeds into the ORMLite database.
 * loadFeed and loadAlbum update the slider widgets, show the loader view and give the repository a
 * FeedLoadCallback, which turns listener calls into handler messages. refreshFeed reads the stored
 * feed, downloads, merges entries through DbFeedStore, rereads the stored entries and stamps the
 * update time, reporting to a StatusListener throughout. The singleton keeps the latest feed
 * callback so the next loadFeed can cancel it.
 */
package com.cyvotia.app528034.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.cache.CacheErrors;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.callback.FeedLoadCallback;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.feed.components.FeedEntity;
import com.cyvotia.app528034.feed.loader.FeedLoadResult;
import com.cyvotia.app528034.fetch.UrlHolder;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.modules.TrackerModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {
	private static final FeedLoader instance = new FeedLoader();
	
	private FeedLoadCallback currentCallback;
	
	public static final FeedLoader getInstance() {
		return instance;
	}
	
	public final FeedLoadCallback loadFeed(BaseActivity activity, String feedUrl, String title, boolean notify) {
		TrackerModule.getTracker().info("Loading feed ["+feedUrl+"]");
		((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");
		View refresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		// A load still running is cancelled so its onMessage and onComplete post nothing, and the
		// repository queue is stopped before the new fetch starts.
		if (currentCallback != null) {
			currentCallback.cancel();
			ServiceManager.getInstance().getFeedModule().getFeedRepository().stopQueue();
		}
		ServiceManager.getInstance().getContentFlipper().showView(R.id.loaderview);
		// Success posts what 10001 for R.id.feedview, and onError posts 10006.
		currentCallback = new FeedLoadCallback(activity, feedUrl, title, R.id.feedview, 10001, 10006, notify);
		ServiceManager.getInstance().getFeedModule().getFeedRepository().fetchFeed(feedUrl, currentCallback);
		return currentCallback;
	}
	
	/**
	 * Album loads are not kept in currentCallback, so a later loadFeed never cancels them.
	 */
	public static void loadAlbum(BaseActivity activity, String albumUrl, String title, boolean notify) {
		TrackerModule.getTracker().info("Loading album ["+albumUrl+"]");
		((TextView) activity
				.findViewById(R.id.slider_text)).setText("Loading...");
		// Unlike loadFeed, this leaves the progress and refresh widgets as they are; success posts
		// what 10003 for R.id.albumview.
		ServiceManager.getInstance().getContentFlipper().showView(R.id.loaderview);
		FeedLoadCallback callback = new FeedLoadCallback(activity, albumUrl, title, R.id.albumview, 10003, 10006, notify);
		ServiceManager.getInstance().getFeedModule().getFeedRepository().fetchFeed(albumUrl, callback);
	}
	
	/**
	 * Returns the first stored Feed whose url column equals url, or null when queryForFirst finds
	 * no row.
	 */
	public static Feed findFeedByUrl(String url) throws SQLException {
		Dao feedDao = getFeedDao();
		QueryBuilder qb = feedDao.queryBuilder();
		Where where = qb.where();
		qb.setWhere(where.eq("url", url));
		return (Feed) feedDao.queryForFirst(qb.prepare());
	}
	
	public static Entity findEntityByUrl(String url) throws SQLException {
		Dao entityDao = ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper().getDao(Entity.class);
		QueryBuilder qb = entityDao.queryBuilder();
		Where where = qb.where();
		qb.setWhere(where.eq("url", url));
		return (Entity) entityDao.queryForFirst(qb.prepare());
	}
	
	private static Dao getFeedDao() throws SQLException {
		return ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper().getDao(Feed.class);
	}

	/**
	 * Returns the feed's stored entries newest first, leaving out those whose status is 1; orderBy
	 * with false sorts pubdate descending.
	 */
	public static List loadEntries(Feed feed) throws SQLException {
		OrmLiteSqliteOpenHelper helper = ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper();
		Dao entityDao = helper.getDao(Entity.class);
		Dao feedEntryDao = helper.getDao(FeedEntity.class);
		
		QueryBuilder feedEntryForFeedQb = feedEntryDao.queryBuilder();
		feedEntryForFeedQb.selectColumns("entity_id");
		Where feedEntryForFeedWhere = feedEntryForFeedQb.where();
		feedEntryForFeedQb.setWhere(feedEntryForFeedWhere.eq("feed_id", feed.getId()));
		
		QueryBuilder qb = entityDao.queryBuilder();
		Where excludeDeleted = qb.where();
		// An Entity's url must be among the entity_id values of this feed's FeedEntity rows, which
		// the subquery above selects.
		excludeDeleted.in("url", feedEntryForFeedQb).and().ne("status", 1);
		qb.orderBy("pubdate", false);
		
		return entityDao.query(qb.prepare());
	}
	
	public final void fetchFeed(Context context, String url, StatusListener listener) {
		FeedLoadTask loader = new FeedLoadTask(this, context, listener);
		loader.execute(new String[]{url});
	}
	
	/**
	 * Runs the same refresh on the calling thread, unlike fetchFeed, which uses a FeedLoadTask.
	 */
	public final FeedLoadResult downloadFeed(Context context, String url, StatusListener listener) {
		return refreshFeed(context, url, listener);
	}
	
	/**
	 * Listener outcomes: a download failure gives onError and the early return; success gives
	 * onMessage and then onComplete; an SQLException gives onError with 268439569. The result is
	 * never null. It carries the stored feed, or the downloaded one when that was just created.
	 */
	static FeedLoadResult refreshFeed(Context context, String url, StatusListener listener) {
		FeedLoadResult result = null;
		Feed feed = null;
		try {
			feed = findFeedByUrl(url);
			UrlHolder holder = new UrlHolder(url);
			// The actual results from the download
			result = (FeedLoadResult) ServiceManager.getInstance().getFeedModule().getFeedManager().fetch(holder, listener);
			// Success means status & 0x11000000 equals 16777216 (0x01000000). For example,
			// 0x01000003 passes, while 0x11000003 and 0x00000003 fail.
			if ((result.getStatus() & 0x11000000) != 16777216) {
				// Job failed
				if (listener != null) {
					listener.onError(new Exception("Feed download failed with result ["+CacheErrors.describe(result.getStatus())+"]"), result.getStatus());
				}
				result.setFeed(feed);
				return result;
			} else {
				// Job success
				if (listener != null) {
					listener.onMessage("Saving...");
				}
				// The downloaded feed may be null
				Feed resultFeed = result.getFeed();
				if (resultFeed != null) {
					if (feed == null) {
						// No stored feed yet, so store the downloaded one
						feed = resultFeed;
						Dao feedDao = ServiceManager.getInstance().getDatabaseModule().getDatabaseHelper().getDao(Feed.class);
						feedDao.create(resultFeed);
					}
					// Store the downloaded entries for the feed
					List entities = resultFeed.getEntries();
					// DbFeedStore is built on the stored feed, while the entries come from the
					// downloaded one.
					DbFeedStore synchronizer = new DbFeedStore(context, feed);
					synchronizer.synchronize(entities, listener);
				}
				// Load the stored entries for the feed
				if (feed != null) {
					// Rereading after the merge makes the feed hold every stored entry without
					// status 1, not just the downloaded ones.
					List entries = loadEntries(feed);
					feed.setEntries(entries);
				}
			}
			// Mark updated; a success without a feed, stored or downloaded, leaves nothing to mark
			if (feed != null) {
				feed.setLastUpdated(new Date());
				// Save
				getFeedDao().update(feed);
			}
			if (listener != null) {
				listener.onComplete(feed, result.getStatus());
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
			if (listener != null) {
				listener.onError(e, 268439569);
			}
		}
		if (result != null) {
			result.setFeed(feed);
		} else {
			result = new FeedLoadResult();
			result.setStatus(268435457);
		}
		return result;
	}
}
