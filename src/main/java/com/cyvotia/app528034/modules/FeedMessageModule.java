/*
 * Routes UI messages to handlers chosen by Message.what. Start builds a feed adapter and an album
 * adapter and maps seven codes to handlers. The feed-loaded and refresh handlers for the feed view
 * share one adapter, and those for the album view share the other. handleMessage reports whether a
 * handler took the message.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.feed.FeedEntryAdapter;
import com.cyvotia.app528034.feed.handlers.ErrorHandler;
import com.cyvotia.app528034.feed.handlers.FeedLoadedHandler;
import com.cyvotia.app528034.feed.handlers.NoConnectionHandler;
import com.cyvotia.app528034.feed.handlers.RefreshHandler;
import com.cyvotia.app528034.feed.handlers.ToastHandler;
import com.cyvotia.app528034.gallery.ThumbnailAdapter;
import com.cyvotia.app528034.gallery.callbacks.ContextMessageCallback;
import com.cyvotia.app528034.image.listener.ImageLoadCallback;
import com.cyvotia.app528034.handler.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class FeedMessageModule extends BaseModule {
    /**
     * Raw TreeMap with Integer keys from autoboxed ints, so lookups by msg.what autobox to the
     * same keys.
     */
    private Map                handlers;

    @Override
    protected final boolean onInitialize(Context context) {
        handlers = new TreeMap();

        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(context);
        ContextMessageCallback contextMessageCallback = new ContextMessageCallback(context);

        FeedEntryAdapter feedAdapter = new FeedEntryAdapter(context, imageLoadCallback);
        ThumbnailAdapter albumAdapter = new ThumbnailAdapter(context, contextMessageCallback);

        // Handlers keyed by Message.what
        handlers.put(10001, new FeedLoadedHandler(feedAdapter, R.id.feedview));
        // No handler is registered for 10002, so messages with that code are not handled here.
        handlers.put(10003, new FeedLoadedHandler(albumAdapter, R.id.albumview));
        handlers.put(10004, new RefreshHandler(feedAdapter));
        handlers.put(10005, new RefreshHandler(albumAdapter));
        handlers.put(10006, new ErrorHandler());
        handlers.put(10007, new ToastHandler());
        handlers.put(10008, new NoConnectionHandler());
        
        return true;
    }

    public final boolean handleMessage(BaseActivity activity, Message msg) {
        if (handlers != null) {
            MessageHandler handler = (MessageHandler) handlers.get(msg.what);

            if (handler != null) {
                handler.handleMessage(activity, msg);
                return true;
            }
        }
        // False before start has run or when the code has no handler, leaving the message to the
        // caller.
        return false;
    }
}
