/*
 * Holds what the topic header row shows: the author name, the subject, a url and a time in
 * milliseconds. The adapter formats that time with its shared header date formatter when it binds
 * the row.
 */
package com.ixlato.lib.discussions.ui.topics.detail.listitems;

public class TopicDetailHeader extends TopicDetailItem {
    private final String url;
    private final String fullName;
    private final long timestampMilliseconds;
    private final String subject;

    public TopicDetailHeader(String url, String fullName, long timestampMilliseconds, String subject) {
        this.url = url;
        this.fullName = fullName;
        this.timestampMilliseconds = timestampMilliseconds;
        this.subject = subject;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestampMilliseconds() {
        return timestampMilliseconds;
    }

    public String getUrl() {
        return url;
    }
}
