/*
 * Screen that lists procedures, pre-ticks those passed in its arguments, and returns the ticked
 * ones as the activity result when the save menu action is chosen. It asks the presenter for items
 * once the activity exists. It merges the items it receives with anything already checked, and
 * reports progress, errors and scrolling to the host activity through DhBaseActivityListener.
 */
package com.ixlato.lib.patientlist.ui.procedure;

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

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListProcedureItem;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListProcedureFragment extends
        MvpFragment<DhPatientListProcedureContract.View, DhPatientListProcedureContract.Presenter>
        implements DhPatientListProcedureContract.View
{
    /**
     * The result intent uses this key. It has the same value as the activity's extra, so one key
     * serves both the launch and the result.
     */
    public static final String EXTRA_PROCEDURES = "extra_procedures";
    public static final String TAG = "DhPatientListDepartmentFragment";

    private DhPatientListProcedureAdapter mAdapter;
    private DhBaseActivityListener mListener;
    private RecyclerView mRecycler;

    // ==============
    // Static methods
    // ==============

    public static DhPatientListProcedureFragment newInstance(List<DhProcedure> procedures)
    {
        DhPatientListProcedureFragment fragment = new DhPatientListProcedureFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_PROCEDURES, new ArrayList<>(procedures));
        fragment.setArguments(bundle);

        return fragment;
    }

    // =========
    // Over Rides
    // =========

    @Override
    public void displayError(String error)
    {
        mListener.showError(error);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getParcelableArrayList can still return null if the key is absent. setSelectedProcedures
        // replaces an empty value with a fresh list.
        List<DhProcedure> procedures = new ArrayList<>();
        if (getArguments() != null)
        {
            procedures = getArguments().getParcelableArrayList(EXTRA_PROCEDURES);
        }
        // Preselection is set before the fetch starts, so it is in place before any item binds.
        // mAdapter already exists because onCreateView runs first.
        mAdapter.setSelectedProcedures(procedures);
        getPresenter().getProcedures();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (!(context instanceof DhBaseActivityListener))
        {
            // The host must implement the listener. Progress, error and scroll calls all go
            // through it.
            throw new IllegalStateException("Error context is not implementing DhBaseActivityListener");
        }

        mListener = (DhBaseActivityListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.dh_pl_menu_save, menu);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dh_pl_select_list_view, container, false);
        mRecycler = v.findViewById(R.id.dh_pl_list_select_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL,
                false);
        mRecycler.setLayoutManager(llm);

        mAdapter = new DhPatientListProcedureAdapter(getContext());
        mRecycler.setAdapter(mAdapter);

        mRecycler.addItemDecoration(new DhDividerItemDecoration(getContext(), 1));

        return v;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment holds no reference to a departed activity. Presenter callbacks
        // that arrive after this point would hit a null listener.
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu item ends the screen with RESULT_OK and the current selection, which may be an
        // empty list.
        List<DhProcedure> procedures = mAdapter.getCheckedItems();

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_PROCEDURES, new ArrayList<>(procedures));

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        return true;
    }

    @Override
    public void setProcedures(List<IDhPatientListItemInterface> procedures)
    {
        // Checked procedures missing from the incoming list are added at the top as selected
        // items, so a reload does not drop the user's choices. The contains check depends on how
        // DhPatientListProcedureItem defines equality. For example, with checked [X] and incoming
        // [A, B], the list becomes [X, A, B].
        List<DhProcedure> selectedProcedures = mAdapter.getCheckedItems();

        int size = selectedProcedures.size();
        for (int i = 0; i < size; i++)
        {
            DhPatientListProcedureItem procedureItem =
                    new DhPatientListProcedureItem("procedures", selectedProcedures.get(i));

            if (!procedures.contains(procedureItem))
            {
                procedureItem.setSelected(true);
                procedures.add(0, procedureItem);
            }
        }

        mAdapter.addItems(procedures);
        // Called after addItems so the activity checks scrolling against the filled list.
        mListener.setScroll(mRecycler);
    }

    @Override
    public void showProgress(boolean active)
    {
        mListener.showProgressBar(active);
    }

    @Override
    public DhPatientListProcedureContract.Presenter createPresenter()
    {
        return DhPatientListProcedurePresenter.newInstance();
    }
}
