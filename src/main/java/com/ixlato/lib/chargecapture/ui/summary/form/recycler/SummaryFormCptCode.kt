/*
 * Represents one CPT code row in the summary form. It bundles the code with the summary state and
 * three display flags, and it builds its holder from the CPT layout. It is parcelled field by
 * field: the code as a nested Parcelable, the state by its enum name, and each flag as a 0/1 int.
 * The Creator reads the fields back in the same order.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode

data class SummaryFormCptCode(
        val cpt: CcCptCode,
        val state: CcSummaryContract.State,
        val showResident: Boolean,
        val showTelemedicine: Boolean,
        val cptEditable: Boolean
) : SummaryItem {

    /**
     * Uses the CPT code string as the recycler id, so two rows with the same code share one id.
     */
    override fun getRecyclerId(): String = cpt.code

    override fun getViewType(): Int = R.layout.dh_cc_form_cpt_item_cpt

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): SummaryFormCptCodeViewHolder {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return SummaryFormCptCodeViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cpt, flags)
        // The state is stored by name, so valueOf throws on read if the name does not match a
        // State constant.
        parcel.writeString(state.name)
        parcel.writeInt(if (showResident) 1 else 0)
        parcel.writeInt(if (showTelemedicine) 1 else 0)
        parcel.writeInt(if (cptEditable) 1 else 0)
    }


    class Creator : Parcelable.Creator<SummaryFormCptCode> {
        /**
         * The reads must follow writeToParcel's order exactly. The !! throws if the parcel gives
         * back a null code.
         */
        override fun createFromParcel(parcel: Parcel): SummaryFormCptCode = SummaryFormCptCode(
                parcel.readParcelable<CcCptCode>(SummaryFormCptCode::class.java.classLoader)!!,
                CcSummaryContract.State.valueOf(parcel.readString()),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<SummaryFormCptCode?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SummaryFormCptCode> = Creator()
    }
}
