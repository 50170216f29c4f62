/*
 * Immutable, parcelable pagination state that accumulates loaded items page by page. Each
 * increment returns a new copy with the pages advanced.
 */
package com.ixlato.lib.api2.model

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.readInterfaceList

data class DhPaginationObject<T : Parcelable>(
    val currentPage: Int = 1,
    val nextPage: Int = 1,
    val isLastPage: Boolean = false,
    val lastQuery: String = "",
    val currentList: List<T> = listOf()
) : Parcelable {

  /**
   * Reads the fields in exactly the order writeToParcel writes them, so the two must change
   * together.
   */
  constructor(source: Parcel) : this(
      source.readInt(),
      source.readInt(),
      1 == source.readInt(),
      source.readString()!!,
      source.readInterfaceList<T>(DhPaginationObject::class.java.classLoader)
  )

    /**
     * Both page numbers start equal and the list is empty, so canGetNextPage stays false until
     * increment runs.
     */
    fun reset(initialPage: Int = 1) = DhPaginationObject<T>(initialPage, initialPage, false)

    /**
     * Example: from pages 1/1, ten new items give pages 1/2 and isLastPage false, then 2/3; an
     * empty batch sets isLastPage true.
     */
    fun increment(newItems: List<T>, newQuery: String = ""): DhPaginationObject<T> {

        val newList = arrayListOf<T>()
        newList.addAll(currentList)
        newList.addAll(newItems)

        return DhPaginationObject<T>(nextPage, nextPage + 1, newItems.isEmpty(), newQuery, newList)
    }

    fun isEmpty() = currentList.isEmpty()

    fun isQueryTheSame(newQuery: String) = DhUtils.equals(lastQuery, newQuery)

    /**
     * A fresh or reset object fails this check, so the first page must be loaded without it.
     */
    fun canGetNextPage() = !isEmpty()
            && nextPage != currentPage
            && !isLastPage

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(currentPage)
    writeInt(nextPage)
    writeInt((if (isLastPage) 1 else 0))
    writeString(lastQuery)
    writeList(currentList)
  }

  override fun describeContents() = 0

  /**
   * The creator is typed with Parcelable elements, so restored items come back typed only as
   * Parcelable.
   */
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DhPaginationObject<Parcelable>> = object : Parcelable.Creator<DhPaginationObject<Parcelable>> {
      override fun createFromParcel(source: Parcel): DhPaginationObject<Parcelable> = DhPaginationObject<Parcelable>(source)
      override fun newArray(size: Int): Array<DhPaginationObject<Parcelable>?> = kotlin.arrayOfNulls(size)
    }
  }
}
