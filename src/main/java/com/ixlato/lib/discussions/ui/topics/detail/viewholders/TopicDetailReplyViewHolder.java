/*
 * Binds one reply row in a topic detail: author picture, name, formatted date, HTML reply text and
 * attachments. The image handler and views are set up in the constructor, and bind fills them and
 * reuses a media helper created on the first bind. AttachmentClickListener, declared here, is also
 * the listener type that the body and post-comment holders accept.
 */
package com.ixlato.lib.discussions.ui.topics.detail.viewholders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.ui.DhDisMediaViewHelper;
import com.ixlato.lib.discussions.ui.DhDisViewMediaListener;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailReply;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reply ViewHolder of topic details.
 */
public class TopicDetailReplyViewHolder extends TopicDetailViewHolder {

    private final TopicProfileImageHandler profileImageHandler;

    private final TextView fullName;
    private final TextView date;
    private final TextView reply;

    private DhDisMediaViewHelper mediaItemBinder;

    public TopicDetailReplyViewHolder(View itemView) {
        super(itemView);

        // The cast matches the ImageView parameter of the handler's constructor.
        profileImageHandler = new TopicProfileImageHandler((ImageView) itemView.findViewById(R.id
                .profile_image), itemView.getContext());

        fullName = itemView.findViewById(R.id.full_name);
        date = itemView.findViewById(R.id.date);
        reply = itemView.findViewById(R.id.reply);
    }

    public void bind(TopicDetailReply detailReply, SimpleDateFormat dateFormatter,
                     AttachmentClickListener attachmentClickListener) {
        profileImageHandler.bind(detailReply.getProfilePictureUrl());

        fullName.setText(detailReply.getFullName());
        date.setText(dateFormatter.format(new Date(detailReply.getDateMilliseconds())));
        // The reply is parsed as HTML, so any markup in it is shown as styled text rather than as
        // literal tags.
        reply.setText(Html.fromHtml(detailReply.getReply()));

        Context context = itemView.getContext();
        // The helper is built once per holder, so the attachment listener from the first bind is
        // the one it keeps.
        if (mediaItemBinder == null) {
            mediaItemBinder = new DhDisMediaViewHelper(context, itemView, attachmentClickListener);
        }

        mediaItemBinder.setup(detailReply.getAttachments());
    }

    /**
     * Click listener to view attachments.
     */
    public static interface AttachmentClickListener extends DhDisViewMediaListener {
    }
}
