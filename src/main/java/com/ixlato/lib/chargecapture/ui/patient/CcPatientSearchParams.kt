/*
 * Carries a patient search's criteria (user type, MRN, first and last name, optional date of birth
 * in millis) between Android components as a Parcelable. writeToParcel and CREATOR must write and
 * read the fields in the same order.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcUserType

data class CcPatientSearchParams(val ccUserType: CcUserType,
                                 val mrn: String?,
                                 val firstName: String?,
                                 val lastName: String?,
                                 val dobMillis: Long?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(ccUserType, flags)
        dest.writeString(mrn)
        dest.writeString(firstName)
        dest.writeString(lastName)
        // A nullable Long has no direct parcel form, so a 1/0 marker is written first, and the
        // value follows only when present; null writes just 0.
        dobMillis?.apply {
            dest.writeInt(1)
            dest.writeLong(this)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CcPatientSearchParams> = object : Parcelable.Creator<CcPatientSearchParams> {
            override fun createFromParcel(source: Parcel): CcPatientSearchParams = CcPatientSearchParams(
                source.readParcelable<CcUserType>(CcPatientSearchParams::class.java.classLoader),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readLong() else null
            )
            override fun newArray(size: Int): Array<CcPatientSearchParams?> = arrayOfNulls(size)
        }
    }
}
