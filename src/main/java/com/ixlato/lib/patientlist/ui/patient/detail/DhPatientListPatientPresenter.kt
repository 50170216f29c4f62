/*
 * Loads one patient's detail with a first page of items, then appends further pages when asked.
 * getPatient resets all stored state, cancels any page request still running and fetches the
 * patient; on success it keeps the initial pagination and a mutable copy of the items and sends
 * both to the view. getNextPage works only after that response has arrived and while the stored
 * pagination reports a next URL. Each page it loads is appended to the same list and the whole
 * list is sent again. Both calls show the progress bar while loading and pass failures through the
 * error handler to the view.
 */
package com.ixlato.lib.patientlist.ui.patient.detail

import android.content.Context

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.api2.model.DhApi2Pagination
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DhPatientListPatientPresenter(private val interactor: DhPatientListPatientContract.Interactor, errorHandler: Mvp.ErrorHandler,
                                    scheduler: IObservableSchedulerRx2) : BasePresenterRx2<DhPatientListPatientContract.View>(scheduler, errorHandler), DhPatientListPatientContract.Presenter {
    /**
     * Null until getPatient's response arrives; getNextPage treats null as "no patient loaded yet"
     * and does nothing.
     */
    private var items: MutableList<IDhPatientListItemInterface>? = null
    private var patientId: String? = null
    private var currentPagination: DhApi2Pagination? = null
    /**
     * Latest next-page subscription, kept so getPatient can cancel it before clearing items and
     * pagination.
     */
    private var pageDisposable: Disposable? = null

    override fun getPatient(id: String) {
        this.patientId = id
        // Disposing first stops a page response for the previous patient from reaching the
        // subscriber and being appended to the new patient's list.
        pageDisposable?.dispose()
        items = null
        currentPagination = null

        view.showProgressBar(true)
        val disposable = interactor.getPatient(id)
                .compose(scheduler.schedule())
                .subscribe(Consumer<DhPatientListPatientContract.ViewData> {
                    // Set data to class variables
                    currentPagination = it.initialPagination
                    // Copied into a mutable list because getNextPage appends to it in place.
                    items = it.items.toMutableList()

                    view.setPatient(it.patient)
                    view.setPatientView(items!!)
                    view.showProgressBar(false)
                }, Consumer<Throwable> {
                    view.displayError(errorHandler.onError(it))
                    view.showProgressBar(false)
                })

        addDisposable(disposable)
    }

    override fun getNextPage() {
        if (!DhUtils.isEmpty(patientId) && items != null) {
            // Without stored pagination there is no next page to request.
            val currentPagination = this.currentPagination ?: return
            if (!currentPagination.hasNextUrl()) {
                return
            }

            view.showProgressBar(true)
            // The page number and size come from the most recent pagination, so each call
            // continues from the last page received.
            val disposable = interactor.getEncounters(patientId!!, currentPagination.nextPage, currentPagination.nextPageSize)
                    .compose(scheduler.schedule())
                    .subscribe(Consumer<DhPatientListPatientContract.PaginationData> {
                        view.showProgressBar(false)
                        // Replacing the pagination moves the next call on to the following page,
                        // and a response with no next URL ends paging.
                        this.currentPagination = it.pagination
                        items!!.addAll(it.items)
                        // The full accumulated list is sent, not only the new page.
                        view.setPatientView(items!!)
                    }, Consumer<Throwable> {
                        view.displayError(errorHandler.onError(it))
                        view.showProgressBar(false)
                    })
            pageDisposable = disposable
            addDisposable(disposable)
        }
    }

    companion object {
        /**
         * Builds the presenter with a context-backed interactor, the API error handler and the
         * subscribeIoObserveAndroidMain scheduler.
         */
        fun newInstance(context: Context): DhPatientListPatientPresenter {
            return DhPatientListPatientPresenter(DhPatientListPatientInteractor(context),
                    DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain())
        }
    }
}
