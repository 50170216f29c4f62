package com.ixlato.lib.discussions.model;

import android.os.Parcelable;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

/**
 * The Topic object represents key identifying information about a topic: the parent topic, the subject, the poster's user id, the number of views, when it was posted, and the time of the last post.
 *
 * <h5>Properties</h5>
 * <ul>
 * <li>content              :   the content of the Topic</li>
 * <li>id                   :   the id of the Topic</li>
 * <li>lastPostTime         :   the time stamp of the most recent post, in UNIX seconds</li>
 * <li>lastPostTimeSeconds      : get lastPostTime in seconds</li>
 * <li>lastPostTimeMilliseconds : get lastPostTime in milliseconds</li>
 * <li>media                :   a List of IDhMediaLibItems associated with the Topic's content</li>
 * <li>messageCount         :   the number of responses to this Topic</li>
 * <li>parentId             :   the parent thread id</li>
 * <li>subject              :   the subject of this Topic</li>
 * <li>time                 :   the time at which this Topic was posted, in UNIX seconds</li>
 * <li>timeSeconds      : get time in seconds</li>
 * <li>timeMilliseconds     : get time in milliseconds</li>
 * <li>userId               :   the id of the user who created this Topic</li>
 * <li>views                :   how many times the Topic has been viewed</li>
 * </ul>
 */
public interface ITopic extends Parcelable {

    /**
     * The content of the Topic
     */
    String getContent();

    /**
     * The id of the Topic
     */
    String getId();

    /**
     * Get the last_post_time in milliseconds.
      */
    long getLastPostTimeMilliseconds();

    /**
     * Get the last_post_time in seconds.
     */
    long getLastPostTimeSeconds();
    /**
     * The media items associated with this Topic
     */
    List<IDhMediaLibItem> getMedia();

    /**
     * The number of responses to this Topic
     */
    String getMessageCount();

    /**
     * The parent thread id
     */
    String getParentId();

    /**
     * The subject of this Topic
     */
    String getSubject();
    /**
     * Get the time at which this Topic was posted, in milliseconds
     */
    long getTimeMilliseconds();

    /**
     * Get the time at which this Topic was posted, in UNIX seconds
     */
    long getTimeSeconds();

    /**
     * The id of the user who created this Topic
     */
    String getUserId();

    /**
     * How many times the Topic has been viewed
     */
    String getViews();
}
