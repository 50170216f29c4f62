/*
 * Groups the MVP interfaces for the provider-selection screen. The view forwards user actions to
 * the presenter, the presenter asks the interactor for facilities and paged provider groups, and
 * results return to the view through its setters. Paging state travels as a pagination object that
 * the interactor both takes and returns.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider

import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProvider
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProviderListItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CcProviderContract {

    interface Interactor {
        fun getFacilities(ccSetup: CcUserSetupType): Single<List<FacilityInfo>>
        fun getProviderGroups(page: DhPaginationObject<CcProvider>, query: String): Single<DhPaginationObject<CcProvider>>
        /**
         * Like getProviderGroups, this takes the current pagination object and returns one.
         */
        fun toggleProviderFavorite(provider: CcProviderListItem, page: DhPaginationObject<CcProvider>): Single<DhPaginationObject<CcProvider>>
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getProviderGroups(forceLoad: Boolean, query: String)
        fun onProviderSelected(provider: CcProviderListItem)
        fun toggleProviderFavorite(provider: CcProviderListItem)
    }

    interface View : Mvp.View {
        fun callActivityOnProviderSelection(ccUserSetupType: CcUserSetupType)
        fun resetSearchView()
        fun setProviderGroups(items: List<CcProvider>)
    }

}
