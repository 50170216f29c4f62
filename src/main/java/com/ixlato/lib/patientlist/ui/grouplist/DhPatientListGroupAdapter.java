/*
 * Feeds group patient list items to a RecyclerView and lets the items do the work: each item
 * reports its view type, DhPatientListRecyclerUtil builds a holder for that type, and the item
 * binds itself into the holder.
 */
package com.ixlato.lib.patientlist.ui.grouplist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

/**
 * A simple subclass of {@link DhBaseRecyclerAdapter} that uses our group patient list recycler
 * item classes as models for the recycler views.
 */
public class DhPatientListGroupAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {

    public DhPatientListGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder receives this value, so an item's view type must match a holder that
        // DhPatientListRecyclerUtil knows how to build.
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItem(position).bindViewViewHolder(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
    }
}
