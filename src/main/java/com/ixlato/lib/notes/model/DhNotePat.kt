/*
 * Wraps a DhNote as a recycler item whose view type and inflated layout are both
 * dh_notes_list_item, bound by DhNotesViewHolderPat. It is parcelled by nesting the note, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.ixlato.lib.notes.model

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.notes.R
import com.ixlato.lib.notes.ui.list.adapter.DhNotesViewHolderPat

data class DhNotePat(val note: DhNote) : DhNotesInterface {

    /**
     * Comes from DhNote.getId, so a note without an id yields an empty string.
     */
    override fun getRecyclerId(): String = note.id

    override fun getViewType(): Int = R.layout.dh_notes_list_item

    override fun createViewHolder(inflater: LayoutInflater,
                                  parent: ViewGroup?,
                                  attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(R.layout.dh_notes_list_item, parent, attachToRoot)
        return DhNotesViewHolderPat(view)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.note, 0)
    }

    /**
     * Reads the nested note with DhNote's class loader; the !! throws if the parcel holds a null
     * instead.
     */
    constructor(source: Parcel) : this(source.readParcelable<DhNote>(DhNote::class.java.classLoader)!!)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DhNotePat> = object : Parcelable.Creator<DhNotePat> {
            override fun createFromParcel(source: Parcel): DhNotePat = DhNotePat(source)
            override fun newArray(size: Int): Array<DhNotePat?> = arrayOfNulls(size)
        }
    }
}
