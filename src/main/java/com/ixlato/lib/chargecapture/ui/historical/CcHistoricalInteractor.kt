package com.ixlato.lib.chargecapture.ui.historical

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.PatientBillItem
import com.ixlato.lib.chargecapture.ui.historical.list.CcHistoricalAdmissionHeader
import com.ixlato.lib.chargecapture.ui.historical.list.CcHistoricalBillingSpacer
import com.ixlato.lib.chargecapture.ui.historical.list.CcHistoricalItem
import e.a.x

class CcHistoricalInteractor(
    private val client: IChargeCaptureClient,
    private val params: CcHistoricalParams
) : CcHistoricalContract.Interactor {

    override fun getHistoricalData(): x<CcHistoricalContract.ViewModel> =
        client.getHistoricalBilling(params.patientId)
            .d { historicalBilling ->
                val items = mutableListOf<CcHistoricalContract.ICcHistoricalItem>()
                // Flattens admissions into one list: a header, one row per encounter, then a
                // spacer between admissions. Two admissions with 2 and 1 encounters give 6 items:
                // header, row, row, spacer, header, row.
                historicalBilling.admissions.forEach { admission ->
                    items.add(
                        CcHistoricalAdmissionHeader(
                            firstBillDate = CcDateTimeUtils.convertTimestampToLocalDate(admission.patientFirstBillDate),
                            lastBillDate = CcDateTimeUtils.convertTimestampToLocalDate(admission.patientLastBillDate),
                            providerGroupName = admission.providerGroupName,
                            consultationFlag = admission.consultationFlag,
                            facilityName = admission.facilityName,
                            referringPhysicianName = admission.referringPhysicianName
                        )
                    )
                    admission.encounters.forEach { encounter ->
                        items.add(
                            CcHistoricalItem(
                                serviceDate = CcDateTimeUtils.convertTimestampToLocalDate(encounter.dateOfService),
                                providerName = encounter.providerName,
                                cptDisplay = PatientBillItem.getCptDisplayFromList(encounter.cptCodes, 4),
                                dxDisplay = PatientBillItem.getDxDisplayFromList(encounter.diagnosisCodes),
                                departmentName = encounter.departmentName
                            )
                        )
                    }

                    // Skips the spacer after the last admission. This is an equality check, so an
                    // earlier admission equal to the last also gets no spacer. With no admissions
                    // the loop body never runs, so last() is not called.
                    if (historicalBilling.admissions.last() != admission) {
                        items.add(CcHistoricalBillingSpacer())
                    }
                }

                // Timestamps become local date strings before they reach the view.
                CcHistoricalContract.ViewModel(
                    patientName = historicalBilling.patientName,
                    dobString = CcDateTimeUtils.convertTimestampToLocalDate(historicalBilling.patientDob),
                    mrn = historicalBilling.patientMrn,
                    admissions = items
                )
            }
}
