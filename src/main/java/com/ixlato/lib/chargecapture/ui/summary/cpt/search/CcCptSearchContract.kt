package com.ixlato.lib.chargecapture.ui.summary.cpt.search

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CcCptSearchContract {

    interface View : Mvp.View {
        fun setCptResults(cptResults: List<CptCodeSharedItem>, selectedCpt: CptCodeSharedItem?)
        fun onSaveAndAddAnotherClicked(cptCode: CcCptCode)
        fun onSaveAndAddDiagnosesClicked(cptCode: CcCptCode)
        /**
         * Used instead of a plain selection for codes that carry modifiers.
         */
        fun onCptWithModifierClicked(cpt: CptCodeSharedItem)
        fun showNextButtons(show: Boolean)
        fun showNoResultsView(show: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {
        /**
         * Search CPT using [query].
         */
        fun searchCpt(query: String, forceQuery: Boolean, clearSelection: Boolean)

        /**
         * Search CPT using [query] without forcing the query, clearing the current selection.
         */
        fun searchCpt(query: String) = searchCpt(query, forceQuery = false, clearSelection = true)

        /**
         * Get next page of the CPT search if any
         */
        fun getNextPage()


        /**
         * A null selection is accepted and is passed through as is.
         */
        fun onCptSelection(selection: CptCodeSharedItem?)
        fun onSaveAndAddAnotherClicked()
        fun onSaveAndAddDiagnosesClicked()

        fun onCptSearchAddAnother()
    }

    interface Interactor {
        /**
         * Get a list of CPT codes matching the [query].
         */
        fun search(query: String, filters: List<String>, limit: Int): Single<List<CptCodeSharedItem>>
    }
}
