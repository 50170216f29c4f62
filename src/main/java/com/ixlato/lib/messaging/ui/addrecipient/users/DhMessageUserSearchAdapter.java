/*
 * Recycler adapter for user search results that keeps the check state in a shared set of selected
 * senders rather than on the items. Each row shows either a labelled checkbox or plain text,
 * depending on showCheck. Checkbox changes go from the view holder to toggleSelection, which
 * updates the set and notifies the listener. updatedChecked swaps in a new set and submits the
 * current items again, so the rows are bound against it.
 */
package com.ixlato.lib.messaging.ui.addrecipient.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhMultiSelectionListener;
import com.ixlato.lib.component.recycler.DhRecyclerDiffUtilCallback;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhSender;

import java.util.ArrayList;
import java.util.Set;

public class DhMessageUserSearchAdapter
        extends DhBaseRecyclerAdapter<IDhSender, DhMessageUserSearchAdapter.ViewHolder>
        implements DhMultiSelectionListener<IDhSender> {

    /**
     * Fixed for the adapter's life: when true, rows show a checkbox; when false, only the sender's
     * name.
     */
    private boolean showCheck;
    /**
     * Selection set. It is the set passed to the constructor or to updatedChecked, used as given
     * and changed in place by toggleSelection and clearSelection.
     */
    private Set<IDhSender> selectedSenders;
    private DhSender.ItemCheckListener listener;

    public DhMessageUserSearchAdapter(Context context,
                                      DhSender.ItemCheckListener listener,
                                      boolean showCheck,
                                      Set<IDhSender> senders) {
        super(context);
        this.showCheck = showCheck;
        this.selectedSenders = senders;
        this.listener = listener;

        setDiffListener(new DhRecyclerDiffUtilCallback.DiffListener<IDhSender>() {
            @Override
            public boolean areTheItemsTheSame(IDhSender oldItem, IDhSender newItem) {
                // Rows match by sender id; DhUtils.equals is used to compare the two ids.
                return DhUtils.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areTheContentsTheSame(IDhSender oldItem, IDhSender newItem) {
                // Check state lives in the selection set, not the item, so rows are always rebound.
                return false;
            }
        });
    }

    @Override
    public void clearSelection() {
        // Only the set is cleared. Checkboxes already on screen keep their state until their rows
        // are bound again.
        selectedSenders.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedSenders.size();
    }

    @Override
    public ArrayList<IDhSender> getSelectedItems() {
        // A new list is returned, so callers can change it without touching the selection set.
        return new ArrayList<>(selectedSenders);
    }

    @Override
    public void toggleSelection(int position) {
        toggleSelection(getItem(position));
    }

    public void updatedChecked(Set<IDhSender> selectedSenders) {
        this.selectedSenders = selectedSenders;
        // The current items are submitted again, so rows can be bound against the new set.
        addItems(getItems());
    }

    /**
     * Flips membership using the set's contains. For example, tapping an unselected sender adds it
     * and tapping it again removes it, and the listener hears about the item both times.
     */
    private void toggleSelection(IDhSender item) {
        if (selectedSenders.contains(item)) {
            selectedSenders.remove(item);
        } else {
            selectedSenders.add(item);
        }

        listener.onSenderItemChecked(item);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        IDhSender itemAtPosition = getItem(position);
        // The check state comes from the set at bind time, not from the item.
        holder.setup(itemAtPosition, showCheck, selectedSenders.contains(itemAtPosition));
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.dh_mes_user_search_item, parent, false),
                new DhSender.ItemCheckListener() {
                    @Override
                    public void onSenderItemChecked(IDhSender item) {
                        toggleSelection(item);
                    }
                });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private IDhSender mDetailItem;
        private TextView mTvSender;
        private CheckBox mCheckBox;
        private DhSender.ItemCheckListener mListener;

        public ViewHolder(View view, DhSender.ItemCheckListener listener) {
            super(view);
            mListener = listener;
            mCheckBox = view.findViewById(R.id.dh_mes_search_user_checkbox);
            mTvSender = view.findViewById(R.id.dh_mes_search_user_text_only);
        }

        /**
         * isChecked is not read: each change counts as a toggle, and the adapter's set decides the
         * new state.
         */
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mListener.onSenderItemChecked(mDetailItem);
        }

        public void setup(IDhSender item, boolean showCheck, boolean isSelected) {
            // The listener is removed before setChecked, so that binding a recycled row does not
            // count as a user tap and toggle the sender. It is set again at the end.
            mCheckBox.setOnCheckedChangeListener(null);
            mDetailItem = item;
            // In checkbox mode, the name is shown as the checkbox label and the separate text view
            // is hidden. Plain mode does the reverse.
            if (showCheck) {
                mCheckBox.setText(item.getFullName());
                mCheckBox.setChecked(isSelected);
                DhUtils.setViewVisibility(mCheckBox, true);
                DhUtils.setViewVisibility(mTvSender, false);
            } else {
                mTvSender.setText(item.getFullName());
                DhUtils.setViewVisibility(mCheckBox, false);
                DhUtils.setViewVisibility(mTvSender, true);

            }
            mCheckBox.setOnCheckedChangeListener(this);
        }
    }

}
