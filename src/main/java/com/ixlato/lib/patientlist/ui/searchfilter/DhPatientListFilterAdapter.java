/*
 * Recycler adapter for the filter screen in which each list item drives its own rendering: the
 * item supplies its view type, DhPatientListRecyclerUtil turns that type into a holder, and the
 * item binds itself into it. Every bind also hands the hosting fragment to the item as its
 * listener, so button, toggle and picker callbacks reach that fragment.
 */
package com.ixlato.lib.patientlist.ui.searchfilter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

public class DhPatientListFilterAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {
    private Fragment mFragment;

    public DhPatientListFilterAdapter(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IDhPatientListItemInterface item = getItem(position);
        item.setListener(mFragment);
        item.bindViewViewHolder(holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
    }
}
