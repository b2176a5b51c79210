/*
 * Join row for ORMLite that links one Feed to one Entity. Its id is generated by the database, and
 * the feed and entity are stored as foreign references in the feed_id and entity_id columns.
 */
package com.cyvotia.app528034.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity
{
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;

    @DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;

    /**
     * ORMLite builds rows through this no-argument constructor and then fills in the fields.
     */
    public FeedEntity() { }

    public FeedEntity(Feed feed, Entity entity)
    {
        this.feed = feed;
        this.entity = entity;
    }

    public final Feed getFeed()
    {
        return feed;
    }

    public final void setFeed(Feed feed)
    {
        this.feed = feed;
    }

    public final Entity getEntity()
    {
        return entity;
    }

    public final void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public final Integer getId()
    {
        return id;
    }

    public final void setId(Integer id)
    {
        this.id = id;
    }
}
