/*
 * Shared supertype of the topic-detail holders in this package; it adds nothing to
 * RecyclerView.ViewHolder.
 */
package com.ixlato.lib.discussions.ui.topics.detail.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for the topic details.
 */
public class TopicDetailViewHolder extends RecyclerView.ViewHolder {

    public TopicDetailViewHolder(View itemView) {
        super(itemView);
    }
}
