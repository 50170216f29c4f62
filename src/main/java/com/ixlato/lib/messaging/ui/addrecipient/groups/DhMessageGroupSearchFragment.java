/*
 * Lists groups to pick as message recipients, with debounced search, a long press that opens group
 * detail, swipe-to-delete with undo, and a button that names a new group and opens it. The
 * selected senders come in as an argument and are given to the presenter when it is created. Each
 * check goes to the presenter, and the presenter's set is then reported to the host through
 * GroupSearchListener. The host must implement that interface or attaching throws. The host also
 * posts DhEventSelectSenders on page changes, which this fragment receives over EventBus to resync
 * the presenter's selection.
 */
package com.ixlato.lib.messaging.ui.addrecipient.groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingAddGroupAddClick;
import com.ixlato.lib.messaging.analytics.MessagingAddGroupClick;
import com.ixlato.lib.messaging.analytics.MessagingAddGroupSearch;
import com.ixlato.lib.messaging.model.DhEventSelectSenders;
import com.ixlato.lib.messaging.model.DhGroup;
import com.ixlato.lib.messaging.model.IDhGroup;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.MessageActivityListener;
import com.ixlato.lib.messaging.ui.widget.newgroup.NewGroupDialog;
import com.ixlato.lib.messaging.ui.widget.newgroup.NewGroupDialogListener;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group search fragement
 */
