/*
 * Maps a CPT group from JSON through Moshi and exposes it as a CcCptGroup, so the summary list can
 * show it directly as a row. The private JSON fields back the interface's id, name and
 * description. The same object also supplies its row layout, view holder and recycler id.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptGroup
import com.ixlato.lib.chargecapture.ui.summary.cpt.group.CcCptGroupViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CptGroup(
        @Json(name = "cptGroupId") private val cptGroupId: String = "",
        @Json(name = "cptGroupName") private val cptGroupName: String = "",
        @Json(name = "cptGroupDesc") private val cptGroupDesc: String = ""
): CcCptGroup, Parcelable {
    override val id: String
        get() = cptGroupId
    override val name: String
        get() = cptGroupName
    override val description: String
        get() = cptGroupDesc
    override fun getViewType(): Int =
         R.layout.dh_cc_cpt_group_item
    override fun createViewHolder(inflater: LayoutInflater,
                                  parent: ViewGroup?,
                                  attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        // Inflates the same layout that getViewType reports, so the view type and the holder's
        // view stay consistent.
        val view = inflater.inflate(R.layout.dh_cc_cpt_group_item, parent, attachToRoot)

        return CcCptGroupViewHolder(view)
    }
    override fun getRecyclerId(): String =
         cptGroupId
}
