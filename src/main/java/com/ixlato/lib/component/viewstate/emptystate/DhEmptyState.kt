/*
 * A parcelable recycler item for an empty list that carries only a title. It inflates the
 * empty-state row layout for its view holder and uses that same layout id as its view type. Its
 * title doubles as its recycler id.
 */
package com.ixlato.lib.component.viewstate.emptystate

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.emptystate.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class DhEmptyState(
	val title: String
) : IDhSimpleRecyclerItem, Parcelable {
	override fun createViewHolder(
		inflater: LayoutInflater,
		parent: ViewGroup?,
		attachToRoot: Boolean
	): DhSimpleRecyclerBaseViewHolder<*> {
		val itemView = inflater.inflate(R.layout.dh_emptystate_list_item, parent, attachToRoot)
		return DhNotesViewHolderEmptyProf(itemView)
	}

	/**
	 * Two empty states with the same title get the same id.
	 */
	override fun getRecyclerId(): String {
		return title
	}
	
	override fun getViewType(): Int {
		return R.layout.dh_emptystate_list_item
	}
	
	/**
	 * Only the title is written; the Parcel constructor below reads it back in the same order.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(title)
	}
	
	override fun describeContents(): Int {
		return 0
	}
	
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<DhEmptyState> = object : Parcelable.Creator<DhEmptyState> {
			override fun createFromParcel(source: Parcel): DhEmptyState {
				return DhEmptyState(source)
			}
			
			override fun newArray(size: Int): Array<DhEmptyState?> {
				return arrayOfNulls(size)
			}
		}
	}
	
	/**
	 * The !! throws NullPointerException if the parcel holds null at this position.
	 */
	constructor(source: Parcel) : this(
		source.readString()!!
	)
}
