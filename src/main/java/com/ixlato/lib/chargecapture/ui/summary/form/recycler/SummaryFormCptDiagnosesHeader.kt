/*
 * Marks the header row above a CPT item's diagnoses. It carries no data, so parcelling writes only
 * the marker 1. createFromParcel returns a new header for any non-zero int and null for zero.
 * Restored headers are therefore new instances, not the shared HEADER.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R

internal class SummaryFormCptDiagnosesHeader : SummaryItem {

    companion object CREATOR : Parcelable.Creator<SummaryFormCptDiagnosesHeader> {
        /**
         * A single shared instance that callers can reuse instead of building new headers.
         */
        @JvmStatic
        val HEADER = SummaryFormCptDiagnosesHeader()

        override fun createFromParcel(parcel: Parcel): SummaryFormCptDiagnosesHeader? {
            if (parcel.readInt() != 0) {
                return SummaryFormCptDiagnosesHeader()
            }
            
            return null
        }

        override fun newArray(size: Int): Array<SummaryFormCptDiagnosesHeader?> {
            return arrayOfNulls(size)
        }
    }

    override fun getViewType(): Int {
        return R.layout.dh_cc_form_cpt_item_diagnoses_header
    }

    override fun createViewHolder(
        inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean
    ): SummaryFormCptDiagnosesHeaderViewHolder {
        // The attachToRoot argument is ignored: the view is never attached to parent here.
        val view = inflater.inflate(
            R.layout.dh_cc_form_cpt_item_diagnoses_header, parent, false
        )
        return SummaryFormCptDiagnosesHeaderViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getRecyclerId(): String {
        return ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
