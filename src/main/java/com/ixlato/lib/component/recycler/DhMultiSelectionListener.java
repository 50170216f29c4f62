package com.ixlato.lib.component.recycler;

import java.util.ArrayList;

/**
 * An adapter whose rows can be ticked, by position.
 */
public interface DhMultiSelectionListener<T> {

    void clearSelection();

    int getSelectedItemCount();

    ArrayList<T> getSelectedItems();

    void toggleSelection(int position);
}
