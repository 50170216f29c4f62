/*
 * Adapter for IDhSimpleRecyclerItem lists where each item supplies its own view type and creates
 * its own view holder. On every bind it first runs onBindViewHolderListeners, then hands the item
 * to the holder; on recycle it lets the holder drop its subscriptions. Subclasses hook in through
 * onBindViewHolderListeners.
 */
package com.ixlato.lib.component.recycler.simple

import android.content.Context
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter

open class DhSimpleRecyclerAdapter<T : IDhSimpleRecyclerItem>(context: Context) :
    DhBaseRecyclerAdapter<T, DhSimpleRecyclerBaseViewHolder<T>>(context) {

    init {
        // Item identity for list updates is decided by viewType plus recyclerId.
        diffListener = DhSimpleDiffListener()
    }

    override fun getItemViewType(position: Int) = items[position].viewType

    @Suppress("UnchecketCast")
    override fun onBindViewHolder(holder: DhSimpleRecyclerBaseViewHolder<T>, position: Int) {
        val item = getItem(position)
        // Runs before bindView, so anything attached to the holder here is already set when
        // bindItem runs.
        onBindViewHolderListeners(item, holder)
        holder.bindView(item)
    }

    open fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DhSimpleRecyclerBaseViewHolder<T> =
        items.first { it.viewType == viewType }
            .createViewHolder(inflater, parent, false) as DhSimpleRecyclerBaseViewHolder<T>

    /**
     * Disposes the holder's subscriptions once it is recycled.
     */
    override fun onViewRecycled(holder: DhSimpleRecyclerBaseViewHolder<T>) {
        super.onViewRecycled(holder)
        holder.unbindView()
    }
}
