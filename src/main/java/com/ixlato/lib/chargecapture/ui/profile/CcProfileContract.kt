/*
 * Contract for the patient profile screen. The Presenter receives CcProfileParams, and the
 * Interactor answers with Rx Single or Completable results for the same params. View.setItems
 * takes the same List<ProfileItem> type as ViewModel.viewItems. ViewModel orders the rows as info
 * header, info row, bills header and then the bills, and derives whether the patient counts as
 * complete.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.census.CcStatus
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileBillItem
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileBillsHeaderModel
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileInfoHeaderModel
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileInfoModel
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileItem
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Completable
import io.reactivex.Single

import kotlinx.android.parcel.Parcelize

class CcProfileContract {
    interface View : Mvp.View {
        fun showProgressFullScreen(show: Boolean)
        fun setItems(profileItems: List<ProfileItem>)
        fun onDeleteResult(deleteSuccess: Boolean, billId: String?)
        fun onPatientRestored()
        fun onPatientCompleted()
    }

    interface Presenter : Mvp.Presenter<View> {
        /**
         * Takes new params before loading, while getItems reloads with the current ones, and
         * forceLoad requests a fresh load.
         */
        fun updateParamsAndGetItems(params: CcProfileParams)
        fun getItems(forceLoad: Boolean)
        fun deleteBill(billId: String)
        fun restorePatient()
    }

    interface Interactor {
        fun getViewModel(params: CcProfileParams): Single<ViewModel>
        fun deleteBill(params: CcProfileParams, billId: String): Completable
        fun restorePatient(params: CcProfileParams, profile: CcProfile): Completable
    }

    @Parcelize
    data class ViewModel(
        val profile: CcProfile,
        val ccUserType: CcUserType,
        val lastDept: CcSelection?,
        private val bills: List<ProfileItem>
    ) : Parcelable {

        /**
         * These body properties are not in the primary constructor, so Parcelize does not write
         * them and they are recomputed after unparcelling.
         */
        private val profileName: String = profile.displayName
        private val billsSize: Int = bills.size

        /**
         * Built once on first access with no locking, so it must be read from a single thread.
         * With two bills it holds five items: info header, info row, bills header with count 2,
         * then both bills.
         */
        val viewItems: List<ProfileItem> by lazy(LazyThreadSafetyMode.NONE) {
            mutableListOf<ProfileItem>(
                ProfileInfoHeaderModel(profileName),
                ProfileInfoModel(profile, ccUserType.canRestorePatient),
                ProfileBillsHeaderModel(billsSize)
            ).also { it.addAll(bills) }
        }

        /**
         * Falls back to false when there is no info row. It is true only for an inactive patient
         * whose every bill item is COMPLETED or BILLED_TODAY, and zero bills count as all done.
         * For example, an inactive patient with bills [COMPLETED, BILLED_TODAY] gives true, while
         * any other bill status gives false.
         */
        val patientIsComplete: Boolean
            get() {
                return viewItems.filterIsInstance(ProfileInfoModel::class.java)
                    .firstOrNull()?.let { infoModel ->
                        val allBillsAreDoneOrCompleted = viewItems.none { item ->
                            item is ProfileBillItem
                                && item.status != CcStatus.COMPLETED
                                && item.status != CcStatus.BILLED_TODAY
                        }
                        (!infoModel.patientIsActive && allBillsAreDoneOrCompleted)
                    } ?: false
            }
    }
}
