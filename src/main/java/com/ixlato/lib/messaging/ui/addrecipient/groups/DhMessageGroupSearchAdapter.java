/*
 * Shows groups as rows, each with a check box labelled with the group name and a count of selected
 * users. Each row's ViewHolder keeps the group bound to it, writes check changes back into that
 * group, refreshes the count and then tells the ItemGroupCheckListener given to the adapter. Long
 * clicks on the check box go to the same listener, with the whole row view passed along.
 */
package com.ixlato.lib.messaging.ui.addrecipient.groups;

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

/**
 * Adapter for recycler view displaying groups
 */
public class DhMessageGroupSearchAdapter extends
        DhBaseRecyclerAdapter<IDhGroup, DhMessageGroupSearchAdapter.ViewHolder>
{

    /**
     * The listener is handed to every ViewHolder created here, so all rows report checks and long
     * clicks to the same object.
     */
    private ItemGroupCheckListener checkListener;

    public DhMessageGroupSearchAdapter(Context context, ItemGroupCheckListener listener)
    {
        super(context);
        checkListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // getItem is inherited from DhBaseRecyclerAdapter, and setup rebinds the holder to
        // whatever group now sits at this position.
        holder.setup(getItem(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dh_mes_group_search_item,
            parent, false);
        return new ViewHolder(inflate, checkListener);
    }

    /**
     * check listener on adapter
     */
    public interface ItemGroupCheckListener
    {
        /**
         * if item was selected or unseleted
         * @param group group item chosen
         */
        void onGroupItemChecked(IDhGroup group);
        /**
         * if item was pressed in order to open group detail
         * @param v view clicked
         * @param groupItem group data
         */
        void onGroupItemLongClick(View v, IDhGroup groupItem);
    }

    /**
     * The holder listens to its own check box. It does nothing with a change until setup has bound
     * a group and attached itself as the listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton
            .OnCheckedChangeListener, View.OnLongClickListener
    {

        private ItemGroupCheckListener mListener;
        private CheckBox mCheckBox;
        /**
         * This is the group bound by the latest setup call. The check and long-click callbacks act
         * on it, so they must not run before setup.
         */
        private IDhGroup mDetailItem;
        private TextView mTvCount;

        public ViewHolder(View itemView, ItemGroupCheckListener l)
        {
            super(itemView);
            mListener = l;
            mCheckBox = itemView.findViewById(R.id.dh_mes_group_checkbox);
            mTvCount = itemView.findViewById(R.id.dh_mes_group_tv_count);
        }

        private void updateUsersSelectedCount(IDhGroup groupItem)
        {
            mCheckBox.setText(groupItem.getName());
            // The count shows only when at least one user of the group is selected. The text comes
            // from the string resource, filled with the selected and total user counts. With zero
            // selected the count is cleared, so a recycled row does not keep the previous group's
            // text.
            if (groupItem.getSelectedUserCount() > 0)
            {
                String countText = itemView.getContext().getString(R.string.dh_mes_group_check_count,
                        String.valueOf(mDetailItem.getSelectedUserCount()),
                        String.valueOf(mDetailItem.getUserCount()));
                mTvCount.setText(countText);
            }
            else
            {
                mTvCount.setText("");
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The check state is written back to the model first, so the refreshed count and the
            // listener both see the new state.
            mDetailItem.setChecked(isChecked);
            updateUsersSelectedCount(mDetailItem);
            mListener.onGroupItemChecked(mDetailItem);
        }

        @Override
        public boolean onLongClick(View v)
        {
            // The row view is passed instead of the check box, so the listener can use the whole
            // row as the shared element.
            mListener.onGroupItemLongClick(itemView, mDetailItem);
            // Returns true, so the long click is consumed.
            return true;
        }

        public void setup(IDhGroup item)
        {
            this.mDetailItem = item;
            // avoid check box recycling error, better than keeping track of positions on screen
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setOnLongClickListener(null);

            mCheckBox.setChecked(item.isChecked());
            updateUsersSelectedCount(mDetailItem);

            mCheckBox.setOnCheckedChangeListener(this);
            mCheckBox.setOnLongClickListener(this);
        }
    }
}
