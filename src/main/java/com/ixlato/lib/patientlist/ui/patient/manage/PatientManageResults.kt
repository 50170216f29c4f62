/*
 * Carries the saved patient id and answers back from the manage screen and can turn them into a
 * PatientUpdatedEvent.
 */
package com.ixlato.lib.patientlist.ui.patient.manage

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.patientlist.ui.patient.PatientUpdatedEvent

data class PatientManageResults(
    val id: String,
    val answers: DhFormsImmutableMap
) : Parcelable {
    fun toEvent(): PatientUpdatedEvent =
        PatientUpdatedEvent(id, answers)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(answers, flags)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PatientManageResults> {
            // Values are read back in write order, and the answers map is loaded with this class's
            // class loader. A null in either field throws on the !!.
            override fun createFromParcel(source: Parcel): PatientManageResults = PatientManageResults(
                source.readString()!!,
                source.readParcelable<DhFormsImmutableMap>(PatientManageResults::class.java.classLoader)!!
            )

            override fun newArray(size: Int): Array<PatientManageResults?> = arrayOfNulls(size)
        }
    }
}
