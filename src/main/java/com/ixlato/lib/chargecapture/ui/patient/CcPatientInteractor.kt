/*
 * Adapts the patient screen's view model into calls on IChargeCaptureClient, returning each
 * request as an RxJava Single. The user given at construction is passed into every call.
 * getPatient maps the fetched profile back into a view model, carrying over the caller's patient,
 * admission, census and provider group ids.
 */
package com.ixlato.lib.chargecapture.ui.patient

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient

import io.reactivex.Single

class CcPatientInteractor(
    private val ccUser: CcUserType,
    private val client: IChargeCaptureClient
) : CcPatientContract.Interactor {

    override fun createPatient(viewModel: CcPatientContract.ViewModel): Single<CcPatient> {
        return client.createPatient(ccUser, viewModel)
    }

    override fun editPatientAdmission(viewModel: CcPatientContract.ViewModel): Single<CcPatient> {
        return client.editPatientAdmission(viewModel.patientId, viewModel.admissionId, ccUser, viewModel)
    }

    override fun getPatient(viewModel: CcPatientContract.ViewModel): Single<CcPatientContract.ViewModel> {
        // The facility comes from the user's selected facility and the provider group from
        // providerGroupNameId, not from the view model's providerGroupId.
        return client.getProfile(viewModel.patientId, ccUser.selectedFacility.facilityId, viewModel.admissionId, ccUser.providerGroupNameId)
            .map { dbCcPatientProfile ->
                CcPatientContract.ViewModel.createdEditFromProfile(
                    dbCcPatientProfile,
                    viewModel.patientId,
                    viewModel.admissionId,
                    viewModel.censusId,
                    viewModel.providerGroupId
                )
            }
    }

    override fun readmitPatient(viewModel: CcPatientContract.ViewModel): Single<CcPatient> {
        return client.readmitPatient(viewModel.patientId, ccUser, viewModel)
    }
}
