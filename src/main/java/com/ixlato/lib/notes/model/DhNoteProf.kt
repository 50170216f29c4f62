/*
 * Wraps a DhNote as a recycler item using the dh_notes_list_item_prof layout and
 * DhNotesViewHolderProf, with an empty flag that marks a placeholder row. The flag is parcelled
 * after the note and read back in that same order, so both must change together.
 */
package com.ixlato.lib.notes.model

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.readBoolean
import com.ixlato.lib.notes.R
import com.ixlato.lib.notes.ui.list.adapter.DhNotesViewHolderProf

data class DhNoteProf(val note: DhNote, val empty: Boolean = false) : DhNotesInterface {

    /**
     * A placeholder row reports an empty id whatever its note holds.
     */
    override fun getRecyclerId(): String {
        if (!empty) {
            return note.id
        }
        return ""
    }

    override fun getViewType(): Int = R.layout.dh_notes_list_item_prof

    override fun createViewHolder(inflater: LayoutInflater,
                                  parent: ViewGroup?,
                                  attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(R.layout.dh_notes_list_item_prof, parent, attachToRoot)
        return DhNotesViewHolderProf(view)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.note, 0)
        // The flag is written as 1 or 0 after the note; the Parcel constructor reads the note
        // first, then the flag through readBoolean.
        dest.writeInt(if (this.empty) 1 else 0)
    }

    constructor(source: Parcel) : this(source.readParcelable<DhNote>(DhNote::class.java.classLoader)!!,
        source.readBoolean())


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DhNoteProf> = object : Parcelable.Creator<DhNoteProf> {
            override fun createFromParcel(source: Parcel): DhNoteProf = DhNoteProf(source)
            override fun newArray(size: Int): Array<DhNoteProf?> = arrayOfNulls(size)
        }
    }
}
