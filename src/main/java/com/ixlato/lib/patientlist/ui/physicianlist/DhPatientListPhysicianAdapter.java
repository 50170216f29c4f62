/*
 * Recycler adapter for mixed patient-list items in which each item supplies its own view type and
 * binding, while DhPatientListRecyclerUtil builds the matching view holder for that type.
 */
package com.ixlato.lib.patientlist.ui.physicianlist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

public class DhPatientListPhysicianAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {


    public DhPatientListPhysicianAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItem(position).bindViewViewHolder(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder built here must suit the type returned by getItemViewType, because
        // onBindViewHolder hands it to the item at that position to bind.
        return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
    }
}
