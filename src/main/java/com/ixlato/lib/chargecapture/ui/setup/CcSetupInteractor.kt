package com.ixlato.lib.chargecapture.ui.setup

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import io.reactivex.Single

class CcSetupInteractor(private val client: IChargeCaptureClient) : CcSetupContact.Interactor {

    private fun checkFacilitySetup(ccUserSetupType: CcUserSetupType): Single<CcSetup> {
        return client.getFacilityInfo(ccUserSetupType).flatMap { result: List<FacilityInfo> ->
            val setup = ccUserSetupType.updateAllFacilities(result).updateSelectedFacilityWithDefault()
            return@flatMap Single.just(CcSetup.Census(setup.toCcUserType()))
        }
    }

    private fun getSetupFromBillingIds(ccUserSetupType: CcUserSetupType, billingIdInfoList: List<BillingIdInfo>): Single<out CcSetup> {
        return when {
            billingIdInfoList.isEmpty() -> Single.just(CcSetup.Billing(ccUserSetupType))
            // The last billing entry decides first: an operational user goes to provider selection
            // whatever the list size.
            CcUserType.OperationalUser.isType(billingIdInfoList.last()) -> Single.just(CcSetup.Provider(ccUserSetupType.updateSelectedBilling(billingIdInfoList.last())))
            // A single non-operational entry is selected automatically and the flow continues to
            // facilities. Two or more entries need the user to choose.
            billingIdInfoList.size == 1 -> checkFacilitySetup(ccUserSetupType.updateSelectedBilling(billingIdInfoList.last()))
            else -> Single.just(CcSetup.Billing(ccUserSetupType))
        }
    }

    /**
     * Check to see if the user has completed the setup steps for Charge Capture.
     * The following steps check to see if needed the billing, providers, and facility using Charge Capture has been
     * selected.
     * Selecting a facility is similar to the user selecting census, so both are returned the same.
     * The steps are halted once a step requires input by the user.
     *
     * @return return [Single] with the next setup step needed.
     */
    override fun getSetupState(ccUserSetupType: CcUserSetupType): Single<CcSetup> {
        return client.getBillingIdInfo().flatMap { billingIdInfoList ->
            val userType = ccUserSetupType.updateAllBilling(billingIdInfoList)
            return@flatMap getSetupFromBillingIds(userType, billingIdInfoList)
        }
    }
}
