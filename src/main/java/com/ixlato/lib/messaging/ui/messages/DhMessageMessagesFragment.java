/*
 * Shows the messages of one thread in a swipe-to-refresh list with endless scrolling, plus delete,
 * reply and new-message buttons. The presenter is built from the thread id in the arguments. The
 * fragment asks it for the first load in onActivityCreated, for more pages while scrolling, and
 * for reloads on refresh, after a successful compose, or on a new-message event for this thread;
 * every result lands in onThreadFetched. User actions are sent to the tracker and delegated to the
 * host activity through MessagesActivityListener, which onAttach requires. Several paths set the
 * activity result to RESULT_OK so the caller knows the thread changed.
 */
package com.ixlato.lib.messaging.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener;
import com.ixlato.lib.component.recycler.DhRecyclerUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.MessagingType;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingThreadClickDelete;
import com.ixlato.lib.messaging.analytics.MessagingThreadClickMedia;
import com.ixlato.lib.messaging.analytics.MessagingThreadClickNew;
import com.ixlato.lib.messaging.analytics.MessagingThreadClickReply;
import com.ixlato.lib.messaging.analytics.MessagingThreadClickReplyAll;
import com.ixlato.lib.messaging.analytics.MessagingThreadClickReplyForward;
import com.ixlato.lib.messaging.analytics.MessagingThreadViewed;
import com.ixlato.lib.messaging.model.DhMessageNewMessageEvent;
import com.ixlato.lib.messaging.model.IDhMessage;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.model.IDhThread;
import com.ixlato.lib.messaging.ui.widget.ViewMediaListener;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DhMessageMessagesFragment extends MvpFragment<DhMessageMessagesContract.View, DhMessageMessagesContract.Presenter> implements DhMessageMessagesContract.View, ViewMediaListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = "DhMessageMessagesFragment";
    /**
     * Request codes tell onActivityResult which compose flow returned: REQUEST_NEW closes the
     * screen, and the other three refetch the thread.
     */
    public static final int REQUEST_REPLY = 1;
    public static final int REQUEST_FORWARD = 2;
    public static final int REQUEST_NEW = 3;
    public static final int REQUEST_REPLY_ALL = 4;

    /**
     * Read once from the singleton when the fragment is constructed; later changes take effect
     * only in a new instance.
     */
    private final MessagingType mType = DhMessageSingleton.getInstance().getType();
    private final boolean mCanDeleteThreads = DhMessageSingleton.getInstance().canDeletedThreads();
    private final boolean mCanComposeMessages = DhMessageSingleton.getInstance().canComposeMessages();

    private static final String EXTRA_THREAD_ID = "extra_thread_id";
    /**
     * The key differs from the activity's extra key, but it is used only inside this fragment's
     * own arguments bundle.
     */
    private static final String EXTRA_CHECK_READ = "extra_is_read";

    private DhMessageMessagesAdapter mMessagesAdapter;
    private MessagesActivityListener mListener;
    private RecyclerView mMessagesRecycler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DhEndlessRecyclerScrollListener mEndlessScrollListener;
    private String mId;
    private View mMessageActionView;
    private View mMessageBtnDelete;
    private View mMessageBtnReply;
    private View mMessageBtnNewMessage;
    private boolean mCheckRead;

    @Override
    public void displayError(String error) {
        mListener.displayError(error);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load runs without the progress indicator, because showProgress is false.
        getPresenter().fetchThread(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled compose leaves both the list and the activity result untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Any successful compose marks the activity result as changed before the specific handling
        // below.
        getActivity().setResult(Activity.RESULT_OK);

        if (requestCode == REQUEST_NEW) {
            // Tell the activity that the compose has completed successfully
            mListener.onNewThreadCreated();
        } else if ((requestCode == REQUEST_FORWARD) || (requestCode == REQUEST_REPLY) || (requestCode == REQUEST_REPLY_ALL)) {
            // Refetches with progress so that the reply or forward that was just sent shows up.
            getPresenter().fetchThread(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast: every action in this fragment goes through mListener, so the host activity
        // must implement the interface.
        if (!(context instanceof MessagesActivityListener)) {
            throw new IllegalStateException("ERROR context is not a MessagesActivityListener");
        }

        this.mListener = (MessagesActivityListener) context;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.message_detail_btn_delete) {
            onDeleteClicked();
        } else if (id == R.id.message_detail_btn_reply) {
            // PATIENT and PROFESSIONAL_MAIL reply directly. PROFESSIONAL gets a bottom sheet
            // offering forward, reply and reply all. Any other type does nothing on a reply tap.
            if ((mType == MessagingType.PATIENT) || (mType == MessagingType.PROFESSIONAL_MAIL)) {
                onReplyClicked();
            } else if (mType == MessagingType.PROFESSIONAL) {
                // Create a new dialog for professional applications with options
                final FragmentActivity activity = getActivity();
                // Inflated without a parent because the bottom sheet provides the container.
                final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dh_mes_dialog_reply_options, null);
                final TextView forward = dialogView.findViewById(R.id.reply_dialog_tv_forward);
                final TextView replyAll = dialogView.findViewById(R.id.reply_dialog_tv_reply_all);
                final TextView reply = dialogView.findViewById(R.id.reply_dialog_tv_reply);

                final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                dialog.setContentView(dialogView);
                forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option dismisses the sheet before starting its own flow.
                        dialog.dismiss();
                        onForwardClicked();
                    }
                });

                reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onReplyClicked();
                    }
                });

                replyAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onReplyAllClicked();
                    }
                });

                dialog.show();
            }
        } else if (id == R.id.message_detail_btn_new_message) {
            onNewMessageClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so mId is already set if the base class
        // creates the presenter during its onCreate.
        final Bundle bundle = getArguments();

        if (bundle != null) {
            mId = bundle.getString(EXTRA_THREAD_ID);
            mCheckRead = bundle.getBoolean(EXTRA_CHECK_READ);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dh_mes_view_message_detail_fragment, container, false);

        // Initialize the messages recycler and adapter
        mMessagesAdapter = new DhMessageMessagesAdapter(view.getContext(), this);
        mMessagesRecycler = view.findViewById(R.id.message_detail_recycler);

        DhRecyclerUtils.bindRecycler(mMessagesRecycler, mMessagesAdapter, null);

        // Initialize the swipe to refresh layout
        mSwipeRefreshLayout = view.findViewById(R.id.message_detail_refresh);
        DhRecyclerUtils.bindRefresh(mSwipeRefreshLayout, mMessagesRecycler, this);

        // Initialize the recycler scrolls
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mMessagesRecycler.getLayoutManager();
        mEndlessScrollListener = new DhEndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The page number is dropped, because fetchThreadPaginated takes no argument.
                getPresenter().fetchThreadPaginated();
            }
        };

        mMessagesRecycler.removeOnScrollListener(mEndlessScrollListener);
        mMessagesRecycler.addOnScrollListener(mEndlessScrollListener);

        mMessageActionView = view.findViewById(R.id.message_detail_action_view);
        mMessageBtnDelete = view.findViewById(R.id.message_detail_btn_delete);
        mMessageBtnReply = view.findViewById(R.id.message_detail_btn_reply);
        mMessageBtnNewMessage = view.findViewById(R.id.message_detail_btn_new_message);

        mMessageBtnDelete.setOnClickListener(this);
        mMessageBtnReply.setOnClickListener(this);
        mMessageBtnNewMessage.setOnClickListener(this);

        mMessageBtnDelete.setOnLongClickListener(this);
        mMessageBtnReply.setOnLongClickListener(this);
        mMessageBtnNewMessage.setOnLongClickListener(this);

        // Delete and new-message visibility are fixed here from the singleton. Reply visibility
        // waits for the fetch, because it depends on the thread.
        DhUtils.setViewVisibility(mMessageBtnDelete, mCanDeleteThreads);
        DhUtils.setViewVisibility(mMessageBtnNewMessage, mCanComposeMessages);

        return view;
    }

    public void onDeleteClicked() {
        final IDhThread thread = getPresenter().getThread();

        // Before the first fetch there is no thread, so a tap does nothing.
        if (thread != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.dh_mes_delete_thread_title);
            builder.setMessage(getString(R.string.dh_mes_delete_thread_confirm_text));
            builder.setNegativeButton(getString(R.string.dh_mes_delete_cancel), null);
            builder.setPositiveButton(getString(R.string.dh_mes_delete_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The thread is deleted only on confirmation, and the outcome arrives in
                    // onThreadDeleted.
                    getPresenter().deleteThread();
                }
            });
            builder.show();

            // The listener is told as soon as the dialog appears, before the user confirms or
            // cancels.
            mListener.onDeleteClicked(thread);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment no longer references the activity after detaching.
        mListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DhMessageNewMessageEvent event) {
        if (event != null) {
            // TextUtils.equals also accepts nulls, so two null ids count as a match. Only events
            // for this thread trigger a refetch, but any event marks the result as changed.
            if (TextUtils.equals(event.getThreadId(), mId)) {
                // Refresh the thread given that a new message has been added
                getPresenter().fetchThread(true);
            }

            // Indicate that a change has occured on the thread
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    public void onForwardClicked() {
        final IDhThread thread = getPresenter().getThread();

        if (thread != null) {
            DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadClickReplyForward(mId));
            mListener.onForwardClicked(this, REQUEST_FORWARD, thread);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        final int id = view.getId();
        final Context context = view.getContext();

        // A long press shows a toast naming the button's action, and returning true consumes it so
        // no click follows.
        if (id == R.id.message_detail_btn_delete) {
            Toast.makeText(context, R.string.dh_mes_action_delete, Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.message_detail_btn_reply) {
            Toast.makeText(context, R.string.dh_mes_action_reply, Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.message_detail_btn_new_message) {
            Toast.makeText(context, R.string.dh_mes_action_new_message, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    @Override
    public void onMediaClicked(IDhMediaLibItem mediaLibItem) {
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadClickMedia(mediaLibItem.getRemoteId()));
        mListener.onMediaClicked(mediaLibItem);
    }

    public void onNewMessageClicked() {
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadClickNew(mId));
        mListener.onNewMessageClicked(this, REQUEST_NEW);
    }

    @Override
    public void onRefresh() {
        // Reset the thread
        getPresenter().fetchThread(true);
    }

    public void onReplyAllClicked() {
        // Reply-all takes two steps: the presenter loads the recipients, then
        // setReplyAllRecipients tracks the event and opens compose.
        getPresenter().getReplyAllRecipients();
    }

    public void onReplyClicked() {
        final IDhThread thread = getPresenter().getThread();

        if (thread != null) {
            DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadClickReply(mId));
            mListener.onReplyClicked(this, REQUEST_REPLY, thread);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribe to events and notify the tracker
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MessagingThreadViewed());
        // Paired with unregister in onStop, so new-message events are received only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unsubscribe from events and notify the tracker
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onThreadDeleted() {
        // Tracks the deletion, marks the result as changed, then lets the activity finish.
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadClickDelete(mId));

        // Indicate that the thread has been updated
        getActivity().setResult(Activity.RESULT_OK);

        mListener.onThreadDeleted(mId);
    }

    @Override
    public void onThreadFetched(String subject, List<IDhMessage> messages, IDhThread thread, boolean isFirstPage) {
        // An empty subject keeps the current subtitle, but the adapter still receives it.
        if (!DhUtils.isEmpty(subject)) {
            mListener.setThreadSubtitle(subject);
        }

        mMessagesAdapter.setSubject(subject);
        mMessagesAdapter.addItems(messages);

        // Check if we need to indicate that the thread has been updated
        if (mCheckRead) {
            getActivity().setResult(Activity.RESULT_OK);
        }

        mListener.onThreadLoaded(mId);

        if (isFirstPage) {
            mMessagesRecycler.scrollToPosition(0);
        }

        // Stops the swipe spinner, whichever path started the fetch.
        mSwipeRefreshLayout.setRefreshing(false);

        // Update the reply button
        DhUtils.setViewVisibility(mMessageBtnReply, !(thread.isSystemMessage()) && mCanComposeMessages);

        // The action bar is shown only if at least one button is visible. For example, with
        // deleting and composing both disabled, all three buttons are hidden, so the bar is hidden
        // too.
        final boolean show_view = ((mMessageBtnDelete.getVisibility() == View.VISIBLE) || (mMessageBtnReply.getVisibility() == View.VISIBLE) || (mMessageBtnNewMessage.getVisibility() == View.VISIBLE));
        DhUtils.setViewVisibility(mMessageActionView, show_view);
    }

    @Override
    public void setReplyAllRecipients(List<IDhSender> senders, IDhThread thread) {
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadClickReplyAll(mId));
        mListener.onReplyAllClicked(this, REQUEST_REPLY_ALL, thread, senders);
    }

    @Override
    public void showProgress(boolean show) {
        mListener.showProgressIndicator(show);
    }

    @Override
    public DhMessageMessagesContract.Presenter createPresenter() {
        // The presenter is tied to the thread id read from the arguments in onCreate.
        return DhMessageMessagesPresenter.Companion.newInstance(mId);
    }

    /**
     * The thread id and flag go into arguments, which survive recreation and are read back in
     * onCreate.
     */
    public static DhMessageMessagesFragment newInstance(String id, boolean checkRead) {
        final DhMessageMessagesFragment fragment = new DhMessageMessagesFragment();
        final Bundle bundle = new Bundle();

        bundle.putString(EXTRA_THREAD_ID, id);
        bundle.putBoolean(EXTRA_CHECK_READ, checkRead);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Implemented by the host activity. The fragment delegates navigation, errors, progress and
     * subtitle changes through it.
     */
    public interface MessagesActivityListener {
        void displayError(String error);

        void onDeleteClicked(IDhThread thread);

        void onForwardClicked(Fragment fragment, int requestCode, IDhThread thread);

        void onMediaClicked(IDhMediaLibItem mediaLibItem);

        void onNewMessageClicked(Fragment fragment, int requestCode);

        void onNewThreadCreated();

        void onReplyAllClicked(Fragment fragment, int requestCode, IDhThread thread, List<IDhSender> recipients);

        void onReplyClicked(Fragment fragment, int requestCode, IDhThread thread);

        void onThreadDeleted(String threadId);

        void onThreadLoaded(String subject);

        void setThreadSubtitle(String subject);

        void showProgressIndicator(boolean show);
    }
}
