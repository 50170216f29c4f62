/*
 * Describes one practice location row for the loko list. It supplies the row layout and a recycler
 * id, builds a LokoListLocationViewHolder for that layout, and converts itself into the LokoRecent
 * and LokoPracticeParams records. Because it is Parcelable, writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. The optional distance
 * travels as a presence flag plus a value and is shown through formattedDistance.
 */
package com.ixlato.lib.loko.ui.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhAddressFormatter
import com.ixlato.lib.component.utils.DhPhoneFormatter
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.db.LokoRecent
import com.ixlato.lib.loko.ui.practice.LokoPracticeParams
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

data class LokoListLocation(
    val practiceName: String,
    val facilityName: String,
    val practiceType: String,
    val address: DhAddressFormatter,
    val phone: DhPhoneFormatter,
    val latitude: Double,
    val longitude: Double,
    val facilityId: Int,
    val providerGroupNameId: Int,
    val clickableView: Boolean,
    val distance: Double? = null
) : LokoListItem, Parcelable {

    override fun getViewType(): Int =
         R.layout.dh_loko_list_item_location

    /**
     * Joins the group id, facility id and practice type: 12, 34 and "Dental" give "12_34_Dental",
     * so one facility listed under two practice types still gets two distinct ids.
     */
    private val id: String = "${providerGroupNameId}_${facilityId}_$practiceType"

    override fun getRecyclerId(): String = id

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean)
            : DhSimpleRecyclerBaseViewHolder<*> {
        // viewType is the layout returned by getViewType, so the holder is built from this item's
        // own layout.
        return LokoListLocationViewHolder(view = inflater.inflate(viewType, parent, attachToRoot))
    }

    fun toRecent(): LokoRecent {
        // The facility id goes first here, while toPracticeParams passes the group id first.
        return LokoRecent(facilityId, providerGroupNameId, practiceType)
    }

    fun toPracticeParams(): LokoPracticeParams {
        return LokoPracticeParams(providerGroupNameId, facilityId, practiceType, latitude, longitude)
    }

    // Distance rounded to two decimals without trailing zeros, empty when unknown
    val formattedDistance: String by lazy(LazyThreadSafetyMode.NONE) {
        when (distance) {
            null -> ""
            else -> DhUtils.removeTrailingZeros(
                DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(distance).toDouble()
            )
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(practiceName)
        parcel.writeString(facilityName)
        parcel.writeString(practiceType)
        parcel.writeParcelable(address, flags)
        parcel.writeParcelable(phone, flags)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(facilityId)
        parcel.writeInt(providerGroupNameId)
        // The Boolean is stored as the int 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (clickableView) 1 else 0)
        when (distance) {
            // A flag of 0 on its own marks a missing distance. A present distance writes 1
            // followed by the double, which matches the conditional read in createFromParcel.
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeDouble(distance)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LokoListLocation> {
            override fun createFromParcel(parcel: Parcel): LokoListLocation {
                // Reads the values in write order. Each as cast throws if the parcel holds null
                // for a name, the type, the address or the phone. The class loader of
                // LokoListLocation resolves the nested Parcelables.
                return LokoListLocation(
                    practiceName = parcel.readString() as String,
                    facilityName = parcel.readString() as String,
                    practiceType = parcel.readString() as String,
                    address = parcel.readParcelable<DhAddressFormatter>(LokoListLocation::class.java.classLoader) as DhAddressFormatter,
                    phone = parcel.readParcelable<DhPhoneFormatter>(LokoListLocation::class.java.classLoader) as DhPhoneFormatter,
                    latitude = parcel.readDouble(),
                    longitude = parcel.readDouble(),
                    facilityId = parcel.readInt(),
                    providerGroupNameId = parcel.readInt(),
                    clickableView = parcel.readInt() != 0,
                    distance = if (parcel.readInt() != 0) parcel.readDouble() else null
                )
            }

            override fun newArray(size: Int): Array<LokoListLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
