/*
 * Binds directory items to single-text rows in the search list, each row showing its item's name.
 */
package com.ixlato.physician.directory.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.models.IDirectoryItem;

public class PcDirSearchAdapter extends DhBaseRecyclerAdapter<IDirectoryItem, PcDirSearchAdapter.ViewHolder> {

    public PcDirSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        // Rows are recycled, so each bind overwrites the text with the name of the item now at
        // position i.
        vh.getTvName().setText(getItem(i).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.pc_dir_search_item_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The holder looks up the name TextView once per inflated row, so each bind avoids a repeated
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.pc_dir_search_item_tv_name);
        }

        public TextView getTvName() {
            return tvName;
        }
    }
}
