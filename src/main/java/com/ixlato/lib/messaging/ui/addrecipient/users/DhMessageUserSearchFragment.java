/*
 * Runs a recipient search screen where the user types a query and ticks people to add to a
 * message. Text in the search box is debounced and passed to the presenter's fetchSearch, results
 * come back through onSearchItemsFetched into the adapter, and scrolling near the end asks the
 * presenter for the next page. The ticked set lives in mSelectedSenders. It is seeded from the
 * fragment arguments, replaced by saved state, refreshed from the adapter on every tick and
 * replaced by DhEventSelectSenders bus events. Every change is reported to the host activity,
 * which must implement UserSearchListener.
 */
package com.ixlato.lib.messaging.ui.addrecipient.users;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingAddUsersClick;
import com.ixlato.lib.messaging.analytics.MessagingAddUsersSearched;
import com.ixlato.lib.messaging.model.DhEventSelectSenders;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.MessageActivityListener;
import com.ixlato.lib.mvp2.view.MvpFragment;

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

public class DhMessageUserSearchFragment extends MvpFragment<DhMessageUserSearchContract.View,
        DhMessageUserSearchContract.Presenter> implements DhSender.ItemCheckListener,
        DhMessageUserSearchContract.View {

    public static final String TAG = "DhMessageUserSearchFragment";

    /**
     * Argument key for the selection passed to newInstance; the saved-state key below takes
     * precedence in onCreate.
     */
    private static final String EXTRA_SELECTED_USERS = "extra_selected_users";
    private static final String OUT_STATE_SELECTED_USERS = "out_state_selected_users";

    /**
     * Debounce window in milliseconds: typing "ann" quickly fires a single search 400 ms after the
     * last keystroke instead of three.
     */
    public static final int SEARCH_DELAY = 400;

    private DhSearchView mSearchView;
    private DhMessageUserSearchAdapter mAdapter;
    private Disposable mQueryDisposable;
    private UserSearchListener mListener;
    private DhEndlessRecyclerScrollListener mEndlessScrollListener;
    /**
     * Never null once onCreate has run; a set, so a sender handed in twice is ticked once.
     */
    private Set<IDhSender> mSelectedSenders;

    /**
     * The selection travels as a parcelable list in the arguments, so it is still there when the
     * system recreates the fragment.
     */
    public static DhMessageUserSearchFragment newInstance(ArrayList<IDhSender> selected) {
        DhMessageUserSearchFragment searchFragment = new DhMessageUserSearchFragment();

        // set any necessary arguments
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_SELECTED_USERS, selected);
        searchFragment.setArguments(args);

        return searchFragment;
    }

    @NonNull
    @Override
    public DhMessageUserSearchContract.Presenter createPresenter() {
        return DhMessageUserSearchPresenter.newInstance();
    }

    @Override
    public void displayError(@NonNull String error) {
        mListener.displayError(error);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query is kept by the presenter, so a recreated view shows the previous text and
        // reloads its results.
        String currQuery = getPresenter().getQuery();

        mSearchView.setHint(getString(R.string.dh_mes_user_hint_search));
        mSearchView.setQuery(currQuery).stopSearch();

        // EventBus throws when an object registers twice, and the fragment stays registered across
        // view recreation (only onDestroy unregisters), so any earlier registration is dropped
        // first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);

        // handle search input changes
        mQueryDisposable = RxTextView.textChanges(mSearchView.getEditText())
                .skip(1)
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence query) throws Exception {
                        // Trimmed so that " ann " and "ann" search alike; a whitespace-only query
                        // becomes empty and is still sent to the presenter, but it is not tracked.
                        String queryString = query.toString().trim();

                        if (!DhUtils.isEmpty(queryString)) {
                            DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddUsersSearched(queryString));
                        }

                        getPresenter().fetchSearch(queryString);
                    }
                });

        // Explicit first fetch for the restored query, because skip(1) drops the text stream's
        // initial emission of the current text.
        getPresenter().fetchSearch(currQuery);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement UserSearchListener, otherwise attaching fails at once
        // rather than on the first callback.
        if (context instanceof UserSearchListener) {
            mListener = (UserSearchListener) context;
        } else {
            throw new IllegalStateException("ERROR context is not a UserSearchListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the selection before super.onCreate. Saved state is read second and so wins:
        // arguments {A, B} with saved {A} give {A}.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<IDhSender> arg = arguments.getParcelableArrayList(EXTRA_SELECTED_USERS);
            if (arg != null) {
                mSelectedSenders = new HashSet<>(arg);
            }
        }
        if (savedInstanceState != null) {
            ArrayList<IDhSender> arg = savedInstanceState
                    .getParcelableArrayList(OUT_STATE_SELECTED_USERS);
            if (arg != null) {
                mSelectedSenders = new HashSet<>(arg);
            }
        }

        // Neither source supplied a list, so the fragment starts with nothing ticked.
        if (mSelectedSenders == null) {
            mSelectedSenders = new HashSet<>();
        }

        super.onCreate(savedInstanceState);

        // Without this the menu callbacks below are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dh_mes_menu_user_search, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dh_mes_user_search_fragment, container, false);

        mSearchView = view.findViewById(R.id.message_user_search_bar);
        RecyclerView recyclerView = view.findViewById(R.id.message_user_search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the current selection so matching rows are shown ticked; later its
        // getSelectedItems becomes the source of truth.
        mAdapter = new DhMessageUserSearchAdapter(getActivity(), this, true, mSelectedSenders);
        recyclerView.setAdapter(mAdapter);

        // Paging state is held by the presenter, which works out and fetches the next page itself.
        mEndlessScrollListener = new DhEndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                getPresenter().fetchPaginatedItems();
            }
        };
        recyclerView.addOnScrollListener(mEndlessScrollListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The search subscription is bound to this view; onActivityCreated creates a new one.
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }
        // Cleared so onDestroy sees null and skips a second dispose.
        mQueryDisposable = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onActivityCreated.
        EventBus.getDefault().unregister(this);

        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }
        mQueryDisposable = null;

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so nothing calls into a detached host.
        mListener = null;
    }

    /**
     * Delivered on the main thread; events not meant for users are ignored, otherwise the
     * selection is replaced wholesale and the adapter re-ticks its rows to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DhEventSelectSenders event) {
        if (event.forUsers()) {
            mSelectedSenders = new HashSet<>(event.getSenders());
            mAdapter.updatedChecked(mSelectedSenders);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.dh_message_menu_search_users_complete) {
            // Copies the set into a list; the host already received the selection through
            // onSenderItemsSelected, so completion only signals the confirm.
            ArrayList<IDhSender> selectedUsers = new ArrayList<>(mSelectedSenders);
            onSelectionCompleted(selectedUsers);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the adapter's selection, which onCreate restores ahead of the arguments.
        outState.putParcelableArrayList(OUT_STATE_SELECTED_USERS, mAdapter.getSelectedItems());
    }

    @Override
    public void onSearchItemsFetched(@NonNull List<IDhSender> ret) {
        mAdapter.addItems(ret);
        // Run after every batch, the first search and later pages alike.
        mEndlessScrollListener.invalidateScrollListener();
    }

    public void onSelectionCompleted(List<IDhSender> items) {
        mListener.onConfirmClicked();
    }

    @Override
    public void onSenderItemChecked(@NonNull IDhSender item) {
        // Sends one analytics event per tick.
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddUsersClick());

        // Re-reads the adapter's ticks into a new set and hands that set to the host.
        mSelectedSenders = new HashSet<>(mAdapter.getSelectedItems());
        mListener.onSenderItemsSelected(mSelectedSenders);
    }

    @Override
    public void showProgress(boolean isLoading) {
        // Progress is drawn by the host, not by this fragment.
        mListener.showProgressIndicator(isLoading);
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this.
     */
    public interface UserSearchListener extends MessageActivityListener {
        void onConfirmClicked();

        void onSenderItemsSelected(Set<IDhSender> selectedSenders);
    }
}
