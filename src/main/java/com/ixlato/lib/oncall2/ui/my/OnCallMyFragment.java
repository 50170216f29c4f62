/*
 * Shows the user's on-call groups and forwards switch toggles to the presenter. The host activity
 * must implement ActionListener and receives progress, errors and status-update notices.
 * onCreateView builds the list, and the first load starts in onActivityCreated. setGroups fills
 * the adapter and toggles the empty state. A failed status change rebinds the row, so its switch
 * goes back to the stored state.
 */
package com.ixlato.lib.oncall2.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.oncall2.R;
import com.ixlato.lib.oncall2.models.OnCallGroup;

import java.util.List;

public class OnCallMyFragment extends MvpFragment<OnCallMyContract.View, OnCallMyContract.Presenter> implements OnCallMyContract.View, OnCallMyAdapter.OnGroupToggledListener {
    public static final String TAG = "OnCallMyFragment";

    private View mEmptyState;
    private OnCallMyAdapter mAdapter;
    private ActionListener mActionListener;

    public OnCallMyFragment() {
    }

    public static OnCallMyFragment newInstance() {
        return new OnCallMyFragment();
    }

    /*
    * Lifecycle Implementation
    * */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ActionListener) {
            mActionListener = (ActionListener) context;
        } else {
            // The fragment relies on the host for progress and errors, so a host without
            // ActionListener fails at attach time rather than later.
            throw new IllegalStateException("Error " + context + " does not implement OnCallMyFragment.ActionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach, so view callbacks must not arrive after this point.
        mActionListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run by now, so mAdapter exists when the presenter delivers
        // groups.
        getPresenter().getGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dh_on_call_my_fragment, container, false);
        Context context = getContext();

        mEmptyState = view.findViewById(R.id.dh_on_call_my_empty_state);
        RecyclerView recycler = view.findViewById(R.id.dh_on_call_my_recycler);

        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new DhDividerItemDecoration(context, 1));
        mAdapter = new OnCallMyAdapter(context, this);
        // With no item animator, a row rebound through notifyItemChanged redraws without a change
        // animation.
        recycler.setItemAnimator(null);
        recycler.setAdapter(mAdapter);

        return view;
    }

    /*
    * Mvp.View implementation
    * */

    @Override
    public void showProgress(boolean progress) {
        mActionListener.showProgressIndicator(progress);
    }

    @Override
    public void displayError(String errorMessage) {
        mActionListener.displayError(errorMessage);
    }

    /*
    * OnCallMyAdapter.OnGroupToggledListener implementation
    * */

    @Override
    public void onGroupToggled(OnCallGroup group, boolean active) {
        getPresenter().setGroupStatus(group, active);
    }

    /*
    * MvpFragment implementation
    * */

    @Override
    public OnCallMyContract.Presenter createPresenter() {
        return OnCallMyPresenter.newInstance();
    }

    /*
    * OnCallMyContract.View
    * */

    @Override
    public void setGroups(List<OnCallGroup> groups) {
        // If the adapter already holds rows, this is a reload rather than the first load, so the
        // host is told that the status was updated.
        if (mAdapter.getItemCount() > 0) {
            mActionListener.onMyOnCallStatusUpdated();
        }

        // The empty state shows for null or for a list of at most one entry, so a list holding
        // only the header placeholder, for instance, counts as empty.
        DhUtils.setViewVisibility(mEmptyState, groups == null || groups.size() <= 1);

        mAdapter.addItems(groups);
    }

    @Override
    public void onErrorSettingGroupStatus(OnCallGroup group) {
        // Rebinding the row resets its switch from the group's stored status, which undoes the
        // toggle that failed.
        mAdapter.notifyItemChanged(group);
    }

    /*
    * Interface
    * */

    public interface ActionListener {
        void showProgressIndicator(boolean show);

        void displayError(String errorMessage);

        void onMyOnCallStatusUpdated();
    }
}
