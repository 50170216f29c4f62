/*
 * Read-only view of one reply in a topic thread, matching ITopicDetail's accessors except that it
 * has no list of further replies.
 */
package com.ixlato.lib.discussions.model;

import android.os.Parcelable;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

/**
 * Extends Parcelable, so every implementation must write and read its own fields in one shared
 * order.
 */
public interface ITopicThreadResponse extends Parcelable {
    public String getContent();
    public String getId();
    public long getLastPostTimeMilliseconds();
    public long getLastPostTimeSeconds();
    public List<IDhMediaLibItem> getMedia();
    public String getParentId();
    public String getSubject();
    public long getTimeMilliseconds();
    public long getTimeSeconds();
    public IUser getUser();
    public String getUserId();
    public String getViewCount();
    public boolean isDeleted();
}
