/*
 * Loads the location list through the interactor once and keeps the response and selected index
 * across recreation via saveState and restoreState. getLocations calls the network only while
 * nothing is cached; after that it redraws the view from memory. Responses become (name, location)
 * pairs for the view, and the subscription goes through addDisposable so the base presenter can
 * manage it.
 */
package com.ixlato.lib.patientlist.ui

import android.os.Bundle
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhLocationResponse
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.functions.Consumer

/**
 * Presenter for the patient list activity.
 *
 *
 * A nullable class member is not set by the presenter until its consumer requests it.
 */
class DhPatientListActivityPresenter(
    private val interactor: DhPatientListActivityContract.Interactor,
    errorHandler: Mvp.ErrorHandler,
    scheduler: IObservableSchedulerRx2
) : BasePresenterRx2<DhPatientListActivityContract.View>(scheduler, errorHandler),
    DhPatientListActivityContract.Presenter {

    private var locations: DhLocationResponse? = null
    private var selectedLocation: Int = 0

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // When no list was saved this yields null, so the next getLocations fetches again; a
        // missing index reads as 0.
        locations = savedState.getParcelable(OUT_STATE_LOCATIONS)
        selectedLocation = savedState.getInt(OUT_STATE_SELECTED_LOCATION)
    }

    private fun toDisplayList(locationResponse: DhLocationResponse?): List<Pair<String, DhLocation>> {
        // A location without a name shows with an empty label, and a null response or list gives
        // an empty list; e.g. locations named "A" and null become [("A", first), ("", second)].
        return locationResponse?.locations?.map { Pair(it.name ?: "", it) } ?: emptyList()
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_LOCATIONS, locations)
        outState.putInt(OUT_STATE_SELECTED_LOCATION, selectedLocation)
    }

    override fun getSelectedLocation(): Int {
        return selectedLocation
    }

    override fun setSelectedLocation(selectedLocation: Int) {
        this.selectedLocation = selectedLocation
    }


    override fun getLocations() {
        // A failed request sends the error through errorHandler to the view and leaves the cache
        // null, so calling again retries the fetch.
        if (locations == null) {
            addDisposable(
                interactor.getLocations()
                    .compose(scheduler.schedule())
                    .subscribe(Consumer<DhLocationResponse> { response ->
                        locations = response
                        view.setLocations(toDisplayList(locations))
                    }, Consumer<Throwable> { throwable ->
                        view.displayError(errorHandler.onError(throwable))
                    })
            )
        } else {
            view.setLocations(toDisplayList(locations))
        }
    }

    companion object {

        private const val OUT_STATE_LOCATIONS = "out_state_locations"
        private const val OUT_STATE_SELECTED_LOCATION = "out_state_selected_location"

        @JvmStatic
        fun newInstance(): DhPatientListActivityPresenter {
            // Resolves the service, error handler and scheduler from Koin, so all three must be
            // registered before this runs.
            val apiService = getKoin().get<DhPatientListService>()
            val networkErrorHandler = getKoin().get<Mvp.ErrorHandler>()
            val scheduler = getKoin().get<IObservableSchedulerRx2>()
            return DhPatientListActivityPresenter(
                DhPatientListActivityInteractor(apiService),
                networkErrorHandler, scheduler
            )
        }
    }
}
