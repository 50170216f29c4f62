/*
 * Hosts the provider-group list screen: it inflates a recycler with swipe-to-refresh and a search
 * box, and forwards scroll-end, refresh, search and item clicks to a presenter obtained from Koin
 * using the setup user in its arguments. The presenter answers through the View methods by
 * appending pages to the adapter, toggling progress and reporting a chosen setup to the hosting
 * activity. The search query is shared state: every load request passes it, it is saved and
 * restored with instance state, and clearing it flags a scroll back to the top on the next
 * non-empty page. Scroll listeners and the search subscription are set up in onAttach, and scroll
 * listeners are cleared in onDetach.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProvider
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProviderAdapter
import com.ixlato.lib.chargecapture.ui.setup.provider.list.CcProviderListItem
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.addEndlessScrollListener
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.bindRefresh
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class CcProviderController(args: Bundle) : MvpDhBaseController<CcProviderContract.View, CcProviderContract.Presenter>(args),
    CcProviderContract.View, CcProviderAdapter.ProviderClickListener, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private const val EXTRA_CC_SETUP_USER = "extra_cc_setup_user"
        /**
         * Passed to the endless scroll listener as its threshold for requesting the next page.
         */
        private const val PAGE_THRESHOLD = 15
        private const val OUT_STATE_QUERY = "out_state_query"

        @JvmStatic
        fun newInstance(ccUser: CcUserSetupType): CcProviderController {
            val bundle = Bundle().apply {
                putParcelable(EXTRA_CC_SETUP_USER, ccUser)
            }
            return CcProviderController(bundle)
        }
    }

    /**
     * Built on first use, with this controller as the click listener for rows and favorites.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { CcProviderAdapter(context, this) }
    private var activityListener: ActivityListener? = null
    private var userSearchQuery = ""
    /**
     * Set when a search is cleared and consumed by setProviderGroups on the next non-empty result.
     */
    private var shouldScrollToTop = false

    private fun setUserSearchQuery(value: String) {
        // Only a change from a non-empty query to an empty one sets the flag: "abc" then "" gives
        // true, while "" then "a", or "ab" then "abc", gives false.
        shouldScrollToTop = userSearchQuery.isNotEmpty() && value.isEmpty()
        userSearchQuery = value
    }

    override fun createPresenter(): CcProviderContract.Presenter {
        // Koin receives the setup user from the arguments as the presenter's parameter.
        return koin.get<CcProviderContract.Presenter> {
            parametersOf(args.getParcelable<CcUserSetupType>(EXTRA_CC_SETUP_USER))
        }
    }

    override fun callActivityOnProviderSelection(ccUserSetupType: CcUserSetupType) {
        activityListener?.onProviderGroupSelected(ccUserSetupType)
    }

    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_provider_controller, container, false)

        val rv = view.findViewById<RecyclerView>(R.id.providerRecycler)
        rv.bind(adapter)

        val sr = view.findViewById<SwipeRefreshLayout>(R.id.providerSwipeRefresh)
        rv.bindRefresh(sr, this)

        view.findViewById<DhSearchView>(R.id.providerGroupSearch)
            .apply {
                hint = getString(R.string.dh_cc_provider_search_hint)
                enableSpellCheck = false
                enableClearSearchBeforeClose = false
            }

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The hosting activity must implement ActivityListener, or this cast throws.
        activityListener = activity as ActivityListener

        activityListener?.setSubtitle(getString(R.string.dh_cc_provider_subtitle), true, false)

        // Asks the presenter for more groups, with the current query, when scrolling nears the end
        // of the list.
        view.findViewById<RecyclerView>(R.id.providerRecycler)
            .addEndlessScrollListener(PAGE_THRESHOLD) {
                presenter.getProviderGroups(false, userSearchQuery)
            }

        // Initial load on every attach, using any query restored from saved state.
        presenter.getProviderGroups(false, userSearchQuery)

        view.findViewById<DhSearchView>(R.id.providerGroupSearch)
            .editText
            .observeInputWithDebounce()
            .subscribe({ search: String ->
                setUserSearchQuery(search)
                // The stored query is updated first, so the scroll flag and any later page
                // requests already use the new text.
                presenter.getProviderGroups(false, search)
            }, { e ->
                Timber.e(e, "Error with typing in the search")
            }).let { d ->
                addToDisposables(d)
            }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Removes all scroll listeners from the recycler, so the next onAttach starts from none
        // before it adds its own.
        view.findViewById<RecyclerView>(R.id.providerRecycler).clearOnScrollListeners()
        // Dropped so no callbacks reach the activity while detached.
        activityListener = null
    }

    override fun onProviderClick(provider: CcProviderListItem) {
        presenter.onProviderSelected(provider)
    }

    override fun onProviderFavoriteClick(provider: CcProviderListItem) {
        presenter.toggleProviderFavorite(provider)
    }

    override fun onRefresh() {
        // The only caller that passes true for forceLoad; every other request passes false.
        presenter.getProviderGroups(true, userSearchQuery)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to an empty query when none was saved.
        userSearchQuery = savedInstanceState.getString(OUT_STATE_QUERY, null) ?: ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(OUT_STATE_QUERY, userSearchQuery)
    }

    override fun resetSearchView() {
        view?.findViewById<DhSearchView>(R.id.providerGroupSearch)?.clearFocusAndResetView()
    }

    override fun setProviderGroups(items: List<CcProvider>) {
        // For an empty result the empty list is still handed to the adapter and the scroll
        // listeners are replaced with a fresh endless listener; no scroll to the top happens and
        // the flag stays set.
        if (items.isEmpty()) {
            view?.findViewById<RecyclerView>(R.id.providerRecycler)?.apply {
                clearOnScrollListeners()
                this@CcProviderController.adapter.addItems(items)

                addEndlessScrollListener(PAGE_THRESHOLD) {
                    presenter.getProviderGroups(false, userSearchQuery)
                }
            }
        } else {
            adapter.addItems(items)
            if (shouldScrollToTop) {
                // The flag is reset only after scrolling, so one cleared search causes at most one
                // jump.
                view!!.findViewById<RecyclerView>(R.id.providerRecycler).scrollToPosition(0)
                shouldScrollToTop = false
            }
        }
    }

    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)

        view?.findViewById<SwipeRefreshLayout>(R.id.providerSwipeRefresh)?.let { sr ->
            if (sr.isRefreshing && !show) {
                sr.isRefreshing = false
            }
        }
    }

    /**
     * Callbacks the hosting activity must provide; onAttach casts the activity to this type.
     */
    interface ActivityListener: CcBaseActivityListener {
        fun onProviderGroupSelected(ccSetupUser: CcUserSetupType)
    }

}
