/*
 * Loads the bulk-selection list through the interactor and caches it together with the sort it was
 * loaded with. A repeated request for the same sort is then served from memory. Selected ids come
 * from the worklist items in the cache; they go to the interactor on every reload and to the view
 * on request. The cache and the sort survive recreation through saveState and restoreState.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.selection

import android.os.Bundle

import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class BulkSelectionPresenter(
    private val interactor: BulkSelectionContract.Interactor,
    schedulerRx: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<BulkSelectionContract.View>(schedulerRx, errorHandler), BulkSelectionContract.Presenter {
    private var items: List<IDhPatientListItemInterface> = emptyList()
    private var currentSort = "alphabetical"
    /**
     * Only DhPatientListWorklistItem entries reporting selected contribute their worklist id, and
     * other item kinds are skipped. With no items loaded this yields an empty list.
     */
    private fun getSelectedIds() =
        items.filter { it is DhPatientListWorklistItem && it.isSelected() }.map { (it as DhPatientListWorklistItem).worklist.id }

    override fun getCheckedItems() {
        view.setPatientsToContinue(getSelectedIds())
    }

    override fun getItems(sort: String) {
        // It is a cache hit only when something is loaded and the sort matches. For example, an
        // empty cached list always triggers a reload, even for "alphabetical".
        if (items.isNotEmpty() && sort == currentSort) {
            view.setItems(items)
            view.showProgress(false)
        } else {
            view.showProgress(true)
            // The current selection is sent along with the new sort so the reload can take it into
            // account.
            val disposable = interactor.getItems(sort, getSelectedIds())
                .compose(scheduler.schedule())
                .subscribe({
                    // The cache and the sort change only on success; after an error the previous
                    // list and sort remain.
                    items = it
                    currentSort = sort
                    view.setItems(it)
                    view.showProgress(false)
                }, {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
            // The subscription is registered with the base presenter so it can be disposed with
            // it.
            addDisposable(disposable)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        items = savedState.getParcelableArrayList(OUT_ITEMS) ?: emptyList()
        // Falls back to the same default as the field initialiser when nothing was saved.
        currentSort = savedState.getString(OUT_CURRENT_SORT) ?: "alphabetical"
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.run {
            putParcelableArrayList(OUT_ITEMS, items.toArrayList())
            putString(OUT_CURRENT_SORT, currentSort)
        }
    }

    companion object {
        private const val OUT_CURRENT_SORT = "out_current_sort"
        private const val OUT_ITEMS = "out_items"
    }
}
