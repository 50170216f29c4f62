/*
 * Defines the view, presenter and interactor roles of the selection screen and the kinds of list
 * it can show; the presenter pushes lists to the view and fetches pages through the interactor.
 */
package com.ixlato.lib.chargecapture.ui.selection

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CcSelectionContract {

    interface View : Mvp.View {
        fun setSelections(items: List<CcSelection>, resetPagination: Boolean)
        fun showPaginationProgress(show: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getSelections()
        fun getNextSelectionsPage()
        fun getSelectionSearch(query: String)
    }

    interface Interactor {
        fun getSelectionPage(page: Int): Single<List<CcSelection>>
        fun getSelectionSearch(page: Int, query: String): Single<List<CcSelection>>
    }

    /**
     * Each kind carries the string resource shown as the search hint; its ordinal is what the
     * controller stores in its arguments.
     */
    enum class Type(val hintStringResId: Int) {

        /**
         * A list of physicians
         */
        PHYSICIAN(R.string.dh_cc_selection_search_hint_physicians),

        /**
         * A list of departments
         */
        DEPARTMENT(R.string.dh_cc_selection_search_hint_departments),

        /**
         * A list of supervising physicians
         */
        SUPERVISING(R.string.dh_cc_selection_search_hint_supervising_physicians)
    }
}
