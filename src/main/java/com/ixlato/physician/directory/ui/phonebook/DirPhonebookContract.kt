/*
 * Declares the MVP contract for the phonebook. The view receives item lists together with the
 * current selection and a flag for default items, the presenter takes user actions, and the
 * interactor returns updated lists as RxJava Observables.
 */
package com.ixlato.physician.directory.ui.phonebook

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.physician.directory.models.IDirectoryItem
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.IDirPhonebook
import io.reactivex.Observable as o

class DirPhonebookContract {

    interface View: Mvp.View {
        fun setItems(items: List<IDirPhonebook>,
                     selectedItems: List<IDirPhonebook>)

        fun defaultItemsShown(showingDefaultItems: Boolean)
    }

    interface Presenter: Mvp.Presenter<View> {
        fun addToPhonebookFromDirectory(directoryItem: IDirectoryItem)
        fun getPhonebooks()
        fun deletePhonebookItems()
        fun onMultiSelectItemSelected(selectedItems: List<IDirPhonebook>)
        fun onMultiSelectItemsCleared()
    }

    interface Interactor {
        fun addToPhonebookFromDirectory(directoryItem: IDirectoryItem): o<List<IDirPhonebook>>
        /**
         * Takes the ids of the entries to remove and emits the resulting list.
         */
        fun deletePhonebookItem(ids: List<String>): o<List<IDirPhonebook>>
        fun getPhoneBooks(): o<List<IDirPhonebook>>
        /**
         * Unlike the other calls, this returns its list directly rather than through an
         * Observable.
         */
        fun getDefaultItems(): List<IDirPhonebook>
    }

}
