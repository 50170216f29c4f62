/*
 * Binds census rows in a recycler and wires peek-and-pop previews to them. The adapter registers
 * itself as the peek listener at construction. On each bind it hands every census row holder the
 * click listener, the peek helper, one shared swipe helper and the permission flags of the user
 * type.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.content.Context
import android.view.View

import com.chauthai.swipereveallayout.ViewBinderHelper
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.profile.CcProfileInfoView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.peekandpop.PeekAndPop

internal class CensusAdapter(
    context: Context,
    private val peekAndPop: PeekAndPop,
    private val censusItemClickListener: CensusViewHolder.CensusItemClickListener,
    private val ccUserType: CcUserType
) :
    DhSimpleRecyclerAdapter<CensusItem>(context),
    PeekAndPop.OnGeneralActionListener {

  private val viewBinderHelper: ViewBinderHelper

  init {
    peekAndPop.setOnGeneralActionListener(this)
    peekAndPop.enableLongHoldAnywhereDuringPeek(true)
    // A single ViewBinderHelper is shared by all rows, so every holder gets the same instance.
    viewBinderHelper = ViewBinderHelper()
  }

  override fun onPeek(view: View, position: Int) {
    // Both casts assume that the peek view is a CcProfileInfoView and that the peeked position
    // holds a CensusPatientItem; a header at that position would throw ClassCastException.
    val peekView = peekAndPop.peekView as CcProfileInfoView
    val censusPatientItem = getItem(position) as CensusPatientItem
    peekView.bindCensus(censusPatientItem)
  }

  override fun onPop(view: View, position: Int) {
  }

  override fun onBindViewHolderListeners(item: CensusItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
    super.onBindViewHolderListeners(item, holder)
    if (holder is CensusViewHolder) {
      holder.clickListener = censusItemClickListener
      holder.viewBinderHelper = viewBinderHelper
      holder.peekAndPop = peekAndPop
      holder.userCanRemovePatients = ccUserType.canRemovePatientFromCensus
      holder.userCanViewActivePatients = ccUserType.canViewActivePatientSummary
      holder.userCanViewInactivePatients = ccUserType.canViewInactivePatientSummary
      holder.peekAndPop = peekAndPop
    }
  }
}
