/*
 * Hosts the media entry fragment and answers its ActivityListener callbacks, and it also serves as
 * the View for a DhMediaDownloadHelper. onCreate sets the subtitle, stops the app bar from
 * scrolling, attaches the download helper and adds the fragment, or re-attaches it if one already
 * exists. Clicking an item opens DhMediaLibDetailActivity for videos, images and PDFs, and
 * downloads any other type through the helper. A finished delete or edit sets RESULT_OK and closes
 * the screen. Progress from both the fragment and the helper drives one toolbar indicator, and
 * errors show as a Snackbar.
 */
package com.ixlato.lib.medialibrary.views.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.DhMediaLibSingleton;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.download.DhMediaDownloadHelper;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity;
import com.ixlato.lib.rx2.downloader2.Rx2Downloader;
import com.google.android.material.snackbar.Snackbar;

/**
 * Activity for viewing and editing media items in the media library.
 */

public class DhMediaEntryActivity extends DhBaseActivity
        implements DhMediaLibEntryFragment.ActivityListener, DhMediaDownloadHelper.View {

    private static final int CODE_VIDEO_ACTIVITY = 200;
    private static final String EXTRA_MEDIA_ITEM = "extra_media_item";
    /**
     * Created and attached in onCreate and detached in onDestroy; permission results are forwarded
     * to it in between.
     */
    private DhMediaDownloadHelper mDownloadHelper;

    public static Intent getLaunchIntent(final Context context,
                                         final IDhMediaLibItem mediaItem) {

        return new Intent(context, DhMediaEntryActivity.class)
                .putExtra(EXTRA_MEDIA_ITEM, mediaItem);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_coordinate_subtitle;
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSubtitle(getString(R.string.dh_media_item_title));

        // Disable scrolling drag for the appbar layout
        DhUtils.setCoordinatorScroll(findViewById(R.id.dh_appbar_scroll_container), false);

        mDownloadHelper = new DhMediaDownloadHelper(this);
        // Registers this activity as the helper's View, so download progress, errors and results
        // come back through the callbacks in the region at the end of this class.
        mDownloadHelper.onViewAttach(this);

        final IDhMediaLibItem mediaLibItem = getIntent().getParcelableExtra(EXTRA_MEDIA_ITEM);

        // After a configuration change the fragment manager restores the fragment under its TAG,
        // so it is looked up first to avoid adding a second copy.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhMediaLibEntryFragment.TAG);

        // Check to see if the fragment needs to be created
        if (fragment == null) {
            // Create fragment
            fragment = DhMediaLibEntryFragment.newInstance(mediaLibItem);
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment, DhMediaLibEntryFragment.TAG, false,
                    false);
        } else if (!fragment.isAdded()) {
            // The fragment exists but is detached, so it is re-attached instead of being replaced,
            // which keeps its state.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    @Override public void onDeleteComplete() {
        // Tells the launching screen that the item changed; onEditComplete does the same.
        DhMediaEntryActivity.this.setResult(RESULT_OK);
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        mDownloadHelper.onViewDetached();
    }

    @Override public void onEditComplete() {
        DhMediaEntryActivity.this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onMediaItemClicked(final View view, final IDhMediaLibItem mediaLibItem) {

        final boolean isVideo = mediaLibItem.isVideo();
        final boolean isImage = mediaLibItem.isImage();
        final boolean isPdf = mediaLibItem.isPdf();

        // Only these three types have an in-app viewer; DhMediaLibDetailActivity then picks the
        // viewer itself and treats anything that is not video or PDF as an image.
        if (isVideo || isImage || isPdf) {

            final Intent intent = DhMediaLibDetailActivity.getLaunchIntent(this, mediaLibItem);

            // The clicked view is passed along so the activity start can animate from it.
            ActivityUtils.startActivity(this, view, intent);
        } else {
            // No in-app viewer for this type, download it instead
            mDownloadHelper.downloadItem(mediaLibItem);
        }
    }

    @Override public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                                     final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every request code is forwarded, so the helper has to ignore codes it did not issue.
        mDownloadHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void onSendMedia(final IDhMediaLibItem mediaLibItem) {
        final Intent intent = DhMediaLibSingleton.getInstance().getMessagingIntentProvider()
                .getMessagingComposeIntent(mediaLibItem);

        startActivity(intent);
    }

    @Override public void setDownloadedMediaItem(final Rx2Downloader.Result emitter) {
        // The finished download and the root view, used as the Snackbar anchor, go to the helper's
        // static handler.
        DhMediaDownloadHelper.handleDownloadedFile(this, getRootView(), emitter);
    }

    @Override public void displayError(final String errorMessage) {
        // Fragment needs to report error message to the hosting activity
        if (!DhUtils.isEmpty(errorMessage)) {
            // A null or empty message shows nothing.
            Snackbar.make(getRootView(), errorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override public void showProgressIndicator(final boolean show) {
        // Fragment needs to report progress status to the hosting activity
        getToolbarHelper().showProgress(show);
    }

    // region DhMediaDownloadHelper.View
    @Override public void downloadShowProgress(final boolean show) {
        showProgressIndicator(show);
    }

    @Override public void downloadDisplayError(final String error, final IDhMediaLibItem mediaLibItem) {
        // The item is not used; download errors appear just like the fragment's errors.
        displayError(error);
    }
    // endregion DhMediaDownloadHelper.View
}
