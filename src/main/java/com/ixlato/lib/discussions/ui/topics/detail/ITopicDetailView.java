/*
 * Operations the topic-detail presenter drives on its view: rendering the detail item list,
 * resetting the comment box and its post state, showing screen-wide loading and errors, and
 * opening the attachment picker or a single attachment.
 */
package com.ixlato.lib.discussions.ui.topics.detail;

import com.ixlato.lib.discussions.ui.base.MvpView;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailItem;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.ArrayList;
import java.util.List;

public interface ITopicDetailView extends MvpView {
    void clearComment();
    void enablePostCommentButton(boolean enable);

    void showAttachmentPicker(ArrayList<IDhMediaLibItem> mediaItems);
    void showAttachmentDetail(IDhMediaLibItem mediaItem);
    void showError(String error);
    void showLoading(boolean loading);
    void showPostCommentLoadingView(boolean loading);
    void showTopicDetail(List<TopicDetailItem> items);
}
