/*
 * Binds the user's on-call groups to a RecyclerView, with a switch for each group. A row whose
 * item equals HEADER_PLACEHOLDER becomes a header view, and every other row becomes a group view.
 * View types are layout resource ids, so onCreateViewHolder inflates the type directly. Toggling a
 * switch calls the OnGroupToggledListener. notifyItemChanged(OnCallGroup) rebinds a row by group
 * id, which resets its switch from the group's stored state.
 */
package com.ixlato.lib.oncall2.ui.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.oncall2.R;
import com.ixlato.lib.oncall2.models.OnCallGroup;

public class OnCallMyAdapter extends DhBaseRecyclerAdapter<OnCallGroup, RecyclerView.ViewHolder> {
    private OnGroupToggledListener listener;

    public OnCallMyAdapter(Context context, OnGroupToggledListener onListener) {
        super(context);
        listener = onListener;
    }

    /*
    * DhBaseRecyclerAdapter implementation
    * */

    @Override
    public int getItemViewType(int position) {
        // Returns a layout id as the view type, so onCreateViewHolder can inflate the value as it
        // is.
        if (getItem(position).equals(OnCallMyContract.HEADER_PLACEHOLDER))
            return ViewType.HEADER;
        else
            return ViewType.ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind; only group rows receive their item.
        if (holder instanceof ViewHolderGroup) {
            ((ViewHolderGroup) holder).setup(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == ViewType.HEADER) {
            viewHolder = new ViewHolderHeader(inflater.inflate(ViewType.HEADER, parent, false));
        } else if (viewType == ViewType.ITEM) {
            viewHolder = new ViewHolderGroup(inflater.inflate(ViewType.ITEM, parent, false), listener);
        } else {
            // Only the two ViewType layout ids are handled, and any other type fails fast here.
            throw new IllegalStateException("Error view type is not supported");
        }

        return viewHolder;
    }

    /*
    * Internal methods
    * */

    /**
     * Notify the change of the item that has the id of the given group
     *
     * @param group that changed
     */
    public void notifyItemChanged(OnCallGroup group) {
        // Null or empty items means no row can match, so nothing is notified.
        if (items == null || items.isEmpty()) return;

        int size = items.size();

        for (int i = 0; i < size; i++) {
            // Matches by id rather than by equality. For items [header, group "1", group "2"] and
            // a group with id "2", position 2 is notified, and only the first match is notified.
            if (DhUtils.equals(items.get(i).getId(), group.getId())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /*
    * Viewholder
    * */

    private static class ViewHolderHeader extends RecyclerView.ViewHolder {

        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }

    private static class ViewHolderGroup extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private OnCallGroup group;
        /**
         * The last state shown on the switch, which onCheckedChanged uses to skip events that do
         * not change it.
         */
        private boolean lastActive;
        private OnGroupToggledListener listener;
        private SwitchCompat switchStatus;
        private TextView tvName;
        private TextView tvStatus;

        public ViewHolderGroup(View itemView, OnGroupToggledListener listener) {
            super(itemView);
            this.listener = listener;
            tvStatus = itemView.findViewById(R.id.dh_on_call_my_tv_status);
            tvName = itemView.findViewById(R.id.dh_on_call_my_tv_name);
            switchStatus = itemView.findViewById(R.id.dh_on_call_my_switch_status);
        }

        /**
         * Remove the listener, setup the data and reattach the listener
         *
         * @param group to build the data
         */
        public void setup(OnCallGroup group) {
            this.group = group;

            tvName.setText(group.getName());
            // The listener is removed before setChecked because setChecked fires onCheckedChanged.
            // Without this, rebinding a recycled row would report a toggle the user never made.
            switchStatus.setOnCheckedChangeListener(null);

            boolean active = group.isActive();
            // Resetting to the bound state means a rebind after a failed update starts tracking
            // from the group's stored status.
            lastActive = active;

            switchStatus.setChecked(active);
            switchStatus.setOnCheckedChangeListener(this);

            setupSwitchText(active);
        }

        private void setupSwitchText(boolean active) {
            Context context = itemView.getContext();

            // Text and color follow the state passed in, not group.isActive(), so onCheckedChanged
            // can show the new state right away.
            if (active) {
                tvStatus.setText(R.string.dh_on_call_my_on);
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.dh_on_call_my_text_color_on));
            } else {
                tvStatus.setText(R.string.dh_on_call_my_off);
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.dh_on_call_my_text_color_off));
            }
        }

        /*
        * CompoundButton.OnCheckedChangeListener implementation
        * */

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //If the group is null return
            if (group == null) return;
            // Only notify and update the text when the new state differs from the last state shown
            if (lastActive != isChecked) {
                // The held group is not changed here; the last state shown is tracked separately,
                // so a toggle back to the bound state before a rebind is still reported.
                lastActive = isChecked;
                // The listener hears of the change before the label updates, and the group it gets
                // is the bound one, which still holds its old status.
                listener.onGroupToggled(group, isChecked);
                setupSwitchText(isChecked);
            }
        }
    }

    public interface ViewType {
        @LayoutRes
        int HEADER = R.layout.dh_on_call_my_header;
        @LayoutRes
        int ITEM = R.layout.dh_on_call_my_item;
    }

    public interface OnGroupToggledListener {
        void onGroupToggled(OnCallGroup group, boolean active);
    }
}
