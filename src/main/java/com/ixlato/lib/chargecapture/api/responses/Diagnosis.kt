/*
 * Describes a diagnostic code record that Moshi reads from JSON, shows as a row in a diagnosis
 * list through CcDiagnosis, and can be passed between Android components as a Parcelable.
 * Instances are never changed in place: setFavorite, setRank and cleanForSelection each build a
 * new Diagnosis that copies the untouched fields. The list gets the layout from getViewType, and
 * createViewHolder inflates it into a DiagnosisViewHolder.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter.DiagnosisViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.squareup.moshi.Json

data class Diagnosis(@Json(name = "diagnosticCodeId") private val diagnosticCodeId: String = "",
                     @Json(name = "diagnosticCode") private val diagnosticCode: String = "",
                     @Json(name = "diagnosticCodeDesc") private val diagnosticCodeDesc: String = "",
                     @Json(name = "billDiagnosticCodeId") private val billDiagnosticCodeId: String = "",
                     @Json(name = "favoriteFlag") private val favoriteFlag: Boolean = false,
                     @Json(name = "diagnosticRank") override val rank: Int = 0): CcDiagnosis, Parcelable {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        return DiagnosisViewHolder(inflater.inflate(viewType, parent, attachToRoot))
    }

    override val billId: String
        get() = billDiagnosticCodeId

    override val code: String
        get() = diagnosticCode

    override val description: String
        get() = diagnosticCodeDesc

    override val id: String
        get() = diagnosticCodeId

    override val isFavorite: Boolean
        get() = favoriteFlag

    /**
     * Joins id and billDiagnosticCodeId as strings. For example, "12" and "7" give "127", so the
     * same code with different bill ids gets different recycler ids.
     */
    override fun getRecyclerId(): String =
         id + billDiagnosticCodeId

    override fun getViewType(): Int =
         R.layout.dh_cc_diagnosis_item

    /**
     * Returns a copy in which only the favorite flag differs, and the receiver keeps its old
     * value, so callers must use the returned object.
     */
    override fun setFavorite(favorite: Boolean): CcDiagnosis {
        return Diagnosis(
            diagnosticCodeId, diagnosticCode, diagnosticCodeDesc, billDiagnosticCodeId,
            favorite, rank
        )
    }

    /**
     * Builds a copy with the new rank and keeps favoriteFlag and all ids as they were.
     */
    override fun setRank(rank: Int): CcDiagnosis {
        return Diagnosis(
            diagnosticCodeId, diagnosticCode, diagnosticCodeDesc, billDiagnosticCodeId,
            favoriteFlag, rank
        )
    }

    /**
     * Blanks billDiagnosticCodeId in the copy, so its recycler id becomes just diagnosticCodeId,
     * while favorite and rank carry over.
     */
    override fun cleanForSelection(): Diagnosis {
        return Diagnosis(
            diagnosticCodeId,
            diagnosticCode,
            diagnosticCodeDesc,
            "",
            favoriteFlag,
            rank
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes four strings, then favorite, then rank, and createFromParcel must read them in
        // exactly this order.
        parcel.writeString(diagnosticCodeId)
        parcel.writeString(diagnosticCode)
        parcel.writeString(diagnosticCodeDesc)
        parcel.writeString(billDiagnosticCodeId)
        // Stores the flag as an int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (favoriteFlag) 1 else 0)
        parcel.writeInt(rank)
    }

    companion object CREATOR : Parcelable.Creator<Diagnosis> {
        override fun createFromParcel(parcel: Parcel): Diagnosis {
            return Diagnosis(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Diagnosis?> {
            return arrayOfNulls(size)
        }
    }

}
