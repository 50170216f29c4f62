/*
 * Declares the MVP roles for the patient list screen: the interactor supplies a location response
 * stream, and the presenter loads it and tracks the selected index. The view receives (name,
 * location) pairs and a progress flag.
 */
package com.ixlato.lib.patientlist.ui

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.api.response.DhLocationResponse
import com.ixlato.lib.patientlist.model.DhLocation
import io.reactivex.Observable

class DhPatientListActivityContract {

    interface Interactor {
        fun getLocations(): Observable<DhLocationResponse>
    }

    interface View : Mvp.View {
        fun setLocations(locations: List<Pair<String, DhLocation>>)
        fun showProgressBar(showProgress: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getLocations()
        fun getSelectedLocation(): Int

        fun setSelectedLocation(selectedLocation: Int)
    }
}
