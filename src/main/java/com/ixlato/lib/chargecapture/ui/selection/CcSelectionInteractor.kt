/*
 * Turns a page request, with or without a search query, into the client call for the configured
 * kind, taking facility and employee details from the CcUserType.
 */
package com.ixlato.lib.chargecapture.ui.selection

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract.Type.DEPARTMENT
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract.Type.PHYSICIAN
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract.Type.SUPERVISING
import io.reactivex.Single

class CcSelectionInteractor(
    private val type: CcSelectionContract.Type,
    private val ccUserType: CcUserType,
    private val client: IChargeCaptureClient
): CcSelectionContract.Interactor {

    /**
     * The when must cover every kind, so a new kind needs a branch here and in getSelectionSearch.
     * Referring physicians are keyed by facility and billing destination, departments by facility
     * and employee, supervising physicians by the whole selected facility; page is passed on
     * unchanged.
     */
    override fun getSelectionPage(page: Int): Single<List<CcSelection>> = when (type) {

        PHYSICIAN -> client.getReferringPhysicians(
            ccUserType.selectedFacility.facilityId,
            ccUserType.selectedFacility.billingDestinationId,
            page
        )

        DEPARTMENT -> client.getDepartments(
            ccUserType.selectedFacility.facilityId,
            ccUserType.employeeId,
            page)

        SUPERVISING -> client.getSupervisingPhysicians(
            ccUserType.selectedFacility,
            page
        )
    }

    /**
     * Same mapping as getSelectionPage, with the query appended as the last argument.
     */
    override fun getSelectionSearch(page: Int, query: String): Single<List<CcSelection>> = when (type) {
        PHYSICIAN -> client.getReferringPhysicians(
            ccUserType.selectedFacility.facilityId,
            ccUserType.selectedFacility.billingDestinationId,
            page,
            query
        )

        DEPARTMENT -> client.getDepartments(
            ccUserType.selectedFacility.facilityId,
            ccUserType.employeeId,
            page,
            query)

        SUPERVISING -> client.getSupervisingPhysicians(
            ccUserType.selectedFacility,
            page,
            query
        )
    }
}
