/*
 * Recycler adapter for the transfer screen that leaves the work to the items themselves: each item
 * reports its view type, DhPatientListRecyclerUtil creates a holder for that type, and the item
 * binds itself to the holder.
 */
package com.ixlato.lib.patientlist.ui.transfer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

public class DhPatientListTransferAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {

    /**
     * Fragment given to every item as its listener, so item callbacks such as the big button press
     * reach the fragment.
     */
    private Fragment mFragment;

    public DhPatientListTransferAdapter(final Context context, final Fragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public int getItemViewType(final int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener is assigned on every bind, before the item binds its holder.
        getItem(position).setListener(mFragment);
        getItem(position).bindViewViewHolder(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
    }

}
