/*
 * Recycler adapter for an entry's field list. Each IDirectoryField decides its own view type, view
 * and view holder, and binding passes the field to its holder's setup.
 */
package com.ixlato.physician.directory.ui.itemdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.physician.directory.models.fields.IDirectoryField;
import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;

public class PcDirDetailItemAdapter extends DhBaseRecyclerAdapter<IDirectoryField, PcDirBaseFieldViewHolder> {

    public PcDirDetailItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The field's view item id serves as the view type, so fields sharing an id share one
        // layout and holder kind.
        return getItem(position).getViewItemId();
    }

    @Override
    public void onBindViewHolder(PcDirBaseFieldViewHolder holder, int position) {
        holder.setup(getItem(position));
    }

    @Override
    public PcDirBaseFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderForType(parent, viewType, inflater);
    }

    private PcDirBaseFieldViewHolder getViewHolderForType(
            ViewGroup parent, int fieldType, LayoutInflater inflater) {

        // onCreateViewHolder receives only the view type, so the first field with that id builds
        // both the view and the holder. For example, with ids [3, 5, 3] and type 5, the field at
        // index 1 builds it. If no field matches, an IllegalStateException is thrown.
        int itemCount = getItemCount();
        IDirectoryField item;
        for (int i = 0; i < itemCount; i++) {
            item = getItem(i);
            if (item.getViewItemId() == fieldType) {
                View view = item.getView(inflater, parent);
                return item.getViewHolder(view);
            }
        }
        throw new IllegalStateException("Error field in directory detail does not have a view holder / view type combo");
    }
}
