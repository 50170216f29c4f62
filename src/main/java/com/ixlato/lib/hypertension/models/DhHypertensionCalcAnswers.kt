/*
 * Holds a patient's answers to a hypertension calculator as a Parcelable data class, and Gson maps
 * each property to the snake_case JSON key in its annotation. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.ixlato.lib.hypertension.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DhHypertensionCalcAnswers(
        @Expose @SerializedName("patients_dob") val patientsDob: String,
        @Expose @SerializedName("patients_sex") val patientsSex: String,
        @Expose @SerializedName("patients_height_value") val patientsHeightValue: String,
        @Expose @SerializedName("patients_height_units") val patientsHeightUnits: String,
        @Expose @SerializedName("patients_blood_pressure_systolic") val patientsBloodPressureSystolic: Int,
        @Expose @SerializedName("patients_blood_pressure_diastolic") val patientsBloodPressureDiastolic: Int,
        @Expose @SerializedName("patients_concerns") var patientsConcerns: String? = null
        ) : Parcelable {

        /**
         * The first four strings are asserted non-null with !!, so a parcel holding null in any of
         * them throws here; only patientsConcerns may come back null.
         */
        constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()) {
        }

        /**
         * This order must match the read order in the Parcel constructor; changing one side alone
         * misaligns every later value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(patientsDob)
                parcel.writeString(patientsSex)
                parcel.writeString(patientsHeightValue)
                parcel.writeString(patientsHeightUnits)
                parcel.writeInt(patientsBloodPressureSystolic)
                parcel.writeInt(patientsBloodPressureDiastolic)
                parcel.writeString(patientsConcerns)
        }

        /**
         * Returning 0 declares that the contents hold no file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<DhHypertensionCalcAnswers> {
                override fun createFromParcel(parcel: Parcel): DhHypertensionCalcAnswers {
                        return DhHypertensionCalcAnswers(parcel)
                }

                override fun newArray(size: Int): Array<DhHypertensionCalcAnswers?> {
                        return arrayOfNulls(size)
                }
        }
}
