/*
 * Shows on-call groups in a list with a search box above it. The full list is loaded once the
 * activity is created. Search text is debounced, trimmed and sent to the presenter as a search
 * term. Both kinds of result reach `setGroups`, which fills the adapter, toggles the empty state
 * and asks the host to link scrolling. The host must implement `ActionListener`, which receives
 * errors, clicks and progress. The search subscription lives as long as the fragment's view.
 */
package com.ixlato.lib.oncall2.ui.who;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.oncall2.R;
import com.ixlato.lib.oncall2.models.OnCallGroup;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OnCallWhoIsFragment extends MvpFragment<OnCallWhoIsContract.View, OnCallWhoIsContract.Presenter> implements OnCallWhoIsContract.View, RecyclerItemClickSupport.OnItemClickListener {
    public static final String TAG = "OnCallWhoIsFragment";
    /**
     * Debounce window in milliseconds. If "ab" is typed quickly and then left alone, one search
     * runs 400 ms after the last keystroke.
     */
    private static final int SEARCH_DELAY = 400;

    /**
     * Set in `onAttach` and cleared in `onDetach`. Every view callback below calls it without a
     * null check.
     */
    private ActionListener mActionListener;
    private OnCallWhoIsAdapter mAdapter;
    private View mEmptyState;
    private RecyclerView mRecycler;
    private DhSearchView mSearchView;
    /**
     * Subscription to the search box's text changes. It is replaced each time
     * `createSearchSubscription` runs.
     */
    private Disposable mSearchDisposable;

    /**
     * The field is not cleared afterwards, so a later call disposes the same subscription again.
     * RxJava disposables allow that.
     */
    private void dispose() {
        Timber.d("unSubscribeSearchSubscription");
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }
    }

    public static OnCallWhoIsFragment newInstance() {
        return new OnCallWhoIsFragment();
    }

    public void createSearchSubscription() {
        // Ends any previous subscription first, so repeated calls never leave two streams sending
        // searches.
        dispose();

        // `textChanges` emits the current text as soon as it is subscribed. So the initial text,
        // normally empty, is also searched once the debounce window passes.
        mSearchDisposable = RxTextView.textChanges(mSearchView.getEditText())
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error with the search box");
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        Timber.d("searching: " + charSequence);
                        // Trimmed, so "  ops " is searched as "ops" and a term of only spaces
                        // becomes empty.
                        getPresenter().getGroupSearchResults(charSequence.toString().trim());
                    }
                });
    }

    @Override
    public void displayError(String error) {
        mActionListener.displayError(error);
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        // Initial full load. Search results arrive later through the same `setGroups` path.
        getPresenter().getGroups();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host cannot receive the callbacks this fragment depends on.
        if (context instanceof ActionListener) {
            mActionListener = (ActionListener) context;
        } else {
            throw new IllegalStateException("Error " + context + " is not a OnCallWhoIsFragment.ActionListener");
        }
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        View view = inflater.inflate(R.layout.dh_on_call_who_fragment, container, false);
        final Context context = getContext();

        mSearchView = view.findViewById(R.id.dh_on_call_who_search_view);
        mSearchView.setHint(getString(R.string.dh_on_call_who_search_hint));
        mSearchView.stopSearch();

        mRecycler = view.findViewById(R.id.dh_on_call_who_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecycler.addItemDecoration(new DhDividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mAdapter = new OnCallWhoIsAdapter(context);
        mRecycler.setAdapter(mAdapter);
        // Routes taps on rows to `onItemClick` on this fragment.
        RecyclerItemClickSupport.addTo(mRecycler).setOnItemClickListener(this);

        mEmptyState = view.findViewById(R.id.dh_on_call_who_empty_state);

        // Started after the search view is found, because the subscription reads its edit text.
        createSearchSubscription();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the search stream before the view goes away, so no search is sent after the view
        // is destroyed.
        dispose();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionListener = null;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The clicked position is looked up in the adapter to find the group passed to the host.
        mActionListener.onGroupClicked(view, mAdapter.getItem(position));
    }

    @Override
    public void setGroups(List<OnCallGroup> groups) {
        mAdapter.addItems(groups);
        // The empty state is visible when the list is null or has no items.
        DhUtils.setViewVisibility(mEmptyState, (groups == null || groups.isEmpty()));
        // Runs after every update, so the host can check scrolling again for the new number of
        // rows.
        mActionListener.setScroll(mRecycler);
    }

    @Override
    public void showProgress(boolean loading) {
        mActionListener.showProgressIndicator(loading);
    }

    public interface ActionListener {
        void displayError(String error);
        void onGroupClicked(View view, OnCallGroup group);
        void setScroll(View view);
        void showProgressIndicator(boolean loading);
    }

    @Override
    public OnCallWhoIsContract.Presenter createPresenter() {
        return OnCallWhoIsPresenter.newInstance();
    }
}
