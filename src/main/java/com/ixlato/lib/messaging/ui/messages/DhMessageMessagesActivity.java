/*
 * Hosts the screen for one message thread. It reads a thread id, an optional subject and a
 * check-read flag from the launching intent, shows the subject as the toolbar subtitle, and adds
 * or reattaches the messages fragment that does the loading. The fragment reports user actions
 * through MessagesActivityListener. This activity turns them into compose screens (started from
 * the fragment, so results return to it), media detail screens or downloads, and it finishes with
 * RESULT_OK when a thread is created or deleted. The media download helper is attached in
 * onCreate, gets permission results while the activity lives, and is detached in onDestroy.
 */
package com.ixlato.lib.messaging.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.medialibrary.download.DhMediaDownloadHelper;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.model.IDhThread;
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity;
import com.ixlato.lib.rx2.downloader2.Rx2Downloader;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class DhMessageMessagesActivity extends DhBaseActivity implements DhMessageMessagesFragment.MessagesActivityListener, DhMediaDownloadHelper.View {

    private static final String EXTRA_THREAD_ID = "extra_thread_id";
    private static final String EXTRA_SUBTITLE = "extra_subtitle";
    private static final String EXTRA_CHECK_READ = "extra_check_read";

    private DhMediaDownloadHelper mDownloadHelper;
    private String mThreadId;

    /**
     * Short form with only the thread id: onCreate then falls back to an empty subtitle and to
     * checkRead false.
     */
    public static Intent getLaunchIntent(final Context context, final String threadId) {
        return new Intent(context, DhMessageMessagesActivity.class)
                .putExtra(EXTRA_THREAD_ID, threadId);
    }

    /**
     * checkRead is handed on to the fragment, which then sets RESULT_OK on this activity every
     * time a page of the thread loads.
     */
    public static Intent getLaunchIntent(final Context context, final String threadId, final String subject, final boolean checkRead) {
        return new Intent(context, DhMessageMessagesActivity.class)
                .putExtra(EXTRA_THREAD_ID, threadId)
                .putExtra(EXTRA_SUBTITLE, subject)
                .putExtra(EXTRA_CHECK_READ, checkRead);
    }

    @Override
    public void displayError(String message) {
        Snackbar.make(getRootView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void downloadDisplayError(String error, IDhMediaLibItem mediaLibItem) {
        displayError(error);
    }

    @Override
    public void downloadShowProgress(boolean show) {
        showProgressIndicator(show);
    }

    @Override
    public void onDeleteClicked(IDhThread thread) {

    }

    @Override
    public void onThreadLoaded(String subject) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the downloader helper
        mDownloadHelper = new DhMediaDownloadHelper(this);
        mDownloadHelper.onViewAttach(this);

        // Load this activity content
        Intent extras = getIntent();

        mThreadId = extras.getStringExtra(EXTRA_THREAD_ID);
        // A missing subject becomes an empty string; formatting a null with %s would put the
        // literal text "null" in the subtitle.
        setThreadSubtitle(extras.getStringExtra(EXTRA_SUBTITLE) != null ? extras.getStringExtra(EXTRA_SUBTITLE) : "");

        final boolean checkRead = extras.getBooleanExtra(EXTRA_CHECK_READ, false);

        // Attach the fragment if necessary
        Fragment f = getSupportFragmentManager().findFragmentByTag(DhMessageMessagesFragment.TAG);
        if (f == null) {
            DhMessageMessagesFragment messagesFragment = DhMessageMessagesFragment.newInstance(mThreadId, checkRead);
            ActivityUtils.addFragment(getSupportFragmentManager(), messagesFragment, DhMessageMessagesFragment.TAG, false, false);
        } else if (!f.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(f);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDownloadHelper.onViewDetached();
    }

    @Override
    public void onForwardClicked(Fragment fragment, int requestCode, IDhThread thread) {
        // Starting from the fragment sends the result to its onActivityResult, which refetches the
        // thread after a successful forward.
        fragment.startActivityForResult(DhMessageComposeActivity.getLaunchIntentForward(this, thread), requestCode);
    }

    @Override
    public void onMediaClicked(IDhMediaLibItem mediaLibItem) {
        // Video, image and PDF items open in the media detail screen. Any other type is
        // downloaded, and the file arrives later in setDownloadedMediaItem.
        if (mediaLibItem.isVideo() || mediaLibItem.isImage() || mediaLibItem.isPdf()) {
            startActivity(DhMediaLibDetailActivity.getLaunchIntent(this, mediaLibItem));
        } else {
            // Download and display the item
            mDownloadHelper.downloadItem(mediaLibItem);
        }
    }

    @Override
    public void onNewMessageClicked(Fragment fragment, int requestCode) {
        // New compose with nothing preset; on RESULT_OK the fragment calls onNewThreadCreated,
        // which closes this screen.
        fragment.startActivityForResult(DhMessageComposeActivity.getLaunchIntentNew(this, null, null), requestCode);
    }

    @Override
    public void onNewThreadCreated() {
        // RESULT_OK tells the caller that its thread list may have changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onReplyAllClicked(Fragment fragment, int requestCode, IDhThread thread, final List<IDhSender> recipients) {
        fragment.startActivityForResult(DhMessageComposeActivity.getLaunchIntentReplyAll(this, thread, recipients), requestCode);
    }

    @Override
    public void onReplyClicked(Fragment fragment, int requestCode, IDhThread thread) {
        fragment.startActivityForResult(DhMessageComposeActivity.getLaunchIntentReply(this, thread), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the download helper can act on permission requests it made itself.
        mDownloadHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a notification for this thread that arrived while the screen
        // was in the background is cleared when the user comes back.
        DhMessageSingleton.getInstance()
                .getDismissNotificationListener()
                .dismissMessageNotificationForThread(mThreadId);
    }

    @Override
    public void onThreadDeleted(String threadId) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setDownloadedMediaItem(Rx2Downloader.Result result) {
        // The static handler uses the root view to present the downloaded file's result.
        DhMediaDownloadHelper.handleDownloadedFile(this, getRootView(), result);
    }

    @Override
    public void setThreadSubtitle(String subject) {
        // The subject is placed into the subject string resource, which supplies the surrounding
        // text.
        setSubtitle(String.format(getString(com.ixlato.lib.messaging.R.string.dh_mes_message_subject), subject));
    }

    @Override
    public void showProgressIndicator(boolean show) {
        // A single toolbar indicator serves both the fragment's thread loads and media downloads.
        getToolbarHelper().showProgress(show);
    }
}
