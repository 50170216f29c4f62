/*
 * Works as a pass-through screen that opens the right full-screen viewer for one media library
 * item and then closes itself. onCreate reads the item from the launch intent and picks one
 * branch: video if isVideo, else PDF if isPdf, else image. Each branch builds the viewer intent
 * from the item's URL first and falls back to a local path, except the PDF branch, which uses only
 * the URL. Whether or not a viewer was started, the activity finishes at the end of onCreate, and
 * onPostCreate hides the action bar.
 */
package com.ixlato.lib.medialibrary.views.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.imageviewer.DhImageViewerActivity;
import com.ixlato.lib.medialibrary.DhMediaLibSingleton;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity;
import com.ixlato.lib.videoviewer.ui.DhVideoActivity;

import java.io.File;
import java.util.HashMap;

/**
 * Opens the matching viewer (video, pdf or image) for an {@link IDhMediaLibItem}.
 */
public class DhMediaLibDetailActivity extends AppCompatActivity {

    private static final String EXTRA_MEDIA_ITEM = "extra_media_item";
    private static final int CODE_VIDEO_ACTIVITY = 200;

    /**
     * Gets the intent to launch this activity.
     *
     * @param context {@link Context}
     * @param mediaItem mediaItem
     * @return {@link Intent}
     */
    public static Intent getLaunchIntent(final Context context, final IDhMediaLibItem mediaItem) {
        // The item travels as a Parcelable extra under EXTRA_MEDIA_ITEM, and onCreate reads it
        // back under the same key.
        return new Intent(context, DhMediaLibDetailActivity.class)
                .putExtra(EXTRA_MEDIA_ITEM, mediaItem);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_host);

        final IDhMediaLibItem mediaLibItem = getIntent().getParcelableExtra(EXTRA_MEDIA_ITEM);

        // Video is tested before PDF, so an item reporting both opens as a video, and an item that
        // is neither falls through to the image branch.
        final boolean isVideo = mediaLibItem.isVideo();
        final boolean isPdf = mediaLibItem.isPdf();

        Intent intent = null;

        if (isVideo) {
            final String videoUrl = mediaLibItem.getUrl();

            // A URL wins over a file path: an item with both a URL and a file path is streamed,
            // not played from disk.
            if (!DhUtils.isEmpty(videoUrl)) {
                // remote video, streamed with the download headers
                final HashMap<String, String> headers = new HashMap<>(
                        DhMediaLibSingleton.getInstance().getDownloadHeaderProvider().getMediaLibDownloadHeaders());
                // The headers from the singleton's download header provider are copied into a new
                // HashMap, because the viewer's launch method takes a HashMap.
                intent = DhVideoActivity.getLaunchIntent(getApplicationContext(), videoUrl, headers, true);

            } else if (!DhUtils.isEmpty(mediaLibItem.getFilePath())) {
                // local video file
                final File videoFile = new File(mediaLibItem.getFilePath());
                intent = DhVideoActivity.getLaunchIntent(this, videoFile);

            } else {
                // Here intent stays null, so nothing is started, but the activity still finishes
                // below.
                timber.log.Timber.e("Error loading video, %s did not have valid url or file path", mediaLibItem);
            }

            if (intent != null) {
                startActivityForResult(intent, CODE_VIDEO_ACTIVITY);
            }
        } else if (isPdf) {
            final String pdfUrl = mediaLibItem.getUrl();

            if (!DhUtils.isEmpty(pdfUrl)) {
                // PDFs open only from a URL, so an item with an empty URL starts no viewer.
                intent = DhPdfViewerActivity.fromUrl(this, pdfUrl);
            }

            if (intent != null) {
                startActivity(intent);
            }

        } else {
            final String imageUrl = mediaLibItem.getUrl();

            if (!DhUtils.isEmpty(imageUrl)) {
                intent = DhImageViewerActivity.getLaunchIntent(this, imageUrl);

            } else if (!DhUtils.isEmpty(mediaLibItem.getLocalImage())) {
                final File imageFile = new File(mediaLibItem.getLocalImage());
                intent = DhImageViewerActivity.getLaunchIntent(this, imageFile);

            } else {
                timber.log.Timber.e("Error loading image, %s did not have valid url or image path", mediaLibItem);
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
        // This runs after every branch, including those that started nothing, so this activity
        // never stays on screen; finishAfterTransition lets a running shared-element transition
        // play out before closing.
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns null when the theme supplies no action bar, hence the check.
        if (actionBar != null) {
            actionBar.hide();
        }

    }
}
