/*
 * Gathers RecyclerView setup steps into extensions callable from Kotlin and, through the JvmName,
 * as statics on DhRecyclerExtensions from Java. Setup usually runs through bind, which wires the
 * layout manager, a default vertical divider, the adapter and click support. The layout-manager
 * properties and addEndlessScrollListener then assume that manager is linear or grid.
 */
@file:JvmName("DhRecyclerExtensions")

package com.ixlato.lib.component.recycler

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

@JvmOverloads
fun <T : androidx.recyclerview.widget.RecyclerView.ViewHolder> androidx.recyclerview.widget.RecyclerView.bind(
        adapter: androidx.recyclerview.widget.RecyclerView.Adapter<T>,
        clickListener: RecyclerItemClickSupport.OnItemClickListener? = null,
        longClickListener: RecyclerItemClickSupport.OnItemLongClickListener? = null,
        itemDecoration: androidx.recyclerview.widget.RecyclerView.ItemDecoration? = DhDividerItemDecoration(context, DhDividerItemDecoration.VERTICAL_LIST),
        layoutManagerToUse: androidx.recyclerview.widget.RecyclerView.LayoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
) {
    layoutManager = layoutManagerToUse
    // Each call adds another decoration, so binding the same view twice stacks dividers.
    itemDecoration?.run(this::addItemDecoration)
    this.adapter = adapter
    // A null listener leaves that kind of click support unattached.
    clickListener?.let { RecyclerItemClickSupport.addTo(this).setOnItemClickListener(it) }
    longClickListener?.let { RecyclerItemClickSupport.addTo(this).setOnItemLongClickListener(it) }
}

fun androidx.recyclerview.widget.RecyclerView.bindRefresh(swipeRefresh: SwipeRefreshLayout, listener: SwipeRefreshLayout.OnRefreshListener) {
    swipeRefresh.setOnRefreshListener(listener)
    swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(context, R.color.dh_color_primary),
            ContextCompat.getColor(context, R.color.dh_color_primary_accent),
            ContextCompat.getColor(context, R.color.dh_color_secondary))

    // Move the refresh indicator below the top padding when content scrolls under it
    if (!clipToPadding && paddingTop != 0) {
        // The spinner's end position is the large padding dimension plus paddingTop; with
        // paddingTop 24 px and a 16 px dimension it stops 40 px from the top.
        swipeRefresh.setProgressViewOffset(false, 0, context.resources.getDimensionPixelOffset(R.dimen.dh_padding_large) + paddingTop)
    }
}

/**
 * Throws ClassCastException when the layout manager is not linear; a GridLayoutManager passes
 * because it extends LinearLayoutManager.
 */
val androidx.recyclerview.widget.RecyclerView.linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    get() = layoutManager as androidx.recyclerview.widget.LinearLayoutManager

val androidx.recyclerview.widget.RecyclerView.gridLayoutManager: androidx.recyclerview.widget.GridLayoutManager
    get() = layoutManager as androidx.recyclerview.widget.GridLayoutManager

/**
 * Returns the listener after attaching it, so the caller can adjust it or remove it later.
 */
fun androidx.recyclerview.widget.RecyclerView.addEndlessScrollListener(integer: Int? = null,
                                                                       onLoadMore:(Int)->Unit)
= object: DhEndlessRecyclerScrollListener(linearLayoutManager) {
    override fun onLoadMore(currentPage: Int) {
        onLoadMore.invoke(currentPage)
    }
}.apply {
    // A null integer keeps the listener's own default threshold.
    integer?.let { setVisibleThreshold(integer) }
}.also { addOnScrollListener(it) }
