/*
 * Holds one patient row of the census list, carries it across a Parcel, and gives the recycler its
 * id, view type and view holder. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order, so they must change together. Each nullable field is stored as an int flag, 1 for
 * present and 0 for absent, followed by its value only when it is present.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.census.CcStatus
import com.ixlato.lib.chargecapture.ui.patient.PatientAge
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

data class CensusPatientItem(
        val displayName: String,
        val mrn: String,
        val room: String,
        val lastDepartmentName: String,
        val dobMillis: Long?,
        val dobDisplay: String,
        val status: CcStatus,
        val patientId: String,
        val censusId: String,
        val age: PatientAge?,
        val isActive: Boolean,
        val admissionId: String,
        val providerGroupNameId: String,
        val providerGroupName: String,
        val fbdMillis: Long?,
        val fbdDisplay: String,
        val lastBillFlag: Boolean,
        val gaDisplay: String
) : CensusItem, Parcelable {
    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding or moving a read
     * without the matching write shifts every later field. The status is rebuilt from its enum
     * name, so a name that CcStatus lacks makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            CcStatus.valueOf(parcel.readString()),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) PatientAge.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(mrn)
        parcel.writeString(room)
        parcel.writeString(lastDepartmentName)
        // Writing the flag first lets the reader skip the long when it is null; fbdMillis below
        // follows the same pattern.
        if (dobMillis != null) {
            parcel.writeInt(1)
            parcel.writeLong(dobMillis)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(dobDisplay)
        parcel.writeString(status.name)
        parcel.writeString(patientId)
        parcel.writeString(censusId)
        if (age != null) {
            parcel.writeInt(1)
            // The age is written inline and read back directly through PatientAge.CREATOR, so the
            // reader must already know its type.
            age.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(admissionId)
        parcel.writeString(providerGroupNameId)
        parcel.writeString(providerGroupName)
        if (fbdMillis != null) {
            parcel.writeInt(1)
            parcel.writeLong(fbdMillis)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(fbdDisplay)
        parcel.writeInt(if (lastBillFlag) 1 else 0)
        parcel.writeString(gaDisplay)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Built from censusId alone: censusId 42 gives census_patient_42. The view holder uses this
     * string as the key for the row's swipe state, so two items that share a censusId also share
     * that state.
     */
    override fun getRecyclerId(): String =
         "census_patient_$censusId"

    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {

        // Both view types inflate this same layout; the holder shows or hides the gestational age
        // line itself.
        val view = inflater.inflate(
                R.layout.dh_cc_census_item,
                parent,
                attachToRoot
        )
        return CensusViewHolder(view)
    }

    // Items with a gestational age display use a separate view type
    override fun getViewType(): Int {
        // Any non-empty gaDisplay gives 2.
        return if (gaDisplay.isEmpty()) 1 else 2
    }

    /**
     * Must be named CREATOR so the Parcelable machinery can find it; newArray returns nulls for
     * the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<CensusPatientItem> {
        override fun createFromParcel(parcel: Parcel): CensusPatientItem {
            return CensusPatientItem(parcel)
        }

        override fun newArray(size: Int): Array<CensusPatientItem?> {
            return arrayOfNulls(size)
        }
    }
}
