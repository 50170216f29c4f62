/*
 * Passes the presenter's requests straight to IChargeCaptureClient and returns its Singles
 * unchanged. Threading, caching and error handling are left to the presenter.
 */
package com.ixlato.lib.chargecapture.ui.setup.billing

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import io.reactivex.Single

class CcBillingInteractor(private val client: IChargeCaptureClient) : CcBillingContract.Interactor {

    override fun getBillingIds(): Single<List<BillingIdInfo>>{
        return client.getBillingIdInfo()
    }

    override fun getFacilityForSelection(ccSetupUser: CcUserSetupType): Single<List<FacilityInfo>> {
        return client.getFacilityInfo(ccSetupUser)
    }
}
