/*
 * Holds the state of a paged list load as an immutable Parcelable value. It tracks the current and
 * next page numbers, whether the last page was reached, the query that was used and every item
 * gathered so far. Callers check canGetNextPage, then replace their copy with the result of
 * increment after each page arrives, or with the result of reset when the query changes.
 * writeToParcel and Creator must keep the same field order.
 */
package com.ixlato.lib.networking

import android.os.Parcel
import android.os.Parcelable

/**
 * This class is for pagination network call library.
 * It manages pagination status.
 **/
data class DhPaginationObject<T : Parcelable>(
        val currentPage :Int = 1,
        val nextPage :Int = 1,
        val isLastPage :Boolean = false,
        val lastQuery :String = "",
        val currentList :List<T> = emptyList())
    : Parcelable {

    override fun describeContents() : Int {
        return 0
    }

    /**
     * True only when something is loaded, the next page differs from the current one and the end
     * was not reached. A fresh or reset object has an empty list and equal page numbers, so it
     * returns false.
     */
    fun canGetNextPage() : Boolean {
        return !currentList.isEmpty() && nextPage != currentPage && !isLastPage
    }

    /**
     * Example: from page 1/1, adding 20 items gives page 1, next page 2 and not last. An empty
     * batch marks the list as finished.
     */
    fun increment(newItems : List<T>, newQuery : String = "") : DhPaginationObject<T> {
        // add items
        val list = mutableListOf<T>()
        list.addAll(currentList)
        list.addAll(newItems)

        return DhPaginationObject(
                currentPage = nextPage,
                nextPage =  nextPage + 1,
                isLastPage = newItems.isEmpty(),
                lastQuery = newQuery,
                currentList = list)
    }

    fun isEmpty() : Boolean {
        return this.currentList.isEmpty()
    }

    fun isQueryTheSame(newQuery : String) : Boolean {
        return lastQuery == newQuery
    }

    /**
     * Returns a new object with an empty list, a blank query and isLastPage false, starting at
     * initialPage.
     */
    fun reset(initialPage : Int = 1) : DhPaginationObject<T> {
        return DhPaginationObject(
                currentPage = initialPage,
                nextPage = initialPage)
    }

    /**
     * Writes the fields in order, then the item count followed by each item. createFromParcel must
     * read them back in exactly this order.
     */
    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeInt(currentPage)
        parcel.writeInt(nextPage)
        parcel.writeInt(if (isLastPage) 1 else 0)
        parcel.writeString(lastQuery)
        parcel.writeInt(currentList.size)
        currentList.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    class Creator : Parcelable.Creator<DhPaginationObject<Parcelable>> {
        override fun createFromParcel(parcel : Parcel): DhPaginationObject<Parcelable> {
            val currentPage = parcel.readInt()
            val nextPage = parcel.readInt()
            val isLastPage = parcel.readInt() != 0
            val lastQuery = parcel.readString()!!
            val listSize = parcel.readInt()
            val currentList = mutableListOf<Parcelable>()
            // Reads listSize items. A count of zero or less reads none.
            for (i in listSize downTo 1) {
                currentList.add(
                        parcel.readParcelable(DhPaginationObject::class.java.classLoader )!!)
            }

            return DhPaginationObject(
                    currentPage = currentPage,
                    nextPage = nextPage,
                    isLastPage = isLastPage,
                    lastQuery = lastQuery,
                    currentList = currentList)
        }
        override fun newArray(size : Int) = arrayOfNulls<DhPaginationObject<Parcelable>?>(size)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<DhPaginationObject<Parcelable>> = Creator()
    }
}
