/*
 * Carries a category, an optional pre-sorted item list and a search flag between screens as a
 * Parcelable. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them: category, item list, then showSearch as 1 or 0. The two must change together, or fields
 * will be read into the wrong slots.
 */
package com.ixlato.lib.locations2.ui.category

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.component.utils.readInterfaceList
import com.ixlato.lib.component.utils.writeInterfaceList
import com.ixlato.lib.locations2.models.LocationCategory
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

data class DhLocations2CategoryParams(
        val category: LocationCategory? = null,
        val sortedItems: List<DhLocations2Item> = listOf(),
        val showSearch: Boolean = true) : Parcelable {

    /**
     * This is computed once at construction. A non-empty sortedItems marks the params as already
     * sorted, so an empty sorted list counts as unsorted.
     */
    val isSorted = sortedItems.isNotEmpty()

    constructor(source: Parcel) : this(
            source.readParcelable<LocationCategory>(LocationCategory::class.java.classLoader),
            source.readInterfaceList(DhLocations2Item::class.java.classLoader),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(category, 0)
        dest.writeInterfaceList(sortedItems)
        dest.writeInt(if (showSearch) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DhLocations2CategoryParams> = object : Parcelable.Creator<DhLocations2CategoryParams> {
            override fun createFromParcel(source: Parcel): DhLocations2CategoryParams = DhLocations2CategoryParams(source)
            override fun newArray(size: Int): Array<DhLocations2CategoryParams?> = arrayOfNulls(size)
        }
    }
}
