/*
 * Binds the comment-entry row of a topic detail: the stored comment text, an attachments button
 * with its count, and previews of the attached media. bind restores this state from the item. The
 * getters expose the entry field, post button, attachments container and loading view, so the
 * owner can attach listeners and change them directly, outside bind.
 */
package com.ixlato.lib.discussions.ui.topics.detail.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.ui.DhDisMediaButtonBinder;
import com.ixlato.lib.discussions.ui.DhDisMediaViewHelper;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailPostComment;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

/**
 * ViewHolder for post comment view in topic details.
 */
public class TopicDetailPostCommentViewHolder extends TopicDetailViewHolder {

    private final EditText comment;
    private final Button postComment;
    private final View loadingView;
    private final ImageView attachmentsIv;
    private final TextView attachmentsCount;
    private final View attachmentsBtn;

    private DhDisMediaViewHelper mediaViewHelper;

    public TopicDetailPostCommentViewHolder(View itemView) {
        super(itemView);
        this.comment = itemView.findViewById(R.id.comment);
        this.postComment = itemView.findViewById(R.id.post_comment);
        this.loadingView = itemView.findViewById(R.id.loading_view);
        this.attachmentsIv = itemView.findViewById(R.id.attachments);
        this.attachmentsCount = itemView.findViewById(R.id.attachments_count);
        // This is the container view, not the attachments icon, and getAttachmentsButton returns
        // it as the tap target.
        this.attachmentsBtn = itemView.findViewById(R.id.attachments_container);
    }

    public void bind(TopicDetailPostComment header,
                     TopicDetailReplyViewHolder.AttachmentClickListener attachmentClickListener) {
        // Writing the item's stored comment back means a recycled holder does not keep another
        // row's text.
        comment.setText(header.getComment());

        Context context = itemView.getContext();
        List<IDhMediaLibItem> mediaItems = header.getMediaItems();
        // getMediaItems must not return null here, because isEmpty and size are called on it; an
        // empty list gives false and 0.
        boolean hasMediaItems = !mediaItems.isEmpty();
        // A new binder is created on each bind and receives only the flag and the count; for
        // example, three attachments pass true and 3.
        new DhDisMediaButtonBinder().bind(context,
                attachmentsIv,
                attachmentsCount,
                hasMediaItems,
                mediaItems.size());

        // The helper is created once and then reused, so only the listener from the first bind
        // reaches it.
        if (mediaViewHelper == null) {
            mediaViewHelper = new DhDisMediaViewHelper(context, itemView, attachmentClickListener);
        }
        mediaViewHelper.setup(mediaItems);
    }

    public View getAttachmentsButton() {
        return attachmentsBtn;
    }

    public Button getCommentButton() {
        return postComment;
    }

    public EditText getCommentEditText() {
        return comment;
    }

    public View getCommentLoadingView() {
        return loadingView;
    }
}
