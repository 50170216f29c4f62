/*
 * Hosts the detail screen for one content item. It puts a detail controller at the root of a
 * Conductor router and surrounds it with a toolbar subtitle and an action header for bookmarking
 * and sharing. The id, name and settings come from the launch Intent and are given to both the
 * controller and the bookmarking presenter. The settings decide which header buttons are wired up.
 * Content parts arrive later from the controller through setContentParts, and sharing waits until
 * they do.
 */
package com.ixlato.lib.content3.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.RouterTransaction;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.bookmark.ui.DhBookmarkingBaseActivityPresenter;
import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingContract;
import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingPresenter;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.analytics.ContentItemShared;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.view.DhContentActionHeader;
import com.ixlato.lib.content3.view.DhContentPartsSharer;
import com.ixlato.lib.content3.view.models.DhContentPart;

import java.util.List;

public class DhContent3DetailActivity extends DhBookmarkingBaseActivityPresenter implements
        DhContent3DetailActionListener {

    public static final String TAG = "DhContent3DetailActivity";

    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_SETTINGS = "extra_settings";

    /**
     * The settings must be non-null, because onCreate and createPresenter call methods on them
     * without a check.
     */
    public static Intent getLaunchIntent(Context context, String id, String name, DhContent3DetailSettings settings) {
        return new Intent(context, DhContent3DetailActivity.class)
            .putExtra(EXTRA_ID, id)
            .putExtra(EXTRA_NAME, name)
            .putExtra(EXTRA_SETTINGS, settings);
    }

    private View actionDivider;
    private DhContentActionHeader actionHeader;
    private List<DhContentPart> contentParts;
    private String id;
    private View loading;
    private String name;
    private DhContent3DetailSettings settings;

    /**
     * Shares the given title and parts through DhContentPartsSharer, using this activity as the
     * context.
     */
    private void onClickShare(String name, List<DhContentPart> contentParts) {
        new DhContentPartsSharer(name, contentParts).share(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_content3_detail_activity;
    }

    public DhContent3DetailSettings getSettings() {
        return settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These extras are read before super.onCreate because createPresenter uses id and
        // settings, so both must be set before any presenter the base class creates.
        Intent intent = getIntent();
        id = intent.getStringExtra(EXTRA_ID);
        name = intent.getStringExtra(EXTRA_NAME);
        settings = intent.getParcelableExtra(EXTRA_SETTINGS);

        super.onCreate(savedInstanceState);

        actionHeader = findViewById(R.id.dh_content3_detail_action_header);
        actionDivider = findViewById(R.id.dh_content3_detail_action_header_divider);
        loading = findViewById(R.id.dh_include_loading);

        // The name from the Intent is the first subtitle, and setContentTitle can replace it
        // later.
        setSubtitle(name);

        ChangeHandlerFrameLayout container = findViewById(R.id.dh_router_controller_container);
        // The detail controller placed in the router container loads the content and reports back
        // through the listener methods below.
        Conductor.attachRouter(this, container, savedInstanceState)
                .setRoot(RouterTransaction.with(
                        DhContent3DetailController.newInstance(id, name, settings)
                ));

        // The bookmark button starts in the not-bookmarked state. getBookmarkStatus then asks the
        // presenter for the real state, and setBookmarkStatus redraws the button for either state.
        if (settings.showBookmarking()) {
            actionHeader.getButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().toggleBookmark();
                }
            });
            actionHeader.getButtonLeft().setup(getString(R.string.dh_bookmark_status_bookmark), ContextCompat.getDrawable(this, R.drawable.dh_bookmark_ic_empty_grey));
            getPresenter().getBookmarkStatus();
        }

        if (settings.showSharing()) {
            actionHeader.getButtonRight().setup(getString(R.string.dh_content3_btn_share), ContextCompat.getDrawable(this, R.drawable.dh_ic_btn_share));
            actionHeader.getButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing does nothing until the controller has delivered content parts.
                    if (contentParts == null) {
                        return;
                    }
                    // An analytics event with the bookmarking type and the content id is sent
                    // before the share starts.
                    DhTrackerSingleton.INSTANCE.sendEvent(new ContentItemShared(
                            settings.getBookmarkingType(), id
                    ));
                    onClickShare(name, contentParts);
                }
            });
        }
    }

    @Override
    public DhBookmarkingContract.Presenter createPresenter() {
        // The presenter is keyed by the content id and the bookmarking type, both taken from the
        // Intent in onCreate.
        return DhBookmarkingPresenter.newInstance(id, settings.getBookmarkingType());
    }

    @Override
    public void setBookmarkStatus(boolean bookmarked) {
        if (bookmarked) {
            actionHeader.getButtonLeft().setup(getString(R.string.dh_bookmark_status_bookmarked), ContextCompat.getDrawable(this, R.drawable.dh_bookmark_ic_filled));
        } else {
            actionHeader.getButtonLeft().setup(getString(R.string.dh_bookmark_status_bookmark), ContextCompat.getDrawable(this, R.drawable.dh_bookmark_ic_empty_grey));
        }
    }

    @Override
    public void setContentParts(List<DhContentPart> contentParts) {
        // The settings set the visibility of the action header and divider only while no parts are
        // held yet, which is normally the first delivery. Later deliveries just replace the list
        // that the share button uses.
        if (this.contentParts == null) {
            settings.applyVisibility(actionHeader, actionDivider);
        }
        this.contentParts = contentParts;
    }

    @Override
    public void setContentTitle(String title) {
        setSubtitle(title);
    }

    @Override
    public void showProgress(boolean show) {
        // Progress is shown in the toolbar through the base class's toolbar helper.
        getToolbarHelper().showProgress(show);
    }
}
