/*
 * Defines the diagnosis screen's MVP contract. The presenter receives user actions, and the
 * interactor does the work as Rx Single or Completable streams, some of which yield a ViewModel.
 * The view receives the results and the progress toggles.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import android.os.Parcelable

import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Completable
import io.reactivex.Single

import kotlinx.android.parcel.Parcelize

class DiagnosesContract {

  interface Interactor {

    fun getDiagnoses(selectedItems: List<CcDiagnosis>): Single<ViewModel>

    fun getDiagnosesFromLastBill(): Completable

    fun updatedSelectedDiagnosis(selectedItems: List<CcDiagnosis>,
                                 viewModel: ViewModel,
                                 addedDiagnosis: Boolean): Single<ViewModel>

    fun toggleDiagnosisFavorite(diagnosis: CcDiagnosis, selectedItems: List<CcDiagnosis>): Single<ViewModel>

    fun saveDiagnoses(selectedItems: List<CcDiagnosis>, favorites: List<CcDiagnosis>): Completable
  }

  interface Presenter : Mvp.Presenter<View> {

    fun getDiagnoses()

    fun getDiagnosesFromLastBill()

    fun updateSelectedDiagnosis(selectedItems: List<CcDiagnosis>)

    fun toggleDiagnosis(diagnosis: CcDiagnosis)

    fun saveSelectedDiagnoses()

  }

  interface View : Mvp.View {

    fun onDiagnosesCopiedFromLastBill()

    fun onSelectedDiagnosesSaved(selected: List<CcDiagnosis>)

    fun showCopyDiagnosesButton(show: Boolean)

    fun showProgressFull(show: Boolean)

  }

  /**
   * Holds the common, department and favorite lists plus the current selection. selectedItems is
   * the only var, so the selection can be reassigned in place while the three lists stay fixed.
   */
  @Parcelize
  data class ViewModel(
      val common: List<CcDiagnosis>,
      val department: List<CcDiagnosis>,
      val favorite: List<CcDiagnosis>,
      var selectedItems: List<CcDiagnosis>) : Parcelable

}
