/*
 * Carries the screen's inputs across a Bundle as a Parcelable: the code, its group id, the user
 * type, and any preselected supervising level and physician. writeToParcel and CREATOR must keep
 * the same field order, because the parcel is read back positionally.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptSupervisingLevel

data class CptModifierParams(
    val cptCode: CcCptCode,
    val cptGroupId: String,
    val ccUserType: CcUserType,
    val selectedSupervisingLevel: CcCptSupervisingLevel?,
    val selectedSupervisingPhysician: CcSelection?
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cptCode, flags)
        parcel.writeString(cptGroupId)
        parcel.writeParcelable(ccUserType, flags)
        // These two fields may be null; writeParcelable records the null and readParcelable
        // returns it.
        parcel.writeParcelable(selectedSupervisingLevel, flags)
        parcel.writeParcelable(selectedSupervisingPhysician, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CptModifierParams> = object: Parcelable.Creator<CptModifierParams> {
            // The first three values must be non-null or creation throws. Each nested read uses
            // this class's loader to resolve the Parcelable types.
            override fun createFromParcel(source: Parcel): CptModifierParams {
                return CptModifierParams(
                    source.readParcelable<CcCptCode>(CptModifierParams::class.java.classLoader)!!,
                    source.readString()!!,
                    source.readParcelable<CcUserType>(CptModifierParams::class.java.classLoader)!!,
                    source.readParcelable(CptModifierParams::class.java.classLoader),
                    source.readParcelable(CptModifierParams::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<CptModifierParams?> = arrayOfNulls(size)

        }
    }
}
