package com.ixlato.lib.component.recycler;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for recycler adapters.
 */
public abstract class DhBaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Context that we're running within this view.
     */
    protected final Context context;

    /**
     * Inflater used to create views.
     */
    protected final LayoutInflater inflater;

    /**
     * List of items that needs to be managed.
     */
    protected List<T> items;

    /**
     * Listener to help with determining if two objects are the same for updating purposes.
     */
    protected DhRecyclerDiffUtilCallback.DiffListener<T> diffListener;

    /**
     * Common constructor for each of the adapter.
     * @param context Context to work with to initialize our needs
     */
    public DhBaseRecyclerAdapter(Context context) {
        this.context = context;
        // Built once from the given context and reused for every view the subclass inflates.
        this.inflater = LayoutInflater.from(context);
        // Start with an empty list so the adapter always has one.
        this.items = new ArrayList<>();
    }

    /*****************************************************************************************
     *
     *                                  UTILITY METHODS
     *
     ****************************************************************************************/

    /**
     * Adds a item to the end of the existing collection.
     * @param item Item to be added to the view.
     * @param shouldNotify {@code true} if the adapter should be notified of this change.
     */
    public void addItem(T item, boolean shouldNotify) {
        // items only becomes null if a subclass assigns null to the protected field. The add is
        // then silently dropped.
        if (this.items == null) {
            return;
        }

        this.items.add(item);

        if (shouldNotify) {
            // Position of the new last item, e.g. a list of 3 grows to 4 and position 3 is
            // reported.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Adds a item to the existing collection in the specific place.
     * @param index Index within the collection to insert the object.
     * @param item Item to be added to the view.
     * @param shouldNotify {@code true} if the adapter should be notified of this change.
     */
    public void addItem(int index, T item, boolean shouldNotify) {
        if (this.items == null) {
            return;
        }

        int size = getItemCount();

        // An index past the end is clamped to an append, e.g. 10 on a list of 4 inserts at 4. A
        // negative index is not clamped and List.add throws.
        if (index > size) {
            index = size;
        }

        this.items.add(index, item);

        if (shouldNotify) {
            notifyItemInserted(index);
        }
    }

    /**
     * Adds a item to the existing collection.
     * @param item Item to be added to the view.
     */
    public void addItem(T item) {
        addItem(item, false);
    }

    /**
     * Replaces the collection with the given items.
     * @param items Items that needs to be added to the collection.
     */
    @SuppressWarnings("unchecked")
    public void addItems(List<T> items) {
        // Captured before the field is replaced so the diff can compare against the old contents.
        List<T> currentItems = getItems();
        if (items == null || items.isEmpty()) {
            // A null or empty input empties the adapter and reports the removal.
            clear(true);
        } else if (currentItems == null || currentItems.isEmpty()) {
            // With no old items there is nothing to diff, so a full refresh is sent.
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        } else {
            // The adapter keeps its own copy, so later changes to the caller's list do not alter
            // the adapter's contents.
            this.items = new ArrayList<>(items);
            // DiffUtil.calculateDiff runs synchronously on the calling thread.
            DhRecyclerDiffUtilCallback callback = new DhRecyclerDiffUtilCallback<>(currentItems, items);
            // A null listener makes the callback compare items with equals and treat contents as
            // always different.
            callback.setDiffListener(diffListener);
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
        }
    }

    /**
     * Clears all of the items from the recycler list.
     * @param shouldNotify {@code true} if would like the adapter changes event to be posted.
     */
    public void clear(boolean shouldNotify) {
        if (items == null) {
            return;
        }

        // Read before clearing so the removed range is known, e.g. 5 items gives
        // notifyItemRangeRemoved(0, 5).
        int size = items.size();
        items.clear();

        if (shouldNotify) {
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Retrieves the context the parent is associated with.
     * @return Parent's context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Retrieves a specific item by its index.
     * @param position Position within the list to retrieve.
     * @return Item
     */
    public T getItem(int position) {
        // A null list yields null; otherwise an out-of-range position throws.
        if (this.items == null) return null;

        return items.get(position);
    }

    /**
     * Gets the number of items to be displayed.
     * @return Number of items held within this adapter.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Gets the list of the items managed by this adapter.
     * @return List of items held within this collection.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Removes a item from the recycler.
     * @param position Position of the item.
     * @param shouldNotify {@code true} if the adapter should be notified of this change.
     * @return {@code true} if the removal was successful.
     */
    public boolean removeItem(int position, boolean shouldNotify) {
        // List.remove throws for an out-of-range position. A null return only means the stored
        // item was null: it is still removed, but false is returned and nothing is notified.
        T removedItem = items.remove(position);
        if (removedItem == null) {
            return false;
        } else {
            if (shouldNotify) {
                notifyItemRemoved(position);
            }

            return true;
        }
    }

    /**
     * Removes a item from the recycler.
     *
     * Prefer {@link #removeItem(int, boolean)} for more optimal updates.
     *
     * @param position Position of the item.
     * @return {@code true} if the removal was successful.
     */
    public boolean removeItem(int position) {
        return removeItem(position, false);
    }

    /**
     * Sets the listener for comparison between different objects in the list.
     * @param listener Listener to compare items.
     */
    public void setDiffListener(DhRecyclerDiffUtilCallback.DiffListener<T> listener) {
        this.diffListener = listener;
    }
}
