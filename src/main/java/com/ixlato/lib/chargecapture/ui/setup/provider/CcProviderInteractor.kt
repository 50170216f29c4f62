/*
 * Wraps the charge capture client for one employee id: it loads facilities for a setup type,
 * fetches provider groups a page at a time into a pagination object, and toggles a group's
 * favorite state before reloading the list.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider

import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProvider
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProviderListItem

import io.reactivex.Single

class CcProviderInteractor(
    private val employeeId: String,
    private val client: IChargeCaptureClient
): CcProviderContract.Interactor {
    override fun getFacilities(ccUserSetupType: CcUserSetupType): Single<List<FacilityInfo>> {
        return client.getFacilityInfo(ccUserSetupType)
    }

    override fun getProviderGroups(
        paginationObject: DhPaginationObject<CcProvider>,
        query: String
    ): Single<DhPaginationObject<CcProvider>> {
        // Requests the page named by paginationObject.nextPage, converts each response to a
        // CcProviderListItem, then lets increment combine that page and the query into the
        // returned object.
        return client.getProviderGroups(employeeId, query, paginationObject.nextPage)
            .map { providerGroups -> providerGroups.map { CcProviderListItem.fromProviderGroupResponse(it) } }
            .map { paginationObject.increment(it, query)}
    }

    override fun toggleProviderFavorite(
        provider: CcProviderListItem,
        paginationObject: DhPaginationObject<CcProvider>
    ): Single<DhPaginationObject<CcProvider>> {
        // Both branches become a Single whose value is ignored, so the result always comes from
        // reloading the given pagination object with an empty query.
        return (if(provider.isFavorite) {
            client.removeFavoriteProviderGroup(employeeId, provider.providerId)
                .toSingleDefault(paginationObject)
        } else {
            client.favoriteProviderGroup(employeeId, provider.providerId)
        })
            .flatMap {
                getProviderGroups(paginationObject, "") }
    }
}
