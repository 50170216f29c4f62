/*
 * Shows the current user's message threads as a searchable, refreshable, paginated list, with an
 * optional swipe-to-delete and an out-of-office status entry. The host activity must implement
 * ThreadsActivityListener, which receives errors, progress and thread taps. The presenter is asked
 * for data and reports back through onThreadsFetched. onCreateView builds the views and the
 * adapter, onActivityCreated then starts the debounced search subscription and the first fetch,
 * and onDestroyView disposes that subscription. Between onStart and onStop the fragment is
 * registered on the EventBus and refreshes when a new-message event is posted.
 */
package com.ixlato.lib.messaging.ui.threads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener;
import com.ixlato.lib.component.recycler.DhRecyclerUtils;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingThreadsClickThreadDelete;
import com.ixlato.lib.messaging.analytics.MessagingThreadsSearched;
import com.ixlato.lib.messaging.analytics.MessagingThreadsViewed;
import com.ixlato.lib.messaging.model.DhMessageNewMessageEvent;
import com.ixlato.lib.messaging.model.IDhThread;
import com.ixlato.lib.messaging.ui.MessageActivityListener;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.outofoffice.ui.OutOfOfficeActivity;
import com.ixlato.lib.outofoffice.ui.messaging.OutOfOfficeMessagingStatusView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DhMessageThreadsFragment extends MvpFragment<DhMessageThreadsContract.View, DhMessageThreadsContract.Presenter>
        implements DhMessageThreadsContract.View, RecyclerItemClickSupport.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = "DhMessageThreadsFragment";

    /**
     * Request codes that onActivityResult uses to tell results apart; REQUEST_CODE_CHANGED is
     * passed with thread taps and REQUEST_CODE_OUT_OF_OFFICE with the out-of-office screen.
     */
    public static final int REQUEST_CODE_NEW = 1;
    public static final int REQUEST_CODE_CHANGED = 2;
    public static final int REQUEST_CODE_OUT_OF_OFFICE = 201;

    private RecyclerView mMessagesRecycler;
    private DhMessageThreadAdapter mMessagesAdapter;
    private DhEndlessRecyclerScrollListener mEndlessScrollListener;

    private DhSearchView mSearchView;

    private ThreadsActivityListener mListener;

    /**
     * Subscription to search text changes; it exists from onActivityCreated until the view is
     * destroyed.
     */
    private Disposable mQueryDisposable;

    /**
     * Milliseconds the search text must stay unchanged before a search runs.
     */
    private final static int SEARCH_DELAY = 400;

    /**
     * A trimmed query shorter than this clears the search instead of running it.
     */
    private final static int MIN_SEARCH_LENGTH = 1;

    private View mEmptyInboxView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OutOfOfficeMessagingStatusView mOutOfOfficeStatusView;

    /**
     * Both flags are read from the singleton when the fragment object is constructed, not each
     * time its view is created.
     */
    private final boolean mIsShowingOutOfOffice = DhMessageSingleton.getInstance().isDisplayingOutOfOffice();
    private final boolean mCanDeletedThreads = DhMessageSingleton.getInstance().canDeletedThreads();

    public static DhMessageThreadsFragment newInstance() {
        return new DhMessageThreadsFragment();
    }

    @Override
    public void displayError(String errorMessage) {
        // Errors from the presenter are shown by the host activity.
        mListener.displayError(errorMessage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each change waits for SEARCH_DELAY ms without further typing before it is handled, so
        // fast typing sends a single search. Example: three letters typed within 400 ms give one
        // event holding all three.
        mQueryDisposable = RxTextView.textChanges(mSearchView.getEditText())
                .skip(1)    //ignore the initial value sent on subscribe
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence query) {
                        // Input made only of spaces trims to empty and is sent as an empty search,
                        // which is not tracked.
                        String text = query.toString().trim();
                        if (text.length() >= MIN_SEARCH_LENGTH) {
                            DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadsSearched(text));
                            getPresenter().fetchSearch(text);
                        } else {
                            getPresenter().fetchSearch("");
                        }
                    }
                });

        // First load of threads, made after the search pipeline is set up.
        getPresenter().fetchThreads();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Coming back from a new message or a changed thread reloads the list.
                case REQUEST_CODE_NEW:
                case REQUEST_CODE_CHANGED:
                    getPresenter().refresh();
                    break;
                case REQUEST_CODE_OUT_OF_OFFICE:
                    // The status view is updated only when the out-of-office layout is shown.
                    if (mIsShowingOutOfOffice) {
                        mOutOfOfficeStatusView.updateData();
                    }
                    break;
            }
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at once when the host does not implement the listener, since displayError,
        // showProgress and onItemClick all call it without a check.
        if (!(context instanceof ThreadsActivityListener)) {
            throw new IllegalStateException("ERROR context is not a ThreadsActivityListener");
        }

        mListener = (ThreadsActivityListener) context;
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.dh_messages_list_view_out_of_office) {
            // Opens the out-of-office screen and expects its result under
            // REQUEST_CODE_OUT_OF_OFFICE.
            ActivityUtils.startActivityForResultFragment(this, view, OutOfOfficeActivity.getLaunchIntent(getContext(), null), REQUEST_CODE_OUT_OF_OFFICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.dh_mes_threads_fragment, container, false);

        //create a new instance of the adapter to show the list of threads.
        final Context context = getContext();
        // The adapter gets the current sender's id so each row can be shown relative to that user.
        mMessagesAdapter = new DhMessageThreadAdapter(context, DhMessageSingleton.getInstance().getSenderProvider().getMessageSender().getId());

        mMessagesRecycler = mainView.findViewById(R.id.dh_messages_list_view);
        mSwipeRefreshLayout = mainView.findViewById(R.id.thread_detail_refresh);
        // This fragment is registered as the pull-to-refresh listener and the item click listener.
        DhRecyclerUtils.bindRefresh(mSwipeRefreshLayout, mMessagesRecycler, this);
        DhRecyclerUtils.bindRecycler(mMessagesRecycler, mMessagesAdapter, this);

        mSearchView = mainView.findViewById(R.id.dh_mes_thread_search_view);
        mSearchView.setHint(getString(R.string.dh_mes_search_threads));
        // The search view starts closed.
        mSearchView.stopSearch();
        mMessagesRecycler.setAdapter(mMessagesAdapter);

        // Swipe-to-delete is added only when the singleton allows deleting threads; dragging is
        // turned off by passing no drag flags and by onMove returning false.
        if (mCanDeletedThreads) {
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new  ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                    if (swipeDir == ItemTouchHelper.RIGHT || swipeDir == ItemTouchHelper.LEFT) {
                        // The thread and its position are captured before removal, because once
                        // its item is removed the holder no longer points at a valid adapter
                        // position, and both are needed to put the row back.
                        final IDhThread oldThread = mMessagesAdapter.getItem(viewHolder.getAdapterPosition());
                        final int position = viewHolder.getAdapterPosition();
                        // The row disappears at once and the dialog decides what happens next:
                        // Cancel, or dismissing the dialog, puts the same thread back at the same
                        // position, while Delete leaves it removed and asks the presenter to
                        // delete it.
                        mMessagesAdapter.removeItem(position, true);

                        final Context context = getContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.dh_mes_delete_thread_title);
                        builder.setMessage(context.getString(R.string.dh_mes_delete_thread_confirm_text));
                        builder.setNegativeButton(context.getString(R.string.dh_mes_delete_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mMessagesAdapter.addItem(position, oldThread, true);
                            }
                        });
                        builder.setPositiveButton(context.getString(R.string.dh_mes_delete_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                onThreadDelete(oldThread.getId());
                            }
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mMessagesAdapter.addItem(position, oldThread, true);
                            }
                        });
                        builder.show();
                    }
                }
            });
            itemTouchHelper.attachToRecyclerView(mMessagesRecycler);
        }

        // setup the scroll listener to load more threads on scroll to bottom
        mEndlessScrollListener = new DhEndlessRecyclerScrollListener((LinearLayoutManager) mMessagesRecycler.getLayoutManager()) {
            @Override
            public void onLoadMore(int currentPage) {
                getPresenter().fetchPaginated();
            }
        };

        mMessagesRecycler.removeOnScrollListener(mEndlessScrollListener);
        mMessagesRecycler.addOnScrollListener(mEndlessScrollListener);

        // placeholder shown when the inbox is empty
        mEmptyInboxView = mainView.findViewById(R.id.dh_mes_inbox_empty_state_root);

        mOutOfOfficeStatusView = mainView.findViewById(R.id.dh_messages_list_view_out_of_office);
        mOutOfOfficeStatusView.setOnClickListener(this);
        // The out-of-office block is shown only when the singleton enables it.
        DhUtils.setViewVisibility(mainView.findViewById(R.id.dh_messages_list_out_of_office_layout), mIsShowingOutOfOffice);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        // The search subscription is bound to this view; onActivityCreated creates a new one.
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }
        mQueryDisposable = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes the search subscription if it is still set; after onDestroyView it is already
        // null, so this step does nothing.
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }

        mQueryDisposable = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity after detaching.
        mListener = null;
    }

    // for when a new message is created
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DhMessageNewMessageEvent be) {
        // Any new-message event reloads the list; the event's contents are not read.
        if (be != null) {
            onRefresh();
        }
    }

    /**
     * Item click event on the recyclerview
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        final IDhThread thread = mMessagesAdapter.getItem(position);
        // The tap goes to the host with REQUEST_CODE_CHANGED, so a RESULT_OK from the thread
        // screen triggers a refresh.
        mListener.onThreadClicked(view, thread, this, REQUEST_CODE_CHANGED);
    }

    @Override
    public void onRefresh() {
        getPresenter().refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MessagingThreadsViewed());
        // Registered only while the fragment is started, so new-message events posted while it is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
        EventBus.getDefault().unregister(this);
    }

    public void onThreadDelete(String threadId) {
        // The delete is tracked with the thread id before the presenter is asked to delete it.
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingThreadsClickThreadDelete(threadId));
        getPresenter().deleteThreadId(threadId);
    }

    @Override
    public void onThreadsFetched(List<? extends IDhThread> result, boolean scrollToTop) {
        mEndlessScrollListener.invalidateScrollListener();

        // The result is copied into a new list typed as IDhThread, because the presenter hands
        // over a list of some subtype, which cannot be passed to the adapter as it is.
        mMessagesAdapter.addItems(new ArrayList<IDhThread>(result));

        // When the presenter asks for it, the list jumps back to the first thread.
        if (scrollToTop) {
            mMessagesRecycler.scrollToPosition(0);
        }

        // The empty-inbox view is shown only when this result holds no threads, and the refresh
        // spinner is stopped whatever the result.
        DhUtils.setViewVisibility(mEmptyInboxView, result.size() == 0);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showProgress(boolean show) {
        // Showing progress is left to the host activity.
        mListener.showProgressIndicator(show);
    }

    @Override
    public DhMessageThreadsContract.Presenter createPresenter() {
        // Builds the presenter that this view talks to through the contract.
        return DhMessageThreadsPresenter.newInstance();
    }

    /**
     * Host callbacks for starting a new message and for opening a thread; the caller and request
     * code are passed so that the result comes back to this fragment.
     */
    public interface ThreadsActivityListener extends MessageActivityListener {
        void onNewMessageSelected(Fragment caller, int requestCode);

        void onThreadClicked(View selectedView, IDhThread thread, Fragment caller, int requestCode);
    }
}
