/*
 * Hosts one topic's screen: the launch intent carries the topic id, which goes to
 * TopicDetailPresenter, and the subject, which is shown as the title. Saved state is written by
 * TopicDetailPresenter.saveInstanceState and read back under the presenter's OUT_STATE keys into
 * restoreState, before the TopicDetailView is built and attached. The presenter calls back through
 * ActivityListener to open the media picker or an attachment's detail, and to show errors and
 * loading. Picked media come back through onActivityResult to setMedia.
 */
package com.ixlato.lib.discussions.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.api.DiscussionsClient;
import com.ixlato.lib.discussions.model.ITopicDetail;
import com.ixlato.lib.discussions.ui.topics.detail.TopicDetailPresenter;
import com.ixlato.lib.discussions.ui.topics.detail.TopicDetailView;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity;
import com.ixlato.lib.medialibrary.views.grid.DhMediaGridActivity;

import java.util.ArrayList;

/**
 * One topic: its header, body and replies, and the comment box (host of TopicDetailView).
 */
public class DiscussionsDetailActivity extends DhBaseActivity implements TopicDetailView.ActivityListener {

    /**
     * Both extras are written by getLaunchIntent and read in onCreate.
     */
    private static final String EXTRA_TOPIC_ID = "extra_topic_id";
    private static final String EXTRA_SUBJECT = "extra_subject";
    /**
     * The picker is given this name, and its result list is read back under it.
     */
    private static final String KEY_MEDIA = "discussions_media";
    /**
     * Keeps this screen's picker result apart from other results in onActivityResult.
     */
    private static final int REQUEST_PICK_MEDIA = 4110;

    public static Intent getLaunchIntent(Context context, String topicId, String subject) {
        return new Intent(context, DiscussionsDetailActivity.class)
                .putExtra(EXTRA_TOPIC_ID, topicId)
                .putExtra(EXTRA_SUBJECT, subject);
    }

    private TopicDetailPresenter presenter;
    private TopicDetailView detailView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_dis_activity_topic_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_SUBJECT));
        presenter = new TopicDetailPresenter(this, getIntent().getStringExtra(EXTRA_TOPIC_ID),
                new DiscussionsClient().getService(), new DhApi2RxErrorHandler());
        // Restoring before the view is created and attached means the presenter already holds the
        // saved topic, comment text and comments flag when it first gets the view. A missing flag
        // reads as false.
        if (savedInstanceState != null) {
            presenter.restoreState(
                    (ITopicDetail) savedInstanceState.getParcelable(TopicDetailPresenter.OUT_STATE_TOPIC_DETAIL),
                    savedInstanceState.getString(TopicDetailPresenter.OUT_STATE_TOPIC_COMMENT),
                    savedInstanceState.getBoolean(TopicDetailPresenter.OUT_STATE_TOPIC_SHOWING_COMMENTS));
        }
        detailView = new TopicDetailView(this, findViewById(R.id.dh_dis_detail_root), presenter);
        presenter.attachView(detailView);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TopicDetailPresenter.saveInstanceState(presenter, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_MEDIA && resultCode == RESULT_OK && data != null) {
            ArrayList<IDhMediaLibItem> items = data.getParcelableArrayListExtra(KEY_MEDIA);
            // An absent list is replaced with an empty one, so setMedia always receives a list.
            presenter.setMedia(items == null ? new ArrayList<IDhMediaLibItem>() : items);
        }
    }

    @Override
    public void showAttachmentPicker(ArrayList<IDhMediaLibItem> currentItems) {
        // currentItems is already an ArrayList, so it is passed on without a copy.
        startActivityForResult(DhMediaGridActivity.getLaunchIntentPick(this, KEY_MEDIA, currentItems), REQUEST_PICK_MEDIA);
    }

    @Override
    public void showAttachmentDetail(IDhMediaLibItem item) {
        startActivity(DhMediaLibDetailActivity.getLaunchIntent(this, item));
    }

    @Override
    public void showError(String msg) {
        displayError(msg);
    }

    @Override
    public void showLoading(boolean loading) {
        showProgressIndicator(loading);
    }
}
