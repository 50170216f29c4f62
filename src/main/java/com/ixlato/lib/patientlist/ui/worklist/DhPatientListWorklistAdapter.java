/*
 * Shows patient-list items of mixed kinds in a RecyclerView. Each item reports its own view type,
 * and DhPatientListRecyclerUtil builds a matching holder for that type. At bind time the item
 * receives the owning fragment as its listener and fills the holder itself.
 */
package com.ixlato.lib.patientlist.ui.worklist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

public class DhPatientListWorklistAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder>{
    private Fragment fragment;

    public DhPatientListWorklistAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here is what onCreateViewHolder receives, so an item's getViewType
        // must be a type DhPatientListRecyclerUtil can build.
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IDhPatientListItemInterface item = getItem(position);
        // Set before binding so the item already has the fragment as its listener when it fills
        // the holder.
        item.setListener(fragment);
        item.bindViewViewHolder(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
    }
}
