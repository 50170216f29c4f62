/*
 * Reports row clicks and long clicks on a RecyclerView without each adapter setting listeners
 * itself. An instance stores itself as a tag on its RecyclerView, so addTo returns the existing
 * instance and removeFrom takes it off. A child-attach listener gives each row that reaches the
 * window the shared click and long-click listeners, and setting a callback also covers rows
 * already on screen. When a row is clicked, the shared listeners look up its holder and report its
 * adapter position and item id.
 */
package com.ixlato.lib.component.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.R;

/**
 * Reports clicks and long clicks on a RecyclerView's rows with the row's adapter position. One
 * instance per RecyclerView, kept as a view tag: {@code RecyclerItemClickSupport.addTo(recycler)}.
 */
public class RecyclerItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read when the click happens, not when the row attached, so a row
                // recycled for another item reports its current position.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // NO_POSITION is returned while the row's item is removed or the adapter has
                // pending changes; such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(recyclerView, v, position, holder.getItemId());
                }
            }
        }
    };

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    return onItemLongClickListener.onItemLongClick(recyclerView, v, position,
                            holder.getItemId());
                }
            }
            // false marks the long press as not handled.
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // A row gets a listener only when its callback is set. Setting the callback to
                    // null later leaves the listener on the row, but the shared listener then
                    // finds no callback and does nothing.
                    if (onItemClickListener != null) {
                        view.setOnClickListener(onClickListener);
                    }
                    if (onItemLongClickListener != null) {
                        view.setOnLongClickListener(onLongClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    /**
     * Private, so rows can only be set up through addTo, which keeps one instance per RecyclerView
     * through the tag.
     */
    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.dh_recycler_item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static RecyclerItemClickSupport addTo(RecyclerView view) {
        RecyclerItemClickSupport support =
                (RecyclerItemClickSupport) view.getTag(R.id.dh_recycler_item_click_support);
        if (support == null) {
            support = new RecyclerItemClickSupport(view);
        }
        return support;
    }

    public static RecyclerItemClickSupport removeFrom(RecyclerView view) {
        RecyclerItemClickSupport support =
                (RecyclerItemClickSupport) view.getTag(R.id.dh_recycler_item_click_support);
        if (support != null) {
            // Rows already attached keep the shared listeners and still report to this instance's
            // callbacks; only rows that attach later go without them.
            view.removeOnChildAttachStateChangeListener(support.attachListener);
            view.setTag(R.id.dh_recycler_item_click_support, null);
        }
        // null when no instance was attached.
        return support;
    }

    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        attachToShownRows();
        return this;
    }

    public RecyclerItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        attachToShownRows();
        return this;
    }

    /** Rows already on screen get the listeners too. */
    private void attachToShownRows() {
        // Without this loop, rows attached before the callback was set would get no listener until
        // they reattach.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            attachListener.onChildViewAttachedToWindow(recyclerView.getChildAt(i));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);
    }
}
