/*
 * Holds a topic's main text and its media items for the body row, which the adapter binds with
 * itself as the attachment click listener. The list is stored as given, not copied.
 */
package com.ixlato.lib.discussions.ui.topics.detail.listitems;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

public class TopicDetailBody extends TopicDetailItem {
    private final String body;
    private final List<IDhMediaLibItem> mediaItems;

    public TopicDetailBody(String body, List<IDhMediaLibItem> mediaItems) {
        this.body = body;
        this.mediaItems = mediaItems;
    }

    public String getBody() {
        return body;
    }

    public List<IDhMediaLibItem> getMediaItems() {
        return mediaItems;
    }
}
