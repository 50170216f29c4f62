/*
 * The five values that identify a practice and its location, passed to practice screens through a
 * Parcel and turned into a recent-practice record.
 */
package com.ixlato.lib.loko.ui.practice

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.loko.db.LokoRecent

data class LokoPracticeParams(
    val providerGroupNameId: Int,
    val facilityId: Int,
    val practiceType: String,
    val latitude: Double,
    val longitude: Double
) : Parcelable {

    /**
     * LokoRecent takes facilityId before providerGroupNameId, the reverse of this class's property
     * order.
     */
    fun toRecent() = LokoRecent(facilityId, providerGroupNameId, practiceType)

    /**
     * Fields are written as int, int, string, double, double, the same order createFromParcel
     * reads them in. Reordering one side alone would mix up the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(providerGroupNameId)
        parcel.writeInt(facilityId)
        parcel.writeString(practiceType)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LokoPracticeParams> {
        override fun createFromParcel(parcel: Parcel): LokoPracticeParams {
            return LokoPracticeParams(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<LokoPracticeParams?> {
            return arrayOfNulls(size)
        }
    }
}
