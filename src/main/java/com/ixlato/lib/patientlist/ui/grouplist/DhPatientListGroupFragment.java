/*
 * Shows the group worklists for the current location and lets the user sort them, refresh, open
 * one, or start a bulk continue. The fragment stores the location and sort, passes changes to the
 * presenter, and gets filter settings and worklist items back through the View methods. The
 * location arrives only through a DhLocationsFilterEvent on the event bus. Activity creation,
 * swipe refresh, sort changes and some returned results all trigger a reload. The host activity
 * must implement DhPatientListGroupActionListener, which receives errors and bulk continue
 * requests.
 */
package com.ixlato.lib.patientlist.ui.grouplist;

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
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.events.DhLocationsFilterEvent;
import com.ixlato.lib.patientlist.ui.DhPatientListActivity;
import com.ixlato.lib.patientlist.ui.bulkcontinuing.BulkContinueType;
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem;
import com.ixlato.lib.patientlist.ui.widget.PatientListFilterView;
import com.google.android.material.button.MaterialButton;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group worklist summary fragment.
 * <p/>
 * Shows the group worklists for the selected location; clicking a worklist item launches its
 * own patient list.
 */
public class DhPatientListGroupFragment extends MvpFragment<DhPatientListGroupContract.View, DhPatientListGroupContract.Presenter> implements
        DhPatientListGroupContract.View,
        RecyclerItemClickSupport.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        PatientListFilterView.OnFilterItemCheckedListener {

    public final static String TAG = "DhPatientListGroupFragment";

    /**
     * Request code for opening a worklist item; a RESULT_OK for it in onActivityResult reloads the
     * list.
     */
    private static final int REQUEST_GROUP = 2621;

    /**
     * Set only by DhLocationsFilterEvent; while it is empty the bulk continue menu item does
     * nothing.
     */
    private String mLocationId;

    /**
     * The host activity, set in onAttach and cleared in onDetach; displayError and bulk continue
     * go through it, so they need the fragment to be attached.
     */
    private DhPatientListGroupActionListener mListener;

    private SwipeRefreshLayout mSwipeRefresh;

    private DhPatientListGroupAdapter mAdapter;

    private SmoothProgressBar mProgressBar;

    private PatientListFilterView mFilterView;

    /**
     * Starts with the same default as the presenter's sortQuery; later replaced by setFilters from
     * the presenter or by a filter tap.
     */
    private String mSort = "alphabetical";

    /**
     * Holds the inverse of the flag the presenter passes to setFilters, and is also handed to the
     * bulk selection params.
     */
    private boolean mShowSeenFilter;

    public static DhPatientListGroupFragment newInstance() {
        return new DhPatientListGroupFragment();
    }

    @Override
    public void displayError(String message) {
        mListener.showError(message);
    }

    /**
     * Runs after onCreateView, so mAdapter already exists; the header is added only to an empty
     * adapter, which keeps it from being added twice when the activity is created again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mAdapter.getItemCount() == 0){
            List<IDhPatientListItemInterface> items = new ArrayList<>();
            items.add(new DhPatientListHeaderItem(
                    getString(R.string.dh_pl_today_title),
                    DhPatientListHeaderItem.HeaderColor.BLACK, true));
            mAdapter.addItems(items);
        }
        // If no location has been received yet, the presenter only stops the loading indicators.
        getPresenter().getWorklist();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and unknown request codes are ignored; each of the three known codes
        // causes the same reload.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == DhPatientListActivity.REQUEST_GROUP_LIST) {
                getPresenter().getWorklist();
            } else if (requestCode == REQUEST_GROUP){
                getPresenter().getWorklist();
            } else if (requestCode == DhPatientListActivity.REQUEST_BULK_CONTINUE){
                getPresenter().getWorklist();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with IllegalStateException, because later calls such as displayError use
        // mListener without a check.
        if (!(context instanceof DhPatientListGroupActionListener)) {
            throw new IllegalStateException("Error context is implementing DhBaseActivityListener");
        }
        mListener = (DhPatientListGroupActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered in onCreate and unregistered in onDestroy, so location events can arrive
        // while the view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dh_pl_menu_worklist_grouplist, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dh_pl_group_worklist_view, container, false);

        mProgressBar = v.findViewById(R.id.dh_pl_toolbar_progress);

        mFilterView = v.findViewById(R.id.dh_pl_group_worklist_filter);
        mFilterView.setOnFilterItemCheckedListener(this);

        mSwipeRefresh = v.findViewById(R.id.dh_pl_swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(
                R.color.dh_color_primary_accent, R.color.dh_color_primary);

        RecyclerView recyclerView = v.findViewById(R.id.dh_pl_group_worklist_recycler);
        // Predictive item animations are turned off for this list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });

        // The adapter is created with each new view, so onActivityCreated sees a fresh, empty
        // adapter and adds the header to it.
        mAdapter = new DhPatientListGroupAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        // Add the onItemClickListener to the recycler item.
        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Delivered on the main thread; the presenter stores the id and reloads at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DhLocationsFilterEvent event){
        mLocationId = event.getLocationId();

        getPresenter().setLocationFilterId(mLocationId);
    }

    @Override
    public void onFilterItemsChecked(MaterialButton button) {
        // The cast assumes the filter view only reports its own Item buttons; any other
        // MaterialButton would throw ClassCastException.
        PatientListFilterView.Item filterItem = (PatientListFilterView.Item) button;
        // If the sort is the same, we don't need to send it again
        if(!mSort.equals(filterItem.getFilter())){
            mSort = filterItem.getFilter();
            getPresenter().setSortFilter(mSort);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        IDhPatientListItemInterface listItem = mAdapter.getItem(position);

        // Only worklist items open a screen; taps on the header or other item types do nothing.
        if(listItem instanceof DhPatientListWorklistItem) {
            Intent intent = listItem.getLaunchIntent(getContext());
            startActivityForResult(intent, REQUEST_GROUP);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The sort icon shows or hides the filter panel.
        if(item.getItemId() == R.id.menu_sort_icon){
            DhUtils.setViewVisibility(mFilterView, !mFilterView.isShown());
            return true;
        } else if(itemId == R.id.menu_bulk_continue){
            // Nothing to continue until a location has been selected
            if(DhUtils.isEmpty(mLocationId)) return false;
            // The params record the current sort, whether the filter panel is visible, the seen
            // filter flag and the location; for example, a visible panel gives true.
            mListener.onBulkContinueClicked(new BulkSelectionParams(BulkContinueType.GROUP_LIST, mSort,
                    mFilterView.getVisibility() == View.VISIBLE, mShowSeenFilter, mLocationId));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        getPresenter().getWorklist();
    }

    @Override
    public void setFilters(boolean showCheckDiff, String sort) {
        // The presenter passes its own sortQuery, so this keeps the fragment's sort in line with
        // the presenter after each load.
        this.mSort = sort;
        // Inverted: the seen filter is offered only when the flag is false
        this.mShowSeenFilter = !showCheckDiff;
        // For example, showCheckDiff true gives mShowSeenFilter false, and that is passed to
        // getGroupListFilter.
        mFilterView.setItems(PatientListFilterView.getGroupListFilter(getContext(), mShowSeenFilter));
        // The available items depend on the seen filter, so select the sort after setting them
        mFilterView.setSelectedFilter(mSort);
    }

    @Override
    public void setWorklists(List<IDhPatientListItemInterface> worklists){
        // Stops the swipe and toolbar indicators before handing the new items to the adapter.
        stopAllLoading();
        mAdapter.addItems(worklists);
    }

    @Override
    public void showProgress(boolean show) {
        // Shows or hides the bar, then starts or stops its animation to match.
        DhUtils.setViewVisibility(mProgressBar, show);
        if(show == true){
            mProgressBar.progressiveStart();
        } else {
            mProgressBar.progressiveStop();
        }
    }

    /**
     * Stops the loading indicators for the {@link SwipeRefreshLayout} and the {@link
     * SmoothProgressBar}.
     */
    public void stopAllLoading(){
        showProgress(false);
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public DhPatientListGroupContract.Presenter createPresenter() {
        // Builds the presenter with its default interactor, error handler and schedulers.
        return DhPatientListGroupPresenter.newInstance(getContext());
    }

}
