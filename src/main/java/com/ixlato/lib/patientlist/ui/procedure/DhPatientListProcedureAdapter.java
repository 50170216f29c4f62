/*
 * Shows procedure items in a RecyclerView and tracks which are ticked. Procedures preselected
 * through setSelectedProcedures are applied lazily: each is marked on its matching item the first
 * time that item binds. getCheckedItems reads the selection back from the items themselves. Every
 * item must be a DhPatientListProcedureItem, because both getCheckedItems and onBindViewHolder
 * cast to that type.
 */
package com.ixlato.lib.patientlist.ui.procedure;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListProcedureItem;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListProcedureAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder>
{
    /**
     * Preselected procedures not yet matched to a bound item. The list shrinks as matches bind.
     */
    private List<DhProcedure> mSelectedProcedures;

    // ===========
    // Constructor
    // ===========

    public DhPatientListProcedureAdapter(Context context)
    {
        super(context);
    }

    // ===========
    // Get & Set
    // ==========

    public List<DhProcedure> getCheckedItems()
    {
        // Selection lives on each item, so items that were never bound still count if they were
        // already selected.
        List<DhProcedure> checked = new ArrayList<>();
        for (IDhPatientListItemInterface item : getItems())
        {
            DhPatientListProcedureItem procedureItem = (DhPatientListProcedureItem) item;
            if (procedureItem.isSelected())
            {
                checked.add(procedureItem.getProcedure());
            }
        }

        return checked;
    }

    /**
     * Must run before the first bind, or onBindViewHolder dereferences a null list.
     */
    public void setSelectedProcedures(List<DhProcedure> selectedProcedures)
    {
        mSelectedProcedures = selectedProcedures;
        if (DhUtils.isEmpty(mSelectedProcedures))
        {
            mSelectedProcedures = new ArrayList<>();
        }
        else
        {
            // Copying keeps the removals in onBindViewHolder from changing the caller's list.
            mSelectedProcedures = new ArrayList<>(mSelectedProcedures);
        }
    }

    // ===============
    // Over Rides
    // ===============

    @Override
    public int getItemViewType(int position)
    {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DhPatientListProcedureItem item = (DhPatientListProcedureItem) getItem(position);
        // Matching depends on DhProcedure equality. A preselected procedure is applied once and then
        // dropped, so a later rebind keeps the user's choice.
        if (mSelectedProcedures.remove(item.getProcedure()))
        {
            item.setSelected(true);
        }
        item.bindViewViewHolder(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
    }
}
