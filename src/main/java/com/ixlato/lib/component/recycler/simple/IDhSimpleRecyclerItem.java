package com.ixlato.lib.component.recycler.simple;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A row of a {@link DhSimpleRecyclerAdapter}: its id for diffing, its view type (usually its layout
 * id) and the holder that shows it.
 */
public interface IDhSimpleRecyclerItem {
    String getRecyclerId();

    int getViewType();

    DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent,
            boolean attachToRoot);
}
