/*
 * Sets out the MVP roles for bulk patient selection. Presenter calls return nothing and deliver
 * their results through the view's setters. The interactor streams list items that already carry
 * their selection marks.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.selection

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import io.reactivex.Observable

class BulkSelectionContract {

    interface Presenter : Mvp.Presenter<View> {
        fun getItems(sort: String)
        fun getCheckedItems()
    }

    interface View : Mvp.View {
        fun setItems(items: List<IDhPatientListItemInterface>)
        fun setPatientsToContinue(patientIds: List<String>)
    }

    interface Interactor {
        fun getItems(sort: String, selectedIds: List<String>): Observable<List<IDhPatientListItemInterface>>
    }
}
