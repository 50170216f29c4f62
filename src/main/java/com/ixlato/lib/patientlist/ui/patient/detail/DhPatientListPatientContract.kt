/*
 * Defines the MVP pieces of the patient detail screen. The interactor fetches the patient and its
 * encounter pages as list items. The presenter loads the patient and requests further pages, and
 * the view shows the items, the patient and a progress bar.
 */
package com.ixlato.lib.patientlist.ui.patient.detail

import com.ixlato.lib.api2.model.DhApi2Pagination
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface

import io.reactivex.Observable

class DhPatientListPatientContract {
    /**
     * items holds the patient cells followed by the first page of encounters, and
     * initialPagination belongs to that first page.
     */
    data class ViewData(val patient: DhPatient, val initialPagination: DhApi2Pagination?, val items: List<IDhPatientListItemInterface>)
    data class PaginationData(val items: List<IDhPatientListItemInterface>, val pagination: DhApi2Pagination?)

    interface Interactor {
        fun getPatient(id: String): Observable<ViewData>
        fun getEncounters(id: String, page: Int, pageSize: Int): Observable<PaginationData>
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getPatient(id: String)
        fun getNextPage()
    }

    interface View : Mvp.View {
        fun setPatientView(view: List<IDhPatientListItemInterface>)
        fun setPatient(patient: DhPatient)
        fun showProgressBar(show: Boolean)
    }

    companion object {
        const val START_PAGE = 1
        const val PAGE_SIZE = 20
    }
}
