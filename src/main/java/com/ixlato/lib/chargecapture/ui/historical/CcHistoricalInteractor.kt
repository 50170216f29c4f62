/*
 * Loads a patient's historical billing from the charge capture client and flattens it into one
 * list of rows for the view. Each admission adds a header row, then one row per encounter, then a
 * spacer unless it is the last admission. Timestamps become display strings through
 * CcDateTimeUtils. The row list goes into the ViewModel with the patient name, date of birth and
 * MRN.
 */
package com.ixlato.lib.chargecapture.ui.historical

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.PatientBillItem
import com.ixlato.lib.chargecapture.ui.historical.list.CcHistoricalAdmissionHeader
import com.ixlato.lib.chargecapture.ui.historical.list.CcHistoricalBillingSpacer
import com.ixlato.lib.chargecapture.ui.historical.list.CcHistoricalItem
import io.reactivex.Single

class CcHistoricalInteractor(
    private val client: IChargeCaptureClient,
    private val params: CcHistoricalParams
) : CcHistoricalContract.Interactor {

    /**
     * All mapping runs inside map, so it executes on whatever thread the client's Single emits on,
     * and client errors pass through unchanged.
     */
    override fun getHistoricalData(): Single<CcHistoricalContract.ViewModel> =
        client.getHistoricalBilling(params.patientId)
            .map { historicalBilling ->
                val items = mutableListOf<CcHistoricalContract.ICcHistoricalItem>()
                // Example: two admissions with 2 and 1 encounters give header, item, item, spacer,
                // header, item, which is six rows. With no admissions the list stays empty.
                historicalBilling.admissions.forEach { admission ->
                    items.add(
                        CcHistoricalAdmissionHeader(
                            fbdString = CcDateTimeUtils.convertTimestampToLocalDate(admission.patientFirstBillDate),
                            lbdString = CcDateTimeUtils.convertTimestampToLocalDate(admission.patientLastBillDate),
                            providerGroupName = admission.providerGroupName,
                            consultingPatient = admission.consultationFlag,
                            facility = admission.facilityName,
                            referringPhysician = admission.referringPhysicianName
                        )
                    )
                    admission.encounters.forEach { encounter ->
                        items.add(
                            CcHistoricalItem(
                                billDateTextToShow = CcDateTimeUtils.convertTimestampToLocalDate(encounter.dateOfService),
                                user = encounter.providerName,
                                cptDisplay = PatientBillItem.getCptDisplayFromList(encounter.cptCodes, 4),
                                dxDisplay = PatientBillItem.getDxDisplayFromList(encounter.diagnosisCodes),
                                departmentName = encounter.departmentName
                            )
                        )
                    }

                    // This compares by equality, not position, so any admission equal to the last
                    // one also gets no spacer. last() only runs inside the loop, so an empty list
                    // never reaches it.
                    if (historicalBilling.admissions.last() != admission) {
                        items.add(CcHistoricalBillingSpacer())
                    }
                }

                // The date of birth is converted the same way as the bill dates.
                CcHistoricalContract.ViewModel(
                    patientName = historicalBilling.patientName,
                    dobString = CcDateTimeUtils.convertTimestampToLocalDate(historicalBilling.patientDob),
                    mrn = historicalBilling.patientMrn,
                    admissions = items
                )
            }
}
