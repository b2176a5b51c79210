/*
 * Holds one parsed feed: its title, the url it was requested with, and the list of Entity objects.
 * findByUrl searches that list in order.
 */
package com.cyvotia.app528034.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ORMLite row of the Feed table. A feed is stored, and read back, by the url it was requested
 * with; its entries are not a column but are loaded through the FeedEntity links.
 */
@DatabaseTable(tableName = "Feed")
public class Feed
{
    /**
     * Assigned by ORMLite when the row is created; null before that.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The url as requested, which may differ from any link inside the feed; lookups use this
     * value.
     */
    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private Date lastUpdated;

    /** The feed's entities, newest first when read from the database. Not persisted. */
    private List entries;

    /**
     * The no-argument constructor lets ORMLite build rows when reading.
     */
    public Feed() { }

    /**
     * Returns the entry with the given url, or null when the feed holds none.
     */
    public final Entity findByUrl(String entityUrl)
    {
        // A null list or a null url gives null rather than an exception.
        if (entries != null && entityUrl != null)
        {
            for (Iterator i = entries.iterator(); i.hasNext();)
            {
                Entity e = (Entity) i.next();
                // Equality is exact, so a url that differs only by a trailing slash is not found.
                if (entityUrl.equals(e.getUrl()))
                {
                    return e;
                }
            }
        }
        return null;
    }

    public final Integer getId()
    {
        return id;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public final List getEntries()
    {
        return entries;
    }

    public final void setEntries(List entries)
    {
        this.entries = entries;
    }
}
