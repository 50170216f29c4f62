package com.ixlato.lib.component.recycler;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Provides a common utility for two collections.
 * @param <T> Type of item that is contained within the list.
 */
public class DhRecyclerDiffUtilCallback<T> extends DiffUtil.Callback {
    /**
     * Supplies identity and content checks so the diff does not have to rely on equals.
     */
    public interface DiffListener<T> {
        /**
         * Determines if the two objects represent the same item.
         * @param old Old value to compare.
         * @param newItem New value to compare.
         * @return Returns true if these items are the same.
         */
        boolean areTheItemsTheSame(T old, T newItem);

        /**
         * Determines if the two objects have the same contents.
         * @param old Old value to compare.
         * @param newItem New value to compare.
         * @return Returns true if the contents are the same exactly.
         */
        boolean areTheContentsTheSame(T old, T newItem);
    }

    /**
     * List of items that are contained within the old list.
     */
    private List<T> oldList;

    /**
     * List of items that are contained within the new list.
     */
    private List<T> newList;

    /**
     * Specifies the difference listener to compare two different objects.
     */
    private DiffListener<T> diffListener;

    /**
     * Creates a new callback for difference utility. This will make it easier for us
     * to get the difference.
     * @param oldList Old list to work within.
     * @param newList New list to compare against.
     */
    public DhRecyclerDiffUtilCallback(List<T> oldList, List<T> newList) {
        // Both lists are held by reference and must stay unchanged while the diff is calculated.
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // With no listener, contents never match, so every matched pair is dispatched as a change.
        if (diffListener == null) {
            return false;
        }

        T oldObject = oldList.get(oldItemPosition);
        T newObject = newList.get(newItemPosition);

        return diffListener.areTheContentsTheSame(oldObject, newObject);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldObject = oldList.get(oldItemPosition);
        T newObject = newList.get(newItemPosition);

        // Falls back to equals called on the new item, so a null entry in the new list throws.
        if (diffListener == null) {
            return newList.get(newItemPosition).equals(oldList.get(oldItemPosition));
        } else {
            return diffListener.areTheItemsTheSame(oldObject, newObject);
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Payload order is (new, old), the reverse of the listener's (old, new) parameters. It
        // reaches onBindViewHolder as the change payload.
        return new Pair<T, T>(newList.get(newItemPosition), oldList.get(oldItemPosition));
    }

    @Override
    public int getNewListSize() {
        // A null list is treated as empty.
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    /**
     * Sets the listener to compare the differences between items within the list.
     * @param listener Listener to set.
     */
    public void setDiffListener(DiffListener<T> listener) {
        this.diffListener = listener;
    }
}
