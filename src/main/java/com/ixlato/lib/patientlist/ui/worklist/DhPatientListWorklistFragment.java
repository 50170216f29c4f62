/*
 * Worklist screen that shows patient worklist sections in a RecyclerView and passes user actions
 * to the presenter, which answers through the View contract methods. The location filter arrives
 * as an EventBus event and the sort filter through PatientListFilterView, and both make the
 * presenter refetch. Pull-to-refresh and successful results of launched activities also trigger a
 * refetch. mSort, mLocationId and mShowSeenFilter copy the presenter's filter state so the options
 * menu can build bulk-continue parameters, and the host activity must implement
 * DhPatientListWorklistActionListener to receive errors and bulk-continue requests.
 */
package com.ixlato.lib.patientlist.ui.worklist;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.recycler.expanable.DhExpandableRecyclerView;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.events.DhLocationsFilterEvent;
import com.ixlato.lib.patientlist.ui.DhPatientListActivity;
import com.ixlato.lib.patientlist.ui.bulkcontinuing.BulkContinueType;
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem;
import com.ixlato.lib.patientlist.ui.widget.PatientListFilterView;
import com.google.android.material.button.MaterialButton;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DhPatientListWorklistFragment extends MvpFragment<DhPatientListWorklistContract.View, DhPatientListWorklistContract.Presenter> implements DhPatientListWorklistContract.View, RecyclerItemClickSupport.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, DhExpandableRecyclerView.OnExpandCollapseListener, PatientListFilterView.OnFilterItemCheckedListener {
    public static final String TAG = "DhPatientListWorklistFragment";

    /**
     * Request code used when opening a worklist item; a RESULT_OK reply with it triggers a reload
     * in onActivityResult.
     */
    public static final int REQUEST_ADDENCOUNTER = 3945;
    /**
     * Starts equal to the presenter's default sort and is overwritten by setFilters after each
     * load, so onFilterItemsChecked can skip a reload when the tapped sort is already active.
     */
    private String mSort = "alphabetical";
    private RecyclerView mRecyclerView;
    /**
     * Host activity, set in onAttach and cleared in onDetach; displayError and the bulk-continue
     * menu item call it, so they rely on the fragment being attached.
     */
    private DhPatientListWorklistActionListener mListener;
    private SwipeRefreshLayout mSwipeRefresh;
    private DhPatientListWorklistAdapter mAdapter;
    private PatientListFilterView mFilterView;
    private SmoothProgressBar mProgressBar;

    // mFilterView filter values
    private String mLocationId;
    /**
     * True when the last worklist response reported no completed encounters (the inverse of
     * hasCompleted); it picks the filter items and is passed on to bulk continue.
     */
    private boolean mShowSeenFilter;

    public static DhPatientListWorklistFragment newInstance() {
        return new DhPatientListWorklistFragment();
    }

    @Override
    public void displayError(String errorMsg) {
        mListener.showError(errorMsg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests are sent. getWorklists ends loading at once while no location has been
        // chosen, and the preload headers give the list placeholder sections until a location
        // event makes the presenter fetch real data.
        getPresenter().getWorklists();
        getPresenter().getPreloadHeaders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reload. The three request codes all lead to the same refetch
        // with the presenter's current sort and location, and any other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DhPatientListActivity.REQUEST_WORK_LIST) {
                getPresenter().getWorklists();
            } else if (requestCode == REQUEST_ADDENCOUNTER) {
                getPresenter().getWorklists();
            } else if (requestCode == DhPatientListActivity.REQUEST_BULK_CONTINUE) {
                getPresenter().getWorklists();
            }
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DhPatientListWorklistFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast target is the interface whose showError and onBulkContinueClicked this fragment
        // calls, so attaching to any other context fails right away rather than later at a null
        // listener.
        if (context instanceof DhPatientListWorklistActionListener) {
            mListener = (DhPatientListWorklistActionListener) context;
        } else {
            throw new IllegalStateException("Error context is not implementing " +
                    "DhBaseActivityListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is the window in which location
        // events reach this fragment.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dh_pl_menu_worklist_grouplist, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {

        View view = inflater.inflate(R.layout.dh_pl_schedule_list_view, container, false);

        mFilterView = view.findViewById(R.id.dh_pl_schedule_sort_filter);
        mFilterView.setOnFilterItemCheckedListener(this);
        mProgressBar = view.findViewById(R.id.dh_pl_toolbar_progress);

        mSwipeRefresh = view.findViewById(R.id.dh_pl_swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.dh_color_primary_accent, R.color.dh_color_primary);

        // Predictive item animations are turned off, so RecyclerView skips the pre-layout pass it
        // uses to animate items appearing and disappearing when the list changes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        // The adapter gets this fragment so each bound item can call back into it.
        mAdapter = new DhPatientListWorklistAdapter(getContext(), this);
        mRecyclerView = view.findViewById(R.id.dh_pl_schedule_recycler);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Row clicks reach onItemClick through RecyclerItemClickSupport rather than through
        // per-item click handlers.
        RecyclerItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held; mListener stays null until the next
        // onAttach.
        mListener = null;
    }

    /**
     * Delivered on the main thread, so the presenter and then the views can be updated here
     * without switching threads. The id is kept for the bulk-continue check and handed to the
     * presenter, which refetches immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DhLocationsFilterEvent event) {
        mLocationId = event.getLocationId();
        getPresenter().setLocationFilterId(mLocationId);
    }

    @Override
    public void onFilterItemsChecked(MaterialButton btn) {
        // The cast assumes the filter view only reports its own Item buttons. Reloading only on a
        // change avoids a second fetch when the active sort is tapped again.
        PatientListFilterView.Item item = (PatientListFilterView.Item) btn;
        if (!mSort.equals(item.getFilter())) {
            mSort = item.getFilter();
            getPresenter().setSortFilter(mSort);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        IDhPatientListItemInterface item = mAdapter.getItem(position);
        // Only patient worklist rows open a screen; header rows and other item kinds ignore
        // clicks.
        if (item instanceof DhPatientListWorklistItem) {
            startActivityForResult(item.getLaunchIntent(getContext()), REQUEST_ADDENCOUNTER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_sort_icon) {
            // Toggles the filter view, hiding it when it is currently on screen and showing it
            // otherwise.
            DhUtils.setViewVisibility(mFilterView, !mFilterView.isShown());
            return true;
        } else if (itemId == R.id.menu_bulk_continue) {
            // Bulk continue needs a location; without one the menu item is reported as unhandled
            // and nothing starts.
            if (DhUtils.isEmpty(mLocationId)) {
                return false;
            }

            // Example: sort alphabetical, filter view visible, last response without completed
            // encounters and location L give params (WORK_LIST, alphabetical, true, true, L).
            mListener.onBulkContinueClicked(new BulkSelectionParams(BulkContinueType.WORK_LIST, mSort, mFilterView.getVisibility() == View.VISIBLE, mShowSeenFilter, mLocationId));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onParentCollapsed(View parentView, int position) {
        // Expand and collapse both call the same presenter method, which rebuilds the flat list
        // from each header's current expanded flag.
        getPresenter().expandHeader();
    }

    @Override
    public void onParentExpanded(View parentView, int position) {
        getPresenter().expandHeader();
    }

    @Override
    public void onRefresh() {
        getPresenter().getWorklists();
    }

    @Override
    public void setFilters(boolean hasCompleted, String sortQuery) {
        mSort = sortQuery;
        // Example: hasCompleted true gives mShowSeenFilter false, and that flag decides which
        // filter items the view is given.
        mShowSeenFilter = !hasCompleted;
        // Setting sort filter items
        mFilterView.setItems(PatientListFilterView.getWorkListFilters(getContext(), mShowSeenFilter));
        // Selection is applied after setItems so the chosen sort is marked among the newly set
        // items.
        mFilterView.setSelectedFilter(sortQuery);
    }

    @Override
    public void setWorklist(List<IDhPatientListItemInterface> worklist) {
        // Every list arrival ends both the toolbar progress and the swipe spinner, including lists
        // that only come from expanding or collapsing a header.
        stopAllLoading();
        mAdapter.addItems(worklist);
        // Jumps back to the top after each list update, including after expanding or collapsing a
        // header.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void showProgress(boolean show) {
        // Visibility and animation change together; progressiveStart and progressiveStop run the
        // bar's start and end animations.
        DhUtils.setViewVisibility(mProgressBar, show);
        if (show) {
            mProgressBar.progressiveStart();
        } else {
            mProgressBar.progressiveStop();
        }
    }

    @Override
    public void stopAllLoading() {
        showProgress(false);
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public DhPatientListWorklistContract.Presenter createPresenter() {
        // The presenter gets its own interactor, error handler and io-to-main scheduler from
        // newInstance.
        return DhPatientListWorklistPresenter.newInstance(getContext());
    }
}
