/*
 * Hosts the facility list screen: it inflates a refreshable recycler, builds its presenter from
 * the CcUserSetupType stored in its arguments, and forwards refreshes, row clicks and checkbox
 * toggles to that presenter. Results come back through setFacilities, showProgress and
 * displayError. Selections and list edits go out to the host activity through ActivityListener,
 * which is set in onAttach and cleared in onDetach. On back, edits are reported only when no row
 * was chosen and the list differs from the one the controller was created with.
 */
package com.ixlato.lib.chargecapture.ui.setup.facility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.bindRefresh
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController

import org.koin.core.parameter.parametersOf

import kotlinx.android.synthetic.main.dh_cc_facility_controller.view.*

class CcFacilityController(args: Bundle)
    : MvpDhBaseController<CcFacilityContract.View, CcFacilityContract.Presenter>(args),
        CcFacilityContract.View,
        RecyclerItemClickSupport.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        CcFacilityViewHolder.OnFacilityToggledListener {

    // Created on first use without synchronization, so it must only be touched from one thread.
    // This controller is passed in as the rows' toggle listener.
    private val adapter: CcFacilityAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CcFacilityAdapter(context, this)
    }

    private var activityListener: CcFacilityController.ActivityListener? = null
    // Set when a row is clicked, and this instance never resets it. Once it is set, handleBack
    // skips reporting list edits because a selection was already sent to the activity.
    private var itemSelected = false

    override fun callActivityOnFacilitySelected(ccSetupUser: CcUserSetupType) {
        activityListener?.onFacilitySelected(ccSetupUser)
    }

    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }

    override fun handleBack(): Boolean {

        if (adapter.items.isNullOrEmpty()) {
            // No facilities loaded, nothing to update.
            return false
        }

        if (itemSelected) {
            // A facility was selected, so the list is not updated.
            return false
        }

        val ccSetupUser = args.getParcelable<CcUserSetupType>(EXTRA_CC_SETUP_USER)!!
        // FacilityInfo is a data class, so this compares both lists element by element and in
        // order. The comparison is against the list stored by newInstance, not the presenter's
        // updated copy.
        if (ccSetupUser.allFacilities == adapter.items) {
            // Nothing in list has changed.
            return false
        }

        activityListener?.updateUserFacilityList(adapter.items?.toMutableList()!!)

        // Each branch returns false, so the back press is never consumed here; reporting edits is
        // only a side effect.
        return false
    }

    override fun inflateView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {

        val view: View = inflater.inflate(R.layout.dh_cc_facility_controller, container, false)

        view.facilityRecycler.bind(adapter, this)
        view.facilityRecycler.bindRefresh(view.facilitySwipeRefresh, this)

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The hosting activity must implement ActivityListener, or this cast throws
        // ClassCastException.
        activityListener = activity as CcFacilityController.ActivityListener

        activityListener?.setSubtitle(
            getString(R.string.dh_cc_facility_subtitle),
            true,
            false)
        // Passing false lets the presenter reuse facilities already held in the setup user;
        // onRefresh passes true to force a reload.
        presenter.getFacilities(false)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        activityListener = null
    }

    override fun onFacilityToggled(facility: FacilityInfo) {
        presenter.toggleFacility(facility)
    }

    override fun onItemClick(parent: RecyclerView?,
                             view: View,
                             position: Int,
                             id: Long) {

        val facilitySelected = adapter.getItem(position) as FacilityInfo
        itemSelected = true

        presenter.onFacilitySelected(facilitySelected)
    }

    override fun onRefresh() {
        presenter.getFacilities(true)
    }

    override fun setFacilities(ccSetupUser: CcUserSetupType) {
        adapter.addItems(ccSetupUser.allFacilities)
    }

    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
        // The view is null once detached, so the refresh spinner is only updated while a view
        // exists.
        view?.facilitySwipeRefresh?.let {
            it.isRefreshing = show
        }
    }

    override fun createPresenter(): CcFacilityContract.Presenter {
        return getKoin().get<CcFacilityContract.Presenter> {
            // The presenter starts from the setup user stored by newInstance.
            parametersOf(args.getParcelable<CcUserSetupType>(EXTRA_CC_SETUP_USER))
        }
    }

    interface ActivityListener : CcBaseActivityListener {

        fun onFacilitySelected(ccUser: CcUserSetupType)
        fun updateUserFacilityList(facilities: List<FacilityInfo>)
    }

    companion object {

        private const val EXTRA_CC_SETUP_USER = "extra_cc_setup_user"

        @JvmStatic
        fun newInstance(
            ccUser: CcUserSetupType
        ): CcFacilityController {

            val args = Bundle()
            args.putParcelable(EXTRA_CC_SETUP_USER, ccUser)

            return CcFacilityController(args)
        }
    }
}
