/*
 * Multi-select holder base that adds a listener slot; the multi-select adapter sets it to itself
 * on every bind, and it stays null under other adapters.
 */
package com.ixlato.lib.component.recycler.simple.multi

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

abstract class DhSimpleRecyclerMultiSelectBaseViewHolder<T : IDhSimpleRecyclerItem>(view: View) :
    DhSimpleRecyclerBaseViewHolder<T>(view) {

    var multiSelectListener: DhSimpleMultiSelectListener<*>? = null
}
