package com.ixlato.lib.chargecapture.ui.setup.billing

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

/**
 * Contract for the billing-id step of charge-capture setup: list the user's billing ids, then load
 * facilities for the chosen one.
 */
class CcBillingContract {
    interface View : Mvp.View {
        fun setBillingIds(items: List<BillingIdInfo>)
        fun onFacilitySelection(ccSetupUser: CcUserSetupType)
        fun callActivityOnFacilitySelected(ccSetupUser: CcUserSetupType)
    }

    interface Presenter : Mvp.Presenter<View> {
        /**
         * Get the Billing Ids for a user
         *
         * @param forceLoad If true, force a load otherwise get it from cached result in presenter
         */
        fun getBillingIds(forceLoad: Boolean)

        /**
         * Billing id was selected. Now get the Facility
         *
         * @param billing Billing Id Info object representing the selected Billing Id
         */
        fun onBillingSelected(billing: BillingIdInfo)
    }

    interface Interactor {
        fun getBillingIds(): Single<List<BillingIdInfo>>
        /**
         * Receives the setup user after the presenter has recorded the selected billing, so the
         * request depends on that selection.
         */
        fun getFacilityForSelection(ccSetupUser: CcUserSetupType): Single<List<FacilityInfo>>
    }
}
