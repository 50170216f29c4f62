/*
 * Builds the diagnosis picker's view model from three server lists (common, department and
 * favorite) and sends selection and favorite changes through IChargeCaptureClient. Every call is
 * scoped by the DiagnosesParams given at construction. getDiagnoses loads favorites first so that
 * selected items can be flagged as favorite, then zips the common and department lists with them,
 * moving the selection to the top of each list. toggleDiagnosisFavorite ends in a getDiagnoses
 * reload, while updatedSelectedDiagnosis either reloads or only reorders the lists it is handed.
 * saveDiagnoses sends its additions before its deletions.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import io.reactivex.Completable
import io.reactivex.Single

class DiagnosesInteractor(
    private val params: DiagnosesParams,
    private val client: IChargeCaptureClient
) : DiagnosesContract.Interactor {

    override fun getDiagnoses(selected: List<CcDiagnosis>): Single<DiagnosesContract.ViewModel> =
        Single.just(selected)
            .map { it.map { diagnosis -> diagnosis.recyclerId } }
            .flatMap { selectedIds ->
                @Suppress("SpellCheckingInspection")
                client.getDiagnoses(
                    DiagnosisType.FAVORITE,
                    params.ccUserType,
                    params.departmentId,
                    params.billingId
                ).flatMap { loadedFavorite ->

                    // Selected DX that are in the loaded favorite list are recreated to show as favorite
                    val loadedFavoriteIds = loadedFavorite.map { it.recyclerId }
                    // Example: a selected item with recyclerId 7 that is not flagged favorite but
                    // appears among the loaded favorites is replaced by a copy with
                    // setFavorite(true). Items already flagged, or absent from favorites, pass
                    // through unchanged, so the selection keeps its order and size.
                    val fixedSelected = selected.map {
                        if (!it.isFavorite && loadedFavoriteIds.contains(it.recyclerId))
                            it.setFavorite(true) else it
                    }

                    // zip emits only after all three sources succeed, so a failure of either the
                    // COMMON or the DEPARTMENT request fails the whole view model. The favorite
                    // list is wrapped in Single.just so it goes through the same reordering.
                    Single.zip(
                        client.getDiagnoses(
                            DiagnosisType.COMMON,
                            params.ccUserType,
                            params.departmentId,
                            params.billingId
                        ).map { putSelectedItemsOnTopOfTheList(it, fixedSelected, selectedIds) },
                        client.getDiagnoses(
                            DiagnosisType.DEPARTMENT,
                            params.ccUserType,
                            params.departmentId,
                            params.billingId
                        ).map { putSelectedItemsOnTopOfTheList(it, fixedSelected, selectedIds) },
                        Single.just(loadedFavorite)
                            .map { putSelectedItemsOnTopOfTheList(it, fixedSelected, selectedIds) }
                    ) { common, department, favorite ->
                        DiagnosesContract.ViewModel(
                            common = common,
                            department = department,
                            favorite = favorite,
                            selectedItems = fixedSelected
                        )
                    }
                }
            }

    /**
     * Completes without data and does not rebuild the view model itself.
     */
    override fun getDiagnosesFromLastBill(): Completable =
        client.copyDiagnosesFromLastBill(
            params.patientId,
            params.admissionId,
            params.billingId,
            params.ccUserType.employeeId
        )

    override fun saveDiagnoses(save: List<CcDiagnosis>, delete: List<CcDiagnosis>): Completable {
        // andThen subscribes to the delete only after the add completes, so a failed add means no
        // delete request is sent.
        return client.addDiagnoses(
            save,
            params.patientId,
            params.admissionId,
            params.billingId,
            params.ccUserType.employeeId
        ).andThen(
            client.deleteDiagnoses(
                delete,
                params.patientId,
                params.admissionId,
                params.billingId,
                params.ccUserType.employeeId
            )
        )
    }

    override fun toggleDiagnosisFavorite(
        diagnosisToToggle: CcDiagnosis,
        selected: List<CcDiagnosis>
    ): Single<DiagnosesContract.ViewModel> {
        val operation = if (diagnosisToToggle.isFavorite) {
            client.unFavoriteDiagnosis(params.ccUserType, diagnosisToToggle)
        } else {
            client.favoriteDiagnosis(params.ccUserType, diagnosisToToggle)
        }
        // The stream continues with the flipped flag whether the server call completes or errors,
        // so callers never see this operation's error.
        return operation
            .toSingleDefault(!diagnosisToToggle.isFavorite)
            .onErrorReturnItem(!diagnosisToToggle.isFavorite)
            .flatMap { newStatus ->
                val foundDiagnosis =
                    selected.lastOrNull { it.recyclerId == diagnosisToToggle.recyclerId }
                // Example: with selection [A, B, C], toggling B gives [A, B', C], keeping B's
                // position. getDiagnoses then reloads everything, and its favorite check can still
                // flag B' when the server's favorite list contains it.
                if (foundDiagnosis != null) {
                    getDiagnoses(
                        selected.toMutableList()
                            .apply {
                                val index: Int = selected.indexOf(foundDiagnosis)
                                removeAt(index)
                                add(index, foundDiagnosis.setFavorite(newStatus))
                            }
                    )
                } else {
                    getDiagnoses(selected)
                }
            }
    }

    override fun updatedSelectedDiagnosis(
        selected: List<CcDiagnosis>,
        current: DiagnosesContract.ViewModel,
        refresh: Boolean
    ): Single<DiagnosesContract.ViewModel> {
        // When refresh is false there are no network calls: the lists already in current are
        // reordered locally around the new selection.
        return if (refresh) {
            getDiagnoses(selected)
        } else {
            Single.just(selected)
                .map { selected.map { diagnosis -> diagnosis.recyclerId } }
                .map { selectedIds ->
                    DiagnosesContract.ViewModel(
                        common = putSelectedItemsOnTopOfTheList(current.common, selected, selectedIds),
                        department = putSelectedItemsOnTopOfTheList(current.department, selected, selectedIds),
                        favorite = putSelectedItemsOnTopOfTheList(current.favorite, selected, selectedIds),
                        selectedItems = selected
                    )
                }
        }
    }

    //region Helpers
    companion object {
        @JvmStatic
        fun putSelectedItemsOnTopOfTheList(
            items: List<CcDiagnosis>,
            selected: List<CcDiagnosis>,
            selectedIds: List<String>
        ): List<CcDiagnosis> {
            // Example: items [X, Y, Z] with selected [Y', Q] (ids Y, Q) drops Y and returns [Y',
            // Q, X, Z]. Selected entries missing from items are still prepended, and the selected
            // copies replace the list's own copies.
            return items
                .filterNot { selectedIds.contains(it.recyclerId) }
                .toMutableList()
                .apply { addAll(0, selected) }
                .toList()
        }

        /**
         * Derives the id list from selected, for callers that have not already built it.
         */
        @JvmStatic
        fun putSelectedItemsOnTopOfTheList(
            items: List<CcDiagnosis>,
            selected: List<CcDiagnosis>
        ): List<CcDiagnosis> {
            return putSelectedItemsOnTopOfTheList(
                items,
                selected,
                selected.map { it.recyclerId }
            )
        }
    }
    //endregion

}
