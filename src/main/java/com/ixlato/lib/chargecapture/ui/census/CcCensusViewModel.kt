/*
 * Holds the immutable state of a census screen and flattens it into the rows an adapter can show.
 * The row list is built once, when the object is constructed, from the today header, today
 * patients and completed header. Every change, such as toggleHeader, therefore goes through copy,
 * which rebuilds the rows. The state survives a Parcel round trip because its fields are written
 * in a fixed order that Creator reads back in the same order.
 */
package com.ixlato.lib.chargecapture.ui.census

import com.ixlato.lib.chargecapture.ccParcelizeCreator

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusFilter
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusSort
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusCompletedHeader
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusCountHeader
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusItem
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem

data class CcCensusViewModel(
    val title: String,
    val filter: CcCensusFilter,
    val sort: CcCensusSort,
    val searchQuery: String?,
    private val todayHeader: CensusCountHeader?,
    private val todayList: List<CensusPatientItem>,
    val completedHeader: CensusCompletedHeader
) : Parcelable {
    /**
     * Rows appear only when todayHeader is non-null; without it the list is empty, even if
     * completed items exist. For example, a header, two patients and a collapsed completed header
     * with three items give four rows, and expanding it gives seven.
     */
    val displayedList: List<CensusItem> = mutableListOf<CensusItem>().apply {
        todayHeader?.let {
            add(it)
            addAll(todayList)

            if (completedHeader.items.isNotEmpty()) {
                add(completedHeader)
                if (completedHeader.expanded) {
                    addAll(completedHeader.items)
                }
            }
        }
    }

    fun toggleHeader(): CcCensusViewModel = copy(
        completedHeader = completedHeader.copy(
            expanded = !completedHeader.expanded
        )
    )

    override fun describeContents(): Int = 0

    /**
     * Optional parts are framed so the reader knows what follows: a 1 or 0 comes before the today
     * header, and the item count comes before the today list. Any change here must be matched in
     * Creator.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(filter.name)
            writeString(sort.name)
            writeString(searchQuery)

            todayHeader?.let {
                writeInt(1)
                it.writeToParcel(parcel, 0)
            } ?: writeInt(0)

            writeInt(todayList.size)
            todayList.forEach { it.writeToParcel(parcel, 0) }
            completedHeader.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<CcCensusViewModel> {
        override fun createFromParcel(parcel: Parcel): CcCensusViewModel = with(parcel) {
            // Enum constants are restored by name, so a name that is not among the current
            // constants makes enumValueOf throw. A null title also throws.
            CcCensusViewModel(
                title = readString()!!,
                filter = enumValueOf(readString()!!),
                sort = enumValueOf(readString()!!),
                searchQuery = readString(),
                todayHeader = if (readInt() != 0) ccParcelizeCreator<CensusCountHeader>().createFromParcel(parcel) else null,
                todayList = MutableList(readInt()) { CensusPatientItem.CREATOR.createFromParcel(parcel) },
                completedHeader = ccParcelizeCreator<CensusCompletedHeader>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CcCensusViewModel?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * A group with no selected choices counts as default, and with no groups at all the result
         * is true.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CcCensusViewModel> = Creator()

        // True when, in every filter group, all selected choices are default ones.
        fun filterSelectionsAreDefault(dao: CensusSelectionsDao): Boolean =
            (dao.filters.required + dao.filters.optional).map { group ->
                group.choices.filter { choice -> choice.selected }
                    .all { choice -> choice.isDefault }
            }.all { booleanGroup -> booleanGroup }
    }
}
