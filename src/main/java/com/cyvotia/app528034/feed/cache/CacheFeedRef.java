/*
 * Holds one cached feed and works out its state as an integer status code. checkLocalState parses
 * the cached file with the parser of the owning FeedCache's loader, and loadFromNetwork fetches
 * through that same loader. Both write the feed field, which getFeed and isLoaded read.
 * setFeedCache must run before either method because both dereference feedCache; FeedCache.load
 * does this before it passes the entry to its superclass.
 */
package com.cyvotia.app528034.feed.cache;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.cache.remote.RemoteCachePersistable;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.feed.loader.FeedLoadResult;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable
{
    private Feed feed;
    private FeedCache feedCache;

    public final Feed getFeed()
    {
        return feed;
    }

    @Override
    public final boolean isLoaded()
    {
        return feed != null;
    }

    @Override
    protected final int checkLocalState(Context context)
    {
        // Starting value, returned unchanged when the file does not exist or a
        // FileNotFoundException is caught.
        int status = 268435457;

        File file = getFile(context);
        TrackerModule.getTracker().log("Loading feed from [" + file.getAbsolutePath() + "]");

        if(file.exists())
        {
            InputStream in = null;

            try
            {
                in = new FileInputStream(file);
                // The parsed feed replaces any earlier one even when it has no entries, so
                // isLoaded can become true for a feed that is still reported with the empty
                // status. If the parse throws, the earlier feed is kept.
                feed = feedCache.getLoader().getParser().parse(url, in);

                // A null feed, a null entry list and an empty entry list all give the same status
                // as a missing file.
                if(feed == null ||
                   feed.getEntries() == null ||
                   feed.getEntries().size() == 0)
                {
                    status = 268435457;
                }
                else
                {
                    status = 16777233;

                    // Check if the feed is beyond it's expiration time
                    long feedExpiresMillis =
                            ServiceManager.getInstance().getConfigModule().getConfigStore().getLongProperty("feed.max.life", -1L);

                    // if we have a valid expiration time
                    if (feedExpiresMillis > 0)
                    {
                        // check against this file last modified time
                        if (System.currentTimeMillis() - file.lastModified() > feedExpiresMillis)
                        {
                            // Expiry overrides the success status. For example, with feed.max.life
                            // 3600000 and a file last modified two hours ago, the age is 7200000,
                            // which is greater than 3600000, so the status is 256. A max life of 0
                            // or the -1 default skips this check.
                            status = 256;
                        }
                    }
                }
            }
            catch(FileNotFoundException e)
            {
                // This catch must come before the IOException catch because IOException is its
                // superclass. The error is reported, and the status stays at its starting value.
                ErrorReporter.report(e);
            }
            catch(SAXException e)
            {
                // SAX and DOM failures return the same status code.
                status = 268435729;
                ErrorReporter.report(e);
            }
            catch(DOMException e)
            {
                status = 268435729;
                ErrorReporter.report(e);
            }
            catch(ParserConfigurationException e)
            {
                status = 268439569;
                ErrorReporter.report(e);
            }
            catch(IOException e)
            {
                status = 268435473;
                ErrorReporter.report(e);
            }
            catch(Exception e)
            {
                // Catches every remaining failure, including runtime exceptions raised in the
                // loader and parser chain.
                status = 268435712;
                ErrorReporter.report(e);
            }
            finally
            {
                // in stays null if the FileInputStream constructor threw, so only a stream that
                // was opened gets closed. A failure while closing is reported and does not change
                // the status.
                if(in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch(IOException e)
                    {
                        ErrorReporter.report(e);
                    }
                }
            }
        }
        else
        {
            TrackerModule.getTracker().log("File [" + file.getAbsolutePath() + "] does not exist");
        }

        return status;
    }

    @Override
    protected final int loadFromNetwork(Context context, StatusListener callback)
    {
        // Returned as is when no loader is set.
        int status = 268435713;

        if(feedCache.getLoader() != null)
        {
            FeedLoadResult result = (FeedLoadResult) feedCache.getLoader().fetch(this, callback);
            // The loader's own status is kept when the result carries no feed.
            status = result.getStatus();

            if(result.getFeed() != null)
            {
                feed = result.getFeed();

                // The feed is stored before this check, so isLoaded turns true even for an empty
                // feed. A null or empty entry list then gives 268435729; otherwise the status is
                // 16777217.
                if(feed == null || feed.getEntries() == null || feed.getEntries().size() == 0)
                {
                    status = 268435729;
                }
                else
                {
                    status = 16777217;
                }
            }
        }

        return status;
    }

    /**
     * FeedCache.load calls this for each entry before loading it. Both loading methods reach the
     * loader through this reference.
     */
    protected final void setFeedCache(FeedCache feedCache)
    {
        this.feedCache = feedCache;
    }
}
