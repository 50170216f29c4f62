/*
 * Shows a patient's profile rows in a RecyclerView inside a Conductor controller and sends user
 * actions either to the presenter or to the hosting activity. The presenter is created by koin
 * with the current params; it loads the items and calls back setItems, showProgress, displayError
 * and the delete and restore results. Navigation, such as editing the profile, opening a bill or
 * viewing the billing history, goes through ActivityListener, which is the activity while the
 * controller is attached and null after it detaches. Results from the screens it opens come back
 * through onActivityResult, which may replace params and reload the list, and the adapter's row
 * state travels with the saved view state.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.chargecapture.ui.patient.CcPatient
import com.ixlato.lib.chargecapture.ui.patient.CcPatientActivity
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileAdapter
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileBillItem
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileBillViewHolder
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileItem
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileMissedBillItem
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileMissedBillViewHolder
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.bindRefresh
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.rx2.bus.Rx2Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.parameter.parametersOf

/**
 * The profile tab: patient info, bills and missed bills. Hub for editing the patient, restoring a
 * discharged one, the billing history and opening or deleting a bill.
 */
class CcProfileController(args: Bundle) :
    MvpDhBaseController<CcProfileContract.View, CcProfileContract.Presenter>(args),
    CcProfileContract.View, CcProfileInfoView.ProfileInfoListener,
    ProfileBillViewHolder.BillDeleteListener, ProfileMissedBillViewHolder.MissedBillDeleteListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read with !!, so the controller must be created with a CcProfileParams under EXTRA_PARAMS,
     * as newInstance does; it is a var because an edited patient replaces it in onActivityResult.
     */
    private var params: CcProfileParams = args.getParcelable(EXTRA_PARAMS)!!
    private var activityListener: ActivityListener? = null

    /**
     * Built on first use with the params held at that moment; a later change to params is not
     * passed to the adapter. The controller is passed three times, as the listener for the adapter
     * callbacks it implements.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        ProfileAdapter(context, params.ccUser, this, this, this)
    }

    /**
     * The presenter gets params as its koin parameter, so it starts with the params held when it
     * is created; later changes reach it through updateParamsAndGetItems.
     */
    override fun createPresenter(): CcProfileContract.Presenter = koin.get { parametersOf(params) }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.dh_cc_profile_controller, container, false).apply {
            val recycler = findViewById<RecyclerView>(R.id.profileRecycler)
            recycler.bind(adapter, null)
            recycler.bindRefresh(findViewById(R.id.profileSwipeRefresh), this@CcProfileController)
        }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws if the hosting activity does not implement ActivityListener.
        activityListener = activity as ActivityListener
        // Loads on each attach with false; the refresh, delete, result and bus paths all pass
        // true.
        presenter.getItems(false)
        // A bill saved in the summary tab changes the bills shown here.
        Rx2Bus.getInstance().register(CcEvents.CcSummaryUpdatedEvent::class.java)
            .filter { it.patientId == params.patientId }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ presenter.getItems(true) }, {})
            .apply { addToDisposables(this) }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // After detach, every activityListener call below goes through ?., so presenter callbacks
        // that arrive late are dropped.
        activityListener = null
    }

    override fun onRefresh() = presenter.getItems(true)

    override fun setItems(profileItems: List<ProfileItem>) = adapter.addItems(profileItems)

    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
        // The swipe spinner follows the same flag as the toolbar loader, so it stops when loading
        // ends; when the view is gone this does nothing.
        view?.findViewById<SwipeRefreshLayout>(R.id.profileSwipeRefresh)?.isRefreshing = show
    }

    override fun showProgressFullScreen(show: Boolean) = showLoading(LoadingType.IndeterminateCircleFullContent, show)

    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }

    override fun onDeleteResult(deleteSuccess: Boolean, billId: String?) {
        // The activity hears only of a successful delete with a known id, but the list is reloaded
        // in both cases, so a failed delete also refreshes the bills shown.
        if (deleteSuccess && billId != null) activityListener?.onProfileBillDeleted(billId)
        presenter.getItems(true)
    }

    override fun onPatientRestored() {
        activityListener?.onPatientRestored()
    }

    override fun onPatientCompleted() {
        activityListener?.onPatientCompleted()
    }

    override fun onEditProfileClicked(view: View, profile: CcProfile) {
        activityListener?.onEditProfileClicked(view, this, profile, REQUEST_EDIT)
    }

    /**
     * Restoring opens no other screen; the presenter does the work and reports back through
     * onPatientRestored.
     */
    override fun onRestoreProfileClicked(view: View, profile: CcProfile) = presenter.restorePatient()

    override fun onHistoricalBillingClicked(profile: CcProfile, view: View) {
        activityListener?.onHistoricalBillingClicked(profile, view)
    }

    override fun onBillClicked(viewClicked: View, bill: ProfileBillItem) {
        // Opening a bill and opening a missed bill both use REQUEST_BILL and false for
        // isInOfflineUpdate, so both results land in the else branch of onActivityResult.
        activityListener?.onProfileBillClicked(viewClicked, this, bill.billId, bill.billDateMillis,
            bill.profileLastDepartment, params.patientName, REQUEST_BILL, false, params.firstBillingDate)
    }

    override fun onBillDeleteClicked(bill: ProfileBillItem) = presenter.deleteBill(bill.billId)

    override fun onMissingBillClicked(viewClicked: View, bill: ProfileMissedBillItem) {
        // A missed bill has no id yet, so null goes in as billId; every other argument matches
        // onBillClicked.
        activityListener?.onProfileBillClicked(viewClicked, this, null, bill.billDateMillis,
            bill.profileLastDepartment, params.patientName, REQUEST_BILL, false, params.firstBillingDate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so nothing is reloaded.
        if (resultCode != Activity.RESULT_OK) return
        val patient = data?.getParcelableExtra<CcPatient>(CcPatientActivity.EXTRA_UPDATED_PATIENT)
        // Only an edit result that carries an updated patient takes this branch; a bill result, or
        // an edit with no patient, just reloads.
        if (requestCode == REQUEST_EDIT && patient != null) {
            // params is replaced first so that later bill openings use the new patient name. Other
            // screens then learn of the change through the bus, and the presenter gets the new
            // params before it reloads.
            params = params.updatedPatientSummary(patient)
            Rx2Bus.getInstance().post(CcEvents.CcPatientUpdatedEvent(patient))
            presenter.updateParamsAndGetItems(params)
        } else {
            presenter.getItems(true)
        }
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        // The adapter's row state goes into the same bundle as the view state, and
        // onRestoreViewState reads it back.
        adapter.saveStates(outState)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        adapter.restoreStates(savedViewState)
    }

    interface ActivityListener : CcBaseActivityListener {
        fun onEditProfileClicked(view: View, controller: Controller, item: CcProfile, requestCode: Int)
        fun onHistoricalBillingClicked(profile: CcProfile, view: View)
        fun onProfileBillClicked(view: View, controller: Controller, billId: String?, lastUpdated: Long?,
                                 billSelection: CcSelection?, patientName: String, requestCode: Int,
                                 isInOfflineUpdate: Boolean, lastBilledDateTime: Long?)
        fun onPatientCompleted()
        fun onPatientRestored()
        fun onProfileBillDeleted(billId: String)
    }

    companion object {
        private const val EXTRA_PARAMS = "extra_params"
        /**
         * The two request codes tell an edit result from a bill result in onActivityResult.
         */
        private const val REQUEST_EDIT = 3101
        private const val REQUEST_BILL = 3102

        @JvmStatic
        internal fun newInstance(params: CcProfileParams) =
            CcProfileController(Bundle().apply { putParcelable(EXTRA_PARAMS, params) })
    }
}
