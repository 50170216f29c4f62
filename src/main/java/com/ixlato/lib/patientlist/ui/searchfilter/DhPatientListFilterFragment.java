/*
 * Builds and edits a patient-list search filter. onCreate picks the working DhFilter, and
 * onActivityCreated shows three headers and asks the presenter for locations. setupFinished then
 * requests the filter rows built from those locations and the filter. Row clicks open the
 * physician picker, the menu clears the filter, and the big button returns the filter to the
 * activity. saveChoices copies on-screen selections into the filter before the picker opens,
 * before state is saved and before the filter is returned.
 */
package com.ixlato.lib.patientlist.ui.searchfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListBigButtonItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListLocationPickerItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListToggleItem;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListPickerView;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListFilterFragment extends MvpFragment<DhPatientListFilterContract.View, DhPatientListFilterContract.Presenter>
        implements DhPatientListFilterContract.View, RecyclerItemClickSupport.OnItemClickListener,
        DhPatientListBigButtonItem.BigButtonListener, DhPatientListToggleItem.ToggleListener,
        DhPatientListPickerView.DhPickerListener {
    private static final String OUT_STATE_FILTER = "search_filter";
    public static final String TAG = "DhPatientListFilterFragment";
    /**
     * The filter being edited. Picker and toggle state lives in the list items until saveChoices
     * copies it here, so anything that leaves the screen must call saveChoices first.
     */
    private DhFilter mFilter;
    private DhPatientListFilterAdapter mAdapter;
    /**
     * Request code for the physician picker launched from onItemClick and matched in
     * onActivityResult.
     */
    private static final int REQUEST_PHYS = 3463;
    private DhBaseActivityListener mListener;

    @Override
    public DhPatientListFilterContract.Presenter createPresenter() {
        return DhPatientListFilterPresenter.newInstance(getContext());
    }

    @Override
    public void displayError(String error) {
        mListener.showError(error);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The three section headers go in before any data is loaded, so the list shows its
        // structure while locations are fetched.
        List<IDhPatientListItemInterface> header = new ArrayList<>();
        header.add(new DhPatientListHeaderItem(getString(R.string.dh_pl_location), DhPatientListHeaderItem.HeaderColor.BLACK));
        header.add(new DhPatientListHeaderItem(getString(R.string.dh_pl_physician), DhPatientListHeaderItem.HeaderColor.BLACK));
        header.add(new DhPatientListHeaderItem(getString(R.string.dh_pl_missed_encounters_headers), DhPatientListHeaderItem.HeaderColor.BLACK));
        mAdapter.addItems(header);

        // going to start the setup process
        getPresenter().getLocations();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHYS:
                    // saveChoices ran before the picker was started, so the rebuilt list keeps the
                    // location and missed-encounter choices together with the new physician.
                    mFilter.setPhysician(data.getParcelableExtra("extra_physician"));

                    // re-set the items (so the chosen items now appear)
                    getPresenter().getSearchFilterView(mFilter);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement DhBaseActivityListener; any other host fails here rather
        // than later in displayError or showProgress.
        if (context instanceof DhBaseActivityListener) {
            mListener = (DhBaseActivityListener) context;
        } else {
            throw new IllegalStateException("Error context is implementing DhBaseActivityListener");
        }
    }

    @Override
    public void onBigButtonClicked(int viewType) {
        // Copies the current picker and toggle values into mFilter first; otherwise the returned
        // filter would hold only what was saved at the last picker launch or state save.
        saveChoices();
        // done with the filter now, send it back!
        Intent extras = new Intent();
        // The caller reads the result under EXTRA_FILTER, the same "extra_filter" key used to
        // launch the activity.
        extras.putExtra(EXTRA_FILTER, mFilter);
        getActivity().setResult(Activity.RESULT_OK, extras);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Order of precedence: saved state, which holds the user's edits, then the launch
        // argument, then an empty filter.
        if (savedInstanceState != null) {
            mFilter = savedInstanceState.getParcelable(OUT_STATE_FILTER);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mFilter = args.getParcelable(EXTRA_FILTER);
            } else {
                mFilter = new DhFilter();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.dh_pl_menu_filter, menu);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.dh_pl_filter_view, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.dh_pl_filter_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new DhPatientListFilterAdapter(getContext(), this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DhDividerItemDecoration(getContext(), 1));

        // Row clicks go to onItemClick, while in-row controls report through the listener the
        // adapter sets on each item.
        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, android.view.View view, int position, long id) {
        IDhPatientListItemInterface clickedObject = mAdapter.getItem(position);
        // Only the physician row reacts to a row click. It supplies its own launch intent, and
        // choices are saved first because the result rebuilds the list from mFilter.
        if (TextUtils.equals(clickedObject.getTag(), "physician")) {
            saveChoices();
            startActivityForResult(clickedObject.getLaunchIntent(getContext()), REQUEST_PHYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_filter_clear) {
            // Clearing replaces the filter with an empty one and rebuilds the list from it,
            // discarding picker and toggle state without calling saveChoices.
            mFilter = new DhFilter();
            //re-set the items (so everything is cleared)
            getPresenter().getSearchFilterView(mFilter);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPickerSelect(String key, String selection) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveChoices();
        outState.putParcelable(OUT_STATE_FILTER, mFilter);
    }

    @Override
    public void onToggle(boolean isSelected) {}

    // just going to loop through the items and save the "selected" items
    protected void saveChoices() {
        // Items are matched by tag and cast to the type that tag implies, so a "location" tag must
        // belong to a DhPatientListLocationPickerItem and a "missed" tag to a
        // DhPatientListToggleItem. The physician is not read here because it is set from the
        // picker result.
        List<IDhPatientListItemInterface> items = mAdapter.getItems();
        for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
            if (TextUtils.equals(items.get(i).getTag(), "location")) {
                mFilter.setLocation(((DhPatientListLocationPickerItem) items.get(i)).getSelection());
            } else if (TextUtils.equals(items.get(i).getTag(), "missed")) {
                boolean isSelected = ((DhPatientListToggleItem) items.get(i)).isSelected();
                // if it is the missed item we need to store it with the filter
                mFilter.setShowMissed(String.valueOf(isSelected));
            } 
        }
    }

    @Override
    public void setSearchFilterView(List<IDhPatientListItemInterface> filterItems) {
        // Reached on every rebuild: after setup, after the physician result and after clearing.
        mAdapter.addItems(filterItems);
    }

    @Override
    public void setupFinished() {
        // Called by the presenter once locations are available, whether freshly loaded or cached;
        // the filter rows need the locations, so they can only be built now.
        getPresenter().getSearchFilterView(mFilter);
    }

    @Override
    public void showProgress(boolean show) {
        mListener.showProgressBar(show);
    }

    public static final String EXTRA_FILTER = "extra_filter";

    public static DhPatientListFilterFragment newInstance(DhFilter filter) {
        DhPatientListFilterFragment frag = new DhPatientListFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_FILTER, filter);
        frag.setArguments(bundle);

        return frag;
    }
}
