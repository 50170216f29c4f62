/*
 * Wraps an E/M code and a tag as a patient-list row that can be indexed by section, drawn by a
 * DhPatientListEmCodeView and carried in a Parcel. writeToParcel writes the tag first and then the
 * code's fields, and CREATOR reads them back in that same order, so the two must change together.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListIndexable
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListEmCodeView

data class DhPatientListEmCodeItem(private val tag: String, val emCode: DhEmCode) :
    IDhPatientListIndexable {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getTag(): String = tag

    /**
     * Falls back to an empty string when the code has no name, so the section index is never null.
     */
    override val sectionIndex: String
        get() = emCode.name ?: ""
    override fun getViewType(): Int =
         IDhPatientListItemInterface.EMCODE

    override fun setListener(fragment: Fragment) {}
    /**
     * The holder's item view must be a DhPatientListEmCodeView or the cast throws; the view only
     * stores the item here and fills its text once attached.
     */
    override fun bindViewViewHolder(holder: RecyclerView.ViewHolder) {
        (holder.itemView as DhPatientListEmCodeView).init(this)
    }

    override fun getLaunchIntent(context: Context): Intent? {
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag)
        emCode.writeToParcel(dest, 0)
    }

    companion object CREATOR : Parcelable.Creator<DhPatientListEmCodeItem> {
        override fun createFromParcel(parcel: Parcel): DhPatientListEmCodeItem {
            // The !! throws if the tag was written as null or the parcel is read out of order.
            return DhPatientListEmCodeItem(
                parcel.readString()!!,
                DhEmCode.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<DhPatientListEmCodeItem?> {
            return arrayOfNulls(size)
        }
    }
}
