/*
 * Holds one feed entry as FeedParser fills it and the entry screen reads it. It has text fields
 * for the title, summary and author, and url fields for the thumbnail, image, audio and video,
 * each set only when the feed provides one. The url is the primary key, so storing an entry with a
 * known url refers to the same row.
 */
package com.cyvotia.app528034.feed.components;

import com.cyvotia.app528034.db.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row of the Entity table: one feed entry, keyed by its url. The columns are named as the
 * fields. Media urls and the geo point stay null when the entry has none.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable
{
    /**
     * The primary key. ORMLite does not generate it, so it must be set before the row is stored;
     * getIdentifier returns it too.
     */
    @DatabaseField(id = true)
    private String url;

    /**
     * 1 marks an entry that left its feed. A primitive, so a row is never stored with NULL, which
     * the "status &lt;&gt; 1" filter would hide.
     */
    @DatabaseField
    private int status;

    /**
     * The date the feed gives; null when it was missing or could not be parsed.
     */
    @DatabaseField
    private Date pubdate;

    /**
     * Set by callers, not by the parser; both dates stay null until set.
     */
    @DatabaseField
    private Date dateCreated;

    @DatabaseField
    private Date dateModified;

    @DatabaseField
    private String title;

    @DatabaseField
    private String summary;

    @DatabaseField
    private String authorName;

    /**
     * Url of the first Media RSS thumbnail.
     */
    @DatabaseField
    private String thumbnailUrl;

    @DatabaseField
    private String imageUrl;

    /**
     * The first audio url found in Media RSS content or an enclosure; the entry screen offers a
     * Play audio link when it is set.
     */
    @DatabaseField
    private String playableAudioUrl;

    @DatabaseField
    private String playableVideoUrl;

    /**
     * Kept as the text from the feed, for example "45.256", and passed on as a string to the map
     * screen.
     */
    @DatabaseField
    private String geoPointLat;

    @DatabaseField
    private String geoPointLong;

    /**
     * The no-argument constructor lets ORMLite build rows when reading.
     */
    public Entity() { }

    /** The url, compared by FeedSynchronizer with the stored url Strings. */
    @Override
    public final Object getIdentifier()
    {
        return url;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public final Date getPubdate()
    {
        return pubdate;
    }

    public final void setPubdate(Date pubdate)
    {
        this.pubdate = pubdate;
    }

    public final void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

    public final void setDateModified(Date dateModified)
    {
        this.dateModified = dateModified;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getSummary()
    {
        return summary;
    }

    public final void setSummary(String summary)
    {
        this.summary = summary;
    }

    public final String getAuthorName()
    {
        return authorName;
    }

    public final void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public final String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getImageUrl()
    {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public final String getPlayableAudioUrl()
    {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(String playableAudioUrl)
    {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl()
    {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl)
    {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getGeoPointLat()
    {
        return geoPointLat;
    }

    public final void setGeoPointLat(String geoPointLat)
    {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong()
    {
        return geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong)
    {
        this.geoPointLong = geoPointLong;
    }
}
