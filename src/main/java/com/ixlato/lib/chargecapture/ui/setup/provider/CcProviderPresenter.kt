/*
 * Drives the provider setup screen: it loads provider groups page by page for a search query,
 * turns a chosen provider into an updated setup type with its facilities, and toggles favorites.
 * The pagination object and setup type are the state carried across saveState and restoreState.
 * Each request shows progress, reports errors through the error handler, and is registered with
 * addDisposable.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider

import android.os.Bundle

import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProvider
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProviderListItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

private typealias CcProviderPaginationObject = DhPaginationObject<CcProvider>

class CcProviderPresenter(
    private val interactor: CcProviderContract.Interactor,
    private var ccUserSetupType: CcUserSetupType,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
): BasePresenterRx2<CcProviderContract.View>(schedulerRx2, errorHandler),
    CcProviderContract.Presenter {

    private var paginationObject: CcProviderPaginationObject = getNewPaginationObj()
    // True only while a favorite toggle is pending; getProviderGroups does nothing while it is
    // set.
    private var blockTextChangeListenerBecauseForcedClearedSearch = false

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Absent entries fall back to a fresh pagination object, or keep the setup type given to
        // the constructor.
        paginationObject = savedState.getParcelable(OUT_STATE_PAGINATION_OBJECT) ?: getNewPaginationObj()
        ccUserSetupType = savedState.getParcelable(OUT_STATE_CC_USER_SETUP_TYPE) ?: ccUserSetupType
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_PAGINATION_OBJECT, paginationObject)
        outState.putParcelable(OUT_STATE_CC_USER_SETUP_TYPE, ccUserSetupType)
    }

    override fun getProviderGroups(forceLoad: Boolean, query: String) {
        // Drops calls made while resetSearchView clears the search or while a toggle is still
        // running, so they cannot replace the refreshed list.
        if(blockTextChangeListenerBecauseForcedClearedSearch) return

        // Only a repeated query without forceLoad keeps the current object, so the next page is
        // appended. For example, "ab" then "ab" continues, while "ab" then "abc" starts again from
        // a fresh object.
        paginationObject = if(forceLoad) {
            getNewPaginationObj()
        } else if(paginationObject.isQueryTheSame(query)) {
            paginationObject
        } else {
            getNewPaginationObj()
        }

        view.showProgress(true)

        val disposable = interactor.getProviderGroups(paginationObject, query)
            .compose(scheduler.scheduleSingle())
            .subscribe(
                {
                    // Stores the returned object so the next call with the same query continues
                    // from it.
                    paginationObject = it
                    view.setProviderGroups(it.currentList)
                    view.showProgress(false)
                },
                {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                }
            )

        addDisposable(disposable)
    }

    override fun onProviderSelected(provider: CcProviderListItem) {
        // The selected provider is set before the facilities call, so getFacilities receives the
        // updated setup type.
        ccUserSetupType = ccUserSetupType.updateSelectedProvider(provider.providerId, provider.providerName)

        view.showProgress(true)

        val disposable = interactor.getFacilities(ccUserSetupType)
            .compose(scheduler.scheduleSingle())
            .subscribe(
                { facilities ->
                    ccUserSetupType = ccUserSetupType.updateAllFacilities(facilities, true)
                    view.callActivityOnProviderSelection(ccUserSetupType)
                    view.showProgress(false)
                },
                {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                }
            )

        addDisposable(disposable)
    }

    override fun toggleProviderFavorite(provider: CcProviderListItem) {
        // The list is emptied and the search view reset before the request, because the interactor
        // reloads with an empty query.
        view.setProviderGroups(emptyList())
        blockTextChangeListenerBecauseForcedClearedSearch = true
        view.resetSearchView()

        view.showProgress(true)

        // Starts from a fresh pagination object, so the reloaded list begins again at the start
        // rather than appending to earlier pages.
        val disposable = interactor.toggleProviderFavorite(provider, getNewPaginationObj())
            .compose(scheduler.scheduleSingle())
            .subscribe(
                {
                    paginationObject = it
                    view.setProviderGroups(it.currentList)
                    blockTextChangeListenerBecauseForcedClearedSearch = false
                    view.showProgress(false)
                },
                {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                    // The flag is cleared on error as well; otherwise every later search would be
                    // ignored.
                    blockTextChangeListenerBecauseForcedClearedSearch = false
                }
            )

        addDisposable(disposable)
    }

    // Fresh state with an empty query and empty list, used whenever loading restarts.
    private fun getNewPaginationObj() = CcProviderPaginationObject(-1, 0, false, "", emptyList())

    companion object {
        private const val OUT_STATE_PAGINATION_OBJECT = "out_state_providers"
        private const val OUT_STATE_CC_USER_SETUP_TYPE = "out_state_cc_user_setup_type"
    }
}
