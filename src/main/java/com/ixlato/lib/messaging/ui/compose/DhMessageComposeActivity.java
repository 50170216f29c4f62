/*
 * Hosts the message compose screen inside a Conductor router and wires it to recipient picking,
 * attachment picking and media downloads. Launch intents carry an action code (new, forward,
 * reply, reply all) plus the thread, recipients, subject and media item it needs. onCreate copies
 * these into fields before super.onCreate, and getComposeController builds the matching compose
 * controller from them. For PATIENT and PROFESSIONAL_MAIL messaging a terms controller is shown
 * first, and accepting the terms swaps in the compose controller. A sent message ends the activity
 * with RESULT_OK.
 */
package com.ixlato.lib.messaging.ui.compose;

import static com.ixlato.lib.messaging.ui.compose.DhMessageComposeContract.View.Action.FORWARD;
import static com.ixlato.lib.messaging.ui.compose.DhMessageComposeContract.View.Action.NEW_MESSAGE;
import static com.ixlato.lib.messaging.ui.compose.DhMessageComposeContract.View.Action.REPLY;
import static com.ixlato.lib.messaging.ui.compose.DhMessageComposeContract.View.Action.REPLY_ALL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.ixlato.lib.component.ui.DhBaseConductorActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.download.DhMediaDownloadHelper;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity;
import com.ixlato.lib.medialibrary.views.grid.DhMediaGridActivity;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.DhMessageUtils;
import com.ixlato.lib.messaging.MessagingType;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.model.IDhThread;
import com.ixlato.lib.messaging.ui.addrecipient.DhMessageActivityAddRecipients;
import com.ixlato.lib.messaging.ui.compose.terms.MessageTermsController;
import com.ixlato.lib.rx2.downloader2.Rx2Downloader;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class DhMessageComposeActivity extends DhBaseConductorActivity implements
        DhMessageComposeController.ComposeActivityListener,
        MessageTermsController.ActionListener,
        DhMediaDownloadHelper.View {

    /**
     * Intent extra keys; onCreate reads each back, and a missing extra leaves its field null,
     * apart from the action.
     */
    private static final String EXTRA_ACTION = "extra_action";
    private static final String EXTRA_THREAD = "extra_thread";
    private static final String EXTRA_RECIPIENTS = "extra_recipients";
    private static final String EXTRA_SUBJECT = "extra_subject";
    private static final String EXTRA_MEDIA_ITEM = "extra_media_item";

    /**
     * One of the Action codes; it picks both the compose controller and the screen title.
     */
    private @DhMessageComposeContract.View.Action
    int mAction;
    private IDhThread mThread;
    private ArrayList<IDhSender> mRecipients;
    private DhMediaDownloadHelper mDownloadHelper;
    private String mSubject;
    private IDhMediaLibItem mMediaItem;
    private View mLoading;
    /**
     * Taken from the singleton in the constructor, so it is set before any lifecycle callback asks
     * for the root controller.
     */
    private MessagingType mType;

    public DhMessageComposeActivity() {
        mType = DhMessageSingleton.getInstance().getType();
    }

    /**
     * Maps the action to a controller factory. Forward and reply need only the thread, reply all
     * adds recipients, and any other code, including NEW_MESSAGE, builds a new message from
     * recipients, subject and media item.
     */
    private Controller getComposeController() {
        if (mAction == FORWARD) {
            return DhMessageComposeController.newInstanceForward(mThread);
        } else if (mAction == REPLY) {
            return DhMessageComposeController.newInstanceReply(mThread);
        } else if (mAction == REPLY_ALL) {
            return DhMessageComposeController.newInstanceReplyAll(mThread, mRecipients);
        } else {
            return DhMessageComposeController.newInstanceNew(
                    mRecipients, mSubject, mMediaItem);
        }
    }

    public static Intent getLaunchIntentForward(@NonNull Context context,
                                                @NonNull IDhThread thread) {
        Intent intent = new Intent(context, DhMessageComposeActivity.class)
                .putExtra(EXTRA_THREAD, thread)
                .putExtra(EXTRA_ACTION, FORWARD);

        return intent;
    }

    /**
     * Recipients and subject may be null; the extras are then null and so are the fields read back
     * in onCreate.
     */
    public static Intent getLaunchIntentNew(@NonNull Context context,
                                            @Nullable ArrayList<IDhSender> recipients,
                                            @Nullable String subject) {
        Intent intent = new Intent(context, DhMessageComposeActivity.class)
                .putExtra(EXTRA_ACTION, NEW_MESSAGE)
                .putExtra(EXTRA_RECIPIENTS, recipients)
                .putExtra(EXTRA_SUBJECT, subject);

        return intent;
    }

    public static Intent getLaunchIntentNew(@NonNull Context context,
                                            @Nullable ArrayList<IDhSender> recipients,
                                            @Nullable String subject,
                                            @Nullable IDhMediaLibItem mediaItem) {
        // Builds the plain new-message intent, then adds the media item to attach.
        Intent intent = getLaunchIntentNew(context, recipients, subject);
        intent.putExtra(EXTRA_MEDIA_ITEM, mediaItem);

        return intent;
    }

    public static Intent getLaunchIntentReply(@NonNull Context context,
                                              @NonNull IDhThread thread) {
        Intent intent = new Intent(context, DhMessageComposeActivity.class)
                .putExtra(EXTRA_THREAD, thread)
                .putExtra(EXTRA_ACTION, REPLY);

        return intent;
    }

    public static Intent getLaunchIntentReplyAll(@NonNull Context context,
                                                 @NonNull IDhThread thread,
                                                 @Nullable List<IDhSender> recipients) {
        Intent intent = new Intent(context, DhMessageComposeActivity.class)
                .putExtra(EXTRA_THREAD, thread)
                .putExtra(EXTRA_ACTION, REPLY_ALL);

        // With no recipients the extra is left out and the reply-all controller receives null.
        if (recipients != null) {
            // Copied into an ArrayList, the type onCreate reads back with
            // getParcelableArrayListExtra.
            intent.putExtra(EXTRA_RECIPIENTS, new ArrayList(recipients));
        }

        return intent;
    }

    @Override
    public void displayError(@NonNull String error) {
        // Errors appear as a short snackbar on the root view.
        Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void downloadDisplayError(String error, IDhMediaLibItem item) {
        displayError(error);
    }

    @Override
    public void downloadShowProgress(boolean isLoading) {
        // Download progress shares the toolbar indicator with other loading.
        showProgressIndicator(isLoading);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_conductor;
    }

    @Override
    protected Controller getRootController() {
        // These two messaging types must show the terms before composing; every other type opens
        // the compose controller directly.
        if (mType == MessagingType.PATIENT || mType == MessagingType.PROFESSIONAL_MAIL) {
            return MessageTermsController.newInstance();
        }

        return getComposeController();
    }

    @Override
    public void onClickAddRecipients(ArrayList<IDhSender> selected, Controller target,
                                     int requestCode, String senderType, String searchHint) {
        // Started from the requesting controller, so the result and requestCode return to that
        // controller rather than to this activity.
        target.startActivityForResult(DhMessageActivityAddRecipients.getLaunchIntent(this, selected,
                senderType), requestCode);
    }

    @Override
    public void onClickAttachments(ArrayList<IDhMediaLibItem> selected, Controller target,
                                   int requestCode, String title, String searchHint) {
        // Opens the media grid in pick mode, preselecting the current attachments.
        target.startActivityForResult(DhMediaGridActivity
                .getLaunchIntentPick(this, title, selected), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent  = getIntent();
        // Without an action extra the screen composes a new message.
        mAction = intent.getIntExtra(EXTRA_ACTION, NEW_MESSAGE);
        mThread = intent.getParcelableExtra(EXTRA_THREAD);
        mRecipients = intent.getParcelableArrayListExtra(EXTRA_RECIPIENTS);
        mSubject = intent.getStringExtra(EXTRA_SUBJECT);
        mMediaItem = intent.getParcelableExtra(EXTRA_MEDIA_ITEM);

        // Runs after the fields are filled, so work done during super.onCreate can already use
        // them.
        super.onCreate(savedInstanceState);

        mLoading = findViewById(R.id.dh_include_loading);

        // The helper reports to this activity as its view and is detached again in onDestroy.
        mDownloadHelper = new DhMediaDownloadHelper(this);
        mDownloadHelper.onViewAttach(this);

        // The title follows the action, for example reply versus forward.
        setTitle(DhMessageUtils.getComposeTitle(getApplicationContext(), mAction));

        getToolbarHelper().setNavigationIcon(R.drawable.dh_ic_action_cancel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDownloadHelper.onViewDetached();
    }

    @Override
    public void onMediaClicked(IDhMediaLibItem item) {
        // Images and videos open in the detail viewer; any other file type is downloaded instead.
        if (item.isImage() || item.isVideo()) {
            startActivity(DhMediaLibDetailActivity.getLaunchIntent(this, item));
        } else {
            mDownloadHelper.downloadItem(item);
        }
    }

    @Override
    public void onMessageSent() {
        // RESULT_OK tells the launching screen that the message went out.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The download helper sees every permission result after the base class has handled it.
        mDownloadHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTermsAcceptClicked(View view) {
        final Router router = getRouter();
        // A fresh compose controller built from the same intent fields replaces the terms
        // controller, so going back does not return to the terms.
        final RouterTransaction transactionMenu = RouterTransaction.with(getComposeController());
        transactionMenu.pushChangeHandler(new HorizontalChangeHandler());
        router.replaceTopController(transactionMenu);
    }

    @Override
    public void setDownloadedMediaItem(Rx2Downloader.Result result) {
        DhMediaDownloadHelper.handleDownloadedFile(this, getRootView(), result);
    }

    @Override
    public void showProgressIndicator(boolean isLoading) {
        // The toolbar indicator covers general loading, while showProgressSendMessage toggles the
        // separate loading view during a send.
        getToolbarHelper().showProgress(isLoading);
    }

    @Override
    public void showProgressSendMessage(boolean isLoading) {
        DhUtils.setViewVisibility(mLoading, isLoading);
    }
}
