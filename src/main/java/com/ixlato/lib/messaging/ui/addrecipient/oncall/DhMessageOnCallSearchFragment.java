/*
 * Shows a searchable list of on-call groups that the user checks to pick message recipients.
 * Typing is debounced into presenter searches, and checking a group updates the presenter's
 * selected senders, which the host activity then receives through the listener it must implement.
 * The initial selection comes from the fragment arguments and is handed to the presenter when it
 * is created. Later selections can arrive as events on the default EventBus, and the confirm menu
 * item tells the host to finish.
 */
package com.ixlato.lib.messaging.ui.addrecipient.oncall;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingAddOnCallClick;
import com.ixlato.lib.messaging.analytics.MessagingAddOnCallSearch;
import com.ixlato.lib.messaging.model.DhEventSelectSenders;
import com.ixlato.lib.messaging.model.IDhGroup;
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

public class DhMessageOnCallSearchFragment extends MvpFragment<DhMessageOnCallSearchContract.View, DhMessageOnCallSearchContract.Presenter> implements DhMessageOnCallSearchContract.View, DhMessageOnCallSearchAdapter.ItemOnCallGroupCheckListener {
    private static final String EXTRA_SELECTED_USERS = "extra_selected_users";
    /**
     * Milliseconds of quiet typing before a search is sent.
     */
    private static final int SEARCH_DELAY = 400;
    public static final String TAG = "DhMessageOnCallSearchFragment";
    private DhMessageOnCallSearchAdapter mAdapter;
    private View mEmptyState;
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnCallGroupSearchListener mListener;
    /**
     * Live text-change subscription; null when there is none.
     */
    private Disposable mQueryDisposable;
    private DhSearchView mSearchView;
    /**
     * Selection read from the arguments in onCreate and passed to the presenter factory.
     */
    private Set<IDhSender> mSelectedSenders;

    public interface OnCallGroupSearchListener extends MessageActivityListener {
        void onConfirmClicked();

        void onDetailClicked(Fragment fragment, View view, IDhGroup group, boolean editable);

        void onSenderItemsSelected(Set<IDhSender> senders);
    }

    /**
     * The arguments carry the preselected senders; a null list is read back in onCreate as an
     * empty selection.
     */
    public static DhMessageOnCallSearchFragment newInstance(ArrayList<IDhSender> preselectedSenders) {
        DhMessageOnCallSearchFragment fragment = new DhMessageOnCallSearchFragment();
        Bundle extras = new Bundle();
        extras.putParcelableArrayList(EXTRA_SELECTED_USERS, preselectedSenders);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Disposes only while the subscription is still live, then clears the field, so a second call
     * does nothing more.
     */
    private void unSubscribeSearchSubscription() {
        Disposable disposable = this.mQueryDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            this.mQueryDisposable.dispose();
        }
        this.mQueryDisposable = null;
    }

    protected void createQuerySubscription() {
        // Any earlier subscription is dropped first, so only one text watcher sends searches.
        unSubscribeSearchSubscription();
        // Searches once the user stops typing for the debounce delay.
        this.mQueryDisposable = RxTextView.textChanges(this.mSearchView.getEditText()).debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence str) {
                String query = str.toString().trim();
                // Only non-empty queries are tracked, but every query, including an empty one,
                // goes to the presenter.
                if (!DhUtils.isEmpty(query)) {
                    DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddOnCallSearch(query));
                }
                DhMessageOnCallSearchFragment.this.getPresenter().searchGroups(query);
            }
        });
    }

    @Override
    public void displayError(String message) {
        this.mListener.displayError(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query subscription and the first load start once the view exists.
        createQuerySubscription();
        getPresenter().getGroups(false);
        // Unregistering first keeps a second run for the same instance from registering twice,
        // which EventBus rejects.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails at once.
        if (context instanceof OnCallGroupSearchListener) {
            this.mListener = (OnCallGroupSearchListener) context;
            return;
        }
        throw new IllegalStateException("ERROR context is not a OnCallGroupSearchListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, mSelectedSenders stays null, and null is what createPresenter passes
        // on.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<IDhSender> preselectedSenders = bundle.getParcelableArrayList(EXTRA_SELECTED_USERS);
            if (preselectedSenders == null) {
                this.mSelectedSenders = new HashSet();
            } else {
                this.mSelectedSenders = new HashSet(preselectedSenders);
            }
        }
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu so the confirm item is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dh_mes_menu_user_search, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dh_mes_on_call_group_search, container, false);
        this.mEmptyState = view.findViewById(R.id.message_on_call_group_empty_state);
        this.mSearchView = view.findViewById(R.id.message_on_call_group_search_bar);
        this.mSearchView.setHint(getString(R.string.dh_mes_on_call_search));
        this.mSearchView.stopSearch();
        RecyclerView recyclerView = view.findViewById(R.id.message_on_call_group_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment itself receives row checks and long presses.
        this.mAdapter = new DhMessageOnCallSearchAdapter(getContext(), this);
        recyclerView.setAdapter(this.mAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the debounced search and event delivery before teardown.
        unSubscribeSearchSubscription();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DhEventSelectSenders event) {
        // Only events meant for the on-call picker replace the presenter's selection.
        if (event.forOnCall()) {
            getPresenter().setSelectedSenders(event.getSenders());
        }
    }

    @Override
    public void onGroupItemChecked(IDhGroup group) {
        // Each check is tracked by group id; then the presenter updates the selection and the host
        // receives the whole updated set.
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddOnCallClick(group.getId()));
        getPresenter().updateSelectedSenders(group);
        this.mListener.onSenderItemsSelected(getPresenter().getSelectedSenders());
    }

    @Override
    public void onGroupItemLongClick(View view, IDhGroup group) {
        // Opens the group detail with editable set to false.
        this.mListener.onDetailClicked(this, view, group, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The confirm item ends the flow through the host; other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.dh_message_menu_search_users_complete) {
            onSelectionCompleted(getPresenter().getSelectedSenders());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onSelectionCompleted(Set<IDhSender> mSelectedSenders) {
        this.mListener.onConfirmClicked();
    }

    @Override
    public void setGroups(List<IDhGroup> groups) {
        // Rows go to the adapter through addItems, and the empty-state view is shown when groups
        // is empty.
        this.mAdapter.addItems(groups);
        DhUtils.setViewVisibility(this.mEmptyState, DhUtils.isEmpty(groups));
    }

    @Override
    public void showProgress(boolean show) {
        // Progress is drawn by the host activity, not by this fragment.
        this.mListener.showProgressIndicator(show);
    }

    @Override
    public DhMessageOnCallSearchContract.Presenter createPresenter() {
        // The presenter starts from the selection read in onCreate.
        return DhMessageOnCallSearchPresenter.newInstance(this.mSelectedSenders);
    }
}
