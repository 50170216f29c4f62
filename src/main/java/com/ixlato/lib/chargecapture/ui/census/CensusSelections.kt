/*
 * Holds the required and optional choice groups picked for the census and moves them through a
 * Parcel. Equality and hashing ignore group order, so selections that differ only in order count
 * as equal. The Dao's EMPTY checks rely on this.
 */
package com.ixlato.lib.chargecapture.ui.census

import com.ixlato.lib.chargecapture.ccParcelizeCreator

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.api.responses.UserChoiceGroup

data class CensusSelections(
    val required: List<UserChoiceGroup>,
    val optional: List<UserChoiceGroup>
) : Parcelable {

    // Group order does not matter: both sides are compared sorted by group id.
    override fun equals(other: Any?): Boolean {
        if (other !is CensusSelections) {
            return false
        }

        // The size checks let lists of different lengths fail before any sorting, and the groups
        // themselves are compared with UserChoiceGroup's own equals.
        return other.required.size == required.size &&
            other.optional.size == optional.size &&
            other.required.sortedBy { it.groupId } == required.sortedBy { it.groupId } &&
            other.optional.sortedBy { it.groupId } == optional.sortedBy { it.groupId }
    }

    /**
     * Hashes the same sorted lists that equals compares, so equal selections get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = required.sortedBy { it.groupId }.hashCode()
        result = 31 * result + optional.sortedBy { it.groupId }.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    /**
     * Each list is written as a count followed by that many groups, required before optional, and
     * Creator reads them back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(required.size)
            required.forEach { it.writeToParcel(parcel, 0) }
            writeInt(optional.size)
            optional.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    class Creator : Parcelable.Creator<CensusSelections> {
        override fun createFromParcel(parcel: Parcel): CensusSelections {
            fun createGroup(): List<UserChoiceGroup> {
                val n = parcel.readInt()
                return buildList(n) {
                    repeat(n) {
                        add(
                            ccParcelizeCreator<UserChoiceGroup>().createFromParcel(
                                parcel
                            )
                        )
                    }
                }
            }

            // createGroup consumes the parcel, so required must be read before optional; the
            // arguments are evaluated in the order written.
            return CensusSelections(
                required = createGroup(),
                optional = createGroup()
            )
        }

        override fun newArray(size: Int): Array<CensusSelections?> = arrayOfNulls(size)
    }

    companion object {
        val EMPTY = CensusSelections(
            required = emptyList(),
            optional = emptyList()
        )

        @JvmField
        val CREATOR: Parcelable.Creator<CensusSelections> = Creator()
    }
}
