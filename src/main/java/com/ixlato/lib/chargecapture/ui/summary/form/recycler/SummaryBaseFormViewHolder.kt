/*
 * Gives each summary form view holder a nullable listener slot, which the adapter fills at bind
 * time so the holder can report user actions.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

abstract class SummaryBaseFormViewHolder<T : IDhSimpleRecyclerItem>(view: View)
    : DhSimpleRecyclerBaseViewHolder<T>(view) {

    var listener: SummaryFormAdapter.OnFormAdapterActionListener? = null
}
