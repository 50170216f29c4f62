/*
 * Describes the button row for the CPT entries. It carries one flag, builds its holder from its
 * own layout, and is parcelled by writing that flag as an int.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class SummaryFormCptButtonsItem(
        val billHasNoDx: Boolean
) : SummaryItem, Parcelable {

    override fun getViewType(): Int = R.layout.dh_cc_form_cpt_item_buttons

    /**
     * Returns an empty id whatever the flag is, so every instance has the same recycler id.
     */
    override fun getRecyclerId(): String = ""

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return SummaryFormCptButtonsViewHolder(view)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes true as 1 and false as 0. createFromParcel reads it back with != 0, so both sides
        // must use one int in the same position.
        parcel.writeInt(if (billHasNoDx) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<SummaryFormCptButtonsItem> {
        override fun createFromParcel(parcel: Parcel): SummaryFormCptButtonsItem = SummaryFormCptButtonsItem(parcel.readInt() != 0)
        override fun newArray(size: Int): Array<SummaryFormCptButtonsItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SummaryFormCptButtonsItem> = Creator()
    }
}
