/*
 * Binds a topic's body into one detail row: the body text is parsed from HTML into styled text,
 * and the item's media list is handed to a media helper. The helper is created on the first bind
 * and reused by every later bind of this holder.
 */
package com.ixlato.lib.discussions.ui.topics.detail.viewholders;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.ui.DhDisMediaViewHelper;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailBody;

/**
 * Body ViewHolder of topic details.
 */
public class TopicDetailBodyViewHolder extends TopicDetailViewHolder {

    private final TextView body;
    private DhDisMediaViewHelper mediaViewHelper;

    public TopicDetailBodyViewHolder(View itemView) {
        super(itemView);
        body = itemView.findViewById(R.id.body);
    }

    public void bind(TopicDetailBody detailBody,
                     TopicDetailReplyViewHolder.AttachmentClickListener attachmentsClickListener) {
        body.setText(Html.fromHtml(detailBody.getBody()));

        View rootView = itemView;
        // Because the helper is built only once per holder, the attachment listener from the first
        // bind is the one it keeps; listeners passed to later binds are not given to it.
        if (mediaViewHelper == null) {
            mediaViewHelper = new DhDisMediaViewHelper(rootView.getContext(), rootView, attachmentsClickListener);
        }

        // setup runs on every bind, so a recycled holder is given the new item's media list.
        mediaViewHelper.setup(detailBody.getMediaItems());
    }
}
