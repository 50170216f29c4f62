/*
 * Binds the row that shows or hides a topic's extra comments and displays how many there are. Both
 * texts come from string resources and are chosen from the item's state on each bind.
 */
package com.ixlato.lib.discussions.ui.topics.detail.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailShowMore;

/**
 * Holds only two TextViews; all content comes from the item at bind time.
 */
public class TopicDetailShowMoreViewHolder extends TopicDetailViewHolder {

    private final TextView showHideButton;
    private final TextView comments;

    public TopicDetailShowMoreViewHolder(View itemView) {
        super(itemView);
        this.showHideButton = itemView.findViewById(R.id.showHideButton);
        this.comments = itemView.findViewById(R.id.comments);
    }

    /**
     * Bind text to this view
     *
     * @param item Item to bind.
     */
    public void bind(TopicDetailShowMore item) {
        Context context = itemView.getContext();
        // When comments are already showing, the button offers to hide them; otherwise it offers
        // to show them.
        String showButtonText = item.isShowingComments() ?
                context.getString(R.string.dh_dis_detail_view_hide_comments) :
                context.getString(R.string.dh_dis_detail_view_show_comments);
        showHideButton.setText(showButtonText);

        // The count is passed as a format argument, so its wording and position come from the
        // resource string.
        String commentsCountText = context.getString(R.string.dh_dis_comment_count, item.getAdditionalCommentsCount());
        comments.setText(commentsCountText);
    }
}
