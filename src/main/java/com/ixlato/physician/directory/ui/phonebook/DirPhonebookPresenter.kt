/*
 * Drives the phonebook screen. Each of the three request actions shows progress, runs an
 * interactor Observable through the scheduler, and sends the result to setUi or the error to the
 * view. setUi stores the list it shows in items, swapping in placeholders when the server list is
 * empty. multiSelectItems holds the current selection and goes to the view with every setItems
 * call. Both lists are written to the Bundle in saveState and read back in restoreState. Every
 * subscription is registered with the base presenter through addDisposable.
 */
package com.ixlato.physician.directory.ui.phonebook

import android.content.Context
import android.os.Bundle

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.physician.directory.models.IDirectoryItem
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookListItem
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.IDirPhonebook

class DirPhonebookPresenter(private val interactor: DirPhonebookContract.Interactor,
                            schedulerRx2: IObservableSchedulerRx2,
                            errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<DirPhonebookContract.View>(schedulerRx2, errorHandler), DirPhonebookContract.Presenter {

    /**
     * This is the list last handed to the view, either real entries or placeholders. Selection
     * changes redraw from it without refetching.
     */
    private var items = listOf<IDirPhonebook>()
    private var multiSelectItems = listOf<IDirPhonebook>()

    private fun setUi(newItems: List<IDirPhonebook>) {
        if (newItems.isEmpty()) {
            // For example, deleting the last entry returns an empty list. The user then sees the
            // header plus three samples, four items in total.
            items = interactor.getDefaultItems().toMutableList()
            view.defaultItemsShown(true)
        } else {
            // defaultItemsShown(false) is sent for every real list, so the edit menu also comes
            // back after the placeholders.
            view.defaultItemsShown(false)
            items = newItems.toMutableList()
        }
        view.setItems(items, multiSelectItems)
        view.showProgress(false)
    }

    override fun addToPhonebookFromDirectory(directoryItem: IDirectoryItem) {
        view.showProgress(true)
        // The error branch hides progress itself because setUi, which normally does that, is never
        // reached.
        addDisposable(interactor.addToPhonebookFromDirectory(directoryItem).compose(scheduler.schedule())
                .subscribe({ newItems -> setUi(newItems) }, {
                    view.showProgress(false)
                    view.displayError(errorHandler.onError(it))
                }))
    }

    override fun deletePhonebookItems() {
        view.showProgress(true)
        // Only DirPhonebookListItem entries carry ids, so selected placeholders are dropped. A
        // selection made up only of placeholders sends an empty id list.
        addDisposable(interactor.deletePhonebookItem(multiSelectItems.filterIsInstance<DirPhonebookListItem>().map { it.id })
                .compose(scheduler.schedule())
                .subscribe({ newItems -> setUi(newItems) }, {
                    view.showProgress(false)
                    view.displayError(errorHandler.onError(it))
                }))
    }

    override fun getPhonebooks() {
        view.showProgress(true)
        addDisposable(interactor.getPhoneBooks().compose(scheduler.schedule())
                .subscribe({ newItems -> setUi(newItems) }, {
                    view.showProgress(false)
                    view.displayError(errorHandler.onError(it))
                }))
    }

    override fun onMultiSelectItemSelected(selectedItems: List<IDirPhonebook>) {
        multiSelectItems = selectedItems
        // This redraws with the new selection and makes no network call.
        view.setItems(items, multiSelectItems)
    }

    override fun onMultiSelectItemsCleared() {
        multiSelectItems = emptyList()
        // Passing the stored list back through setUi redraws the view with an empty selection and
        // hides progress, with no request.
        setUi(items)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // This reads the two lists saveState wrote, under the same keys. No view call is made
        // here.
        items = savedState.getParcelableArrayList(OUT_STATE_ITEMS)
        multiSelectItems = savedState.getParcelableArrayList(OUT_STATE_SELECTED_ITEMS)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelableArrayList(OUT_STATE_ITEMS, items.toArrayList())
        outState.putParcelableArrayList(OUT_STATE_SELECTED_ITEMS, multiSelectItems.toArrayList())
    }

    companion object {
        private const val OUT_STATE_ITEMS = "out_state_items"
        private const val OUT_STATE_SELECTED_ITEMS = "out_state_selected_items"

        /**
         * The scheduler picked here decides the threads that compose(scheduler.schedule()) uses
         * for every request above.
         */
        fun newInstance(context: Context) = DirPhonebookPresenter(DirPhonebookInteractor(context),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), DhApi2RxErrorHandler())
    }
}
