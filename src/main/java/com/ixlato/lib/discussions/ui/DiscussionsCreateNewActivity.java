/*
 * Hosts the new-discussion screen: it builds a CreateTopicPresenter and a CreateTopicView,
 * attaches them, and wires the post button to submitTopic. Attachments go out to the media grid
 * picker and come back in its result, which is handed to the presenter and kept in mediaItems so
 * it survives recreation through the saved state. The presenter calls back here to launch the
 * picker or the media detail, show errors or loading, and, on a successful post, finish with
 * RESULT_OK.
 */
package com.ixlato.lib.discussions.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.api.DiscussionsClient;
import com.ixlato.lib.discussions.ui.base.IMvpActivityListener;
import com.ixlato.lib.discussions.ui.topics.create.CreateTopicPresenter;
import com.ixlato.lib.discussions.ui.topics.create.CreateTopicView;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity;
import com.ixlato.lib.medialibrary.views.grid.DhMediaGridActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-discussion screen: title, content and attachments, posted with the post button.
 */
public class DiscussionsCreateNewActivity extends DhBaseActivity implements IMvpActivityListener, CreateTopicPresenter.NavigationListener {

    /**
     * Serves both as the saved-state key for the attachments and as the extra name the picker is
     * given, under which its result is read back.
     */
    private static final String KEY_MEDIA = "discussions_media";
    /**
     * Identifies the picker's result in onActivityResult; results with other request codes are
     * passed over.
     */
    private static final int REQUEST_PICK_MEDIA = 4111;

    /**
     * Asks the user to confirm a post; the listener runs on "Post".
     */
    public static void showConfirmationDialog(Context context, DialogInterface.OnClickListener onConfirm) {
        // A Cancel tap only dismisses the dialog, since its listener is null.
        new AlertDialog.Builder(context)
                .setMessage(R.string.dh_dis_post_confirm)
                .setPositiveButton(R.string.dh_dis_post, onConfirm)
                .setNegativeButton(R.string.dh_dis_cancel, null)
                .show();
    }

    private CreateTopicPresenter presenter;
    private CreateTopicView createView;
    /**
     * Null until the user has picked once or a saved list is restored; only then is it written to
     * the saved state.
     */
    private ArrayList<IDhMediaLibItem> mediaItems;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_dis_activity_create_topic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice, once as the activity listener and once as the navigation
        // listener.
        presenter = new CreateTopicPresenter(this, this, new DiscussionsClient().getService(), new DhApi2RxErrorHandler());
        createView = new CreateTopicView(this, findViewById(R.id.dh_dis_create_root), presenter);
        presenter.attachView(createView);
        // Restored attachments are handed over after attachView, so the presenter already has its
        // view when it receives them.
        if (savedInstanceState != null) {
            mediaItems = savedInstanceState.getParcelableArrayList(KEY_MEDIA);
            if (mediaItems != null) {
                presenter.setMediaItems(mediaItems);
            }
        }
        findViewById(R.id.dh_dis_create_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitTopic();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaItems != null) {
            outState.putParcelableArrayList(KEY_MEDIA, mediaItems);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_MEDIA && resultCode == RESULT_OK && data != null) {
            ArrayList<IDhMediaLibItem> items = data.getParcelableArrayListExtra(KEY_MEDIA);
            // A missing list becomes an empty one, so after a successful pick the presenter and
            // the saved state get an empty list rather than null.
            mediaItems = items == null ? new ArrayList<IDhMediaLibItem>() : items;
            presenter.setMediaItems(mediaItems);
        }
    }

    @Override
    public void onPostSuccessful() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showMediaItemPicker(List<IDhMediaLibItem> mediaItems) {
        // The presenter's list is copied into a new ArrayList to pass to the picker.
        startActivityForResult(DhMediaGridActivity.getLaunchIntentPick(this, KEY_MEDIA, new ArrayList<>(mediaItems)), REQUEST_PICK_MEDIA);
    }

    @Override
    public void onMediaClicked(IDhMediaLibItem item) {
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
