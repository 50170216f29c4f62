/*
 * Bundles an encounter with the form mode it opens in, so both can travel through an Android
 * Parcel between screens. The two factory methods choose the mode, one for creating from a patient
 * and one for editing an existing encounter. CREATOR must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.ixlato.lib.patientlist.ui.encounter.form

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.patientlist.model.DhEncounter
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormContract.FormType

data class EncounterFormParams(
    val encounter: DhEncounter,
    val encounterType: FormType
) : Parcelable {

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // The encounter is written first and the enum second, by name, and createFromParcel reads
        // them back in exactly this order.
        parcel.writeParcelable(encounter, flags)
        parcel.writeString(encounterType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EncounterFormParams> = object : Parcelable.Creator<EncounterFormParams> {
            override fun createFromParcel(parcel: Parcel) =
                EncounterFormParams(
                    encounter = parcel.readParcelable<DhEncounter>(EncounterFormParams::class.java.classLoader)!!,
                    encounterType = FormType.valueOf(parcel.readString()!!)
                )

            override fun newArray(size: Int): Array<EncounterFormParams?> = arrayOfNulls(size)
        }

        /**
         * Builds a fresh encounter from the patient's data, and the mode depends only on whether
         * the patient already has an id.
         */
        fun newInstanceCreate(patient: DhPatient) = EncounterFormParams(
            encounter = DhEncounter().patientToEncounter(patient),
            encounterType = if (patient.hasId()) FormType.CURRENT_PATIENT else FormType.NEW_PATIENT
        )

        fun newInstanceEdit(encounter: DhEncounter, isImportView: Boolean) = EncounterFormParams(
            encounter = encounter,
            encounterType =
            if (isImportView) FormType.IMPORT
            else FormType.CURRENT_PATIENT
        )
    }
}
