/*
 * Holds the show-more toggle row: a count of additional comments and whether comments are
 * currently shown. Tapping that row calls the presenter's onCommentsToggle, and both fields are
 * final, so the row never changes these values itself.
 */
package com.ixlato.lib.discussions.ui.topics.detail.listitems;

public class TopicDetailShowMore extends TopicDetailItem {

    private final int additionalCommentsCount;
    private final boolean showingComments;

    public TopicDetailShowMore(int additionalCommentsCount, boolean showingComments) {
        this.additionalCommentsCount = additionalCommentsCount;
        this.showingComments = showingComments;
    }

    public int getAdditionalCommentsCount() {
        return additionalCommentsCount;
    }

    public boolean isShowingComments() {
        return showingComments;
    }
}
