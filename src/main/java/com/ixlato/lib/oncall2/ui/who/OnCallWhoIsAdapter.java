/*
 * Recycler adapter that shows each on-call group as a row with its name. Item storage, `getItem`
 * and the inflater come from the base adapter.
 */
package com.ixlato.lib.oncall2.ui.who;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.oncall2.R;
import com.ixlato.lib.oncall2.models.OnCallGroup;

public class OnCallWhoIsAdapter extends DhBaseRecyclerAdapter<OnCallGroup, OnCallWhoIsAdapter.ViewHolder> {

    public OnCallWhoIsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setup(getItem(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The `false` argument leaves attaching the row to `RecyclerView`, as its adapters
        // require.
        return new ViewHolder(inflater.inflate(R.layout.dh_on_call_who_item, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.dh_on_call_who_tv_name);
        }

        /**
         * Only the group's name is bound, and no other field of the group is shown.
         */
        public void setup(OnCallGroup group) {
            tvName.setText(group.getName());
        }
    }
}
