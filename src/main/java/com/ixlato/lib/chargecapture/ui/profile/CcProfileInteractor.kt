/*
 * Loads a patient's profile together with its bills, and sends delete and restore requests through
 * the charge-capture client. getViewModel fetches the profile first and the bills second, because
 * the profile's active flag is needed when toProfileBillItems maps each bill into a list item.
 * Which items and actions are offered also depends on the current user's permission to delete
 * encounters.
 */
package com.ixlato.lib.chargecapture.ui.profile

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.BillResponseItem
import com.ixlato.lib.chargecapture.api.responses.Department
import com.ixlato.lib.chargecapture.ui.PatientBillItem
import com.ixlato.lib.chargecapture.ui.census.CcStatus
import com.ixlato.lib.chargecapture.ui.patient.CcPatientContract
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileBillItem
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileItem
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileMissedBillItem
import com.ixlato.lib.chargecapture.ui.selection.CcSelection

import io.reactivex.Completable
import io.reactivex.Single

class CcProfileInteractor(private val client: IChargeCaptureClient, private val user: CcUserType) : CcProfileContract.Interactor {

  /**
   * Maps each bill to exactly one list item, keeping the order of the response. The service date
   * is parsed to epoch millis and formatted with simpleDateFormatter; it falls back to an empty
   * string if formatting gives null.
   */
  fun toProfileBillItems(bills: List<BillResponseItem>, isPatientActive: Boolean, profileLastDept: CcSelection?): List<ProfileItem> = bills.map { item ->
    val status = CcStatus.fromApi(item.billingStatusDesc)
    val epoch = CcDateTimeUtils.convertTimestampToEpochMillis(item.dateOfService)
    val date = CcDateTimeUtils.convertEpochMillisToTimestampAsDate(epoch, CcDateTimeUtils.simpleDateFormatter) ?: ""
    // A missed bill becomes a placeholder holding only its date and the last department. Any other
    // status gives a full bill item. That item gets a department only when both its id and name
    // are non-empty, and a diagnosis display built from an empty list. Deletion is allowed only
    // when the API allows it, the patient is active and the user can delete encounters. For
    // example, allowDeleteApi true on an inactive patient still gives false.
    when (status) {
      CcStatus.MISSED_BILL -> ProfileMissedBillItem(epoch, date, profileLastDept)
      else -> ProfileBillItem(
        item.billingId,
        epoch,
        date,
        item.employeeName,
        status,
        item.lockedFlag,
        item.nonBillableFlag,
        PatientBillItem.getCptDisplayFromList(item.cptCodes, 6),
        PatientBillItem.getDxDisplayFromList(emptyList()),
        if (item.departmentName.isNotEmpty() && item.departmentId.isNotEmpty()) Department(item.departmentId, item.departmentName) else null,
        item.lastBillFlag,
        isPatientActive,
        profileLastDept,
        item.allowDeleteApi && isPatientActive && user.canDeleteEncounter
      )
    }
  }

  /**
   * Deletes the bill within the patient and admission given by the params.
   */
  override fun deleteBill(profileParams: CcProfileParams, billId: String): Completable =
    client.deletePatientBill(profileParams.patientId, profileParams.admissionId, billId)

  /**
   * The two requests run one after the other. An error from either one fails the returned Single.
   */
  override fun getViewModel(profileParams: CcProfileParams): Single<CcProfileContract.ViewModel> =
    client.getProfile(profileParams.patientId, profileParams.ccUser.selectedFacility.facilityId, profileParams.admissionId, profileParams.ccUser.providerGroupNameId).flatMap { hospitalProfile ->
      client.getPatientBills(profileParams.patientId, profileParams.admissionId, profileParams.censusId).map { bills ->
        val items = toProfileBillItems(bills.bills, hospitalProfile.isActive, bills.lastDepartment)
        // The last department from the bills response is used both in the view model and in every
        // mapped item.
        CcProfileContract.ViewModel(hospitalProfile, profileParams.ccUser, bills.lastDepartment, items)
      }
    }

  override fun restorePatient(profileParams: CcProfileParams, patient: CcProfile): Completable {
    // Builds an edit model from the profile, using the ids from the params and the profile's
    // provider group.
    val restoreModel = CcPatientContract.ViewModel.createdEditFromProfile(patient, profileParams.patientId, profileParams.admissionId, profileParams.censusId, patient.providerGroupId)
    // Drops the value the restore request returns, so callers only learn whether it succeeded or
    // failed.
    return client.restorePatient(profileParams.patientId, profileParams.admissionId, profileParams.ccUser, restoreModel).ignoreElement()
  }
}
