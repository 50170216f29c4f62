/*
 * Read-only view of a full topic: its fields, the poster as an IUser, a deleted flag and the
 * thread's replies, with timestamps offered in seconds and milliseconds.
 */
package com.ixlato.lib.discussions.model;

import android.os.Parcelable;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

public interface ITopicDetail extends Parcelable {
    String getContent();
    String getId();
    long getLastPostTimeMilliseconds();
    long getLastPostTimeSeconds();
    List<IDhMediaLibItem> getMedia();
    String getParentId();
    /**
     * Replies are exposed through ITopicThreadResponse, which has no responses accessor of its
     * own.
     */
    public List<ITopicThreadResponse> getResponses();

    String getSubject();
    long getTimeMilliseconds();
    long getTimeSeconds();
    public IUser getUser();
    public String getUserId();

    public String getViewCount();

    /**
     * whether the topic has been deleted or not
    **/
    public boolean isDeleted();
}
