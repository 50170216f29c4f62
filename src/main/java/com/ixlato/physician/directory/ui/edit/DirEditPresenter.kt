package com.ixlato.physician.directory.ui.edit

import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAdd
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAddress
import com.ixlato.physician.directory.ui.edit.adapter.DirEditEmail
import com.ixlato.physician.directory.ui.edit.adapter.DirEditHeader
import com.ixlato.physician.directory.ui.edit.adapter.DirEditItem
import com.ixlato.physician.directory.ui.edit.adapter.DirEditPhone
import com.ixlato.physician.directory.ui.edit.adapter.DirEditUrl
import java.io.File

/**
 * Implementation of [DirEditContract.Presenter].
 */
class DirEditPresenter(
        // the interactor that loads and saves the items
        private val interactor: DirEditContract.Interactor,
        // the scheduler to deliver the observable elements to
        schedulerRx2: IObservableSchedulerRx2,
        // the error handler we call with errors that occur during a method
        errorHandler: Mvp.ErrorHandler) :

        // ok the base presenter will provide the link to the view and all the common things like
        // dispose
        BasePresenterRx2<DirEditContract.View>(schedulerRx2, errorHandler),

        // this is our contract for what our presenter can do, user interacted with ui or view asks
        // for data
        DirEditContract.Presenter {

    // tag to save state
    companion object {
        /**
         * Bundle key shared by saveState and restoreState. Both must use the same value.
         */
        private const val OUT_ITEMS = "out_items"

        /**
         * Creates a new instance of [DirEditPresenter].
         */
        @JvmStatic
        fun newInstance(type: DirEditType): DirEditPresenter {
            // The edit type decides which interactor loads and saves. The scheduler and error
            // handler are the same for every type.
            return DirEditPresenter(type.createInteractor(),
                    IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                    DhApi2RxErrorHandler())
        }
    }

    // the items that this edit currently has
    private var items: MutableList<DirEditItem>? = null

    /**
     * The next id to use to create an item consistently.
     *
     * @param add the kind of add we are doing
     */
    private fun getNextId(add: DirEditAdd): Int {
        // based on what we are adding switch on which row we are adding to get the next id
        return when (add) {

            // we are adding a phone so get the highest current id in our phones and add one to it
            DirEditAdd.ADD_PHONE -> 1 + (items?.
                    filterIsInstance<DirEditPhone>()?.
                    map { it.id }?.
                    maxOrNull() ?: 0)

            // we are adding an address so get the highest current id in our address and add one to
            // it
            DirEditAdd.ADD_ADDRESS -> 1 + (items?.
                    filterIsInstance<DirEditAddress>()?.
                    map { it.id }?.
                    maxOrNull() ?: 0)

            // by default we are just gonna use 1
            else -> 1
        }
    }

    // region presenter methods
    override fun getCurrentItems() {
        // we do have items?
        if (items == null) {
            // we don't so fetch them
            view.showProgress(true)
            // Items are only fetched while null. After a restore with saved items, the stored list
            // is shown without reloading.
            addDisposable(
                    interactor.getCurrentItems()
                            // move to correct scheduler
                            .compose(scheduler.schedule())
                            // setup subscribe
                            .subscribe(
                                    { list ->
                                        items = list.toMutableList()
                                        // show the list in the view
                                        view.setItems(list)
                                        view.showProgress(false)
                                    },
                                    { t ->
                                        // ok something went wrong, pass the error to the error
                                        // handler
                                        view.displayError(errorHandler.onError(t))
                                        // items stays null on failure, so the next getCurrentItems
                                        // call fetches again.
                                        view.showProgress(false)
                                    }
                            )
            )
        } else {
            // ok we already have stored items so just display instead of complicating logic to wait
            view.setItems(items!!)
        }
    }

    /**
     * Does nothing until items are loaded. The add row must be in the list, because indexOf gives
     * -1 otherwise and add(-1, ...) throws. The new row goes at the add row's index, pushing the
     * add row down by one.
     */
    override fun onClickAddItem(add: DirEditAdd) {
        // get our items
        items?.run {
            // get the new id based on the ui kind we are adding
            val id = getNextId(add)
            // we are adding where the add was
            val nextIndex = indexOf(add)

            // switch on the ui and make the next editable row for it
            val newItem = when {
                // URL and email rows always get id 1 from getNextId. Phones and addresses get one
                // above their kind's highest id: phones 1 and 3 give 4, and no phones gives 1.
                add == DirEditAdd.ADD_URL -> DirEditUrl(id)
                add == DirEditAdd.ADD_PHONE -> DirEditPhone(id)
                add == DirEditAdd.ADD_EMAIL -> DirEditEmail(id)
                add == DirEditAdd.ADD_ADDRESS -> DirEditAddress(id)
                else -> throw IllegalArgumentException("Error " +
                        "adding: $add is not supported")
            }

            // add the new editable row in the correct place
            add(nextIndex, newItem)

            // check how to deal with the add row after added
            // if it is one-off only we remove it if it is mutli only we leave it
            when (add) {
                // Email and URL add rows are used once and then dropped, so each list gets at most
                // one of each. Phone and address add rows stay for further adds.
                DirEditAdd.ADD_EMAIL -> remove(add)
                DirEditAdd.ADD_URL -> remove(add)
            }

            // we have updated our items so show that in the view
            view.setItems(this)
        }
    }

    /**
     * The add row is inserted at the item's old index first, which pushes the item down by one.
     * remove(item) then takes it out, leaving the add row where the item was.
     */
    override fun onClickRemoveItem(item: DirEditItem) {
        items?.run {
            // where is it currently?
            val currentIndex = indexOf(item)

            // based on what we are removing add the correct add ui back so the user can re-add
            // this to the list
            when (item) {
                // we do no add opposite ui for addresses so we don't need to do anything here just
                // remove below
                is DirEditAddress -> {
                }
                // add back the ui to add an email
                is DirEditEmail -> add(currentIndex, DirEditAdd.ADD_EMAIL)
                // we do no add opposite ui for phones so we don't need to do anything here
                // just remove below
                is DirEditPhone -> {
                }
                // add back the ui to add a url
                is DirEditUrl -> add(currentIndex, DirEditAdd.ADD_URL)
                // invalid, throw error
                else -> throw IllegalArgumentException("Error cannot remove item: $item")
            }

            // remove the item from the list
            remove(item)

            // we have updated our items so show that in the view
            view.setItems(this)
        }
    }

    /**
     * Validity is checked before any save. Only the first invalid item is handled per click.
     */
    override fun onClickSave() {
        // get our items
        items?.run {
            // ok now we can save our items but first we just need to check if all items required
            // are valid
            val invalidItem = firstOrNull { !it.isValid() }

            // an item is invalid we need to increase the error state count and display at the
            // right index
            if (invalidItem != null) {
                // where is the invalid item
                val index = indexOf(invalidItem)

                // remove
                removeAt(index)

                // only the header is checked for validity
                if (invalidItem !is DirEditHeader) {
                    // Only a DirEditHeader may be invalid. An invalid item of any other kind
                    // throws here, after it has already been taken out of the list.
                    throw IllegalArgumentException("Error valid check for $invalidItem is not hooked up right")
                }

                // add the cloned header
                add(index, DirEditHeader(invalidItem.id,
                        invalidItem.canEditInfo,
                        invalidItem.canEditPicture,
                        invalidItem.showPicture,
                        invalidItem.firstName,
                        invalidItem.lastName,
                        invalidItem.titles,
                        invalidItem.credentials,
                        invalidItem.imageUrl,
                        invalidItem.imageFile,
                        invalidItem.errorStateCount + 1))

                // display these items again with 1 header difference in items they are only the same
                // note these changes are in the view as a clone so the helper always updates
                view.setItems(this)

                // display the error at the right index for the item
                view.onInputError(index)

                // Nothing is saved while any item is invalid. Each failed click swaps in a new
                // header with errorStateCount one higher (for example 2 becomes 3), so the view
                // sees a changed row and shows the error again.
                return
            }

            // show saving now that we haven't hit a invalid field
            view.showProgress(true)

            // save the values
            addDisposable(
                    interactor.saveItems(this)
                            // move to correct scheduler
                            .compose(scheduler.schedule())
                            // setup subscribe
                            .subscribe(
                                    {
                                        view.onItemsSaved()
                                        view.showProgress(false)
                                    },
                                    { t ->
                                        // ok something went wrong, pass the error to the error
                                        // handler
                                        view.displayError(errorHandler.onError(t))
                                        // items is kept on failure, so the user can press save
                                        // again without losing edits.
                                        view.showProgress(false)
                                    }
                            )
            )
        }
    }

    /**
     * Throws if the list has no header row. A copy replaces the header instead of changing it in
     * place, so the view gets a new row instance to refresh. Clearing imageUrl lets the chosen
     * file take over.
     */
    override fun onImageSelectionCompleted(file: File) {
        // get our items
        items?.run {
            // get the header row
            val headerRow = first { it is DirEditHeader } as DirEditHeader

            // the index to replace with new header row
            val indexToReplace = indexOf(headerRow)

            // ye ol switcheroo just to force refresh
            val newRow = headerRow.copy()

            // the new file we should display
            newRow.imageFile = file

            // we totally not show the url anymore
            newRow.imageUrl = null

            // ok first remove the old one
            removeAt(indexToReplace)

            // add the new row same index though
            add(indexToReplace, newRow)

            // refresh the view with the new item
            view.setItems(this)
        }
    }

    // endregion

    override fun restoreState(savedState: Bundle) {
        // getParcelableArrayList returns null when the key is absent, so items becomes null and
        // the next getCurrentItems fetches again.
        super.restoreState(savedState)

        // override a restore state here for items to save on orientation events
        items = savedState.getParcelableArrayList(OUT_ITEMS)
    }

    /**
     * Nothing is written before items load, so a restore then yields null and triggers a fetch.
     */
    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        // override save state for items here
        items?.run {

            // putParcelableArrayList takes an ArrayList, hence the conversion.
            outState.putParcelableArrayList(OUT_ITEMS, toArrayList())
        }
    }
}
