/*
 * Shows the user's billing ids in a list with pull-to-refresh, sends taps and refreshes to the
 * presenter, and passes the facility result and errors up to the host activity. newInstance stores
 * the setup user in the args bundle, and createPresenter reads it back to build the presenter
 * through Koin. Each attach sets the subtitle and asks for billing ids without forcing a load. The
 * presenter then calls back into setBillingIds, showProgress and onFacilitySelection.
 */
package com.ixlato.lib.chargecapture.ui.setup.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.bindRefresh
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController

import kotlinx.android.synthetic.main.dh_cc_billing_controller.view.*

import org.koin.core.parameter.parametersOf

class CcBillingController(args: Bundle) : MvpDhBaseController<CcBillingContract.View, CcBillingContract.Presenter>(
    args
), CcBillingContract.View, RecyclerItemClickSupport.OnItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    private var activityListener: ActivityListener? = null

    /**
     * Built on first access, which is in inflateView, with no locking, so it must only be touched
     * on the main thread.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DhSimpleRecyclerAdapter<BillingIdInfo>(context) }

    companion object {
        /**
         * The same key is written by newInstance and read by createPresenter, so both must stay in
         * step.
         */
        private const val EXTRA_CC_SETUP_USER = "extra_cc_user"

        /**
         * Creates a new instance of [CcBillingController]
         * @param ccUser the CCUser info related with the setup process
         * @return The new instance of [CcBillingController]
         */
        @JvmStatic
        fun newInstance(ccUser: CcUserSetupType): CcBillingController {
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_CC_SETUP_USER, ccUser)
            return CcBillingController(bundle)
        }
    }

    override fun createPresenter(): CcBillingContract.Presenter {
        return getKoin().get<CcBillingContract.Presenter> {
            // The user is present only when the controller was made through newInstance.
            parametersOf(this.args.getParcelable<CcUserSetupType>(EXTRA_CC_SETUP_USER))
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_billing_controller, container, false)

        // This controller is both the item click listener and the refresh listener.
        view.billingRecycler.bind(adapter, this)
        view.billingRecycler.bindRefresh(view.billingSwipeRefresh, this)

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The host activity must implement ActivityListener, or this cast throws
        // ClassCastException.
        activityListener = activity as ActivityListener
        activityListener?.setSubtitle(getString(R.string.dh_cc_billing_subtitle), true, false)
        // Passing false lets the presenter reuse a billing list it already holds, so reattaching
        // does not refetch.
        presenter.getBillingIds(false)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Cleared so that results arriving after detach reach no activity.
        activityListener = null
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        val billing = adapter.getItem(position)
        presenter.onBillingSelected(billing)
    }

    override fun onRefresh() {
        // A manual refresh always forces a new load, even when a list is cached.
        presenter.getBillingIds(true)
    }

    override fun setBillingIds(items: List<BillingIdInfo>) {
        adapter.addItems(items)
    }

    /**
     * The toolbar loader and the swipe spinner are driven together; the spinner update is skipped
     * while no view exists.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            showLoading(LoadingType.ToolbarLoading, true)
            view?.billingSwipeRefresh?.let {
                it.isRefreshing = true
            }
        } else {
            showLoading(LoadingType.ToolbarLoading, false)
            view?.billingSwipeRefresh?.isRefreshing = false
        }
    }

    override fun onFacilitySelection(ccSetupUser: CcUserSetupType) {
        activityListener?.onFacilitySelectedFromBilling(ccSetupUser)
    }

    /**
     * Has the same effect as onFacilitySelection; both forward the updated user to the activity.
     */
    override fun callActivityOnFacilitySelected(ccSetupUser: CcUserSetupType) {
        activityListener?.onFacilitySelectedFromBilling(ccSetupUser)
    }

    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }

    /**
     * The host activity implements this to receive the setup user once facilities are loaded.
     */
    interface ActivityListener : CcBaseActivityListener {
        fun onFacilitySelectedFromBilling(ccUser: CcUserSetupType)
    }
}
