/*
 * RecyclerView adapter in which each item reports its own view type and binds itself, while
 * DhPatientListRecyclerUtil builds the view holder for a given type.
 */
package com.ixlato.lib.patientlist.ui.allpatient;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

public class DhPatientListAllAdapter
        extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {

    public DhPatientListAllAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item, so the util's getViewHolder must handle every type that
        // any item can return.
        return getItem(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DhPatientListRecyclerUtil.getViewHolder(this.getContext(), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is delegated to the item at this position.
        getItem(position).bindViewViewHolder(holder);
    }
}
