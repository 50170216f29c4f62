/*
 * Holds the state the post-comment row is bound with: the comment text and the media items
 * attached so far. The list is kept by reference, not copied.
 */
package com.ixlato.lib.discussions.ui.topics.detail.listitems;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

public class TopicDetailPostComment extends TopicDetailItem {
    private final String comment;
    private final List<IDhMediaLibItem> mediaItems;

    public TopicDetailPostComment(String comment, List<IDhMediaLibItem> mediaItems) {
        this.comment = comment;
        this.mediaItems = mediaItems;
    }

    public String getComment() {
        return comment;
    }

    public List<IDhMediaLibItem> getMediaItems() {
        return mediaItems;
    }
}
