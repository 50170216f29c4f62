package com.ixlato.lib.messaging.chips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhSender;

import java.util.List;

/**
 * The recipients of a message shown as chips. Tapping a chip asks the listener to remove it; every
 * change of the list is reported through onChipsUpdated.
 */
public class ChipAdapter extends DhBaseRecyclerAdapter<IDhSender, ChipAdapter.ViewHolder> {

    public interface OnChipsUpdatedListener {
        void onChipRemoved(IDhSender recipient);

        void onChipsUpdated();
    }

    private final OnChipsUpdatedListener listener;

    public ChipAdapter(Context context, OnChipsUpdatedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void addItem(IDhSender item, boolean shouldNotify) {
        super.addItem(item, shouldNotify);
        listener.onChipsUpdated();
    }

    /**
     * Replaces the chips with the given recipients.
     */
    @Override
    public void addItems(List<IDhSender> items) {
        super.addItems(items);
        listener.onChipsUpdated();
    }

    public void removeItem(IDhSender item) {
        int position = this.items.indexOf(item);
        if (position >= 0) {
            removeItem(position, true);
            listener.onChipsUpdated();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.dh_mes_chip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final IDhSender recipient = getItem(position);
        holder.name.setText(recipient.getFullName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChipRemoved(recipient);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.dh_mes_chip_name);
        }
    }
}
