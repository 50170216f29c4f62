/*
 * Filler entry shown when a diagnosis tab of the given type has nothing to list. It meets the
 * diagnosis contract with blank or neutral values and builds its own row holder from its own
 * layout.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class DiagnosesTabEmpty(val type: DiagnosisType) : CcDiagnosis, Parcelable {
    /**
     * Blank id, code, description and bill id, rank zero and never favorite, because this entry
     * stands for no real diagnosis.
     */
    override val id: String
        get() = ""

    override val code: String
        get() = ""

    override val description: String
        get() = ""

    override val isFavorite: Boolean
        get() = false

    /**
     * This and the other set or clean methods return the same instance, since the placeholder has
     * no state to change.
     */
    override fun cleanForSelection(): DiagnosesTabEmpty = this

    override val rank: Int
        get() = 0

    override val billId: String
        get() = ""

    override fun setRank(rank: Int): DiagnosesTabEmpty = this

    override fun setFavorite(favorite: Boolean): DiagnosesTabEmpty = this

    override fun getViewType(): Int = R.layout.dh_cc_diagnosis_item_empty

    /**
     * Uses the type name as recycler id, so each diagnosis type gets one distinct placeholder id,
     * and two placeholders of the same type collide.
     */
    override fun getRecyclerId(): String {
        return type.toString()
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<out CcDiagnosis> {
        // Inflates the empty-item layout that getViewType returns.
        val itemView = inflater.inflate(viewType, parent, attachToRoot)
        return DiagnosesTabEmptyViewHolder(itemView)
    }
}
