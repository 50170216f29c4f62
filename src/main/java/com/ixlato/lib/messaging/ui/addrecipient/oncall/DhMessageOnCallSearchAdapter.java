/*
 * Binds groups to rows, each showing a checkbox with the group name and a text with how many of
 * its users are selected. Each row's holder forwards check changes and long presses to one
 * listener, which is handed to every holder when the adapter creates it. Binding points the holder
 * at a new group, so a recycled row acts on the group it currently shows.
 */
package com.ixlato.lib.messaging.ui.addrecipient.oncall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhGroup;

public class DhMessageOnCallSearchAdapter extends DhBaseRecyclerAdapter<IDhGroup, DhMessageOnCallSearchAdapter.ViewHolder> {
    /**
     * Given to every holder the adapter creates.
     */
    private ItemOnCallGroupCheckListener checkListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
        private CheckBox mCheckBox;
        private IDhGroup mDetailItem;
        private ItemOnCallGroupCheckListener mListener;
        private TextView mTvCount;

        public ViewHolder(View view, ItemOnCallGroupCheckListener listener) {
            super(view);
            this.mListener = listener;
            this.mCheckBox = view.findViewById(R.id.dh_mes_group_checkbox);
            this.mTvCount = view.findViewById(R.id.dh_mes_group_tv_count);
        }

        /**
         * The name is always set. The count text appears only when at least one user is selected:
         * 2 of 5 selected fills the string resource with "2" and "5", while 0 selected leaves the
         * text blank.
         */
        private void updateUsersSelectedCount(IDhGroup group) {
            this.mCheckBox.setText(group.getName());
            if (group.getSelectedUserCount() > 0) {
                this.mTvCount.setText(this.itemView.getContext().getString(R.string.dh_mes_group_check_count, new Object[]{String.valueOf(this.mDetailItem.getSelectedUserCount()), String.valueOf(this.mDetailItem.getUserCount())}));
                return;
            }
            this.mTvCount.setText("");
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The model is updated first, so both the count and the listener see the new checked
            // state.
            this.mDetailItem.setChecked(isChecked);
            updateUsersSelectedCount(this.mDetailItem);
            this.mListener.onGroupItemChecked(this.mDetailItem);
        }

        @Override
        public boolean onLongClick(View v) {
            // Long press opens details through the listener, passing the row view and its group.
            this.mListener.onGroupItemLongClick(this.itemView, this.mDetailItem);
            // Returning true consumes the long click so no normal click follows.
            return true;
        }

        public void setup(IDhGroup group) {
            this.mDetailItem = group;
            // Detach listeners so restoring the checked state does not fire callbacks.
            this.mCheckBox.setOnCheckedChangeListener(null);
            this.mCheckBox.setOnLongClickListener(null);
            this.mCheckBox.setChecked(group.isChecked());
            updateUsersSelectedCount(group);
            this.mCheckBox.setOnCheckedChangeListener(this);
            this.mCheckBox.setOnLongClickListener(this);
        }
    }

    /**
     * Implemented by the hosting fragment; receives check changes and long presses for any row.
     */
    public interface ItemOnCallGroupCheckListener {
        void onGroupItemChecked(IDhGroup group);

        void onGroupItemLongClick(View view, IDhGroup group);
    }

    public DhMessageOnCallSearchAdapter(Context context, ItemOnCallGroupCheckListener listener) {
        super(context);
        this.checkListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused across positions, so setup rebinds every field and listener.
        holder.setup(getItem(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.dh_mes_group_search_item, parent, false), this.checkListener);
    }
}
