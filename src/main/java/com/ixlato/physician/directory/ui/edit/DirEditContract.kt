/*
 * Declares the MVP roles of the edit screen. The view shows a list of DirEditItem and reacts to a
 * save or to an input error at a list position. The interactor loads and saves items as Rx
 * observables, and the presenter receives the add, remove, save and image actions.
 */
package com.ixlato.physician.directory.ui.edit

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAdd
import com.ixlato.physician.directory.ui.edit.adapter.DirEditItem
import io.reactivex.Observable
import java.io.File

class DirEditContract {

    interface View : Mvp.View {
        fun setItems(items: List<DirEditItem>)
        fun onInputError(position: Int)
        fun onItemsSaved()
    }

    interface Interactor {
        fun getCurrentItems(): Observable<List<DirEditItem>>
        fun saveItems(itemList: List<DirEditItem>): Observable<Boolean>
    }

    interface Presenter : Mvp.Presenter<DirEditContract.View> {
        fun getCurrentItems()
        fun onClickRemoveItem(item: DirEditItem)
        fun onClickAddItem(add: DirEditAdd)
        fun onClickSave()
        fun onImageSelectionCompleted(file: File)
    }
}