public class DhMessageGroupSearchFragment extends MvpFragment<DhMessageGroupSearchContract.View,
        DhMessageGroupSearchContract.Presenter> implements DhMessageGroupSearchContract.View,
        View.OnClickListener, NewGroupDialogListener, DhMessageGroupSearchAdapter
        .ItemGroupCheckListener
{

    /**
     * Result key for launching intent
     */
    public static final int RESULT_DETAIL = 1002;
    // selected senders
    private static final String EXTRA_SELECTED_USERS = "extra_selected_users";
    /**
     * tag added with bundle to be used by parent view
     */
    public static final String TAG = "DhMessageFragmentGroupSearch";
    // search debounce delay in milliseconds
    private static final int SEARCH_DELAY = 400;

    // listener to communicate with parent activity
    private GroupSearchListener mListener;

    // search quesry subscription
    private Disposable mQueryDisposable;

    //view elements
    private DhSearchView mSearchView;
    /**
     * Empty-state view, shown or hidden by setGroups depending on whether the list is empty.
     */
    private View mEmptyState;
    private FloatingActionButton mNewGroup;

    private DhMessageGroupSearchAdapter mAdapter;
    /**
     * This is filled in onCreate from the arguments and only used to create the presenter. After
     * that, the presenter's own set is the one that counts.
     */
    private Set<IDhSender> mSelectedSenders;

    /**
     * get new instance with senders set, if there is already a selected set
     * @param selectedUsers senders, if this view is launched from a widget with a list of items
     *                         already selected by the user
     * @return this fragment with assigned bundle with provided arguments
     */
    public static DhMessageGroupSearchFragment newInstance(ArrayList<IDhSender> selectedUsers)
    {
        DhMessageGroupSearchFragment fragment = new DhMessageGroupSearchFragment();
        Bundle args = new Bundle();

        args.putParcelableArrayList(EXTRA_SELECTED_USERS, selectedUsers);
        fragment.setArguments(args);

        return fragment;
    }

    private void unSubscribeSearchSubscription()
    {
        // The old subscription is disposed and the field is cleared, so calling this twice, or
        // calling it when nothing was subscribed, is harmless.
        if (mQueryDisposable != null && !mQueryDisposable.isDisposed())
        {
            mQueryDisposable.dispose();
        }
        mQueryDisposable = null;
    }

    protected void createQuerySubscription()
    {
        // Any earlier subscription is dropped first, so search queries are never handled twice.
        unSubscribeSearchSubscription();
        // debounce waits until 400 ms pass with no new text. Typing "abc" quickly therefore sends
        // one search for "abc" 400 ms after the last key, not three searches.
        mQueryDisposable = RxTextView.textChanges(mSearchView.getEditText())
            .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<CharSequence>()
            {
                @Override
                public void accept(CharSequence charSequence)
                {
                    String query = charSequence.toString().trim();
                    // Only non-empty queries are tracked, but the presenter still gets the empty
                    // string after the box is cleared.
                    if (!DhUtils.isEmpty(query))
                    {
                        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddGroupSearch(query));
                    }
                    getPresenter().searchGroups(query);
                }
            });
    }

    @Override
    public void showProgress(boolean show)
    {
        mListener.showProgressIndicator(show);
    }

    @Override
    public void displayError(String message)
    {
        mListener.displayError(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // init search view listener
        createQuerySubscription();
        // retrieve groups
        getPresenter().getGroups(false);
        //register for event bus
        EventBus.getDefault().unregister(this);
        // Unregistering first means a repeated onActivityCreated does not register the same
        // subscriber twice, which EventBus rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen is started through this fragment with RESULT_DETAIL, so its result
        // comes back here. An OK result reloads the groups with progress shown, so edits or new
        // groups appear.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_DETAIL)
        {
            getPresenter().getGroups(true);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement GroupSearchListener. Any other host fails fast here
        // instead of failing later on a null listener.
        if (context instanceof GroupSearchListener)
        {
            mListener = (GroupSearchListener) context;
        }
        else
        {
            throw new IllegalStateException("ERROR context is not a OnCallGroupSearchListener");
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == mNewGroup.getId())
        {
            // Only the new-group button is registered for clicks here, so every other view is
            // ignored.
            newGroupDialog();
        }
    }

    /**
     * Show group creation and naming dialog
     */
    private void newGroupDialog()
    {
        // new group button clicked, tracking
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddGroupAddClick());

        // The dialog calls back onConfirmPressed on this fragment with the name that was entered.
        String title = getContext().getString(R.string.dh_mes_new_group_title);
        NewGroupDialog dialog = NewGroupDialog.newInstance(title, this);
        dialog.show(getFragmentManager(), "NewGroupDialog");
    }

    @Override
    public void onConfirmPressed(String name)
    {
        // The new group exists only locally at this point. It is opened in editable detail with
        // the add button as the shared element, and a successful result there triggers the reload
        // in onActivityResult.
        DhGroup group = new DhGroup(name);
        mListener.onDetailClicked(this, mNewGroup, group, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        if (args != null)
        {
            // If the argument list is missing, the set starts empty. If there are no arguments at
            // all, mSelectedSenders stays null.
            ArrayList<IDhSender> items = args.getParcelableArrayList(EXTRA_SELECTED_USERS);
            // if no data is set initailize list
            mSelectedSenders = items == null ? new HashSet<IDhSender>() : new HashSet<>(items);
        }

        // The arguments are read before super.onCreate, so mSelectedSenders is already set
        // whenever createPresenter is called.
        super.onCreate(savedInstanceState);

        // This lets onCreateOptionsMenu add the done item that onOptionsItemSelected handles.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.dh_mes_menu_user_search, menu);
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.dh_mes_group_search_fragment,
            container, false);

        mEmptyState = rootView.findViewById(R.id.message_on_call_group_empty_state);

        mNewGroup = rootView.findViewById(R.id.mes_group_add_button);
        mNewGroup.setOnClickListener(this);

        mSearchView = rootView.findViewById(R.id.message_group_search_bar);
        mSearchView.setHint(getString(R.string.dh_mes_group_hint_search));
        // The search view starts in its stopped state. Text typed into its edit text is picked up
        // by the subscription made in onActivityCreated.
        mSearchView.stopSearch();

        RecyclerView recyclerView = rootView.findViewById(R.id.message_group_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new DhMessageGroupSearchAdapter(getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        // swipe left to delete a group, with undo
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // The zero drag flags turn off reordering, so this never has to move anything.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                if (direction == ItemTouchHelper.LEFT)
                {
                    // The position and group are captured now, because undo and the dismiss
                    // callback run later and need both.
                    final int groupPos = viewHolder.getAdapterPosition();
                    final IDhGroup toDeleteGroup = mAdapter.getItem(groupPos);
                    // The row is removed from the adapter right away, but the server delete waits
                    // until the snackbar goes away without undo.
                    mAdapter.removeItem(groupPos, true);
                    Snackbar snackbar = Snackbar.make(mNewGroup, String.format(
                        getString(R.string.dh_mes_delete_group),
                        toDeleteGroup.getName()), Snackbar.LENGTH_LONG)
                        .setAction(R.string.dh_mes_undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Undo puts the same group back at its old position. For example,
                                // a group swiped at position 2 goes back to position 2.
                                mAdapter.addItem(groupPos, toDeleteGroup, true);
                            }
                        });
                    snackbar.addCallback(new Snackbar.Callback()
                    {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event)
                        {
                            super.onDismissed(transientBottomBar, event);
                            // Tapping undo dismisses with DISMISS_EVENT_ACTION, so the delete is
                            // skipped. A timeout, a swipe away or any other dismissal calls
                            // deleteGroup with the group's id and its old position.
                            if (event != Snackbar.Callback.DISMISS_EVENT_ACTION)
                            {
                                getPresenter().deleteGroup(toDeleteGroup.getId(), groupPos);
                            }
                        }
                    });
                    snackbar.show();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return rootView;
    }

    @Override
    public DhMessageGroupSearchContract.Presenter createPresenter()
    {
        // The presenter starts from the senders passed to newInstance. If the fragment had no
        // arguments, that value is null.
        return DhMessageGroupSearchPresenter.newInstance(mSelectedSenders);
    }

    @Override
    public void onDestroy()
    {
        // The debounced search is disposed here so it cannot reach the presenter after the
        // fragment is destroyed.
        unSubscribeSearchSubscription();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The listener is cleared so the detached activity is not held. Any callback that reaches
        // mListener after this point would meet null.
        mListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DhEventSelectSenders item)
    {
        // The host posts this event on every page change. Only events marked for groups replace
        // the presenter's selection, which carries over choices made on another tab.
        if (item.forGroups())
        {
            getPresenter().setSelectedSenders(item.getSenders());
        }
    }

    @Override
    public void onGroupItemChecked(IDhGroup item)
    {
        //group selected send EVENT ID
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddGroupClick(item.getId()));
        // The presenter updates its set first, and then the whole set goes to the host, which
        // returns it as the result on confirm.
        getPresenter().updateSelectedSenders(item);
        mListener.onSenderItemsSelected(getPresenter().getSelectedSenders());
    }

    @Override
    public void onGroupItemLongClick(android.view.View v, IDhGroup item)
    {
        // A long press always opens the detail as editable, with the row view as the shared
        // element.
        mListener.onDetailClicked(this, v, item, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.dh_message_menu_search_users_complete)
        {
            //done selecting, pass them to completion method
            onSelectionCompleted(getPresenter().getSelectedSenders());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSelectionCompleted(Set<IDhSender> senders)
    {
        mListener.onConfirmClicked();
    }

    @Override
    public void setGroups(List<IDhGroup> items)
    {
        // The items are passed to the adapter's inherited addItems.
        mAdapter.addItems(items);
        // The empty state's visibility follows whether the list that came back is empty, whether
        // it is a full load or a search result.
        DhUtils.setViewVisibility(mEmptyState, DhUtils.isEmpty(items));
    }

    // interface for listener in order to provide a standard interface to communicate back with
    // activity that hosts it
    public interface GroupSearchListener extends MessageActivityListener
    {
        /***
         * Triggers just when selection completed
         */
        void onConfirmClicked();

        /**
         * Triggers when selecting to see group detail
         * @param shareElement optional view element to use as shared element during transition
         * @param item group setected
         * @param editable status
         */
        void onDetailClicked(Fragment launchFrom, View shareElement, IDhGroup item, boolean editable);

        /**
         * On selecting group of senders, this is returned to parent activity
         * @param items item list selected by the user
         */
        void onSenderItemsSelected(Set<IDhSender> items);
    }
}
