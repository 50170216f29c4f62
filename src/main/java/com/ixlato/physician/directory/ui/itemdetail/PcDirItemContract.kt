/*
 * Defines the contract for the item detail screen. The interactor emits a ViewModel, and the
 * presenter hands it to the view through setFields. The ViewModel is Parcelable so the presenter
 * can keep it in saved state.
 */
package com.ixlato.physician.directory.ui.itemdetail

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.readInterfaceList
import com.ixlato.lib.component.utils.writeInterfaceList
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.physician.directory.models.fields.IDirectoryField
import com.ixlato.physician.directory.models.fields.IDirectoryFieldHeader
import io.reactivex.Observable

class PcDirItemContract {

    data class ViewModel(
            val fields: List<IDirectoryField> = emptyList(),
            val header: IDirectoryFieldHeader?,
            val isEditable: Boolean
    ) : Parcelable {

        /**
         * Reads the values in the same order writeToParcel writes them: the field list, then the
         * header, then the flag. Changing one side without the other breaks restored state. Any
         * int other than 1 reads as not editable.
         */
        constructor(source: Parcel) : this(
                source.readInterfaceList(IDirectoryFieldHeader::class.java.classLoader),
                source.readParcelable<IDirectoryFieldHeader>(IDirectoryFieldHeader::class.java.classLoader),
                1 == source.readInt()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInterfaceList(fields)
            // Android's writeParcelable accepts a null header, and readParcelable then returns
            // null, which matches the nullable property.
            writeParcelable(header, 0)
            writeInt((if (isEditable) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ViewModel> = object : Parcelable.Creator<ViewModel> {
                override fun createFromParcel(source: Parcel): ViewModel = ViewModel(source)
                override fun newArray(size: Int): Array<ViewModel?> = arrayOfNulls(size)
            }
        }
    }

    interface View : Mvp.View {
        fun setFields(viewModel: ViewModel)
    }

    interface Interactor {
        fun getItem(): Observable<ViewModel>
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getItem()
    }
}
