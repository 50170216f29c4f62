/*
 * Holds one reply row: the author's picture url and name, a time in milliseconds, the reply text
 * and its attachments. The adapter formats the time with its shared header date formatter when
 * binding, and attachment taps reach the presenter through the adapter.
 */
package com.ixlato.lib.discussions.ui.topics.detail.listitems;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

public class TopicDetailReply extends TopicDetailItem {
    private final String reply;
    private final long dateMilliseconds;
    private final String fullName;
    private final String profilePictureUrl;
    private final List<IDhMediaLibItem> attachments;

    /**
     * The argument order differs from the field order, and profilePictureUrl, fullName and reply
     * are all Strings, so swapped arguments still compile; check call sites when editing.
     */
    public TopicDetailReply(String profilePictureUrl, String fullName, long dateMilliseconds, String reply, List<IDhMediaLibItem> attachments) {
        this.profilePictureUrl = profilePictureUrl;
        this.fullName = fullName;
        this.dateMilliseconds = dateMilliseconds;
        this.reply = reply;
        this.attachments = attachments;
    }

    public List<IDhMediaLibItem> getAttachments() {
        return attachments;
    }

    public long getDateMilliseconds() {
        return dateMilliseconds;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getReply() {
        return reply;
    }
}
