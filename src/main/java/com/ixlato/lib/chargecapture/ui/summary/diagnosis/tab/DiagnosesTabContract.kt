/*
 * Defines the MVP contract for one diagnoses tab: the View receives item lists and a paging
 * indicator, the Presenter takes attach, paging, search and favorite-toggle calls, and the
 * Interactor returns one page of search results as a Single. ViewModel holds the tab type, the
 * fetched global list, the current selection and the query, and derives the list to show from
 * them. ViewModel is Parcelable, so its write order and read order must stay in step.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter.DiagnosesTabEmpty
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class DiagnosesTabContract {

    data class ViewModel(
        private val type: DiagnosisType = DiagnosisType.COMMON,
        private val globalList : List<CcDiagnosis> = emptyList(),
        val selected : List<CcDiagnosis> = emptyList(),
        val query : String = ""
    ): Parcelable {

        // Shows the global list when it differs from the selection, otherwise the selection
        // followed by an empty placeholder when nothing is selected.
        val displayList = if (globalList != selected && globalList.isNotEmpty()) {
            globalList
        } else {
            ArrayList<CcDiagnosis>().apply {
                addAll(selected)

                // The infix or binds tighter than &&, so the placeholder is added only when
                // nothing is selected and either the type is not searchable or a query has been
                // typed; a searchable tab with an empty query and no selection gets an empty list.
                if (selected.isEmpty() && !type.searchable or (query.length > 0))  {
                    add(DiagnosesTabEmpty(type))
                }
            }.toList()
        }

        override fun describeContents() = 0

        /**
         * Writes the type by name, then each list as a count followed by its items, then the
         * query; displayList is not written and the constructor rebuilds it on read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(type.name)
                writeInt(globalList.size)
                globalList.forEach { writeParcelable(it, flags) }
                writeInt(selected.size)
                selected.forEach { writeParcelable(it, flags) }
                writeString(query)
            }
        }

        companion object {
            @JvmField
            val CREATOR : Parcelable.Creator<ViewModel> = Creator()
        }

        class Creator : Parcelable.Creator<ViewModel> {
            override fun newArray(size: Int) = arrayOfNulls<ViewModel>(size)

            /**
             * Reads the fields in exactly the order writeToParcel wrote them; a name that is not a
             * DiagnosisType makes valueOf throw, and both lists load their items with this class's
             * class loader.
             */
            override fun createFromParcel(source: Parcel): ViewModel {
                return ViewModel(DiagnosisType.valueOf(source.readString()),
                    source.readInt().let { size ->
                        ArrayList<CcDiagnosis>(size).apply {
                            for (i in 0 until size) {
                                add(source.readParcelable(ViewModel::class.java.classLoader))
                            }
                        }
                    },
                    source.readInt().let { size ->
                        ArrayList<CcDiagnosis>(size).apply {
                            for (i in 0 until size) {
                                add(source.readParcelable(ViewModel::class.java.classLoader))
                            }
                        }
                    },
                    source.readString())
            }
        }
    }


    interface View : Mvp.View {

        fun setItems(items : List<CcDiagnosis>, selected: List<CcDiagnosis>, resetPagination : Boolean)

        fun showPaginationProgress(show: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {

        fun afterViewAttach()

        fun getNextPage()

        fun getDiagnosesSearch(query: String)

        fun onSearchDxItemToggled()
    }

    interface Interactor {
        fun getDiagnosesSearch(page: Int, search: String): Single<List<CcDiagnosis>>
    }

}
