/*
 * Holds optional address lines, city, state, zip and a latitude/longitude pair, builds a display
 * string from them and turns it into a map view intent. Construction fails unless both coordinates
 * or neither are given. `formatted` is built once, on first access, and `formattedNoName` is
 * derived from it. `getMapIntent` uses both strings: a labelled coordinate query when both
 * coordinates are non-zero, otherwise a text search on the address without the name.
 * `writeToParcel` and `Creator` must keep the same field order, with an int flag before each
 * double.
 */
package com.ixlato.lib.component.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import kotlin.LazyThreadSafetyMode.NONE

/**
 * @property name the name of the address or place
 * @property address1 street number, etc
 * @property address2 second line security, etc
 * @property address3 third line, etc.
 * @property city The name of the city or region.
 * @property state two digit state code is preferred, but if it is longer then that is okay,
 * @property zip zip or postal code
 * @property latitude latitude
 * @property longitude longitude
 */
data class DhAddressFormatter(
    private val name: String? = null,
    private val address1: String? = null,
    private val address2: String? = null,
    private val address3: String? = null,
    private val city: String? = null,
    private val state: String? = null,
    private val zip: String? = null,
    private val latitude: Double? = null,
    private val longitude: Double? = null
) : Parcelable {

    init {

        // A lone coordinate is rejected, e.g. latitude 1.0 with longitude null throws; this lets
        // `getMapIntent` rely on pairs.
        if ((latitude != null && longitude == null) || (longitude != null && latitude == null)) {
            throw IllegalArgumentException("Error if you set the latitude or longitude you must set the other value.")
        }
    }

    /**
     * Mode NONE uses no locking, so first access should stay on one thread. Example: name "Home",
     * address1 "1 Main St", city "Springfield", state "IL", zip "62701" gives "Home\n1 Main
     * St\nSpringfield, IL 62701".
     */
    val formatted by lazy(NONE) {

        val builder = StringBuilder()

        if (!DhUtils.isEmpty(name)) {
            builder.append(name)
            builder.append("\n")
        }

        if (!DhUtils.isEmpty(address1)) {
            builder.append(address1)
            builder.append("\n")
        }

        if (!DhUtils.isEmpty(address2)) {
            builder.append(address2)
            builder.append("\n")
        }

        if (!DhUtils.isEmpty(address3)) {
            builder.append(address3)
            builder.append("\n")
        }

        // The ", " is added even when state and zip are empty, and `trim` removes only the space,
        // so city alone yields "Springfield,".
        if (!DhUtils.isEmpty(city)) {
            builder.append(city)
            builder.append(", ")
        }

        if (!DhUtils.isEmpty(state)) {
            builder.append(state)
            builder.append(" ")
        }

        if (!DhUtils.isEmpty(zip)) {
            builder.append(zip)
        }

        // Trimming drops the trailing newline or space left by the last appended part.
        builder.toString().trim()
    }

    val formattedNoName by lazy(NONE) {

        if (DhUtils.isEmpty(name)) {
            formatted
        } else {
            // Every "$name\n" occurrence is removed; when the name is the only part, `formatted`
            // has no trailing newline, so the name stays.
            formatted.replace("$name\n", "")
        }
    }

    fun getMapIntent(): Intent {

        val latitude = this.latitude
        val longitude = this.longitude

        // A 0.0 coordinate counts as absent. With 1.5 and 2.5 the query becomes "1.5,2.5(" plus
        // the encoded full text, which includes the name, then ")"; newlines are encoded as %0A.
        val navString = if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
            "$latitude,$longitude(${Uri.encode(formatted)})"
        } else {
            Uri.encode(formattedNoName)
        }

        // Example result: "geo:0,0?q=1.5,2.5(Home%0A1%20Main%20St)".
        return Intent(Intent.ACTION_VIEW).setData(Uri.parse("$MAP_LINK$navString"))
    }

    /**
     * This will launch either the latitude and longitude matches by the formatted name, or it will
     * search by search criteria.
     */
    fun launchMap(context: Context, view: View? = null) {

        getMapIntent().launchActivityOrError(context, view)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(name)
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(address3)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
        // Writes flag 1 then the double, or flag 0 alone, so null survives the round trip.
        latitude?.let {

            parcel.writeInt(1)
            parcel.writeDouble(it)

        } ?: parcel.writeInt(0)

        longitude?.let {

            parcel.writeInt(1)
            parcel.writeDouble(it)

        } ?: parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<DhAddressFormatter> {

        override fun createFromParcel(parcel: Parcel): DhAddressFormatter {

            // Reads are positional and must match the write order above exactly; each flag decides
            // whether a double follows.
            return DhAddressFormatter(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<DhAddressFormatter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        const val MAP_LINK = "geo:0,0?q="

        @JvmField
        val CREATOR: Parcelable.Creator<DhAddressFormatter> = Creator()
    }

}
